package com.norrovan.good.collecting.silver.common.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads a picture's thumbnail off the main thread (ImageGridAdapter): the thumbnail file when
 * there is one, else the picture scaled down; the callback runs on the main thread.
 */
public class ImageLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void loadThumbnail(final ImageView imageView, final String thumbnailPath, final String imagePath,
                              final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnailPath != null ? BitmapFactory.decodeFile(thumbnailPath) : decodeSmall(imagePath);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(imageView, bitmap, imagePath);
                    }
                });
            }
        }).start();
    }

    private static Bitmap decodeSmall(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }
}
