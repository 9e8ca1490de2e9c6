package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's UiError (the real SDK is not served by any registry here):
 * the error given to IUiListener.onError (the stand-in never fails).
 */
public class UiError {
}
