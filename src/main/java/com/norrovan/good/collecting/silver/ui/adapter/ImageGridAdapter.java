/*
 * Shows a grid of image thumbnails, handing each cell's ImageView to an ImageLoader that delivers
 * bitmaps later through imageCallback. Cells are recycled while loads are still pending, so
 * getView tags each ImageView with its item's full image path, and the callback applies a bitmap
 * only when its path still matches that tag.
 */
package com.norrovan.good.collecting.silver.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.bean.ImageItem;
import com.norrovan.good.collecting.silver.common.uitls.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    final String tag = getClass().getSimpleName();
    public Map<String,String> valueMap = new HashMap<>();
    Activity activity;
    List<ImageItem> items;     // 数据集合
    ImageLoader imageLoader;


    public ImageGridAdapter(Activity activity, List<ImageItem> items){
        this.activity = activity;
        this.items = items;
        imageLoader = new ImageLoader();
    }



    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return items!= null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        View rowView = convertView;
        if (rowView == null) {
            holder = new ImageHolder();
            rowView =  View.inflate(activity, R.layout.gridview_imageview, null);
            holder.imageView = (ImageView) rowView.findViewById(R.id.photo);
            rowView.setTag(holder);
        } else {
            holder = (ImageHolder) rowView.getTag();
        }
        // The image view's tag is overwritten on every bind, so a thumbnail load started for the
        // cell's previous item no longer matches and is dropped.
        ImageItem imageItem= items.get(position);
        //保留原始路径
        holder.imageView.setTag(imageItem.imagePath);
        //加载缩略图
        imageLoader.loadThumbnail(holder.imageView, imageItem.thumbnailPath, imageItem.imagePath, imageCallback);

        return rowView;
    }

    class ImageHolder {
        private ImageView imageView;            // 图片
    }

    /**
     * 加载缩略图回调
     */
    ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback () {
        @Override
        public void imageLoaded(final ImageView imageView, final Bitmap bitmap, final Object... params) {
            // A missing view or bitmap is only logged, and the cell keeps whatever image it
            // already shows.
            if(imageView==null||bitmap==null){
                Log.e(tag, "callback, bmp null");
                return;
            }
            // params[0] is the path the loader returns with the bitmap; comparing it with the
            // view's current tag rejects results meant for an item the cell showed before it was
            // recycled.
            String originalPath = (String) params[0];
            if (originalPath != null&&originalPath.equals((String) imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }else{
                Log.e(tag, "callback, bmp not match");
            }
        }
    };

}
