package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat open SDK's WXAPIFactory and the WeChat app behind it (neither is served here).
 * No share or payment is made. Every request sent is kept (getLastReq) and reported sent. A PayReq is
 * answered the way WeChat answers: by starting the app's wxapi.WXPayEntryActivity with the answer, which
 * IWXAPI.handleIntent hands to its onResp. The answer is -2 (cancelled by the user, nothing paid) unless a
 * test called setNextPayPaid(), which makes the next payment only answer 0 (paid).
 */
public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wx_resp_errCode";

    private static BaseReq lastReq;
    private static boolean nextPayPaid;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (req instanceof PayReq) {
                    Intent answer = new Intent();
                    answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    answer.putExtra(EXTRA_ERR_CODE, nextPayPaid ? 0 : -2);
                    nextPayPaid = false;
                    context.startActivity(answer);
                }
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The last request sent through any IWXAPI (a share or a payment), for a run to read. */
    public static BaseReq getLastReq() {
        return lastReq;
    }

    /** Test hook: the next PayReq sent is answered 0 (paid); reset once it is used. */
    public static void setNextPayPaid() {
        nextPayPaid = true;
    }
}
