package com.norrovan.good.collecting.silver.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.widget.ListView;

import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.BankType;
import com.norrovan.good.collecting.silver.common.bean.SubBank;
import com.norrovan.good.collecting.silver.common.bean.params.MAddInfoImage;
import com.norrovan.good.collecting.silver.common.bean.params.MImage;
import com.norrovan.good.collecting.silver.common.bean.params.MerchantAddInfo;
import com.norrovan.good.collecting.silver.ui.activity.SelectCareerListActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantAearActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.MerchantBankActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;

import org.junit.Test;

import java.util.Map;

import cn.linkface.liveness.ui.LivenessActivity;

/** A merchant's personal onboarding, and the rules its steps rest on. */
public class PersonalOnboardingTest extends OnboardingTestBase {

    /** The face and hand-held photo; the liveness check passes and the ID card step opens. */
    private CardInfoActivity passFaceStep(FaceActivity face) throws Exception {
        tapThroughSample(face, R.id.image_handhold);
        answerCamera(face, "face_card.jpg");
        click(face, R.id.image_people);
        returnResult(face, runForResult(face, LivenessActivity.class));
        waitForNext(face);
        assertEquals("认证成功", lastToast());
        return next(face, CardInfoActivity.class);
    }

    private void scanBothSides(android.app.Activity screen) {
        tapThroughSample(screen, R.id.card_z);
        returnResult(screen, runForResult(screen, IDCardActivity.class));
        tapThroughSample(screen, R.id.card_f);
        returnResult(screen, runForResult(screen, IDCardActivity.class));
    }

    @Test
    public void newMerchantWalksThroughToTheSuccessScreen() throws Exception {
        String mobile = newMerchant("13909000001");
        String id = idNumber("11010519900307123");
        server.onboarding.setIdCardOcr(mobile, "张三", "男", id, "北京市朝阳区幸福路1号", "2015.01.01-2035.01.01");
        server.onboarding.setBankCardOcr(mobile, "测试银行", "6222020200112233445");

        // Face: hand-held photo by the camera, then the liveness check.
        CardInfoActivity card = passFaceStep(launch(FaceActivity.class));

        // ID card: both sides scanned and read by the server; career picked.
        scanBothSides(card);
        waitUntil("the card read", () -> id.equals(text(card.getWindow().getDecorView(), R.id.people_num)));
        assertEquals("张三", text(card.getWindow().getDecorView(), R.id.name));
        click(card, R.id.tv_click_career);
        SelectCareerListActivity careers = runForResult(card, SelectCareerListActivity.class);
        ListView careerList = careers.findViewById(R.id.listview);
        waitUntil("the careers", () -> careerList.getAdapter() != null && careerList.getAdapter().getCount() > 0);
        careerList.performItemClick(careerList.getChildAt(0), 0, 0);
        returnResult(card, careers);
        String career = text(card.getWindow().getDecorView(), R.id.tv_click_career);
        assertFalse(career.isEmpty());
        click(card, R.id.click_2);

        // Bank card: scanned and read, reserved mobile, area, bank and branch.
        BankInfoActivity bank = next(card, BankInfoActivity.class);
        tapThroughSample(bank, R.id.bank_im);
        returnResult(bank, runForResult(bank, BankCardActivity.class));
        waitUntil("the card read", () -> "6222020200112233445".equals(text(bank.getWindow().getDecorView(), R.id.jiesuanka)));
        type(bank, R.id.phone_nu, mobile);
        click(bank, R.id.province_s);
        MerchantAearActivity area = runForResult(bank, MerchantAearActivity.class);
        ListView cities = area.findViewById(R.id.son_list);
        waitUntil("the cities", () -> cities.getAdapter().getCount() > 0);
        click(area, R.id.ok_submit);
        returnResult(bank, area);
        click(bank, R.id.bank_s);
        MerchantBankActivity branches = runForResult(bank, MerchantBankActivity.class);
        ListView branchList = branches.findViewById(R.id.son_list);
        waitUntil("the branches", () -> branchList.getAdapter().getCount() > 0);
        click(branches, R.id.ok_submit);
        returnResult(bank, branches);
        String branch = text(bank.getWindow().getDecorView(), R.id.bank_name);
        assertFalse(branch.isEmpty());
        click(bank, R.id.btn_suma);

        // Premises: one picture.
        CareerActivity premises = next(bank, CareerActivity.class);
        click(premises, R.id.iv_zulin);
        answerCamera(premises, "102.jpg");
        click(premises, R.id.btn_submit);

        // The summary, submitted: the success screen, and the server holds the details.
        MerchantAddNetActivity summary = next(premises, MerchantAddNetActivity.class);
        assertEquals(id, text(summary.getWindow().getDecorView(), R.id.card_num));
        click(summary, R.id.btn_sum);
        waitForNext(summary);
        SuccessResultActivity success = next(summary, SuccessResultActivity.class);
        assertEquals("补全成功！", text(success.getWindow().getDecorView(), R.id.tishi));

        Map<String, String> details = server.onboarding.details(mobile);
        assertEquals("2", details.get("supplyCheckStatus"));
        assertEquals("张三", details.get("realName"));
        assertEquals(id, details.get("idCardNo"));
        assertEquals("20150101-20350101", details.get("idCardNoValidTime"));
        assertEquals("6222020200112233445", details.get("bankAccountNo"));
        assertEquals(branch, details.get("bankBranch"));
        assertEquals(career, details.get("staff"));
        assertTrue(details.containsKey("img.5") && details.containsKey("img.6") && details.containsKey("img.8"));
    }

