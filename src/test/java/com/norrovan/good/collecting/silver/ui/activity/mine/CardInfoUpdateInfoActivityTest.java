package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.linkface.idcard.IDCardActivity;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.auth.FaceActivity;
import com.norrovan.good.collecting.silver.ui.activity.auth.OnboardingTestBase;

import org.junit.Test;

import java.util.Map;

import cn.linkface.liveness.ui.LivenessActivity;

/** Renewing an expired ID card (face check, then the new card). */
public class CardInfoUpdateInfoActivityTest extends OnboardingTestBase {

    private CardInfoUpdateInfoActivity passFaceAndScan() throws Exception {
        FaceActivity face = launch(FaceActivity.class, new Intent(app, FaceActivity.class).putExtra("isrealname", true));
        tapThroughSample(face, R.id.image_handhold);
        answerCamera(face, "face_card.jpg");
        click(face, R.id.image_people);
        returnResult(face, runForResult(face, LivenessActivity.class));
        waitForNext(face);
        CardInfoUpdateInfoActivity update = next(face, CardInfoUpdateInfoActivity.class);
        tapThroughSample(update, R.id.card_z);
        returnResult(update, runForResult(update, IDCardActivity.class));
        tapThroughSample(update, R.id.card_f);
        returnResult(update, runForResult(update, IDCardActivity.class));
        return update;
    }

    @Test
    public void expiredIdCardIsRenewed() throws Exception {
        String mobile = newMerchant("13909000011");
        String id = idNumber("11010519800101234");
        server.onboarding.setOnboarded(mobile, "李四", id, "20000101-20200101");
        server.merchant.setDetail(mobile, "isIdCardNoSoonExpired", "1");
        server.onboarding.setIdCardOcr(mobile, "李四", "女", id, "上海市浦东新区世纪大道2号", "2020.01.01-2040.01.01");

        CardInfoUpdateInfoActivity update = passFaceAndScan();
        waitUntil("the card read", () -> "20400101".equals(text(update.getWindow().getDecorView(), R.id.idcard_expired_end)));
        click(update, R.id.click_2);
        waitForNext(update);
        SuccessResultActivity result = next(update, SuccessResultActivity.class);
        assertEquals("审核成功！", text(result.getWindow().getDecorView(), R.id.tishi));

        Map<String, String> details = server.onboarding.details(mobile);
        assertEquals("20200101-20400101", details.get("idCardNoValidTime"));
        assertEquals("上海市浦东新区世纪大道2号", details.get("idCardNoAddress"));
        assertEquals("0", details.get("isIdCardNoSoonExpired"));
    }

    @Test
    public void anotherPersonsOrAnExpiredCardIsRefused() throws Exception {
        String mobile = newMerchant("13909000012");
        String id = idNumber("11010519800101234");
        server.onboarding.setOnboarded(mobile, "李四", id, "20000101-20200101");
        server.onboarding.setIdCardOcr(mobile, "王五", "男", idNumber("11010519850505432"), "北京市", "2020.01.01-2040.01.01");

        CardInfoUpdateInfoActivity update = passFaceAndScan();
        waitUntil("the card read", () -> "王五".equals(text(update.getWindow().getDecorView(), R.id.name)));
        click(update, R.id.click_2);
        waitUntil("the refusal", () -> "身份证号码与实名信息不一致".equals(lastToast()));

        // The merchant's own number, but the card has already ended.
        type(update, R.id.people_num, id);
        ((TextView) update.findViewById(R.id.idcard_expired_end)).setText("20200102");
        Thread.sleep(1000); // ClickUtils drops a second tap on the same view within a second (wall clock)
        click(update, R.id.click_2);
        waitUntil("the refusal", () -> "身份证已过期".equals(lastToast()));
        assertEquals("20000101-20200101", server.onboarding.details(mobile).get("idCardNoValidTime"));
    }
}
