package com.norrovan.good.collecting.silver.ui.activity.mpos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.norrovan.good.collecting.silver.AppTestBase;
import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.ui.activity.ResultInfoActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.SuccessResultActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.BindMF69PosDeviceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a terminal by its serial number, its replacement, and the bind rules. */
public class TerminalBindTest extends AppTestBase {

    private void logInMerchant(String mobile) {
        server.addAccount(mobile, "abcd1234");
        grantPermissionsAndLocation();
        logIn(mobile, "abcd1234");
    }

    /** Answers the scan screen the bind screen opened with the scanned text. */
    private static void scan(Activity screen, String text) {
        click(screen, scanButton(screen));
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", text));
    }

    private static int scanButton(Activity screen) {
        return screen instanceof BindMF69PosDeviceActivity ? R.id.sn_btn : R.id.sn_btn_scan;
    }

    private BindPosDeviceActivity bindBySerialNumber(String sn) {
        BindPosDeviceActivity bind = launch(BindPosDeviceActivity.class);
        scan(bind, sn);
        type(bind, R.id.et_address, "上海市黄浦区南京东路1号");
        ShadowToast.reset();
        click(bind, com.yzy.voice.R.id.add);
        return bind;
    }

    @Test
    public void terminalIsBoundBySerialNumberThenReplacementIsApplied() {
        String mobile = "13911000001";
        logInMerchant(mobile);
        BindPosDeviceActivity bind = bindBySerialNumber("MF60N0000011001");
        waitUntil("the bind result", () -> started(bind, ResultInfoActivity.class));
        assertEquals("MF60N0000011001", shadowOf(bind).getNextStartedActivity().getStringExtra("tag"));
        assertEquals(Collections.singletonList("MF60N0000011001"), server.terminal.boundTerminals(mobile));

        // Apply for a replacement of that reader, as the replacement screen does.
        ApplyReplaceMposActivity replace = launch(ApplyReplaceMposActivity.class, new Intent(app, ApplyReplaceMposActivity.class)
                .putExtra("TAG1", "MF60N0000011001").putExtra("TAG2", "1").putExtra("TAG3", "MF60N"));
        type(replace, R.id.et_address, "刷卡无反应");
        click(replace, com.yzy.voice.R.id.add);
        waitUntil("the replacement result", () -> started(replace, SuccessResultActivity.class));
        // 20 earlier replacements, handled: the list shows 20 rows, and a drag to its end brings the 21st.
        for (int i = 0; i < 20; i++) {
            server.terminal.addReplacement(mobile, "MF60N00000120" + (10 + i));
        }
        ApplyChangeMposOrderActivity orders = launch(ApplyChangeMposOrderActivity.class);
        ListView rows = (ListView) orders.findViewById(R.id.list_items);
        waitUntil("the first page", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 20);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("MF60N0000011001", ((TextView) row.findViewById(R.id.item_snno)).getText().toString());
        assertEquals("未处理", ((TextView) row.findViewById(R.id.item_status)).getText().toString());
        dragToEnd(rows);
        waitUntil("the second page", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 21);

    }

    @Test
    public void serialNumberBoundElsewhereAndTheBindLimitAreRefused() {
        String first = "13911000002";
        logInMerchant(first);
        for (String sn : Arrays.asList("MF60N0000011002", "MF60N0000011003", "MF60N0000011004")) {
            BindPosDeviceActivity bind = bindBySerialNumber(sn);
            waitUntil("the bind of " + sn, () -> started(bind, ResultInfoActivity.class));
        }
        // The limit: a fourth reader is refused and the screen stays.
        BindPosDeviceActivity fourth = bindBySerialNumber("MF60N0000011005");
        waitUntil("the refusal", () -> "绑定设备数量已达上限".equals(lastToast()));
        assertFalse(fourth.isFinishing());

        // A reader bound to one merchant cannot be bound by another.
        String second = "13911000003";
        logInMerchant(second);
        BindPosDeviceActivity again = bindBySerialNumber("MF60N0000011002");
        waitUntil("the refusal", () -> "该设备已被绑定".equals(lastToast()));
        assertFalse(again.isFinishing());
        assertTrue(server.terminal.boundTerminals(second).isEmpty());
    }

    @Test
    public void emptySerialNumberIsNotSent() {
        logInMerchant("13911000004");
        BindPosDeviceActivity bind = launch(BindPosDeviceActivity.class);
        type(bind, R.id.et_address, "上海市黄浦区南京东路1号");
        click(bind, com.yzy.voice.R.id.add);
        assertEquals("请获取序列号！", lastToast());
        assertEquals("", ((TextView) bind.findViewById(R.id.sn_code)).getText().toString());
    }

    @Test
    public void companyTerminalKeepsTheLast15CharactersOfTheScan() {
        String mobile = "13911000005";
        logInMerchant(mobile);
        BindMF69PosDeviceActivity bind = launch(BindMF69PosDeviceActivity.class);
        scan(bind, "https://q.example/t?sn=MF69S0000011006");
        assertEquals("MF69S0000011006", ((TextView) bind.findViewById(R.id.sn_code)).getText().toString());
        type(bind, R.id.et_address, "上海市黄浦区南京东路1号");
        click(bind, com.yzy.voice.R.id.add);
        waitUntil("the bind result", () -> started(bind, ResultInfoActivity.class));
        assertEquals(Collections.singletonList("MF69S0000011006"), server.terminal.boundTerminals(mobile));
    }
}
