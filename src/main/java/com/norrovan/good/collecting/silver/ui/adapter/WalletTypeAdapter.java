/*
 * Lists wallet types as rows, each with a display name and a check icon driven by the bean's own
 * select flag. A click on a row goes through notifyClicked, which hands the clicked bean to the
 * ItemClickListener. The adapter itself never changes a bean's select flag. The check icons change
 * only when the beans' flags have changed and the list is redrawn, for example through
 * setWalletTypes.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.WalletTypeBean;
import com.norrovan.good.collecting.silver.ui.listener.ItemClickListener;

import java.util.List;

/**
 * @Description: 钱包类型列表适配器
 */
public class WalletTypeAdapter extends BaseAdapter {

    private Context context;
    private List<WalletTypeBean> walletTypes;
    /**
     * Must be set before the first row click, since notifyClicked calls it without a null check.
     */
    private ItemClickListener listener;

    public WalletTypeAdapter(Context context, List<WalletTypeBean> walletTypes) {
        super();
        this.context = context;
        this.walletTypes = walletTypes;
    }

    @Override
    public int getCount() {
        return walletTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return walletTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wallettype, null);
            // The holder is created only for newly inflated rows; reused rows read it back from
            // their tag a few lines below.
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        WalletTypeBean bean = (WalletTypeBean) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(bean, holder);

        return convertView;
    }

    private void bindView(final WalletTypeBean bean, final ViewHolder holder) {
        holder.nameView.setText(getWalletName(bean.getName()));
        // Both states are set because a reused row keeps the visibility left by the item it showed
        // before. GONE also removes the icon's layout space.
        if (bean.isSelect()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // The lambda captures this row's bean. Since the listener is reset on every bind, a reused
        // row always reports the bean it currently shows.
        holder.container.setOnClickListener(v -> notifyClicked(bean, v));
    }

    //通知事件点击监听
    private void notifyClicked(WalletTypeBean bean, View view) {
        listener.onItemClicked(bean);
    }

    /**
     * Maps six wallet codes to display names; for example, "PD1" becomes the POS wallet (T1)
     * label. Any other code shows "--".
     */
    private String getWalletName(String name) {
        String walletName;
        switch (name) {
            case "MD0":
                walletName = "扫码钱包(D0)";
                break;
            case "MD1":
                walletName = "扫码钱包(T1)";
                break;
            case "PD0":
                walletName = "POS钱包(D0)";
                break;
            case "PD1":
                walletName = "POS钱包(T1)";
                break;
            case "MPD0":
                walletName = "手机POS钱包(D0)";
                break;
            case "MPD1":
                walletName = "手机POS钱包(T1)";
                break;
            default:
                walletName = "--";
        }
        return walletName;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, and redraws so that names and check icons
     * reflect the new beans.
     */
    public void setWalletTypes(List<WalletTypeBean> walletTypes) {
        this.walletTypes = walletTypes;
        notifyDataSetChanged();
    }

    /**
     * Caches the row container, name view and check icon once per inflated row.
     */
    protected class ViewHolder {
        private RelativeLayout container;
        private TextView nameView;
        private ImageView checkIcon;

        public ViewHolder(View convertView) {
            container = (RelativeLayout) convertView.findViewById(R.id.rl_wallet);
            nameView = (TextView) convertView.findViewById(R.id.ll_walletname);
            checkIcon = (ImageView) convertView.findViewById(R.id.m_d0_select);
        }
    }

}
