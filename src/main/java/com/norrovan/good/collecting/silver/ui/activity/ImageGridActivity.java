package com.norrovan.good.collecting.silver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.bean.ImageItem;
import com.norrovan.good.collecting.silver.ui.adapter.ImageGridAdapter;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.util.List;

/**
 * The pictures of one album (PhotosActivity's "imagelist"); the one tapped goes back as "path_value".
 */
public class ImageGridActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        ((TopView) findViewById(R.id.top_view)).setOnclick(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        final List<ImageItem> items = (List<ImageItem>) getIntent().getSerializableExtra("imagelist");
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new ImageGridAdapter(this, items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path_value", items.get(position).imagePath));
                finish();
            }
        });
    }
}
