/*
 * Offers sharing of a saved screenshot, AppConstants.PIC_PATH plus "screen_cut.jpg", from a share
 * panel. The two WeChat buttons call shareImage, which builds an image message with a 150x150
 * thumbnail and sends it to a chat or to the timeline through the WeChat SDK. The two QQ buttons
 * only show a toast asking the user to share through WeChat. WeChat responses delivered through
 * handleIntent arrive in onResp, which maps the error code to a toast. Touches that reach the
 * activity itself close it through ActivityStack.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.uitls.ImageUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 分享页面
 */
public class ShareFriendActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 微信分享
     */
    private IWXAPI wxApi;
    /**
     * QQ分享
     */
    private Tencent tencent;

    /**
     * Always the same fixed file name under the picture directory; shareImage only checks whether
     * it exists and never creates it.
     */
    private String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friend);

        findViewById(R.id.qq).setOnClickListener(shareClickListener);
        findViewById(R.id.q_qzone).setOnClickListener(shareClickListener);
        findViewById(R.id.weixin).setOnClickListener(shareClickListener);
        findViewById(R.id.wechat_friend).setOnClickListener(shareClickListener);
        imagePath = AppConstants.PIC_PATH + "screen_cut.jpg";

        // 初始化分享
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Registration needs the context that the calls above have set up, and it runs after the
        // click listeners are attached.
        registerWeChat();
    }

    /**
     * 点击非分享区域时关闭
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach here, so taps on the share buttons do not
        // close the page, but taps elsewhere do.
        ActivityStack.getInstance().finishActivity(this);
        return super.onTouchEvent(event);
    }

    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Passes the launch intent to the SDK with this activity as the handler, so onReq or
        // onResp run when that intent carries a WeChat callback.
        wxApi.handleIntent(getIntent(), ShareFriendActivity.this);
    }

    private String buildTransaction(final String type) {
        // Tags the request so the response can be matched to it: "img" gives "img" followed by the
        // current milliseconds, and null gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 微信分享图片
     */
    private void shareImage(boolean timeline) {
        WXImageObject imageObj = new WXImageObject();
        File file = new File(imagePath);
        // A missing screenshot returns without sending anything, yet the click handler still
        // closes the page afterwards.
        if (!file.exists()) {
            return;
        }
        imageObj.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        // A file that does not decode to a bitmap returns silently, like a missing one.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) {
            return;
        }
        // 缩略图
        Bitmap thumpBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = ImageUtils.bitmapToBytes(thumpBitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        //分享到朋友圈
        if (timeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //分享给微信好友
        else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);
    }

    private ViewClickListener shareClickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend://微信朋友圈
                    // 微信分享
                    shareImage(true);
                    // The page closes straight after the request is handed to the SDK, whether or
                    // not an image was actually sent.
                    ActivityStack.getInstance().finishActivity(ShareFriendActivity.this);
                    break;
                case R.id.weixin://微信好友
                    // 微信分享
                    shareImage(false);
                    ActivityStack.getInstance().finishActivity(ShareFriendActivity.this);
                    break;
                // Both QQ buttons only show the toast; the page stays open.
                case R.id.qq:
                    ToastUtils.show(ShareFriendActivity.this, "请使用微信分享！");
                    break;
                case R.id.q_qzone:
                    ToastUtils.show(ShareFriendActivity.this, "请使用微信分享！");
                    break;
            }
        }
    };

    /**
     * Each of the three outcomes shows a toast and then closes the page through ActivityStack.
     */
    private IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastUtils.show(ShareFriendActivity.this, R.string.cancel);
            ActivityStack.getInstance().finishActivity(ShareFriendActivity.this);
        }

        @Override
        public void onComplete(Object arg0) {
            ToastUtils.show(ShareFriendActivity.this, R.string.success);
            ActivityStack.getInstance().finishActivity(ShareFriendActivity.this);
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.show(ShareFriendActivity.this, "分享失败");
            ActivityStack.getInstance().finishActivity(ShareFriendActivity.this);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencent.a(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps a second onDestroy from calling releaseResource on a released
        // instance.
        if (null != tencent) {
            tencent.releaseResource();
            tencent = null;
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        // Maps the SDK error code to a string resource: OK, user cancel and auth denied each have
        // their own message, and every other code shows the unknown-error message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.s_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        ToastUtils.show(this, result);

    }
}