    @Test
    public void failedLivenessOffersTheFacePhotoInstead() throws Exception {
        String mobile = newMerchant("13909000002");
        server.onboarding.setLivenessFails(mobile, true);
        FaceActivity face = launch(FaceActivity.class);
        tapThroughSample(face, R.id.image_handhold);
        answerCamera(face, "face_card.jpg");
        click(face, R.id.image_people);
        returnResult(face, runForResult(face, LivenessActivity.class));
        waitUntil("the retry dialog", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        // "拍摄人脸照片" goes on without a passed check, to the camera photos.
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(face);
        CardInfoHandActivity photos = next(face, CardInfoHandActivity.class);
        assertTrue(server.onboarding.details(mobile).get("livenessRequestId") == null);
        // Without both photos the step stops.
        click(photos, R.id.click_next);
        assertEquals("人脸照片拍摄后继续操作...", lastToast());
    }

    @Test
    public void noBranchChosenOrAWrongIdNumberStopsTheSupply() throws Exception {
        String mobile = newMerchant("13909000003");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int slot : new int[]{0, 1, 3, 5, 6, 8}) {
            MAddInfoImage.getAddInfo().getImgSparse().put(slot, new MImage(picture, "picture" + slot, String.valueOf(slot)));
        }
        // The bank card step: the area first, then the bank and branch.
        BankInfoActivity bank = launch(BankInfoActivity.class);
        type(bank, R.id.jiesuanyinhang, "中国工商银行");
        type(bank, R.id.jiesuanka, "6222020200112233445");
        type(bank, R.id.phone_nu, mobile);
        click(bank, R.id.btn_suma);
        assertEquals("请先选择省市区", lastToast());
        click(bank, R.id.province_s);
        MerchantAearActivity area = runForResult(bank, MerchantAearActivity.class);
        waitUntil("the cities", () -> ((ListView) area.findViewById(R.id.son_list)).getAdapter().getCount() > 0);
        click(area, R.id.ok_submit);
        returnResult(bank, area);
        click(bank, R.id.btn_suma);
        assertEquals("请先选择银行", lastToast());

        // The summary with an ID number of the wrong form: the server refuses it, the screen stays.
        MerchantAddInfo info = MerchantAddInfo.getAddInfo();
        info.setIdCardName("张三");
        info.setIdCardNo("11010519900307123");
        info.setGender("男");
        info.setIdCardNoAddress("北京市");
        info.setIdCardNoValidTime("20150101-20350101");
        info.setStaff("个体经营者");
        info.setBankName("中国工商银行");
        info.setBankAccountNo("6222020200112233445");
        info.setMobile(mobile);
        Area province = new Area();
        province.setAreaCode("110000");
        province.setAreaName("北京市");
        Area city = new Area();
        city.setAreaCode("110100");
        city.setAreaName("北京市");
        BankType type = new BankType();
        type.setTypeCode("102");
        type.setTypeName("中国工商银行");
        SubBank branch = new SubBank();
        branch.setBankName("中国工商银行北京东城支行");
        branch.setBankChannelNo("102100000101");
        Intent extras = new Intent(app, MerchantAddNetActivity.class).putExtra("merchantProvinceBank", province)
                .putExtra("merchantCity", city).putExtra("bankType", type).putExtra("subBank", branch);
        MerchantAddNetActivity summary = launch(MerchantAddNetActivity.class, extras);
        click(summary, R.id.btn_sum);
        waitUntil("the refusal", () -> "身份证号码格式不正确".equals(lastToast()));
        assertFalse(summary.isFinishing());
        assertEquals(null, server.onboarding.details(mobile).get("idCardNo"));
    }
}
