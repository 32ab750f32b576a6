package com.norrovan.good.collecting.silver.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.UseBooksActivity;
import com.norrovan.good.collecting.silver.ui.activity.UserAgreementActivity;

import org.junit.Test;

/** The merchant's details and their edit; about, guides and agreements. */
public class MerchantAndAboutTest extends MineTestBase {

    @Test
    public void editedMerchantNamesShowOnTheInfoScreen() {
        String mobile = loggedIn("13908000301");
        MerchantInfoActivity info = launch(MerchantInfoActivity.class);
        waitUntil("the details", () -> !text(info.getWindow().getDecorView(), R.id.merchantNo).isEmpty());
        click(info, R.id.ok_submit);
        MerchantModifyActivity modify = follow(info, MerchantModifyActivity.class);
        type(modify, R.id.companyName, "");
        click(modify, R.id.submit_modify);
        assertEquals("请填写完整的修改信息！", lastToast());
        type(modify, R.id.companyName, "小友便利店");
        type(modify, R.id.companyAbbr, "小友");
        click(modify, R.id.submit_modify);
        waitUntil("the change", () -> "修改成功！".equals(lastToast()));

        MerchantInfoActivity again = launch(MerchantInfoActivity.class);
        waitUntil("the new names", () -> "小友便利店".equals(text(again.getWindow().getDecorView(), R.id.companyName)));
        assertEquals("小友", text(again.getWindow().getDecorView(), R.id.companyAbbr));
    }

    @Test
    public void aboutOpensTheAppInfoTheGuideAndTheAgreements() {
        AboutActivity about = launch(AboutActivity.class);
        click(about, R.id.mine_use);
        UseBooksActivity guide = follow(about, UseBooksActivity.class);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.use_book1).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.use_book2).getVisibility());
        click(about, R.id.mine_wei);
        follow(about, WXPublicNumActivity.class);
        click(about, R.id.mine_about);
        AboutAppActivity app = follow(about, AboutAppActivity.class);
        assertEquals("v", text(app.getWindow().getDecorView(), R.id.about_version).substring(0, 1));
        click(app, R.id.user_agreeyinsi);
        Intent agreement = nextStarted(app);
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(1, agreement.getIntExtra("type", 0));
    }
}
