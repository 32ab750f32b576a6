package com.norrovan.good.collecting.silver.common.uitls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.norrovan.good.collecting.silver.common.bean.ImageBucket;
import com.norrovan.good.collecting.silver.common.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's albums (PhotosActivity): the pictures of MediaStore grouped by their folder.
 */
public class AppInitializer {
    private static final AppInitializer INSTANCE = new AppInitializer();
    private ContentResolver resolver;
    private List<ImageBucket> buckets;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }

    /** The albums, read once; refresh reads them again. */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (buckets != null && !refresh) {
            return buckets;
        }
        Map<String, ImageBucket> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                String name = cursor.getString(2);
                ImageBucket bucket = byName.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    byName.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        buckets = new ArrayList<>(byName.values());
        return buckets;
    }
}
