/*
 * Lists transaction records as rows, each with a type icon, a title line, an amount in yuan and a
 * date. getView reuses row views through a ViewHolder. It picks the icon from the transaction type
 * code, and for type "1500" it titles the row with the bank short name and the last four card
 * digits; for other types the title comes from getTransTypeName. setRecords swaps in a new list
 * and redraws.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.QueryTransRecord;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;

import java.util.List;

/**
 * @Description: 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private List<QueryTransRecord> mList;

    public OrderListAdapter(Context context, List<QueryTransRecord> mList) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    public void setRecords(List<QueryTransRecord> records) {
        mList = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        ImageView icon;
        TextView orderNo;
        TextView amount;
        TextView date;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.order_list_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.order_type_icon);
            holder.orderNo = (TextView) view.findViewById(R.id.order_no);
            holder.amount = (TextView) view.findViewById(R.id.order_many);
            holder.date = (TextView) view.findViewById(R.id.order_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        QueryTransRecord record = mList.get(i);
        holder.icon.setImageResource(getIconRes(record.getTransType()));
        holder.amount.setText(record.getAmount() + "元");
        holder.date.setText(record.getTransDate());

        // Type "1500" rows name the card instead of the channel, so getTransTypeName's "1500"
        // branch is never reached from this method.
        if (record.getTransType().equals("1500")) {
            String cardNo = record.getCardNo();
            if (cardNo != null) {
                // Trimming first keeps trailing spaces out of the four-character suffix. For
                // example, a card number ending in "1234 " shows as "(1234)" after the bank short
                // name.
                cardNo = cardNo.trim();
                holder.orderNo.setText(record.getBankShortNm() + " (" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")");
            } else {
                // The title is cleared rather than left alone, because a reused row would
                // otherwise keep the title of the item it showed before.
                holder.orderNo.setText("");
            }
        } else {
            holder.orderNo.setText(getTransTypeName(record));
        }

        return view;
    }

    /**
     * Three codes have their own icons; every other transaction type gets the default icon.
     */
    private int getIconRes(String code) {
        switch (code) {
            case "1219":
                return R.mipmap.order_x;
            case "1223":
                return R.mipmap.order_nfc;
            case "1000":
                return R.mipmap.order_mpos;
            default:
                return R.mipmap.order_s;
        }
    }

    /**
     * Maps each known transaction type code to a fixed channel label. An unlisted code falls back
     * to the generic QR-code label.
     */
    private String getTransTypeName(QueryTransRecord record) {
        switch (record.getTransType()) {
            case "1202": {//支付宝主扫
                return "支付宝主扫";
            }
            case "1203": {//支付宝被扫
                return "支付宝被扫";
            }
            case "1205": {//微信主扫
                return "微信主扫";
            }
            case "1206": {//微信被扫
                return "微信被扫";
            }
            case "1217": {//银联主扫
                return "银联主扫";
            }
            case "1218": {//银联被扫
                return "银联被扫";
            }
            case "1219": {//银联付款码
                return "银联付款码";
            }

            case "1500": {//POS支付
                return "Pos支付";
            }
            case "1223": {//碰一碰
                // A missing shop name leaves just the prefix. The prefix is 8 characters long,
                // including the dash and the spaces around it.
                String shopName = "碰一碰收款 — " + (StringUtils.isEmpty(record.getNfcShopName()) ? "" : record.getNfcShopName());
                // Titles longer than 15 characters are cut to 15 and given "...". For example, a
                // 10-character shop name makes an 18-character title, so the row shows the prefix
                // plus the first 7 characters of the name.
                return shopName.length() > 15 ? shopName.substring(0, 15) + "..." : shopName;
            }
            case "1000":
                return "POS设备";
            default:
                return "银联二维码";
        }
    }

}
