/*
 * Offers an app update described by a DownloadTask, then downloads and installs the package when
 * the user accepts. On confirm, a file already at the task's path is installed if it validates;
 * otherwise it is deleted and a download starts through DownloadManager with the shared
 * downloadCallback. That callback opens a second, progress dialog on start and updates its bar as
 * data arrives. On success it closes that dialog and hands the file to the installer; on error it
 * deletes the file and shows a toast. With forceUpdate set, cancelling exits the app, and the
 * progress dialog offers no cancel control.
 */
package com.norrovan.good.collecting.silver.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.uitls.DeviceUtils2;
import com.norrovan.good.collecting.silver.common.uitls.FileUtils;
import com.norrovan.good.collecting.silver.common.uitls.ToastUtils;
import com.norrovan.good.collecting.silver.threelib.net.callback.DownloadCallback;
import com.norrovan.good.collecting.silver.threelib.download.DownloadManager;
import com.norrovan.good.collecting.silver.threelib.download.DownloadTask;
import com.chanpay.library.util.DensityUtils;

import java.io.File;

public class UpdateDialog {
    private Dialog dialog;
    private ClickListener clickListener;
    private TextView titleView;
    private TextView tipsView;
    private TextView contentView;
    private Button cancelButton;
    private Button okButton;
    private String latestVersion;
    private Context context;
    private String contentText;
    private String cancelText;
    private String okText;
    /**
     * When true, the title warns that cancelling blocks normal use, the cancel button exits the
     * app, and the download cannot be aborted.
     */
    private boolean forceUpdate = false;

    private DownloadTask updateInfo;

    //////////////////////DOWNLOAD
    private Dialog progressDialog;
    private ProgressBar progressBar;

    /**
     * Both arguments must be stored before initView, since bindData reads them during
     * construction.
     */
    public UpdateDialog(Context context,DownloadTask updateInfo,boolean forceUpdate) {
        this.updateInfo = updateInfo;
        this.forceUpdate = forceUpdate ;
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.context = context;
        View view = mInflater.inflate(R.layout.dialog_update, null);
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_info));
        titleView = view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.tv_check_update);
        tipsView = (TextView) view.findViewById(R.id.update_contenttips);
        cancelButton = view.findViewById(R.id.cancel_udapter);
        okButton = view.findViewById(R.id.ok_udapter);
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is fixed at 300 dp, converted by DensityUtils, and height wraps the content.
        params.width = DensityUtils.dipToPx(context, 300.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(params);
        bindData();
    }

    private void bindData() {
        // A non-null task supplies the title and content. The latestVersion and contentText branch
        // applies only when no task is given, and it hides each view whose text is empty.
        if(updateInfo != null){
            if(forceUpdate){
                titleView.setText("检测到新版本:"+updateInfo.getFileName()+"\n取消更新将不能正常使用");
            }else{
                titleView.setText("检测到新版本:"+updateInfo.getFileName());
            }
            contentView.setText("内容：\n"+updateInfo.getTag());
        }else{
            if(!TextUtils.isEmpty(latestVersion)){
                if(forceUpdate){
                    titleView.setText("检测到新版本:"+latestVersion+"\n取消更新将不能正常使用");
                }else{
                    titleView.setText("检测到新版本:"+latestVersion);
                }
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(contentText)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(contentText);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        // A non-empty label forces the button visible; otherwise the layout's visibility stands,
        // and a listener is attached only if the button ends up visible.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }

        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(this::onCancelClick);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
        }

        if (okButton.getVisibility() == View.VISIBLE) {
            okButton.setOnClickListener(this::onOkClick);
        }
    }

    private void onCancelClick(View v) {
        // In forced mode the app is exited before the dialog is dismissed; otherwise the dialog
        // simply closes without downloading.
        if(forceUpdate){
            ActivityStack.getInstance().exitApp(context);
        }
        dismiss();
    }

    private void onOkClick(View v) {
        // An existing file is reused only if DeviceUtils2 accepts it as a package; an invalid one
        // is deleted first so it is not reused. The listener is attached before start() so that
        // onStart, which opens the progress dialog, reaches this instance. The prompt is dismissed
        // in every branch, and download progress appears in a separate dialog.
        File destFile = new File(updateInfo.getFilePath());
        if (destFile.exists()) {
            if(DeviceUtils2.isApkValid(context,updateInfo.getFilePath())) {
                DeviceUtils2.installApk(context, updateInfo.getFilePath());
            } else {
                FileUtils.deleteFile(destFile);
                updateInfo.setListener(downloadCallback);
                DownloadManager.getInstance().start(updateInfo);
            }
        }else{
            updateInfo.setListener(downloadCallback);
            DownloadManager.getInstance().start(updateInfo);
        }

        dismiss();
    }

    public void showTips(){
        // Fills the tip view with a warning that downloading on the current network will incur
        // data charges.
        tipsView.setText("重要提示:当前网络环境下载将产生流量费用！");
    }

    public RightClickListener rightClickListener;
    public void setOnRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public RightClickListener leftClickListener;
    public void setOnLeftClickListener(final RightClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
    }

    public interface RightClickListener {
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    ///////////////DOWNLOAD

    public void showProgress() {
        // Called from onStart, this builds a new progress dialog and bar each time, so a restarted
        // download gets fresh views.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.softupdate_progress, null);
        progressBar = view.findViewById(R.id.update_progress);
        ImageView progress_cancel = (ImageView) view.findViewById(R.id.udapter_cancel);
        progressDialog = new Dialog(context, R.style.CircularDialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtils.dipToPx(context, 300.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setAttributes(params);
        progressDialog.show();
        // In forced mode the close icon is hidden so the download cannot be aborted; otherwise the
        // icon stops it.
        if(!forceUpdate) {
            progress_cancel.setOnClickListener(this::onProgressCancelClick);
        }else{
            progress_cancel.setVisibility(View.GONE);
        }
    }

    private void onProgressCancelClick(View v) {
        // Closes the progress dialog, deletes the file at the task path so the next confirm finds
        // no partial file, and calls stopAll on the manager.
        progressDialog.dismiss();
        FileUtils.deleteFile(new File(updateInfo.getFilePath()));
        DownloadManager.getInstance().stopAll();
    }

    /**
     * Its methods drive the views built by showProgress, so onStart must arrive before onProgress,
     * onSuccess or onError touches progressBar or progressDialog.
     */
    DownloadCallback<DownloadTask> downloadCallback = new DownloadCallback<DownloadTask>() {

        @Override
        public void onStart() {
            showProgress();

        }

        @Override
        public void onSuccess(DownloadTask task) {
            // The progress dialog is closed before installation is launched from the finished file
            // path.
            progressDialog.cancel();
            DeviceUtils2.installApk(context, task.getFilePath());
        }

        @Override
        public void onError(Throwable ex) {
            super.onError(ex);
            // Deleting the incomplete file makes the next confirm download again instead of
            // validating a broken package.
            FileUtils.deleteFile(new File(updateInfo.getFilePath()));
            ToastUtils.show(context,"下载失败:"+ex.toString());
            progressDialog.cancel();
        }

        @Override
        public void onProgress(long current, long total) {
            // Float division keeps the fraction that long division would truncate to 0; for
            // example, 512 of 2048 bytes gives 0.25 * 100 = 25.
            progressBar.setProgress((int)( (float)current/(float)total*100 ));
        }

        @Override
        public void onFinish() {
        }

    };
}
