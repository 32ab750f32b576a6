package com.norrovan.good.collecting.silver.common.bean;

import android.graphics.Bitmap;

/**
 * A picture with its caption, as the onboarding summary's grid shows it.
 */
public class SimpleBean {
    private Bitmap imageview;
    private String text;

    public Bitmap getImageview() {
        return imageview;
    }

    public void setImageview(Bitmap imageview) {
        this.imageview = imageview;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
