/*
 * Serves as the entry screen for NFC sticker and QR code features. On every resume it asks the
 * server for the merchant's status and for the address list, and the replies set three flags that
 * the click handler consults. Those flags decide whether the insert, sticker application or
 * address entry page may open. The checkbox shows the server's NFC QR code state. Tapping it
 * undoes the local toggle and sends a change request, and the box moves only after the server
 * answers "00".
 */
package com.norrovan.good.collecting.silver.ui.activity.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.QrcMerStatus;
import com.norrovan.good.collecting.silver.common.bean.UserAddress;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * 申请NFC主页
 */
public class ApplyNfcInfoActivity extends BaseActivity {

    private CheckBox checkBox; //碰一碰二维码状态开关
    private LinearLayout topLayout; //可申请时显示
    private LinearLayout emptyLayout; //不可申请时显示

    /**
     * These flags start false, so until the first status and address replies arrive, apply_insert
     * and apply_nfc both answer with their refusal toasts.
     */
    private boolean canOpenQrc = false; //能否开通
    private boolean canApplySticker = false; //能否申请贴纸
    private boolean hasAddress = false; //是否已有收货地址

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.apply_insert:
                    if (canOpenQrc)
                        openPage(ApplyInsertNfcActivity.class);
                    else
                        showToast("当前商户不符合开通条件或已开通！");
                    break;
                case R.id.apply_nfc: //申请碰一碰标签
                    // The sticker page opens only when canOpenQrc is false and canApplySticker is
                    // true. For example, a merchant allowed to open the QR code (canOpenQrc true)
                    // is refused here even if stickers are allowed. A permitted merchant without a
                    // saved address is sent to the address entry page instead.
                    if (canOpenQrc || !canApplySticker) {
                        showToast("当前商户不符合申请条件或已申请！");
                    } else {
                        if (hasAddress) { //有地址，能正常申请
                            openPage(ApplyNfcActivity.class);
                        } else { //没有地址，去添加
                            openPage(AddressInsertActivity.class);
                        }
                    }
                    break;
                case R.id.apply_order:
                    openPage(ApplyNfcOrderActivity.class);
                    break;
                case R.id.back:
                    // Closes through ActivityStack rather than finish() directly, so the stack's
                    // own bookkeeping sees the removal.
                    ActivityStack.getInstance().finishActivity(ApplyNfcInfoActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applynfc_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not only in onCreate. Coming back from the address
        // entry or application pages therefore refreshes hasAddress and the two status flags.
        checkMerchantStatus();
        loadAddresses();
    }

    private void initViews() {
        TopView title_bar = findViewById(R.id.title_bar);
        title_bar.setOnclick(clickListener);
        
        findViewById(R.id.apply_insert).setOnClickListener(clickListener);
        
        topLayout = findViewById(R.id.ll_top);
        emptyLayout = findViewById(R.id.ll_empty);
        checkBox = findViewById(R.id.cb_loginstatus);
        findViewById(R.id.apply_nfc).setOnClickListener(clickListener);
        findViewById(R.id.apply_order).setOnClickListener(clickListener);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A CheckBox toggles itself before its click listener runs, so isChecked here is
                // the state the tap produced; each branch puts the old state back. When canOpenQrc
                // is true the tap is only undone and a toast explains that nothing can be changed.
                if (!canOpenQrc) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        // 开启 (the tap has just checked it)
                        updateQrcStatus("1");
                    } else {
                        checkBox.setChecked(true);
                        // 关闭
                        updateQrcStatus("0");
                    }
                } else {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                    showToast("当前不可操作");
                }
            }
        });
    }

    /**
     * Every page opened from here receives only the "titlename" extra set to "申请标签"; no other
     * extras are added.
     */
    private void openPage(Class classPath) {
        Intent intent = new Intent(this, classPath);
        intent.putExtra("titlename", "申请标签");
        startActivity(intent);
    }

    /**
     * 开启或关闭碰一碰二维码状态
     */
    private void updateQrcStatus(final String operType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("operType", operType);
        NetWorks.QrCodeStatusOpt(map, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onSuccess(CommonData commonData) {
                // The checkbox is set to the requested state only on code "00". On any other code,
                // or on a failed request, it keeps the pre-tap state restored by the click
                // listener.
                if (commonData.getCode().equals("00")) {
                    showToast(commonData.getMessage());
                    if (operType.equals("1")) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }
        });
    }

    /**
     * 校验商户信息
     */
    private void checkMerchantStatus() {
        // Sends no parameters, and onCompleted is left empty because no loading indicator is shown
        // for this check. Failures go to showNetworkError.
        NetWorks.CheckQrcMerStatus(null, this, new CommDataObserver<CommonData>(this) {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showNetworkError(e);
            }

            @Override
            public void onSuccess(CommonData commonData) {
                if (commonData.getCode().equals("00")) {
                    QrcMerStatus qrcMerStatus = GsonUtil.gsonToObject(commonData, QrcMerStatus.class);
                    if (qrcMerStatus != null) {
                        // Only an isShowNfc value of exactly "1" shows the application layout;
                        // empty, null or any other value shows the empty layout instead.
                        if (StringUtils.isEmpty(qrcMerStatus.getIsShowNfc()) || !qrcMerStatus.getIsShowNfc().equals("1")) { //不显示碰一碰
                            topLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            topLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        // canOpenQrc becomes true only when applyQrcFlag and openQrcFlag are both
                        // "1" and qrcBusinessStatus is empty or anything but "1". Otherwise it is
                        // set back to false.
                        if (qrcMerStatus.getApplyQrcFlag().equals("1") && qrcMerStatus.getOpenQrcFlag().equals("1") && (StringUtils.isEmpty(qrcMerStatus.getQrcBusinessStatus()) || !qrcMerStatus.getQrcBusinessStatus().equals("1"))) {
                            canOpenQrc = true;
                        } else {
                            canOpenQrc = false;
                        }
                        // Like canOpenQrc, this flag is recomputed on every check, so it follows
                        // the latest status across resumes.
                        if (!StringUtils.isEmpty(qrcMerStatus.getApplyStickerFlag()) && qrcMerStatus.getApplyStickerFlag().equals("1")) {
                            canApplySticker = true;
                        } else {
                            canApplySticker = false;
                        }
                        // Empty or "0" unchecks the box and "1" checks it; any other value leaves
                        // the box as it was.
                        if (StringUtils.isEmpty(qrcMerStatus.getNfcQrcodeStatus())) {
                            checkBox.setChecked(false);
                        } else if (qrcMerStatus.getNfcQrcodeStatus().equals("0")) {
                            checkBox.setChecked(false);
                        } else if (qrcMerStatus.getNfcQrcodeStatus().equals("1")) {
                            checkBox.setChecked(true);
                        }
                    }
                }
            }
        });
    }

    private void loadAddresses() {
        NetRequests.getInstance().listQkUserAddress(this, new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    CommonData commonData = (CommonData) data;
                    if (commonData.getCode().equals("00")) {
                        List<UserAddress> addressList = GsonUtil.gsonToObjectList(commonData, UserAddress.class);

                        // hasAddress is true only for a non-null, non-empty list from a "00"
                        // reply. A reply with another code just shows its message and keeps the
                        // previous value, and a null reply changes nothing.
                        if (addressList != null && addressList.size() > 0)
                            hasAddress = true;
                        else
                            hasAddress = false;
                    }  else {
                        showToast(commonData.getMessage());
                    }

                }
            }
        });
    }
}
