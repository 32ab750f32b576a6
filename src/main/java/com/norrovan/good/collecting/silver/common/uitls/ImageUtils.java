package com.norrovan.good.collecting.silver.common.uitls;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Picture helpers for sharing.
 */
public class ImageUtils {

    /** The bitmap as PNG bytes (e.g. a share thumbnail); recycles it when asked. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
