/*
 * Shows the state of the company report for three channels (wx, alipay and qrCode) and offers one
 * button to report a channel that is still open. onResume starts three independent loads: the
 * terminal list sets needBindDevice, the limit query sets the three limit flags, and the status
 * query fills the channel status strings. Each status load ends in refreshStatusView, which
 * rebuilds the message text and the insert button from those shared fields. The button's tag
 * carries the chosen channel type into startInsertReport, which fetches a token, submits the
 * report and reloads the status after a "00" reply.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos69;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.DeviceBean;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;
import com.norrovan.good.collecting.silver.common.bean.InsertLimit;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyPosInsertInfoActivity extends BaseActivity {
    private TopView topView;
    private TextView failTypeText;
    private Button bindButton;
    private Button insertButton;
    /**
     * Set in loadReportStatus only when all three channel statuses agree; it keeps its previous
     * value when they differ.
     */
    private String overallStatus = "0";
    /**
     * Per-channel statuses from queryNeedSupplyStatus, "0" until the first load. refreshStatusView
     * lists "2" under the success text and "4" under the pending text, and treats any other value
     * as still needing a report.
     */
    private String wxStatus = "0";
    private String alipayStatus = "0";
    private String qrCodeStatus = "0";
    /**
     * Limit flags from loadInsertLimits, false until that call answers; a limited channel gets a
     * notice instead of the insert button.
     */
    private boolean alipayLimited = false;
    private boolean unionPayLimited = false;
    private boolean wxLimited = false;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.bind:
                    Intent intent = new Intent(CompanyPosInsertInfoActivity.this, BindMF69PosDeviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.insert:
                    // The tag is the channel type that refreshStatusView sets ("1", "2" or "3").
                    // Each refresh clears it to empty, so an empty tag means no channel is open
                    // and the tap does nothing.
                    if (!StringUtils.isEmpty(insertButton.getTag().toString())) {
                        startInsertReport(insertButton.getTag().toString());
                    }
                    break;
            }
        }
    };
    private List<DeviceBeanInfo> terminalList = new ArrayList<>();
    /**
     * Set by loadTerminalList and read only in refreshStatusView to enable the bind button; false
     * until the list answers.
     */
    private boolean needBindDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companyinsert_info);
        initViews();
    }

    private void initViews() {
        topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        failTypeText = findViewById(R.id.faile_type);
        bindButton = findViewById(R.id.bind);
        insertButton = findViewById(R.id.insert);
        bindButton.setOnClickListener(clickListener);
        insertButton.setOnClickListener(clickListener);
    }

    private void startInsertReport(final String unionPayType) {
        showLoading();
        // Fetches a token with type "56" and passes the channel type through to submitInsertReport
        // once the token arrives.
        NetRequests.getInstance().getToken(this, "56", new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object extinfo) {
                hideLoading();
                Token token = (Token) extinfo;
                submitInsertReport(unionPayType, token.getToken());
            }
        });
    }

    private void submitInsertReport(String unionPayType, String token) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("unionPayType", unionPayType);
        map.put("token", token);
        NetWorks.MerchantUnionCompanyReportAdd(map, this, new CommDataObserver<CommonData>(CompanyPosInsertInfoActivity.this) {
            @Override
            public void onCompleted() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onSuccess(CommonData o) {
                // A "00" reply reloads the statuses so the screen moves on to the next channel;
                // other codes leave the view as it was.
                if (o.getCode().equals("00")) {
                    loadReportStatus();
                }
            }
        });
    }

    private void loadReportStatus() {
        NetRequests.getInstance().queryNeedSupplyStatus(this, new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object info) {
                QueryNeedSupplyStatus queryNeedSupplyStatus = (QueryNeedSupplyStatus) info;
                if (queryNeedSupplyStatus != null) {
                    wxStatus = queryNeedSupplyStatus.getCompanyUnionWxReportStatus();
                    alipayStatus = queryNeedSupplyStatus.getCompanyUnionAlipayReportStatus();
                    qrCodeStatus = queryNeedSupplyStatus.getCompanyUnionPayQrCodeReportStatus();
                    // For example, wx "2", alipay "4" and qrCode "0" match no branch, so
                    // overallStatus stays as it was.
                    if (wxStatus.equals("0") && alipayStatus.equals("0") && qrCodeStatus.equals("0")) {
                        overallStatus = "0";
                    } else if (wxStatus.equals("1") && alipayStatus.equals("1") && qrCodeStatus.equals("1")) {
                        overallStatus = "1";
                    } else if (wxStatus.equals("2") && alipayStatus.equals("2") && qrCodeStatus.equals("2")) {
                        overallStatus = "2";
                    } else if (wxStatus.equals("3") && alipayStatus.equals("3") && qrCodeStatus.equals("3")) {
                        overallStatus = "3";
                    } else if (wxStatus.equals("4") && alipayStatus.equals("4") && qrCodeStatus.equals("4")) {
                        overallStatus = "4";
                    }
                    // Runs only for a non-null reply; a null reply leaves the fields and the view
                    // untouched.
                    refreshStatusView();
                }
            }
        });
    }

    private void refreshStatusView() {
        if (needBindDevice) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
        StringBuffer successMsg = new StringBuffer();
        StringBuffer waitMsg = new StringBuffer();
        // Each refresh starts from a blank message, a hidden button and an empty tag, so nothing
        // carries over from the previous statuses.
        failTypeText.setText("");
        insertButton.setVisibility(View.GONE);
        insertButton.setTag("");
        // The checks run in the order wx, alipay, qrCode, and all three write to the same text and
        // button. The last channel that still needs a report and is not limited therefore owns the
        // button: with wx "0", alipay "0", qrCode "2" and no limits, the tag ends as "2" with the
        // alipay label.
        if (!wxStatus.equals("2")) {
            if (wxStatus.equals("4")) {
                waitMsg.append("微信 ");
            } else {
                if (wxLimited) {
                    failTypeText.setText(getString(R.string.need_insertjuhe_wxlimit));
                } else {
                    insertButton.setVisibility(View.VISIBLE);
                    insertButton.setTag("1");
                    insertButton.setText("微信报备");
                }
            }
        } else {
            successMsg.append("微信 ");
        }
        if (!alipayStatus.equals("2")) {
            if (alipayStatus.equals("4")) {
                waitMsg.append("支付宝 ");
            } else {
                if (alipayLimited) {
                    failTypeText.setText(getString(R.string.need_insertjuhe_alilimit));
                } else {
                    insertButton.setTag("2");
                    insertButton.setVisibility(View.VISIBLE);
                    insertButton.setText("支付宝报备");
                }
            }
        } else {
            successMsg.append("支付宝 ");
        }
        if (!qrCodeStatus.equals("2")) {
            if (qrCodeStatus.equals("4")) {
                waitMsg.append("云闪付");
            } else {
                if (unionPayLimited) {
                    failTypeText.setText(getString(R.string.need_insertjuhe_unionquicklimit));
                } else {
                    insertButton.setTag("3");
                    insertButton.setVisibility(View.VISIBLE);
                    insertButton.setText("云闪付报备");
                }
            }
        } else {
            successMsg.append("云闪付");
        }
        // The labels are 3, 4 and 3 characters long, so successMsg reaches 10 only when all three
        // channels are "2"; any two give 6 or 7 and pass this check. When all three are done, the
        // text stays blank. Otherwise the success line, any pending line and any limit notice are
        // joined.
        if (successMsg.length() <= 7) {
            if (waitMsg.length() > 0) {
                failTypeText.setText(successMsg + "报备成功\n" + waitMsg + "报备中..." + failTypeText.getText().toString());
            } else {
                failTypeText.setText(successMsg + "报备成功\n" + failTypeText.getText().toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three requests run independently and can finish in any order. Only
        // loadReportStatus calls refreshStatusView, so the bind flag that arrives after it is not
        // shown until the next refresh. loadInsertLimits reloads the status once limits arrive.
        loadTerminalList();
        loadInsertLimits();
        loadReportStatus();
    }

    private void loadInsertLimits() {
        // Passes no parameters. On "00", a status of 1 marks a channel as limited and any other
        // value clears the flag, then the status is reloaded so refreshStatusView sees the new
        // flags.
        NetWorks.IsInsertUpperLimit(null, CompanyPosInsertInfoActivity.this, new CommDataObserver<CommonData>(CompanyPosInsertInfoActivity.this) {
            @Override
            public void onSuccess(CommonData commonData) {
                if ("00".equals(commonData.getCode())) {
                    InsertLimit insertReprotModel = GsonUtil.gsonToObject(commonData, InsertLimit.class);
                    alipayLimited = insertReprotModel.getUnionAlipayLimitStatus() == 1;
                    unionPayLimited = insertReprotModel.getUnionPayLimitStatus() == 1;
                    wxLimited = insertReprotModel.getUnionWxLimitStatus() == 1;
                    loadReportStatus();
                }

            }
        });
    }

    private void loadTerminalList() {
        Map<String, String> param = new HashMap<>();
        // Requests only the first page of up to 100 MF69S terminals.
        param.put("modelName", "MF69S");
        param.put("pageNo", "" + 1);
        param.put("pageSize", "100");
        NetWorks.TerminalList(param, this, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData o) {
                if ("00".equals(o.getCode())) {
                    DeviceBean deviceBean = GsonUtil.gsonToObject(o, DeviceBean.class);
                    // A non-empty list with an MF69S entry clears needBindDevice, and a null or
                    // empty list sets it. A non-empty list without such an entry leaves the
                    // previous value. The return ends only this callback.
                    if (deviceBean.getTerminalList() != null && deviceBean.getTerminalList().size() > 0) {
                        terminalList = deviceBean.getTerminalList();
                        for (DeviceBeanInfo info : terminalList) {
                            if ("MF69S".equals(info.getModelName())) {
                                needBindDevice = false;
                                return;
                            }
                        }

                    } else {
                        needBindDevice = true;
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Finishes through ActivityStack instead of the default back handling; the top view's back
        // button also routes here.
        ActivityStack.getInstance().finishActivity(this);
    }
}
