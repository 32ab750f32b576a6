package com.norrovan.good.collecting.silver.ui.activity.mpos69;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.ui.activity.auth.OnboardingTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** A company submits its details. */
public class CompanyAuthActivityTest extends OnboardingTestBase {

    private static Area area(String code, String name) {
        Area a = new Area();
        a.setAreaCode(code);
        a.setAreaName(name);
        return a;
    }

    @Test
    public void companySubmitsItsDetails() throws Exception {
        String mobile = newMerchant("13909000021");
        server.onboarding.setOnboarded(mobile, "赵六", idNumber("11010519800101234"), "20200101-20400101");
        CompanyAuthActivity company = launch(CompanyAuthActivity.class);
        type(company, R.id.company_name_, "诺凡科技有限公司");
        type(company, R.id.company_nickname_, "诺凡科技");
        type(company, R.id.company_range_, "软件开发");
        type(company, R.id.company_licenseno_, "91310000MA1FL0XX1A");
        type(company, R.id.et_address, "幸福路1号");

        // The area picker answers with a province, city and county.
        click(company, R.id.tv_province);
        ShadowActivity.IntentForResult picker = shadowOf(company).getNextStartedActivityForResult();
        shadowOf(company).getNextStartedActivity();
        assertEquals(true, picker.intent.getBooleanExtra("isAllAddress", false));
        Intent picked = new Intent()
                .putExtra("selectedProvince", area("310000", "上海市"))
                .putExtra("selectedCity", area("310100", "上海市"))
                .putExtra("selectedStreet", area("310115", "浦东新区"));
        shadowOf(company).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        // Without the licence picture nothing is sent.
        click(company, R.id.add);
        assertEquals("请拍摄营业执照！", lastToast());
        click(company, R.id.iv_pic_license);
        answerCamera(company, "companyauth.jpg");
        click(company, R.id.add);
        waitUntil("the submission", company::isFinishing);
        assertEquals("企业认证资料已提交，请等待审核", lastToast());

        Map<String, String> details = server.onboarding.details(mobile);
        assertEquals("1", details.get("companyUserAuthStatus"));
        assertEquals("诺凡科技有限公司", details.get("companyName"));
        assertEquals("310115", details.get("company.companyCountyCode"));
    }
}
