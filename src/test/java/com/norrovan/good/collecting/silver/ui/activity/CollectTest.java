package com.norrovan.good.collecting.silver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.DeviceShadows;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeAearActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.PayWalletActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesSuccessActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.ReceivablesWalletActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.ReceivablesPayActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos.SignaturePadActivity;
import com.norrovan.good.collecting.silver.ui.fragment.main.HomePageFragment;
import com.norrovan.good.collecting.silver.ui.fragment.main.wallet.ReceivablesFragment;
import com.norrovan.good.collecting.silver.ui.view.TabFragmentTabHost;
import com.norrovan.good.collecting.silver.ui.view.msgkeypad.MsgCodeKeypad;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** Collecting by QR code, scanned pay code, card reader and quick pay; the nearby merchants; the amount rules. */
public class CollectTest extends AppTestBase {
    private static final String PASSWORD = "abc123";

    /** The device is at People's Square, Shanghai. */
    @Before
    public void locateInShanghai() {
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("上海市");
        a.setLocality("上海市");
        a.setAddressLine(0, "上海市黄浦区人民大道200号");
        a.setFeatureName("人民广场");
        DeviceShadows.TestGeocoder.address = a;
    }

    @Test
    public void aQrCodeOf1250PaidShowsTheSuccessPageAndAScannedPayCodeIsCharged() throws InterruptedException {
        ReceivablesPayActivity collect = collectPage(newMerchant("13906020001"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, collect.getRequestedOrientation());
        View page = collect.getWindow().getDecorView();
        enterAmount(page, "12.50");
        waitUntil("the QR code", () -> ((ImageView) page.findViewById(R.id.iv_show_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals("¥12.50", text(page, R.id.tv_money));
        server.collect.payOrder(server.collect.lastOrderNo("13906020001"), true);
        ReceivablesSuccessActivity success = resultOf(collect);
        assertEquals("恭喜您收款成功！", text(success.getWindow().getDecorView(), R.id.tishi));
        // 完成 closes the result and the collect screen: the main screen is left.
        click(success, R.id.ok_);
        assertTrue(collect.isFinishing() && success.isFinishing());
        Activity left = ActivityStack.getInstance().currentActivity();
        assertTrue(left instanceof MainActivity && !left.isFinishing());

        // The payer's Alipay pay code, scanned on the collect-and-pay screen, is charged.
        ReceivablesPayActivity pay = collectAndPay(newMerchant("13906020002"));
        ReceivablesWalletActivity wallet = launch(ReceivablesWalletActivity.class, scan(pay, "281234567890123456", ReceivablesWalletActivity.class));
        assertEquals("支付宝付款码", text(wallet.getWindow().getDecorView(), R.id.pay_type));
        type(wallet, R.id.collect_amount, "12.50");
        click(wallet, R.id.ok_collect);
        waitUntil("the result", () -> started(wallet, ReceivablesSuccessActivity.class));
        assertEquals("收款成功", nextStarted(wallet).getStringExtra("msg"));
    }

    @Test
    public void theCardReaderReadsACardAndTheSignedSaleIsCollected() {
        String mobile = "13906020003";
        String merchantNo = server.addAccount(mobile, PASSWORD);
        server.merchant.bindTerminal(mobile, "MF001122334455", "MF60N");
        // The reader was connected before: the app remembers its KSN and address.
        NorroVanApplication.mSharedPref.a(merchantNo + "mf60ksn", "MF001122334455");
        NorroVanApplication.mSharedPref.a(merchantNo + "mf60ksn_macaddress", "00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReceivablesPayActivity collect = collectPage(mobile);
        View page = collect.getWindow().getDecorView();
        click(page, R.id.tv_pos);
        assertEquals("蓝牙连接", text(page, R.id.btn_baobei));
        click(page, R.id.btn_baobei);
        waitUntil("the card input", () -> page.findViewById(R.id.ll_pos_receive).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.pos_inputmanoy)).setText("12.5");
        click(page, R.id.btn_pos_);
        waitUntil("the signature pad", () -> started(collect, SignaturePadActivity.class));

        SignaturePadActivity sign = launch(SignaturePadActivity.class, shadowOf(collect).getNextStartedActivity());
        assertEquals("¥12.50", text(sign.getWindow().getDecorView(), R.id.sign_amount));
        View pad = sign.findViewById(R.id.sign_pad);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10 + action * 20, 10, 0));
        }
        click(sign, R.id.sign_ok);
        waitUntil("the result", () -> started(sign, ReceivablesSuccessActivity.class));
        assertEquals(2, nextStarted(sign).getIntExtra("paystatus", 0));
        assertEquals("收款成功", nextStarted(sign).getStringExtra("msg"));
    }

    @Test
    public void quickPayWithASignedCardItsSmsCodeAndThePayPasswordSucceedsAWrongPasswordFails() throws InterruptedException {
        String mobile = "13906020004";
        server.addAccount("13906020005", PASSWORD);
        server.addAccount(mobile, PASSWORD);
        server.merchant.setNeedReSign(mobile, server.merchant.addSignedCard(mobile, "6222020200005678", "中国工商银行"));
        server.merchant.setPayPassword(mobile, "135790");
        ReceivablesPayActivity pay = collectAndPay(mobile);
        waitUntil("the located area", () -> ReceivablesFragment.selectedArea != null);

        // A wrong pay password: the card is signed again with the SMS code, then the payment is refused.
        String code = server.collect.newUnionQrCode("13906020005", "12.50", "LM310100001");
        PayWalletActivity wallet = payWallet(pay, code);
        typeOnKeyboard(wallet.findViewById(R.id.pay_pass), "246801");
        click(wallet, R.id.ok_pay);
        MsgCodeKeypad keypad = (MsgCodeKeypad) wallet.getSupportFragmentManager().findFragmentByTag("PasswordKeypad");
        waitUntil("the SMS code sent", () -> ShadowToast.showedToast("验证码已发送，请注意查收！"));
        // Closed and opened again, the keypad shows the card's phone again and a new code is sent.
        click(keypad.getView(), R.id.view_keypad_close);
        ShadowToast.reset();
        click(wallet, R.id.ok_pay);
        waitUntil("the SMS code sent again", () -> ShadowToast.showedToast("验证码已发送，请注意查收！"));
        typeOnKeypad(keypad, server.smsCode(mobile));
        waitUntil("the refusal", () -> ShadowToast.showedToast("支付密码错误"));
        assertFalse(started(wallet, ReceivablesSuccessActivity.class));

        wallet = payWallet(pay, code);
        typeOnKeyboard(wallet.findViewById(R.id.pay_pass), "135790");
        click(wallet, R.id.ok_pay);
        ReceivablesSuccessActivity success = resultOf(wallet);
        assertEquals("恭喜您收款成功！", text(success.getWindow().getDecorView(), R.id.tishi));

        // The order is paid: its code can't be paid again.
        scanned(pay, code);
        waitUntil("the refusal", () -> ShadowToast.showedToast("二维码已失效"));
    }

    @Test
    public void aCompanyMerchantsChannelTabsLeaveOutTheTapTab() {
        String mobile = newMerchant("13906020007");
        server.merchant.setDetail(mobile, "companyUserAuthStatus", "2");
        ReceivablesPayActivity pay = collectAndPay(mobile, "1");
        waitUntil("the channel tabs", () -> pay.getSupportFragmentManager().findFragmentByTag("收款码") != null);
        Fragment channels = pay.getSupportFragmentManager().findFragmentByTag("收款码");
        TabWidget tabs = ((TabHost) channels.getView().findViewById(android.R.id.tabhost)).getTabWidget();
        waitUntil("碰一碰 hidden", () -> tabs.getChildTabViewAt(3).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tabs.getChildTabViewAt(2).getVisibility());
    }

    @Test
    public void nearbyMerchantsAreListedByAreaAndByMcc() {
        ReceivablesPayActivity collect = collectPage(newMerchant("13906020006"));
        click(collect, R.id.select_life);
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals("上海市", open.getStringExtra("areaName"));
        ActivityController<LifeCircleActivity> controller = Robolectric.buildActivity(LifeCircleActivity.class, open).setup();
        LifeCircleActivity circle = controller.get();
        ListView list = (ListView) circle.findViewById(R.id.life_circle_list);
        waitUntil("Shanghai's merchants", () -> list.getAdapter().getCount() == 3);
        assertEquals("上海市", text(circle.getWindow().getDecorView(), R.id.province_name));

        // Another city: Shenzhen, Guangdong.
        click(circle, R.id.province);
        Intent pick = shadowOf(circle).getNextStartedActivity();
        assertEquals(LifeAearActivity.class.getName(), pick.getComponent().getClassName());
        LifeAearActivity area = launch(LifeAearActivity.class, pick);
        ListView provinces = (ListView) area.findViewById(R.id.father_list);
        ListView cities = (ListView) area.findViewById(R.id.son_list);
        waitUntil("Shanghai's cities", () -> cities.getAdapter().getCount() == 1);
        assertEquals(2, provinces.getAdapter().getCount());
        provinces.performItemClick(provinces, 1, 1);
        waitUntil("Guangdong's cities", () -> cities.getAdapter().getCount() == 2);
        cities.performItemClick(cities, 1, 1);
        controller.pause();
        shadowOf(circle).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        controller.resume();
        waitUntil("Shenzhen's merchants", () -> list.getAdapter().getCount() == 2);
        assertEquals("深圳市", text(circle.getWindow().getDecorView(), R.id.province_name));

        // Supermarkets only ("全部", 餐馆, 快餐, 超市, ...).
        RecyclerView mccs = (RecyclerView) circle.findViewById(R.id.mcc_list);
        waitUntil("the MCCs", () -> mccs.getAdapter().getItemCount() == 7);
        mccs.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitUntil("the supermarket", () -> list.getAdapter().getCount() == 1);
        assertEquals("南山超市", text(list.getAdapter().getView(0, null, list), R.id.com_name));
    }

    @Test
    public void anEmptyOrZeroAmountIsRefusedBeforeAnyRequestAndOneOverTheLimitByTheServer() {
        ReceivablesPayActivity collect = collectPage(newMerchant("13906020007"));
        View page = collect.getWindow().getDecorView();
        int made = Collections.frequency(server.calls(), "GenerateQRCode");
        enterAmount(page, "");
        assertEquals("收款金额不能为空！", lastToast());
        enterAmount(page, "0");
        assertEquals(View.GONE, page.findViewById(R.id.ll_money).getVisibility());
        assertEquals(made, Collections.frequency(server.calls(), "GenerateQRCode"));
        enterAmount(page, "50000.01");
        waitUntil("the refusal", () -> ShadowToast.showedToast("超出单笔限额50000.00元"));
        assertNull(server.collect.lastOrderNo("13906020007"));
    }

    @Test
    public void aQrCodeThePayerFailsToPayShowsTheFailure() {
        ReceivablesPayActivity collect = collectPage(newMerchant("13906020008"));
        View page = collect.getWindow().getDecorView();
        enterAmount(page, "8.00");
        waitUntil("the QR code", () -> ((ImageView) page.findViewById(R.id.iv_show_qrcode)).getDrawable() instanceof BitmapDrawable);
        server.collect.payOrder(server.collect.lastOrderNo("13906020008"), false);
        View result = resultOf(collect).getWindow().getDecorView();
        assertEquals("抱歉，您收款失败了！", text(result, R.id.tishi));
        assertEquals("未通过原因：支付失败", text(result, R.id.tishi_failed));
    }

    private static String newMerchant(String mobile) {
        server.addAccount(mobile, PASSWORD);
        return mobile;
    }

    /** The merchant (authenticated) logged in with a location fix: the main screen. */
    private MainActivity mainScreen(String mobile) {
        server.merchant.setDetail(mobile, "supplyCheckStatus", "2");
        grantPermissionsAndLocation();
        logIn(mobile, PASSWORD);
        return launch(MainActivity.class);
    }

    /** The merchant's collect page (home → 收付款, its 收款码 tab), located (a nearby merchant found). */
    private ReceivablesPayActivity collectPage(String mobile) {
        ReceivablesPayActivity pay = collectAndPay(mobile);
        waitUntil("the nearby merchant", () -> ReceivablesFragment.selectedLifeMerchant != null);
        return pay;
    }

    private ReceivablesPayActivity collectAndPay(String mobile) {
        return collectAndPay(mobile, "0");
    }

    /** The merchant's collect-and-pay screen, opened from the home page; union switch "0" shows the plain collect tab. */
    private ReceivablesPayActivity collectAndPay(String mobile, String unionSwitch) {
        HomePageFragment.checkStatus = "0";
        server.merchant.setDetail(mobile, "unionSwitch", unionSwitch);
        MainActivity main = mainScreen(mobile);
        waitUntil("the merchant's status", () -> "2".equals(HomePageFragment.checkStatus));
        click(main, R.id.home_get_mon);
        ReceivablesPayActivity pay = launch(ReceivablesPayActivity.class, shadowOf(main).getNextStartedActivity());
        TabFragmentTabHost tabs = (TabFragmentTabHost) pay.findViewById(android.R.id.tabhost);
        waitUntil("the tabs", () -> tabs.getTabWidget() != null && tabs.getTabWidget().getTabCount() == 2);
        return pay;
    }

    /** Scans the code on the collect-and-pay screen (the capture screen answers with it); the screen that opens next. */
    private static Intent scan(ReceivablesPayActivity pay, String code, Class<?> next) throws InterruptedException {
        scanned(pay, code);
        waitUntil("the next screen", () -> started(pay, next));
        return shadowOf(pay).getNextStartedActivity();
    }

    /** Taps the scan tab of the collect-and-pay screen; the capture screen answers with the code. */
    private static void scanned(ReceivablesPayActivity pay, String code) throws InterruptedException {
        Thread.sleep(1000); // a second tap on the scan tab within a second (ClickUtils, real time) is dropped
        ((TabFragmentTabHost) pay.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Intent capture = shadowOf(pay).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(pay).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /** The pay-with-card screen for the scanned code, once it shows the merchant's signed card. */
    private static PayWalletActivity payWallet(ReceivablesPayActivity pay, String code) throws InterruptedException {
        PayWalletActivity wallet = launch(PayWalletActivity.class, scan(pay, code, PayWalletActivity.class));
        waitUntil("the signed card", () -> text(wallet.getWindow().getDecorView(), R.id.bank_no).contains("("));
        return wallet;
    }

    /** Types the amount in the collect page's amount dialog and confirms it. */
    private static void enterAmount(View page, String amount) {
        click(page, R.id.put_manoy);
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.manoy)).setText(amount);
        click(dialog, R.id.ok_manoy);
    }

    /** Polls on (the screen asks every 5 s) until the result page opens; that page. */
    private static ReceivablesSuccessActivity resultOf(Activity screen) {
        waitUntil("the result page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return started(screen, ReceivablesSuccessActivity.class);
        });
        return launch(ReceivablesSuccessActivity.class, shadowOf(screen).getNextStartedActivity());
    }

}
