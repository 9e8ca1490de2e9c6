package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (the real SDK is not served by any registry here):
 * how a QQ share reports back to the app.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
