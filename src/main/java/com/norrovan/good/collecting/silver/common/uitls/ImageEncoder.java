package com.norrovan.good.collecting.silver.common.uitls;

import com.norrovan.good.collecting.silver.common.base.AppConstants;

import java.io.File;

/**
 * Base64 of a photo the camera wrote: a bare file name is looked up in the app's picture folder.
 */
public class ImageEncoder {

    public static String encodeImage(String fileName) {
        return encodeToBase64(fileName);
    }

    /** The file's bytes in Base64 ("" when missing). */
    public static String encodeToBase64(String fileName) {
        if (fileName == null) {
            return "";
        }
        String path = new File(fileName).isAbsolute() ? fileName : AppConstants.PIC_PATH + fileName;
        return BitmapUtils.encodeFileToBase64(path);
    }
}
