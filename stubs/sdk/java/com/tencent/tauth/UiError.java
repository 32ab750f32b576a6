// Stand-in for the QQ open SDK's UiError (a library not served by the registry).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
