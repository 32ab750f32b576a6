package com.norrovan.good.collecting.silver.common.bean.params;

import android.graphics.Bitmap;

/**
 * A picture taken during onboarding: the bitmap shown on screen, the string that is uploaded
 * (Base64 or a saved file's path) and its image type code (the slot number).
 */
public class MImage {
    private Bitmap bitmap;
    private String img;
    private String imgType;

    public MImage(Bitmap bitmap, String img, String imgType) {
        this.bitmap = bitmap;
        this.img = img;
        this.imgType = imgType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImg() {
        return img;
    }

    public String getImgType() {
        return imgType;
    }
}
