// Stand-in for the WeChat open SDK's BaseReq (a library not served by the registry): a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
