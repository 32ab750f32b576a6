// Stand-in for the WeChat open SDK's WXImageObject (a library not served by the registry): a picture shared by its path.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
