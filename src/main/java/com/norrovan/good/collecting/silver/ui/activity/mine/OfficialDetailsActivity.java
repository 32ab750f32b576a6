/*
 * Shows one notice in detail, and the intent decides the source. When "tag" is true, the
 * "official" extra is a NotificationBean whose title and body come from buildNoticeContent.
 * Otherwise it is an OfficialListBean from the announcements list, shown with its own title,
 * content and reformatted creation time. If the extra is missing, initData returns early and the
 * layout's default texts stay.
 */
package com.norrovan.good.collecting.silver.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;
import com.norrovan.good.collecting.silver.common.bean.NotificationDetail;
import com.norrovan.good.collecting.silver.common.bean.OfficialListBean;
import com.norrovan.good.collecting.silver.common.uitls.DateUtil;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.google.gson.Gson;

/*
 * 公告详情
 */
public class OfficialDetailsActivity extends BaseActivity {

    private TopView topView;
    private TextView titleText;//标题
    private TextView addressText;//称呼
    private TextView contentText;//正文
    private TextView dateText;//时间
    private TextView returnBackText;//返回

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officialdetail);

        initView();
        initData();
    }

    private void initView() {
        topView = findViewById(R.id.toplayout);
        topView.setActivity(this, true);
        titleText = findViewById(R.id.title1);
        addressText = findViewById(R.id.address);
        contentText = findViewById(R.id.content);
        dateText = findViewById(R.id.date);
        returnBackText = findViewById(R.id.return_back);
    }

    private void initData() {
        // tag defaults to false, so callers that leave it out get the official-announcement path.
        boolean tag = getIntent().getBooleanExtra("tag", false);
        if (tag) {
            NotificationBean notification = (NotificationBean) getIntent().getSerializableExtra("official");
            if (notification == null) {
                return;
            }
            Gson gson = new Gson();
            String msgNotice = notification.getMsgNotice();
            // msgNotice holds JSON parsed into NotificationDetail. Only push types 08 to 11 read
            // this detail, to fill their built-in sentences.
            NotificationDetail detail = gson.fromJson(msgNotice, NotificationDetail.class);
            String[] cont = buildNoticeContent(notification, detail);
            // The notice's title goes into the top bar, so the in-page title view is hidden.
            topView.setTitleText(cont[0]);
            titleText.setVisibility(View.GONE);
            addressText.setText("尊敬的用户您好！");
            contentText.setText(cont[1]);
            // The push time is shown as stored. Only the official path reformats its time.
            dateText.setText(notification.getPushTime());
        } else {
            OfficialListBean official = (OfficialListBean) getIntent().getSerializableExtra("official");
            if (official == null) {
                return;
            }
            topView.setTitleText("官方公告");
            titleText.setText(official.getAnnounceTitle());
            addressText.setText("尊敬的用户您好！");
            // The eight leading spaces act as a first-line indent, matching the bodies built in
            // buildNoticeContent.
            contentText.setText("        " + official.getAnnounceContent());
            dateText.setText(DateUtil.formatDate(official.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));//官方公告原始时间格式为yyyy-MM-dd HH:mm:ss
        }

    }

    /**
     * Maps pushMsgType to a pair: index 0 is the title and index 1 is the body, which is indented
     * with eight spaces. Types 04 to 07, 12 and 13 use msgContent directly. Types 08 to 11 use
     * detail.getMsgTemplate when it is non-empty, and otherwise build a sentence from detail
     * fields. For type 08 with an empty template, companyName X and quantity 3, the body becomes
     * "您的上级创客X撤回了3个展业码，店小友！". An unlisted type leaves both entries null.
     */
    private String[] buildNoticeContent(NotificationBean notification, NotificationDetail detail) {
        String[] cont = new String[2];
        switch (notification.getPushMsgType()) {
            case "04":
                cont[0] = "昨日收益";
                cont[1] = "        " + notification.getMsgContent();
                break;
            case "05":
                cont[0] = "身份证到期提醒";
                cont[1] = "        " + notification.getMsgContent();
                break;
            case "06":
                cont[0] = "开通申请";
                cont[1] = "        " + notification.getMsgContent();
                break;
            case "07":
                cont[0] = "调拨通知";
                cont[1] = "        " + notification.getMsgContent();
                break;
            case "08":
                cont[0] = "撤回通知";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    cont[1] = "        " + "您的上级创客" + detail.getCompanyName() + "撤回了" + detail.getQuantity() + "个展业码，店小友！";
                } else {
                    cont[1] = "        " + detail.getMsgTemplate();
                }

                break;
            case "09":
                cont[0] = "采购通知";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    cont[1] = "        " + "您的下级创客" + detail.getCompanyName() + "于" + detail.getPostTime() + "成功采购" + detail.getQuantity() + "个展业码，店小友！";
                } else {
                    cont[1] = "        " + detail.getMsgTemplate();
                }

                break;
            case "10":
                cont[0] = "收回通知";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    cont[1] = "        " + "您的商户手机号为" + detail.getMobileMask() + "已超过48小时未实名，展业码已退回到您的账户，店小友！";
                } else {
                    cont[1] = "        " + detail.getMsgTemplate();
                }

                break;
            case "11":
                cont[0] = "碰一碰申请";
                if (StringUtils.isEmpty(detail.getMsgTemplate())) {
                    cont[1] = "        " + "您的商户" + detail.getServerProviderNo() + "发起了碰一碰申请，请及时处理，店小友！";
                } else {
                    cont[1] = "        " + detail.getMsgTemplate();
                }
                break;
            case "12":
                cont[0] = "碰一碰收款";
                cont[1] = "        " + notification.getMsgContent();
                break;
            case "13":
                cont[0] = "提现";
                cont[1] = "        " + notification.getMsgContent();
                break;
        }
        return cont;
    }

}
