package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddressInsertActivity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.AddressListActivity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.MerchantAearMoreActivity;
import com.norrovan.good.collecting.silver.ui.activity.nfc.NfcMposMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A delivery address is added, a reader of a listed model applied for, the order seen; address rules; an address edited and deleted. */
public class ApplyMposTest extends AppTestBase {

    /** The screen the activity started last, launched (its intent taken off the queue). */
    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return launch(next, intent);
    }

    /** Picks the first province, city and county on the area picker the screen opened and hands its answer back. */
    private static void pickArea(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        MerchantAearMoreActivity picker = launch(MerchantAearMoreActivity.class, started);
        ListView list = (ListView) picker.findViewById(R.id.father_list);
        String shown = "";
        while (!picker.isFinishing()) {
            String before = shown;
            waitUntil("the next areas", () -> picker.isFinishing() || list.getCount() > 0
                    && !((Area) list.getItemAtPosition(0)).getAreaCode().equals(before));
            if (!picker.isFinishing()) {
                shown = ((Area) list.getItemAtPosition(0)).getAreaCode();
                list.performItemClick(null, 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void addAnAddressApplyForAReaderAndSeeTheOrder() {
        logInNewMerchant("13912000001");
        NfcMposMainActivity main = launch(NfcMposMainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("设备");
        shadowOf(Looper.getMainLooper()).idle();
        View devices = main.getSupportFragmentManager().findFragmentByTag("设备").getView();

        // No address yet: applying leads to adding one first.
        click(devices, R.id.apply_mpos);
        AddressInsertActivity insert = follow(main, AddressInsertActivity.class);
        type(insert, R.id.card_name_, "王小明");
        type(insert, R.id.iphone_no, "13912000011");
        click(insert, R.id.tv_province);
        pickArea(insert);
        type(insert, R.id.et_address, "长安街1号");
        click(insert, R.id.add);
        waitUntil("the apply screen", () -> insert.isFinishing());

        ApplyMposActivity apply = follow(insert, ApplyMposActivity.class);
        waitUntil("the models and the address", () -> apply.findViewById(R.id.mf60n).getVisibility() == View.VISIBLE
                && "王小明".equals(text(apply.getWindow().getDecorView(), R.id.type_)));
        assertTrue(text(apply.getWindow().getDecorView(), R.id.address_).endsWith("长安街1号"));
        apply.findViewById(R.id.mf60n).performClick();
        click(apply, R.id.add);
        waitUntil("the application", () -> apply.isFinishing());

        click(devices, R.id.apply_order);
        ApplyMposOrderActivity orders = follow(main, ApplyMposOrderActivity.class);
        ListView list = (ListView) orders.findViewById(2131296782);
        waitUntil("the order", () -> list.getCount() - list.getFooterViewsCount() == 1);
        list.performItemClick(null, 0, 0);
        ApplyMposOrderDetailsActivity details = follow(orders, ApplyMposOrderDetailsActivity.class);
        View page = details.getWindow().getDecorView();
        assertEquals("王小明", text(page, R.id.type_));
        assertEquals("13912000011", text(page, R.id.phone_));
        assertEquals("设备类型：MF60N", text(page, R.id.modelname_));
        assertEquals("待发货", text(page, R.id.status_));
    }

    @Test
    public void anAddressWithAnEmptyFieldIsRefusedBeforeAnyRequest() {
        logInNewMerchant("13912000002");
        AddressInsertActivity insert = launch(AddressInsertActivity.class,
                new Intent(app, AddressInsertActivity.class).putExtra("titlename", "添加收货地址"));
        click(insert, R.id.add);
        assertEquals("请填写收货人姓名！", lastToast());
        type(insert, R.id.card_name_, "王小明");
        type(insert, R.id.iphone_no, "1391200");
        click(insert, R.id.add);
        assertEquals("手机号格式有误！", lastToast());
        type(insert, R.id.iphone_no, "13912000012");
        click(insert, R.id.add);
        assertEquals("请先选择省！", lastToast());
        click(insert, R.id.tv_province);
        pickArea(insert);
        ShadowToast.reset();
        click(insert, R.id.add);
        assertEquals("请填写详细地址！", lastToast());
        assertFalse(insert.isFinishing());
        assertFalse(server.calls().contains("AddQkUserAddress"));
    }

    @Test
    public void aListedAddressIsEditedThenDeleted() {
        String mobile = logInNewMerchant("13912000003");
        server.merchant.addAddress(mobile, "王小明", "13912000013", "110100", "长安街1号", true);
        AddressListActivity addresses = launch(AddressListActivity.class);
        ListView rows = (ListView) addresses.findViewById(R.id.listView);
        waitUntil("the address", () -> rows.getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit).performClick();
        AddressInsertActivity edit = follow(addresses, AddressInsertActivity.class);
        assertEquals("长安街1号", text(edit.getWindow().getDecorView(), R.id.et_address));
        type(edit, R.id.card_name_, "李小红");
        click(edit, R.id.add);
        waitUntil("the saved address", () -> edit.isFinishing());

        AddressListActivity again = launch(AddressListActivity.class);
        ListView list = (ListView) again.findViewById(R.id.listView);
        waitUntil("the edited address", () -> list.getCount() == 1
                && "李小红".equals(text(list.getAdapter().getView(0, null, list), R.id.type_)));
        assertEquals("北京市北京市东城区长安街1号", text(list.getAdapter().getView(0, null, list), R.id.address_));
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        latestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(confirm.size() - 1).performClick(); // the button (the text holds 确定 too)
        waitUntil("the address gone", () -> list.getCount() == 0);
        assertEquals("地址删除成功", lastToast());
    }
}
