/*
 * Lists the merchant's bound bank cards, lets the user unbind one after a confirm dialog, and
 * opens AddUndersignCardActivity to add one. Every reload goes through reloadList, which empties
 * the shared cardPacks list, hands it to the adapter and sends a signed card-pack request; the
 * reply replaces cardPacks and toggles the error and empty views. Reloads run on each resume, on
 * pull-to-refresh, on any returning activity result and after a successful unbind. Both requests
 * send the merchant number with a signature over the other parameters, and both answer code
 * "03000002" by sending the user to StartActivity and closing every tracked activity.
 */
package com.norrovan.good.collecting.silver.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import b.d_2;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.util.SignUtil;
import com.norrovan.good.collecting.silver.common.util.ToastUtil;
import com.norrovan.good.collecting.silver.common.util.UserSession;
import com.norrovan.good.collecting.silver.common.base.ActivityManager;
import com.norrovan.good.collecting.silver.common.bean.BaseNetCode;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPack;
import com.norrovan.good.collecting.silver.common.bean.UndersignCardPackBean;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.StartActivity;
import com.norrovan.good.collecting.silver.ui.adapter.CardPackAdapter;
import com.norrovan.good.collecting.silver.ui.view.RefreshLayout;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardMangerActivity extends AutoLayoutActivity implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener {

    private View errorView;
    private View noDataView;

    private RefreshLayout refreshLayout;

    private ListView listItems;
    private CardPackAdapter adapter;
    private List<UndersignCardPack> cardPacks = new ArrayList<>();
    /**
     * Row index from the last item tap, -1 until a row is tapped; the dialog's OK button reads it
     * to pick the card to unbind.
     */
    private int selectedPosition = -1;

    /**
     * A new dialog is created on every row tap; the OK and cancel handlers close whichever
     * instance was shown last.
     */
    protected Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_bank_card_manger);
        initViews();
    }

    private void initViews() {
        TopView topView = (TopView) this.findViewById(R.id.top_view);
        topView.setOnclick(this);
        // The back arrow and the top bar's submit button both report to onClick, arriving there as
        // R.id.back and R.id.ok_submit.
        topView.setOkSubmitOnclick(this);

        refreshLayout = (RefreshLayout) this.findViewById(R.id.list_refresh);
        refreshLayout.setColorSchemeResources(R.color.title_bg_c);
        refreshLayout.setOnRefreshListener(this);

        errorView = findViewById(R.id.error_404);
        noDataView = findViewById(R.id.no_data);
        listItems = (ListView) findViewById(R.id.list_items);
        adapter = new CardPackAdapter(this, cardPacks);
        listItems.setAdapter(adapter);
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog's OK and cancel buttons are wired to this activity in
                // createDialogView, so the unbind itself runs in onClick, not here.
                dialog = new Dialog(BankCardMangerActivity.this, R.style.CustomDialog);
                dialog.setContentView(createDialogView());
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                // Set right after show(); the dialog cannot be dismissed by an outside touch, so
                // the user can only reach OK once this index is in place.
                selectedPosition = position;
            }
        });
        reloadList();
    }

    private void unbindCard(String cardId) {
        Map<String, String> params = new HashMap<>();
        params.put("mrchntNo", UserSession.merchantNo);
        params.put("trxTyp", "0301");
        params.put("cardId", cardId);
        // The signature is computed from the map as it stands at this point, so "sign" has to be
        // added last; any parameter put in after it would not be covered.
        params.put("sign", SignUtil.signParams("YOUR_SIGN_KEY", params));
        NetWorks.DelUndersignCard(params, new d_2() {
            @Override
            public void onNext(Object result) {
                handleUnbindResult((BaseNetCode) result);
            }

            public void handleUnbindResult(BaseNetCode baseBean) {
                String code = baseBean.getCode();
                // Only "00" counts as success: the list is reloaded and the refresh spinner is
                // shown while the new request is in flight.
                if ("00".equals(code)) {
                    reloadList();
                    refreshLayout.setRefreshing(true);
                    ToastUtil.show(BankCardMangerActivity.this, "成功解绑银行卡！");
                } else {
                    ToastUtil.show(BankCardMangerActivity.this, baseBean.getMessage());
                    // On session expiry, loginRequired is set to 1 before StartActivity is
                    // started, and then every activity the manager tracks is closed.
                    if (code.equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(BankCardMangerActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only shows a toast; the list on screen is left as it was.
                ToastUtil.show(BankCardMangerActivity.this, "解绑失败，请检查网络后重试！");
            }
        });
    }

    private void loadCardPacks() {
        Map<String, String> params = new HashMap<>();
        params.put("mrchntNo", UserSession.merchantNo);
        params.put("cardPackType", "0");
        params.put("sign", SignUtil.signParams("YOUR_SIGN_KEY", params));
        NetWorks.GetUndersignCardPack(params, new d_2() {
            @Override
            public void onNext(Object result) {
                handleCardPackResult((UndersignCardPackBean) result);
            }

            @Override
            public void onCompleted() {
                // Stops whichever indicator is active, the pull spinner or the loading footer.
                // onError below repeats the same reset, so the indicator stops on either ending.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                if (refreshLayout.isLoading()) {
                    refreshLayout.setLoading(false);
                }
                // A failure shows only the error view; noDataView is hidden so the two overlays
                // never appear together.
                errorView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            public void handleCardPackResult(UndersignCardPackBean bean) {
                String code = bean.getCode();
                if ("00".equals(code)) {
                    // The field is replaced with the server's list, so the adapter must be given
                    // the new reference. A null list becomes an empty one so that size() below and
                    // the next clear() in reloadList do not fail.
                    cardPacks = bean.getData().getList();
                    if (cardPacks == null) {
                        cardPacks = new ArrayList<>();
                    }
                    adapter.setData(cardPacks);
                    adapter.notifyDataSetChanged();

                    // With no cards, only noDataView changes and errorView keeps whatever state it
                    // had; with cards, both overlays are hidden.
                    if (cardPacks.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    ToastUtil.show(BankCardMangerActivity.this, bean.getMessage());
                    if (bean.getCode().equals("03000002")) {
                        StartActivity.loginRequired = 1;
                        Intent intent = new Intent(BankCardMangerActivity.this, StartActivity.class);
                        startActivity(intent);
                        ActivityManager.getInstance().finishAllActivities();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, after initViews has already called reloadList, so
        // opening the screen sends two card-pack requests.
        reloadList();
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result triggers a reload, whatever the request or result code.
        reloadList();
    }

    @Override
    public void onBackPressed() {
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityManager.getInstance().finishActivity(this);
                break;
            case R.id.ok_submit:
                startActivity(new Intent(this, AddUndersignCardActivity.class));
                break;
            case R.id.ok_:
                // Precondition: selectedPosition must index the current cardPacks. A reload
                // between the row tap and OK changes which card, if any, it points to.
                unbindCard(cardPacks.get(selectedPosition).getBankCardUuid());
                dialog.cancel();
                break;
            case R.id.cancel_:
                dialog.cancel();
                break;
        }
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    private void reloadList() {
        // Clears the list the adapter is holding before the request goes out, so the rows
        // disappear while loading; the reply then swaps in a new list.
        cardPacks.clear();
        adapter.setData(cardPacks);
        loadCardPacks();
    }

    private View createDialogView() {
        // Each call builds a fresh view and wires its OK and cancel buttons back to this
        // activity's onClick.
        View gridView = LayoutInflater.from(BankCardMangerActivity.this).inflate(R.layout.dialog_selcet, null);
        gridView.findViewById(R.id.ok_).setOnClickListener(this);
        gridView.findViewById(R.id.cancel_).setOnClickListener(this);
        return gridView;
    }

    private Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshLayout.setLoading(false);
        }
    };

}
