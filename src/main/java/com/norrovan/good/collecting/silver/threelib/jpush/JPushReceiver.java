/*
 * Handles JPush broadcasts by action. A custom message is parsed as JSON. If its push type is
 * "02", it is rebroadcast as a DATA_REFRESH intent with the raw text; otherwise it is saved. A
 * received notification is saved when both its alert and its extras are non-empty.
 * saveNotification parses the extras into a bean, stamps title, content and local time, and
 * inserts the bean into NotificationDao. For push type "12" it also speaks the message if the
 * per-alias audio switch is on. An opened notification starts NoticesActivity when logged in with
 * parseable extras, and always starts WelcomeActivity when not logged in. Registration, rich-push
 * and connection actions are ignored.
 */
package com.norrovan.good.collecting.silver.threelib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.bean.NotificationBean;
import com.norrovan.good.collecting.silver.common.bean.QueryTransStatus;
import com.norrovan.good.collecting.silver.common.greendao.NotificationDao;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.LogUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.good.collecting.silver.ui.activity.mine.NoticesActivity;
import com.norrovan.good.collecting.silver.ui.activity.start.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JPush 推送消息接收器
 */

public class JPushReceiver extends BroadcastReceiver {

    private final String logTag = "JIGUANG-JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // 注册事件不做处理
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.logDebug(logTag, "自定义消息:" + bundle.getString("cn.jpush.android.MESSAGE"));
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            // A null parse result or a missing push type falls through to the save path. There the
            // same text is parsed again as a NotificationBean and stored with an empty title and
            // empty content.
            QueryTransStatus queryTransStatus = GsonUtil.gsonToObject(msg, QueryTransStatus.class);
            if (queryTransStatus != null && queryTransStatus.getPushMsgType() != null && queryTransStatus.getPushMsgType().equals("02")) {
                //发送广播通知刷新数据
                Intent mintent2 = new Intent("DATA_REFRESH");
                mintent2.putExtra("msg", msg);
                // Receivers registered for DATA_REFRESH get the raw JSON in the msg extra.
                context.sendBroadcast(mintent2);
            } else {
                //保存数据
                saveNotification(context, msg, "", "");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String strNotificationTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String strNotificationMessage = bundle.getString("cn.jpush.android.ALERT");
            String strNotificationExtras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.logDebug(logTag, "PushReceivedPushReceived");
            LogUtils.logDebug(logTag, "PushNotificationId" + notificationId);
            LogUtils.logDebug(logTag, "PushTitle" + strNotificationTitle);
            LogUtils.logDebug(logTag, "PushMessage" + strNotificationMessage);
            LogUtils.logDebug(logTag, "PushExtra" + strNotificationExtras);
            LogUtils.logDebug(logTag, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId + "\ntitle==" +
                    strNotificationTitle + "\n message==" + strNotificationMessage + "\nextras=" +
                    strNotificationExtras);
            // The non-short-circuit | evaluates both checks; with the negation, saving needs both
            // the alert and the extras to be non-empty.
            if (!(StringUtils.isEmpty(strNotificationMessage) | StringUtils.isEmpty(strNotificationExtras))) {
                // The extras supply the stored bean, the alert text becomes its content, and the
                // notification title becomes its title.
                saveNotification(context, strNotificationExtras, strNotificationMessage, strNotificationTitle);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //消息的内容
            String strNotificationTitle = bundle.getString("cn.jpush.android.ALERT");
            // strNotificationTitle above holds the alert body, not the title, and it is this text
            // that WelcomeActivity receives.
            String strNotificationExtras = bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.logDebug("PushOpened", "PushOpened");
            LogUtils.logDebug("PushMessage", strNotificationTitle);
            LogUtils.logDebug("PushExtra", strNotificationExtras);
            NotificationBean notificationBean = null;
            if (!StringUtils.isEmpty(strNotificationExtras)) {
                // The parsed bean serves only as a non-null flag for choosing what to open; its
                // fields are not read here.
                notificationBean = GsonUtil.gsonToObject(strNotificationExtras,
                        NotificationBean.class);
                Log.i("Tamsin", "extras 不为空");
            }
            // ApiCode.loggedIn is static state shared with the rest of the app, and it decides
            // between the notice list and the welcome screen.
            if (ApiCode.loggedIn) {
                if (notificationBean != null) {
                    Log.i("Tamsin", "登录状态 进入消息中心");
                    Intent newIntent = new Intent(context, NoticesActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context; CLEAR_TOP closes any activities above an existing instance.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(newIntent);
                } else {
                    // Logged in but extras missing or unparseable: nothing is opened.
                    Log.i("Tamsin", "登录状态 但是通知实体是空");
                }
            } else {
                //                未登录时打开欢迎页
                if (notificationBean != null) {
                    Log.i("Tamsin", "未登录 实体不为空  打开app");
                    Intent newIntent = new Intent(context, WelcomeActivity.class);
                    // The extra named notificationBean carries the alert text string, not a
                    // serialized bean.
                    newIntent.putExtra("notificationBean", strNotificationTitle);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(newIntent);
                } else {
                    Log.i("Tamsin", "未登录 打开app 实体是空");
                    Intent newIntent = new Intent(context, WelcomeActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(newIntent);
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // 富媒体回调不做处理
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // 连接状态变化不做处理
        }
    }


    /**
     * Returns null when the extras don't parse, and in that case nothing is inserted or spoken.
     */
    private NotificationBean saveNotification(Context context, String strNotificationExtras,
                                              String strNotificationMessage, String strNotificationTitle) {
        NotificationBean notificationBean;

        //保存数据
        notificationBean = GsonUtil.gsonToObject(strNotificationExtras,
                NotificationBean.class);
        if (notificationBean != null) {
            Date date = new Date(System.currentTimeMillis()); // 当前时间
            // The timestamp is the receive time in the device's default time zone, formatted as
            // year.month.day hour:minute:second, not any time in the payload.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String dataStr = sf.format(date); // 获取String类型的时间
            notificationBean.setTitle(strNotificationTitle);
            // Null or empty content is stored as an empty string.
            notificationBean.setMsgContent(StringUtils.isEmpty(strNotificationMessage) ? "" :
                    strNotificationMessage);
            notificationBean.setPushTime(dataStr);
            // The insert comes before speaking, and speech errors are caught, so the record is
            // kept even if speaking fails.
            NotificationDao.insert(notificationBean);
            //语音播报
            speakNotification(context, notificationBean, strNotificationMessage);
        }
        return notificationBean;
    }

    private void speakNotification(Context context, NotificationBean notificationBean, String
            msgContent) {

        if (notificationBean.getPushMsgType() != null && notificationBean.getPushMsgType().equals
                ("12")) {
            try {
                String pushAlias;
                // The logged-in merchant number takes precedence over the alias in the payload; it
                // becomes the shared-preference key prefix.
                if (ApiCode.merchantInfo == null) {
                    pushAlias = notificationBean.getPushAlias();
                } else {
                    pushAlias = ApiCode.merchantInfo.getMerchantNo();
                }
                // With no alias there is no switch key, so nothing is spoken. Example: alias M1
                // looks up the key M1sp_audio_switch_suffix.
                if (StringUtils.isEmpty(pushAlias)) return;
                //判断个人播报开关是否开启
                if (NorroVanApplication.mSharedPref.getBoolean(pushAlias + "sp_audio_switch_suffix")) {
                    com.yzy.voice.b_2.a(context.getApplicationContext()).a(StringUtils.toVoiceText(msgContent));
                }
            } catch (Exception e) {
                // Any exception while speaking is shown as a toast instead of escaping onReceive.
                ToastUtils.show(context, e.getMessage());
            }
        }
    }
}
