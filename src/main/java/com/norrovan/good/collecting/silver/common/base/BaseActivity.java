package com.norrovan.good.collecting.silver.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norrovan.good.collecting.silver.common.uitls.LoadingDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Base of the app's screens: registers the screen with ActivityStack and offers the loading
 * dialog, toasts and the network error message.
 */
public class BaseActivity extends AppCompatActivity {

    /** The application context, for code that runs without a screen at hand. */
    protected static Context appContext;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the loading dialog, with the message when one is given. */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        if (message != null) {
            loadingDialog.setMessage(message);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** A toast that tells the user what kind of network failure stopped a request. */
    public void showNetworkError(Throwable e) {
        showToast(networkErrorMessage(e));
    }

    static String networkErrorMessage(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络请求超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        return "网络异常，请稍后重试";
    }
}
