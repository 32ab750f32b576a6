/*
 * Lets the user pick a picture from the device's albums and copies it into the app's picture
 * folder under a name supplied by the caller. onCreate loads the album list through AppInitializer
 * and shows it in a grid. Tapping an album opens ImageGridActivity with that album's images, and
 * that activity returns the chosen file's path under "path_value". The file is then copied to
 * PIC_PATH plus the "save_path" extra, and the grid's result intent is passed back to this page's
 * caller.
 */
package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.ActivityStack;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.ImageBucket;
import com.norrovan.good.collecting.silver.common.uitls.AppInitializer;
import com.norrovan.good.collecting.silver.common.uitls.FileUtils;
import com.norrovan.good.collecting.silver.ui.adapter.ImageBucketAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PhotosActivity extends BaseActivity {
    /**
     * Result code for ImageGridActivity. It is a mutable static, so the value compared in
     * onActivityResult is whatever it holds at that moment.
     */
    public static int pickRequestCode = 100;

    private List<ImageBucket> imageBuckets;
    /**
     * Being static, this bitmap is shared by every instance and decoded again on each onCreate.
     */
    public static Bitmap placeholderBitmap;


    private String savePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        loadImageBuckets();
        initGrid();
    }


    private void loadImageBuckets() {
        // A file name appended to PIC_PATH. For example, "x.jpg" gives PIC_PATH + "x.jpg" as the
        // copy target.
        savePath = getIntent().getStringExtra("save_path");
        AppInitializer appInitializer = AppInitializer.getInstance();
        // The initializer gets the application context before getImageBuckets is called.
        appInitializer.init(getApplicationContext());
        this.imageBuckets = appInitializer.getImageBuckets(false);
        PhotosActivity.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused);
    }


    private void initGrid() {
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                onBackPressed();
            }
        });
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new ImageBucketAdapter(this, imageBuckets));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotosActivity.this, ImageGridActivity.class);
                // The album's image list is passed whole and must be Serializable at run time for
                // this cast.
                intent.putExtra("imagelist", (Serializable) imageBuckets.get(position).imageList);
                startActivityForResult(intent, pickRequestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps this page open, so the user can try another album.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == pickRequestCode) {
            try {
                //获取图片的本地路径，复制到 目标文件夹，并重命名
                String targetPath = AppConstants.PIC_PATH;
                File path = new File(targetPath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                String oldPath = data.getStringExtra("path_value");
                FileUtils.copyFile(oldPath, targetPath + savePath);
                // The grid's own intent is returned, so the caller also receives "path_value", the
                // original file's location.
                setResult(RESULT_OK, data);
                // If copyFile throws IOException, this is skipped and the catch below closes the
                // page with RESULT_CANCELED.
                ActivityStack.getInstance().finishActivity(PhotosActivity.this);
            } catch (IOException e) {
                showToast("图片获取失败，请重试");
                setResult(RESULT_CANCELED);
                ActivityStack.getInstance().finishActivity(PhotosActivity.this);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Closing without setResult makes the caller receive RESULT_CANCELED, the default result.
        ActivityStack.getInstance().finishActivity(PhotosActivity.this);
    }
}
