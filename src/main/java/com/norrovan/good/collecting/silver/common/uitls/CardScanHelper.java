/*
 * Launches the card-scanning SDK's ID-card and bank-card screens with startActivityForResult, then
 * routes their outcome back. The calling activity passes its onActivityResult arguments to
 * handleScanResult, which shows a toast for cancel, camera-permission, SDK-init, timeout or
 * unknown codes, and calls the registered listener on success. One shared instance holds that
 * listener, so setListener must run before a success result arrives. Captured card images are then
 * read from the SDK's shared transport store, and each getter removes the entry after reading it.
 * The class also supplies the fixed set of liveness motions.
 */
package com.norrovan.good.collecting.silver.common.uitls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import cn.linkface.liveness.enums.LFLivenessMotion;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.linkface.bankcard.BankCardActivity;
import com.linkface.idcard.IDCardActivity;
import com.linkface.utils.LFIntentTransportData;

import java.util.ArrayList;

public class CardScanHelper {

    // Returns the single shared instance, creating it on first use
    public static CardScanHelper getInstance() {
        // getInstance returns the same object every time, so a listener set through one call is
        // seen by later calls.
        if (instance == null) {
            // The outer check skips locking once the instance exists. This inner check stops two
            // threads that both passed the outer check from creating two instances.
            synchronized (CardScanHelper.class) {
                if (instance == null) {
                    instance = new CardScanHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier listener. Because the instance is shared, the last caller to set a
     * listener receives every later success result.
     */
    public void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * 扫描身份证
     */
    public void startIdCardScan(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IDCardActivity.class);
        // The request code picks the card side. 101 gives recognizeMode 0 with the front tip, and
        // 102 gives 1 with the back tip. Any other code keeps 1 and an empty tip string.
        int recogSide = 1;    //0：扫描身份证正面，1：扫描身份证反面
        String scanTips = "";
        if (requestCode == 101) {
            recogSide = 0;
            scanTips = activity.getString(R.string.camera_idcard_front);
        } else if (requestCode == 102) {
            recogSide = 1;
            scanTips = activity.getString(R.string.camera_idcard_back);
        }
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);
        intent.putExtra("com.linkface.idcard.recognizeMode", recogSide);
        intent.putExtra("com.linkface.card.scanTips", scanTips);
        intent.putExtra("com.linkface.card.title", "请扫描身份证");
        intent.putExtra("com.linkface.card.orientation", 1);
        // This extra uses the same key string that getCachedCardImage later uses to read the
        // captured image from the transport store.
        intent.putExtra("com.linkface.card.image", true);
        intent.putExtra("key_standard_card_bitmap", true);
        intent.putExtra("key_face_card_bitmap", true);
        intent.putExtra("com.linkface.card.scan.line.status", true);
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.linkface.card.scan.time.out", 30);
        intent.putExtra("com.linkface.card.scan.auto.focus", true);
        // The request code is passed through unchanged, so onActivityResult gets it back and
        // handleScanResult can tell which scan finished.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 扫描银行卡
     */
    public void startBankCardScan(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BankCardActivity.class);
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.icon_scan_back);  //返回按钮
        intent.putExtra("com.linkface.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
        intent.putExtra("com.linkface.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF"));
        intent.putExtra("com.linkface.card.image", true);         //是否显示图片预览信息
        intent.putExtra("key_standard_card_bitmap", true);          //是否需要返回图片信息Bitmap格式
        intent.putExtra("com.linkface.card.title", "请扫描银行卡");         //扫描识别界面标题
        intent.putExtra("com.linkface.card.scanTips", activity.getString(R.string.camera_bankcard));         //扫描识别界面提示语
        intent.putExtra("com.linkface.card.scan.line.status", true);   //是否显示扫描线
        intent.putExtra("com.linkface.card.preview.time.gaps", 3);    //预览图片显示间隔时间
        // The preview images go under the app's picture directory taken from AppConstants.
        intent.putExtra("com.linkface.card.preview.storage.path", AppConstants.PIC_PATH.toString()); //预览图片的存储地址
        intent.putExtra("com.linkface.card.vertical", false);         //采用横屏扫描
        intent.putExtra("com.linkface.card.scan.time.out", 30);  //扫描超时时间
        intent.putExtra("com.linkface.card.scan.auto.focus", false);  //是否自动对焦
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 处理扫描结果
     */
    public void handleScanResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // ID-card sides (101, 102) take the else branch, and every other request code takes this
        // one. Both map result code 0 to cancel, 1 to success, 2 to camera permission, 3 to SDK
        // init failure, 4 to timeout, and anything else to unknown.
        if (requestCode != 101 && requestCode != 102) {
            switch (resultCode) {
                case 0:
                    ToastUtils.show(activity, "扫描被取消");
                    break;
                case 1:
                    // On success only the request code reaches the listener. The listener then
                    // fetches the image itself through getCachedCardImage or getCardImageData.
                    listener.onScanResult(requestCode);
                    break;
                case 2:
                    ToastUtils.show(activity, "相机权限获取失败或权限被拒绝");
                    break;
                case 3:
                    ToastUtils.show(activity, "算法SDK初始化失败：可能是模型路径错误,SDK权限过期,包名绑定错误");
                    break;
                case 4:
                    ToastUtils.show(activity, "扫描超时");
                    break;
                default:
                    ToastUtils.show(activity, "未知结果");
                    break;
            }
        } else {
            switch (resultCode) {
                case 0:
                    ToastUtils.show(activity, "扫描被取消");
                    break;
                case 1:
                    listener.onScanResult(requestCode);
                    break;
                case 2:
                    ToastUtils.show(activity, "相机权限获取失败或权限被拒绝");
                    break;
                case 3:
                    ToastUtils.show(activity, "算法SDK初始化失败：可能是模型路径错误,SDK权限过期,包名绑定错误");
                    break;
                case 4:
                    ToastUtils.show(activity, "扫描超时");
                    break;
                default:
                    ToastUtils.show(activity, "未知结果");
                    break;
            }
        }
    }

    /**
     * 获取返回的图片信息
     */
    public Object getCachedCardImage() {
        // Reading and then removing hands the image over once and stops the store from holding it
        // after this call.
        Object result = LFIntentTransportData.getInstance().getData("com.linkface.card.image");
        LFIntentTransportData.getInstance().removeData("com.linkface.card.image");
        return result;
    }

    /**
     * Works the same way as getCachedCardImage: it reads the same key, then removes it.
     */
    public Object getCardImageData() {
        Object data = LFIntentTransportData.getInstance().getData("com.linkface.card.image");
        LFIntentTransportData.getInstance().removeData("com.linkface.card.image");
        return data;
    }

    /**
     * 获取活体检测参数
     */
    public static ArrayList<LFLivenessMotion> getLivenessMotions() {
        // A new list is built on every call, so a caller can change its copy without affecting
        // others.
        ArrayList<LFLivenessMotion> motions = new ArrayList<>();
        motions.add(LFLivenessMotion.BLINK);
        motions.add(LFLivenessMotion.OPEN_MOUTH);
        motions.add(LFLivenessMotion.NOD_HEAD);
        motions.add(LFLivenessMotion.SHAKE_HEAD);
        return motions;
    }

    public interface ScanResultListener {
        void onScanResult(int requestCode);
    }

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * reference to a partly built instance.
     */
    private static volatile CardScanHelper instance;

    private ScanResultListener listener;
}
