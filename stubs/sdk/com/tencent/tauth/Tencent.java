package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the QQ open SDK's Tencent (the SDK and the QQ app are not served here).
 * No share is made: the parameters of the last QQ and Qzone share are kept for a run to read
 * (getLastQQShare, getLastQzoneShare) and the share is reported done through the listener's onComplete.
 */
public class Tencent {

    private static Bundle lastQQShare;
    private static Bundle lastQzoneShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQShare = params;
        listener.onComplete(null);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = params;
        listener.onComplete(null);
    }

    public static Bundle getLastQQShare() {
        return lastQQShare;
    }

    public static Bundle getLastQzoneShare() {
        return lastQzoneShare;
    }
}
