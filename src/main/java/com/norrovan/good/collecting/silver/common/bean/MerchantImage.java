/*
 * Holds one image as a string together with its type and file suffix; the constructor fills in the
 * image and type and fixes the suffix at jpg.
 */
package com.norrovan.good.collecting.silver.common.bean;

public class MerchantImage {

    private String img;
    private String imgType;
    private String imgSuffix;

    public MerchantImage(String img, String imgType) {
        this.img = img;
        // Every new instance starts with the suffix jpg; only setImgSuffix can change it.
        this.imgSuffix = "jpg";
        this.imgType = imgType;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getImgSuffix() {
        return imgSuffix;
    }

    public void setImgSuffix(String imgSuffix) {
        this.imgSuffix = imgSuffix;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
