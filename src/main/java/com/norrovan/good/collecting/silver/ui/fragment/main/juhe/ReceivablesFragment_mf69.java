/*
 * Shows the settlement card and the filing status of three payment channels (WeChat, Alipay,
 * UnionPay QR code), and lets the user start a filing or a single channel's supplementary filing.
 * Each resume and each accepted filing calls querySupplyStatus, which stores the three channel
 * statuses, derives an aggregate status and then calls refreshView to redraw. refreshView reads
 * the settlement card and three per-channel limit flags from static fields of
 * ReceivablesFragment_Parent. Tapping the insert icon runs startReport, which fetches a token,
 * submits it with the channel code kept in the icon's tag, and on response code "00" queries the
 * status again.
 */
package com.norrovan.good.collecting.silver.ui.fragment.main.juhe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseFragment;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.DeviceBeanInfo;
import com.norrovan.good.collecting.silver.common.bean.QueryNeedSupplyStatus;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.uitls.BankIconUtils;
import com.norrovan.good.collecting.silver.common.uitls.ClickUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardGActivity;
import com.norrovan.good.collecting.silver.ui.activity.mine.BankCardNewActivity;
import com.norrovan.good.collecting.silver.ui.activity.mpos69.CompanyInsertmf69Activity;
import com.norrovan.good.collecting.silver.ui.view.LongPressImageView;
import com.mf.mpos.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The status fields keep their last values between queries, so refreshView always draws from the
 * most recent successful query.
 */
public class ReceivablesFragment_mf69 extends BaseFragment implements View.OnClickListener {
    private TextView tvNo;
    private LongPressImageView qrCodeView;
    private View rootView;
    private Button iv_baobei;//报备按钮
    private RelativeLayout bankLayout;
    private TextView yl_bankName;
    private ImageView yl_card_image;
    private TextView yl_bankNo;
    private ImageView tv_juhe_insert;//插播
    private TextView tvStatus;//底部报备状态
    private TextView tvStatusSuccess;//报备 成功后支持的设备

    //当前报备状态 0：初始，1：提交，2：成功，3：失败，4：报备中
    private String rigistResultStatus = "0";
    //---补充字段 状态
    private String qrCodeStatus = "0";//银联码
    private String wxStatus = "0";//微信
    private String alipayStatus = "0";//支付宝

    /**
     * 设备列表信息
     */
    private List<DeviceBeanInfo> deviceList = new ArrayList<>();
    /**
     * Queries the status on every resume, so returning from the filing or bank card screens
     * redraws with fresh values; analytics only record the page when it is actually visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()&&getUserVisibleHint()) {
            AnalyticsHelper.startPage("POS报备页");
        }
        //查询
        querySupplyStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()&&getUserVisibleHint()) {
            AnalyticsHelper.endPage("POS报备页");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and its listener setup run only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_receivables_mf69, container, false);
            initViews();
        }

        // A cached view may still be attached to the container from an earlier onCreateView, and
        // must be detached before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Only the filing button, the insert icon and the bank layout get click listeners; all three
     * are routed to onClick.
     */
    private void initViews() {
        qrCodeView = (LongPressImageView) rootView.findViewById(R.id.iv_show_qrcode);
        //报备按钮
        iv_baobei = (Button) rootView.findViewById(R.id.btn_baobei);
        iv_baobei.setOnClickListener(this);

        //插播
        tv_juhe_insert = (ImageView) rootView.findViewById(R.id.tv_juhe_insert);
        tv_juhe_insert.setOnClickListener(this);

        //状态显示  需要补充报备
        tvStatus = (TextView) rootView.findViewById(R.id.tv_showtext);

        //报备成功后 设备显示
        tvStatusSuccess = (TextView)rootView.findViewById(R.id.tv_sn_success);
        //报备成功 哪些设备可用
        tvNo = (TextView) rootView.findViewById(R.id.tv_showtext_success);

        //结算卡信息
        bankLayout = (RelativeLayout) rootView.findViewById(R.id.yinlian_bank);
        bankLayout.setOnClickListener(this);
        yl_card_image = (ImageView) rootView.findViewById(R.id.card_image);
        yl_bankName = (TextView) rootView.findViewById(R.id.card_name);
        yl_bankNo = (TextView) rootView.findViewById(R.id.card_no);
    }

