package com.norrovan.good.collecting.silver.ui.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;

import org.junit.Test;

/** Launch, privacy dialogs, key exchange, environment report, licence refusal. */
public class WelcomeActivityTest extends AppTestBase {

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void agreeingLeadsThroughKeyExchangeToTheLicenceRefusal() {
        grantPermissionsAndLocation();
        int reports = server.environmentReports().size();
        launch(WelcomeActivity.class);
        Dialog privacy = latestDialog();
        assertEquals("店小友隐私政策", title(privacy));

        click(privacy.getWindow().getDecorView(), R.id.affirm);
        waitUntil("the licence exit dialog", () -> latestDialog() != privacy
                && latestDialog().findViewById(R.id.exit) != null && latestDialog().isShowing());

        assertTrue(NorroVanApplication.mSharedPref.getBoolean("yinsi_status"));
        assertFalse(ApiCode.clientKey.isEmpty());
        assertEquals(ApiCode.clientKey, NorroVanApplication.mSharedPref.getString("client_value1"));
        assertEquals(reports + 1, server.environmentReports().size());
        assertEquals("121.47", server.environmentReports().get(reports).get("longitude"));
    }

    @Test
    public void refusingLoopsBackToThePrivacyDialog() {
        launch(WelcomeActivity.class);
        click(latestDialog().getWindow().getDecorView(), R.id.cancel);
        Dialog cancelDialog = latestDialog();
        assertEquals(app.getString(R.string.str_yinsi_cancel_title), title(cancelDialog));

        click(cancelDialog.getWindow().getDecorView(), R.id.cancel);
        Dialog exitDialog = latestDialog();
        assertEquals("隐私保护提示", title(exitDialog));

        click(exitDialog.getWindow().getDecorView(), R.id.affirm);
        assertEquals("店小友隐私政策", title(latestDialog()));
        assertFalse(NorroVanApplication.mSharedPref.getBoolean("yinsi_status"));
        assertNotNull(latestDialog().findViewById(R.id.affirm));
    }
}
