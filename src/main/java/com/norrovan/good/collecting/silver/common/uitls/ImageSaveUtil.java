package com.norrovan.good.collecting.silver.common.uitls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Saves a picture to the device's Pictures folder (as name.jpg) and tells the media scanner.
 */
public class ImageSaveUtil {

    /** True when the picture was written. */
    public static boolean saveImage(Bitmap bitmap, String name, Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, name + ".jpg");
        if (!BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath())) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
