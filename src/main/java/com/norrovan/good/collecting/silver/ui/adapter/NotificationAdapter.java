/*
 * Shows push notifications as list rows, each with a title, body text, time, unread dot and type
 * icon. getView inflates or reuses a row and passes it to bindView, which parses the bean's JSON
 * notice string into a NotificationDetail with Gson. bindView then builds the title and body from
 * the push message type code, formats the push time and picks an icon. A click on a row goes to an
 * optional OnItemClickListener along with the row position. setNotifications swaps in a whole new
 * list and redraws, while updateItem replaces one entry in place.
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
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;
import com.norrovan.good.collecting.silver.common.bean.NotificationDetail;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description: 通知列表适配器
 */
public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private List<NotificationBean> beans;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnItemClickListener listener;


    public NotificationAdapter(Context context, List<NotificationBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_notice, null);
            // The holder is built only when a row is inflated. Reused rows already carry their
            // holder in the tag, so the lookup two lines below works on both paths.
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        NotificationBean bean = (NotificationBean) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(bean, holder, position);

        return convertView;
    }

    private void bindView(final NotificationBean bean, final ViewHolder holder, final int position) {
        Gson gson = new Gson();
        // The detail is parsed for every row, but buildTexts reads it only for types "08" to "11".
        NotificationDetail detail = gson.fromJson(bean.getMsgNotice(), NotificationDetail.class);
        String title[] = buildTexts(bean, detail);
        holder.title.setText(title[0]);
        holder.content.setText(title[1]);
        holder.time.setText(formatTime(bean.getPushTime()));
        // The dot shows only when the read flag is exactly false; a null flag hides it, the same
        // as a read message.
        holder.unreadDot.setVisibility((bean.getRead() != null && !bean.getRead()) ? View.VISIBLE : View.GONE);
        holder.icon.setImageResource(getIconForType(bean.getPushMsgType()));
        // The click handler is set again on every bind, replacing the one a reused row had, so the
        // position it reports is always that of the row now shown.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time rather than at bind time, so it may be set
                // after the rows are drawn.
                if (listener != null) {
                    listener.onItemClick(holder.itemLayout, position);
                }
            }
        });
    }

    /**
     * Parses a push time in "yyyy.MM.dd HH:mm:ss" form and formats both it and the current time as
     * "yyyy.MM.dd" day strings. If they match, only "HH:mm" is shown; otherwise the day is shown.
     * For example, a push at 14:05:09 today shows "14:05", and a push from any earlier day shows
     * its yyyy.MM.dd date.
     */
    private String formatTime(String time) {
        Date date = null;
        String today = null;
        String thatDay = null;

        try {
            date = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(time);

            Date todayDate = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            today = simpleDateFormat.format(todayDate);
            thatDay = simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The same-day test compares formatted strings, so day boundaries follow the device's
        // default time zone used by SimpleDateFormat.
        if (today.equals(thatDay)) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else {
            return new SimpleDateFormat("yyyy.MM.dd").format(date);
        }

    }

    /**
     * Returns a two-element array holding the title and then the body. Each known type code has a
     * fixed title. Most types take the body straight from msgContent, and a code not listed leaves
     * both entries null.
     */
    private String[] buildTexts(NotificationBean bean, NotificationDetail detail) {
        String texts[] = new String[2];
        switch (bean.getPushMsgType()) {
            case "05"://身份证到期提醒
                texts[0] = "身份证到期提醒";
                texts[1] = bean.getMsgContent();
                break;
            case "06"://开通申请
                texts[0] = "开通申请";
                texts[1] = bean.getMsgContent();
                break;
            case "07"://调拨通知
                texts[0] = "调拨通知";
                texts[1] = bean.getMsgContent();
                break;
            case "08"://撤回通知
                texts[0] = "撤回通知";
                // For types "08" to "11", a non-empty msgTemplate from the parsed detail is used
                // as the body as is. Only when it is empty is a sentence assembled from the
                // detail's fields.
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    // The fallback body is built from the company name and the quantity.
                    texts[1] = "您的上级创客" + detail.getCompanyName() + "撤回了" + detail.getQuantity() + "个展业码，店小友！";
                } else {
                    texts[1] = detail.getMsgTemplate();
                }
                break;
            case "09"://采购通知

                texts[0] = "采购通知";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    texts[1] = "您的下级创客" + detail.getCompanyName() + "于" + detail.getPostTime() + "成功采购" + detail.getQuantity() + "个展业码，店小友！";
                } else {
                    texts[1] = detail.getMsgTemplate();
                }
                break;
            case "10"://收回通知
                texts[0] = "收回通知";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    // This fallback uses only the masked mobile number from the detail.
                    texts[1] = "您的商户手机号为" + detail.getMobileMask() + "已超过48小时未实名，展业码已退回到您的账户，店小友！";
                } else {
                    texts[1] = detail.getMsgTemplate();
                }
                break;
            case "11"://碰一碰申请
                texts[0] = "碰一碰申请";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    texts[1] = "您的商户" + detail.getServerProviderNo() + "发起了碰一碰申请，请及时处理，店小友！";
                } else {
                    texts[1] = detail.getMsgTemplate();
                }
                break;
            case "12"://碰一碰收款
                texts[0] = "碰一碰收款";
                texts[1] = bean.getMsgContent();
                break;
            case "13"://提现
                texts[0] = "提现";
                texts[1] = bean.getMsgContent();
                break;
            case "14"://终端申请
                texts[0] = "终端申请";
                texts[1] = bean.getMsgContent();
                break;
            case "15":
                texts[0] = "终端换机申请";
                texts[1] = bean.getMsgContent();
                break;
        }
        return texts;
    }

    /**
     * Only "05" and "14" get their own icons; every other code, listed or not, falls through to
     * the same profit icon.
     */
    private int getIconForType(String pushMsgType) {
        switch (pushMsgType) {
            case "05"://身份证到期提醒
                return R.mipmap.ic_notification_idcard;
            case "06"://开通申请
                return R.mipmap.ic_notification_profit;
            case "07"://调拨通知
                return R.mipmap.ic_notification_profit;
            case "08"://撤回通知
                return R.mipmap.ic_notification_profit;
            case "09"://采购通知
                return R.mipmap.ic_notification_profit;
            case "10"://收回通知
                return R.mipmap.ic_notification_profit;
            case "11"://碰一碰申请
                return R.mipmap.ic_notification_profit;
            case "12"://碰一碰收款
                return R.mipmap.ic_notification_profit;
            case "13"://提现
                return R.mipmap.ic_notification_profit;
            case "14"://终端申请
                return R.mipmap.ic_notification_withdraw;
            case "15"://终端换机申请
                return R.mipmap.ic_notification_profit;
            default:
                return R.mipmap.ic_notification_profit;
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every visible row from it.
     */
    public void setNotifications(List<NotificationBean> message) {
        this.beans = message;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Replaces the bean in the current list without notifying observers, so the row shows the new
     * bean the next time getView runs for it.
     */
    public void updateItem(int position, NotificationBean bean) {
        beans.set(position, bean);
    }

    /**
     * Looks up the row's child views once per inflated row so that rebinding skips findViewById.
     */
    protected class ViewHolder {
        private RelativeLayout itemLayout;
        private ImageView icon;
        private ImageView unreadDot;
        private TextView title;
        private TextView time;
        private TextView content;

        public ViewHolder(View convertView) {
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            icon = (ImageView) convertView.findViewById(R.id.item_system_imageview);
            unreadDot = (ImageView) convertView.findViewById(R.id.item_system_circle);
            title = (TextView) convertView.findViewById(R.id.item_system_title);
            time = (TextView) convertView.findViewById(R.id.item_system_time);
            content = (TextView) convertView.findViewById(R.id.item_system_content);

        }
    }

}
