package com.norrovan.good.collecting.silver.ui.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.HsyLifeMerchant;
import com.norrovan.good.collecting.silver.common.bean.HsyWXSecond;
import com.norrovan.good.collecting.silver.ui.activity.homepage.LifeCircleActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantInsertALiActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantInsertALiMccActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantUnionActivity;
import com.norrovan.good.collecting.silver.ui.activity.homepage.piggybank.MerchantWechatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/**
 * NFC shops and payment channels from their first screens against the server stand-in: NFC shops
 * of an ordinary merchant (add, rename, cancel), the NFC application (its rules, the area from the
 * stand-in's provinces and cities), WeChat, Alipay and UnionPay onboarding.
 */
public class NfcShopsAndChannelsTest extends AppTestBase {

    private String merchant(String mobile) {
        server.addAccount(mobile, "abc123");
        logIn(mobile, "abc123");
        return mobile;
    }

    private NfcMyShopListActivity shopList() {
        NfcMyShopListActivity list = launch(NfcMyShopListActivity.class,
                new Intent(app, NfcMyShopListActivity.class).putExtra("type", "0"));
        waitUntil("the shop list", () -> server.calls().contains("ListNfcStoreName"));
        return list;
    }

    /** AddNfcShopActivity drops a tap on the same view within a second of the last (ClickUtils, wall-clock time). */
    private static void clickAfterASecond(android.app.Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100);
        click(activity, id);
    }

    private static ListView rows(NfcMyShopListActivity list) {
        return (ListView) list.findViewById(R.id.shopslist);
    }

    /** The list as it shows on coming back to it (it reloads on every resume). */
    private NfcMyShopListActivity refresh(int rows) {
        NfcMyShopListActivity list = shopList();
        waitUntil(rows + " shops listed", () -> rows(list).getAdapter().getCount() == rows);
        return list;
    }

    /** Layout of the list so that its rows exist as views. */
    private static android.view.View row(NfcMyShopListActivity list, int position) {
        ListView view = rows(list);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void j34_addRenameAndCancelAShop_eachChangeShowsInTheList() throws InterruptedException {
        String mobile = merchant("13912000001");
        NfcMyShopListActivity list = shopList();
        click(list, R.id.btn_add);
        Intent add = nextStarted(list);
        assertEquals(AddNfcShopActivity.class.getName(), add.getComponent().getClassName());

        AddNfcShopActivity form = launch(AddNfcShopActivity.class, add);
        clickAfterASecond(form, R.id.btn_add);
        assertTrue(ShadowToast.showedToast("请输入店铺名称！"));
        type(form, R.id.tv_company_name, "南山一店");
        clickAfterASecond(form, R.id.btn_add);
        waitUntil("the shop added", form::isFinishing);
        list = refresh(1);
        assertEquals("南山一店", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.btn_edit).performClick();
        Intent edit = nextStarted(list);
        AddNfcShopActivity editor = launch(AddNfcShopActivity.class, edit);
        assertEquals("南山一店", text(editor.getWindow().getDecorView(), R.id.tv_company_name));
        type(editor, R.id.tv_company_name, "南山总店");
        clickAfterASecond(editor, R.id.btn_add);
        waitUntil("the shop renamed", editor::isFinishing);
        list = refresh(1);
        assertEquals("南山总店", text(row(list, 0), R.id.tv_name));

        // a second page opened on the same list, then the shop cancelled on the first
        NfcMyShopListActivity stale = shopList();
        NfcMyShopListActivity current = list;
        row(current, 0).findViewById(R.id.btn_cancel).performClick();
        waitUntil("the shop cancelled", () -> rows(current).getAdapter().getCount() == 0);
        assertEquals(Arrays.asList("南山总店 (cancelled)"), server.nfc.shopNames(mobile, "0"));
        refresh(0);

        // cancelling it again from the page that still shows it is refused
        waitUntil("the stale list", () -> rows(stale).getAdapter().getCount() == 1);
        row(stale, 0).findViewById(R.id.btn_cancel).performClick();
        waitUntil("the refusal", () -> ShadowToast.showedToast("店铺不存在或已撤销"));
        assertEquals(Arrays.asList("南山总店 (cancelled)"), server.nfc.shopNames(mobile, "0"));
    }

    @Test
    public void j33_applyForNfc_smsCodeCategoryAndAreaFromTheStandIn_thenTheQrCodeSwitch() {
        String mobile = merchant("13912000002");
        ApplyInsertNfcActivity form = launch(ApplyInsertNfcActivity.class);
        waitUntil("the merchant's details", () -> "139****0002".equals(text(form.getWindow().getDecorView(), R.id.iphone_no)));

        click(form, R.id.add);
        assertEquals("请获取短信！", lastToast());
        click(form, R.id.authentication_btn);
        waitUntil("the SMS code sent", () -> "验证码已发送，请注意查收！".equals(lastToast()));
        type(form, R.id.authentication_code, "000000".equals(server.smsCode(mobile)) ? "111111" : "000000");
        type(form, R.id.tv_company_name, "碰一碰小店");
        click(form, R.id.add);
        assertEquals("请先获取商户类别！", lastToast());

        // the category picker: main categories, then a sub-category returned to the form
        click(form, R.id.tv_mcc);
        Intent pick = nextStarted(form);
        NfcSelectMccActivity picker = launch(NfcSelectMccActivity.class, pick);
        ListView subs = (ListView) picker.findViewById(R.id.listview2);
        waitUntil("the sub-categories", () -> subs.getAdapter().getCount() > 0);
        // 确认 returns the pair chosen on load: the first sub-category
        click(picker, R.id.btn_commit);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("餐馆", text(form.getWindow().getDecorView(), R.id.tv_mcc));
        subs.performItemClick(null, 1, 1);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(form).receiveResult(pick, android.app.Activity.RESULT_OK, result);
        assertEquals("快餐店", text(form.getWindow().getDecorView(), R.id.tv_mcc));

        // the area picker: the stand-in's provinces, then the chosen one's cities
        click(form, R.id.tv_province);
        Intent pickArea = nextStarted(form);
        NfcLifeAearActivity areas = launch(NfcLifeAearActivity.class, pickArea);
        ListView provinces = (ListView) areas.findViewById(R.id.father_list);
        ListView cities = (ListView) areas.findViewById(R.id.son_list);
        waitUntil("the provinces", () -> provinces.getAdapter().getCount() == 3 && cities.getAdapter().getCount() > 0);
        provinces.performItemClick(null, 2, 2);
        waitUntil("the cities of 广东省", () -> "广州市".equals(((Area) cities.getAdapter().getItem(0)).getCityName()));
        cities.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(pickArea, android.app.Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("广东省深圳市", text(form.getWindow().getDecorView(), R.id.tv_province));

        click(form, R.id.add);
        waitUntil("the wrong code refused", () -> ShadowToast.showedToast("验证码错误或已失效"));
        type(form, R.id.authentication_code, server.smsCode(mobile));
        click(form, R.id.add);
        waitUntil("the address form", () -> AddressInsertActivity.class.getName().equals(nextStarted(form).getComponent().getClassName()));
        Map<String, String> nfc = server.nfc.nfcMerchant(mobile);
        assertEquals("广东省深圳市", nfc.get("area"));
        assertEquals("快餐店", nfc.get("subMccName"));

        // the status page: the NFC QR code switched on
        ApplyNfcInfoActivity status = launch(ApplyNfcInfoActivity.class);
        CheckBox qrCode = (CheckBox) status.findViewById(R.id.cb_loginstatus);
        waitUntil("the status", () -> status.findViewById(R.id.ll_empty).getVisibility() == android.view.View.GONE);
        click(status, R.id.cb_loginstatus);
        waitUntil("the QR code on", qrCode::isChecked);
        assertEquals("1", server.nfc.nfcMerchant(mobile).get("qrcodeStatus"));
    }

    @Test
    public void j35_alipayOnboarding_classThenMccOfAType_isAccepted() {
        String mobile = merchant("13912000004");
        MerchantInsertALiActivity ali = launch(MerchantInsertALiActivity.class);
        ListView classes = (ListView) ali.findViewById(R.id.listview);
        waitUntil("the classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3);
        classes.performItemClick(null, 1, 1);
        click(ali, R.id.btn_commit);
        MerchantInsertALiMccActivity mcc = launch(MerchantInsertALiMccActivity.class, nextStarted(ali));
        ListView mccs = (ListView) mcc.findViewById(R.id.listview);
        waitUntil("the catering MCCs", () -> mccs.getAdapter().getCount() == 2);
        click(mcc, R.id.rl_class_public);
        waitUntil("the service MCCs", () -> mccs.getAdapter().getCount() == 2
                && "7230".equals(((HsyWXSecond) mccs.getAdapter().getItem(0)).getMcc()));
        mccs.performItemClick(null, 1, 1);
        click(mcc, R.id.btn_commit);
        waitUntil("the onboarding accepted", mcc::isFinishing);
        Map<String, String> choice = server.nfc.channel(mobile, "alipay");
        assertEquals("企业商户", choice.get("oneClass"));
        assertEquals("洗衣服务", choice.get("mccName"));
    }

    @Test
    public void j35_unionPayOnboarding_circleFromTheLifeCircleAndAnAddress_isAccepted() {
        String mobile = merchant("13912000005");
        server.merchant.setDetail(mobile, "supplyCheckStatus", "2");
        MerchantUnionActivity union = launch(MerchantUnionActivity.class,
                new Intent(app, MerchantUnionActivity.class).putExtra("areaName", "广东省"));
        click(union, R.id.btn_commit);
        assertEquals("请选择MCC商圈", lastToast());

        click(union, R.id.tv_mcc);
        Intent circle = nextStarted(union);
        assertEquals(LifeCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("广东省", circle.getStringExtra("areaName"));
        HsyLifeMerchant merchant = new HsyLifeMerchant();
        merchant.setMerchName("天河城商圈");
        shadowOf(union).receiveResult(circle, android.app.Activity.RESULT_OK,
                new Intent().putExtra("hsyLifeMerchant", merchant).putExtra("mccareaCode", "440106"));
        assertEquals("天河城商圈", text(union.getWindow().getDecorView(), R.id.tv_mcc));
        type(union, R.id.et_address, "天河路208号");
        click(union, R.id.btn_commit);
        waitUntil("the onboarding accepted", union::isFinishing);
        assertEquals("1", server.merchant.detail(mobile, "cupMerStatus"));
        assertEquals("天河路208号", server.merchant.detail(mobile, "address"));
    }

    @Test
    public void j35_wechatOnboarding_withSecondAndThirdLevelCategory_isAccepted() {
        String mobile = merchant("13912000003");
        MerchantWechatActivity wx = launch(MerchantWechatActivity.class);
        ListView classes = (ListView) wx.findViewById(R.id.listview);
        ListView subClasses = (ListView) wx.findViewById(R.id.listview2);
        waitUntil("the classes", () -> subClasses.getAdapter() != null && subClasses.getAdapter().getCount() > 0);

        click(wx, R.id.rl_company);
        waitUntil("the company classes", () -> classes.getAdapter().getCount() == 2
                && "WX201".equals(((com.norrovan.good.collecting.silver.common.bean.HsyWXSecond) subClasses.getAdapter().getItem(0)).getClassId()));
        classes.performItemClick(null, 1, 1);
        waitUntil("the retail sub-classes", () -> "WX211".equals(((com.norrovan.good.collecting.silver.common.bean.HsyWXSecond) subClasses.getAdapter().getItem(0)).getClassId()));
        subClasses.performItemClick(null, 1, 1);
        click(wx, R.id.btn_commit);
        waitUntil("the onboarding accepted", wx::isFinishing);
        Map<String, String> choice = server.nfc.channel(mobile, "wechat");
        assertEquals("WX212", choice.get("classId"));
        assertEquals("2", choice.get("classType"));
        assertEquals("企业零售", choice.get("twoClass"));
        assertTrue("百货".equals(choice.get("threeClass")));
    }
}