    private void refreshView() {
        if (b_2.h()) {
            b_2.g();
        }

        // Without a settlement card only the add-card prompt is drawn, and no status handling
        // runs.
        if (ReceivablesFragment_Parent.settleCard == null) {
            yl_card_image.setImageResource(R.mipmap.icon_card);
            yl_bankName.setText("添加结算银行卡");

        } else {
            String bankcard_no;
            bankcard_no = ReceivablesFragment_Parent.settleCard.getBankAccountNo().trim();
            yl_bankName.setText(ReceivablesFragment_Parent.settleCard.getBankName());
            yl_card_image.setImageResource(BankIconUtils.getBankIcon(ReceivablesFragment_Parent.settleCard.getBankName()));
            // Shows the last four characters of the trimmed account number, e.g. "6222001234" is
            // shown as "(1234)".
            yl_bankNo.setText("(" + bankcard_no.substring(bankcard_no.length() - 4, bankcard_no.length()) + ")");

            //初始化
            tv_juhe_insert.setVisibility(View.GONE);
            tvStatus.setText("");

            // States 0, 1 and 3 use the overall filing flow and return early; any other aggregate
            // value falls through to the per-channel view below.
            if (rigistResultStatus.equals("0") || rigistResultStatus.equals("1") || rigistResultStatus.equals("3")) {
                //初始 提交 失败
                bankLayout.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);

                if (rigistResultStatus.equals("0")) {
                    //初始
                    iv_baobei.setText("立即报备");
                    iv_baobei.setVisibility(View.VISIBLE);
                    tvStatus.setText(getString(R.string.need_insertmf69));//提示补充报备
                } else if (rigistResultStatus.equals("1")) {
                    iv_baobei.setVisibility(View.GONE);
                    tvStatus.setText(getString(R.string.need_insertmf69_ing));//提示补充报备-ing
                } else {
                    iv_baobei.setVisibility(View.VISIBLE);
                    iv_baobei.setText("重新报备");
                    tvStatus.setText(getString(R.string.need_insertmf69_fail));//提示补充报备-fail
                }
                return;
            }

            // Per channel, "2" goes to the success list and "4" to the pending list. Any other
            // value shows either the limit prompt, when that channel's limit flag is on, or the
            // insert icon tagged with the channel code.
            bankLayout.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            StringBuffer buffer = new StringBuffer();
            StringBuffer buffer2 = new StringBuffer();
            if (wxStatus.equals("2")) {
                buffer.append("微信 ");
            } else if (wxStatus.equals("4")) {
                //报备中...
                buffer2.append("微信 ");
            } else {
                if(ReceivablesFragment_Parent.unionWxLimitOn) {
                    iv_baobei.setVisibility(View.VISIBLE);
                    iv_baobei.setText(getString(R.string.confirm_ding));
                    tvStatus.setText(getString(R.string.need_insertjuhe_wxlimit));
                }else{
                    // The icon's tag is later passed to requestReportAdd as unionPayType.
                    tv_juhe_insert.setVisibility(View.VISIBLE);
                    tv_juhe_insert.setTag("1");//微信
                    tv_juhe_insert.setImageResource(R.mipmap.icon_juhe_insert_wx);
                }
            }
            if (alipayStatus.equals("2")) {
                buffer.append("支付宝 ");
            } else if (alipayStatus.equals("4")) {
                //报备中...
                buffer2.append("支付宝 ");
            } else {
                if(ReceivablesFragment_Parent.unionAlipayLimitOn) {
                    iv_baobei.setVisibility(View.VISIBLE);
                    iv_baobei.setText(getString(R.string.confirm_ding));
                    tvStatus.setText(getString(R.string.need_insertjuhe_alilimit));
                }else{
                    // Channels are checked in the order WeChat, Alipay, UnionPay, and each one
                    // overwrites the tag. The last unfinished channel therefore wins; e.g. WeChat
                    // "0" and UnionPay "3" leave the tag at "3".
                    tv_juhe_insert.setTag("2");//支付宝
                    tv_juhe_insert.setVisibility(View.VISIBLE);
                    tv_juhe_insert.setImageResource(R.mipmap.icon_juhe_insert_ali);
                }
            }
            if (qrCodeStatus.equals("2")) {
                buffer.append("银联");
            } else if (qrCodeStatus.equals("4")) {
                //报备中...
                buffer2.append("银联");
            } else {
                if(ReceivablesFragment_Parent.unionPayLimitOn){
                    iv_baobei.setVisibility(View.VISIBLE);
                    iv_baobei.setText(getString(R.string.confirm_ding));
                    tvStatus.setText(getString(R.string.need_insertjuhe_unionlimit));
                }else{
                    tv_juhe_insert.setTag("3");//银联码
                    tv_juhe_insert.setVisibility(View.VISIBLE);
                    tv_juhe_insert.setImageResource(R.mipmap.icon_juhe_insert_union);
                }
            }

            // The success line is written only when at least one channel succeeded, and the
            // pending line only when at least one channel is pending.
            if (buffer.length() > 0 || buffer2.length() > 0) {
                // When nothing succeeded, successText is empty, so the pending line starts the
                // text.
                String successText = buffer.length() > 0 ? buffer + "报备成功\n" : "";
                //报备中
                if (buffer2.length() > 0) {
                    // Keeps any limit prompt set above. For example, with 微信 at "2" and 支付宝 at "4"
                    // the text becomes "微信 报备成功\n支付宝 报备中..." followed by that prompt.
                    tvStatus.setText(successText + buffer2 + "报备中..." + tvStatus.getText().toString());
                } else {
                    tvStatus.setText(successText + tvStatus.getText().toString());
                }
            }
            // After the per-channel view, the bank layout is shown again and the filing button is
            // hidden.
            bankLayout.setVisibility(View.VISIBLE);
            iv_baobei.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast for the same view id are ignored.
        if (ClickUtils.isFastClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_baobei:
                // Acts on the button's current label. "立即报备" and "重新报备", set for states 0 and 3,
                // both contain "报备" and open the filing screen.
                if(iv_baobei.getText().toString().contains("报备")) {
                    //报备
                    Intent intent = new Intent(getActivity(), CompanyInsertmf69Activity.class);
                    startActivity(intent);
                }

                break;

            //银联结算信息
            case R.id.yinlian_bank:
                // Opens the add-card screen when no settlement card exists, otherwise the card
                // details screen.
                if (ReceivablesFragment_Parent.settleCard == null) {
                    Intent intent = new Intent(getActivity(), BankCardNewActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), BankCardGActivity.class);
                    startActivity(intent);
                }
                break;

            //插播
            case R.id.tv_juhe_insert:
                // An empty tag means no channel was chosen, so nothing is submitted.
                if (StringUtils.isEmpty(tv_juhe_insert.getTag().toString())) {
                    return;
                }
                startReport(tv_juhe_insert.getTag().toString());
                break;
        }
    }

    /**
     * Starts the chain: getToken, then submitReportWithToken, then requestReportAdd, then
     * querySupplyStatus, then refreshView.
     */
    private void startReport(String payType) {
        showLoading();
        NetRequests.getInstance().getToken(getActivity(), "56",
                (Token token) -> {
                    submitReportWithToken(payType,token);
                });
    }
    /**
     * Hides the loading shown in startReport before requestReportAdd shows its own.
     */
    private void submitReportWithToken(String payType,Token token) {
        hideLoading();
        //提交 盒子类型 及token进行报备
        requestReportAdd(payType,token.getToken());
    }
    /**
     * Sends the channel code ("1" WeChat, "2" Alipay, "3" UnionPay, as set in refreshView)
     * together with the token. Loading is hidden on both completion and error.
     */
    private void requestReportAdd(String unionPayType,String token){
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("unionPayType", unionPayType);
        map.put("token", token);
        NetWorks.MerchantUnionCompanyReportAdd(map, getActivity(), new CommDataObserver<CommonData>(getActivity()) {
            @Override
            public void onCompleted() {
                ReceivablesFragment_mf69.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                ReceivablesFragment_mf69.this.hideLoading();
            }

            @Override
            public void onSuccess(CommonData commonData) {
                // Only response code "00" triggers a fresh status query; any other code leaves the
                // screen as it was.
                if (commonData.getCode().equals("00")) {
                    //调用成功
                    querySupplyStatus();

                }
            }
        });
    }
    /**
     * 查询补充报备状态
     */
    private void querySupplyStatus() {
        // The callback only handles success, so refreshView runs only when the query returns.
        NetRequests.getInstance().queryNeedSupplyStatus(getActivity(), new NetRequests.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                //微信 支付宝  银联码 的状态判断
                QueryNeedSupplyStatus status = (QueryNeedSupplyStatus) data;
                // A null result skips the update, but refreshView still redraws from the previous
                // values.
                if (status != null) {
                    wxStatus = status.getCompanyUnionWxReportStatus();
                    alipayStatus = status.getCompanyUnionAlipayReportStatus();
                    qrCodeStatus = status.getCompanyUnionPayQrCodeReportStatus();

                    // The aggregate is set only when all three channels report the same value. For
                    // mixed values, e.g. "2", "4", "0", no branch matches and the previous
                    // aggregate is kept.
                    if (wxStatus.equals("0") && alipayStatus.equals("0") && qrCodeStatus.equals("0")) {
                        rigistResultStatus = "0";//全部未报备
                    } else if (wxStatus.equals("1") && alipayStatus.equals("1") && qrCodeStatus.equals("1")) {
                        rigistResultStatus = "1";//提交  报备中...
                    } else if (wxStatus.equals("2") && alipayStatus.equals("2") && qrCodeStatus.equals("2")) {
                        rigistResultStatus = "2";//成功
                    } else if (wxStatus.equals("3") && alipayStatus.equals("3") && qrCodeStatus.equals("3")) {
                        rigistResultStatus = "3";//失败
                    } else if (wxStatus.equals("4") && alipayStatus.equals("4") && qrCodeStatus.equals("4")) {
                        rigistResultStatus = "4";//报备中
                    }

                }
                // Called in all cases so the view follows the latest query result.
                refreshView();
            }
        });
    }
}
