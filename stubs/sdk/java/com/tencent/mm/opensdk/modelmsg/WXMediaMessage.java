// Stand-in for the WeChat open SDK's WXMediaMessage (a library not served by the registry): a message with its object and thumbnail.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public byte[] thumbData;
}
