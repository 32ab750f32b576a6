// Stand-in for the QQ open SDK's IUiListener (a library not served by the registry).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
