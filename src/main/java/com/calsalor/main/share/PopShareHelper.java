/*
 * Shows a bottom popup of share targets and sends shareContent to WeChat chat, WeChat Moments,
 * Sina Weibo, QQ or Qzone through ShareUtil, or copies its url to the clipboard. The constructor
 * sets up the three platform SDKs, inflates the layout, configures the PopupWindow and wires every
 * button, so show can be called right after construction. Each platform click records its platform
 * in share_type before handing off. QQ and Qzone results come back through the shared
 * ShareUiListener, which shows a toast on success or error.
 */
package com.calsalor.main.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calsalor.NimApplication;
import com.calsalor.R;

public class PopShareHelper {
	private Activity context;
	private View view;
	private PopupWindow pop;
	ShareContent shareContent;
	private OnClickOkListener onClickOkListener;

	//三个分享平台的接口
	public IWXAPI wxApi;

	public IWeiboShareAPI mWeiboShareAPI;

	public Tencent mTencent;
	ShareUiListener iuiListener = new ShareUiListener();

	/**
	 * Platform of the last share tapped: 1 for both WeChat targets, 2 for Weibo and 3 for QQ and
	 * Qzone. It is public and is only written in this class.
	 */
	public int share_type;

	public PopShareHelper(Activity context, ShareContent shareContent) {
		this.context = context;
		this.shareContent = shareContent;
		// Each client is built from an app id string resource, and the WeChat and Weibo clients
		// are also registered here.
		wxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.wx_app_id), true);
		wxApi.registerApp(context.getResources().getString(R.string.wx_app_id));

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, context.getResources().getString(R.string.sina_app_id));
		mWeiboShareAPI.registerApp();

		mTencent = Tencent.createInstance(context.getResources().getString(R.string.qq_app_id), context);

		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_share, null);
		// The final true makes the popup focusable. Its width spans the parent and its height fits
		// the layout.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		initPop();
		initView();
	}

	private void initPop() {
		pop.setAnimationStyle(android.R.style.Animation_InputMethod); // 动画
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// An empty BitmapDrawable background is what lets setOutsideTouchable dismiss the popup on
		// an outside tap on older Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable()); // 实现背景
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initView() {
		View iv_share_top = view.findViewById(R.id.iv_share_top);
		TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
		ImageView iv_share_wx = (ImageView) view.findViewById(R.id.iv_share_wx);
		ImageView iv_share_wx_circle = (ImageView) view.findViewById(R.id.iv_share_wx_circle);
		ImageView iv_share_sina = (ImageView) view.findViewById(R.id.iv_share_sina);
		ImageView iv_share_qq = (ImageView) view.findViewById(R.id.iv_share_qq);
		ImageView iv_share_qzone = (ImageView) view.findViewById(R.id.iv_share_qzone);
		ImageView iv_share_copylink = (ImageView) view.findViewById(R.id.iv_share_copylink);

		/*分享微信*/
		iv_share_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The type is recorded even when WeChat is missing, and in that case the popup
				// stays open and only a toast appears.
				share_type = 1;
				if (wxApi.isWXAppInstalled()) {
					// Dismissing and calling setShare(true) on the application both happen only
					// after the install check passes.
					pop.dismiss();
					((NimApplication) context.getApplicationContext()).setShare(true);
					ShareUtil.shareToWX(context, wxApi, shareContent);
				}else
					Toast.makeText(context.getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
			}
		});

		/*分享微信朋友圈*/
		iv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_type = 1;
				if (wxApi.isWXAppInstalled()) {
					pop.dismiss();
					((NimApplication) context.getApplicationContext()).setShare(true);
					ShareUtil.shareToWXCircle(context, wxApi, shareContent);
				} else
					Toast.makeText(context.getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
			}
		});


		/*分享新浪微博*/
		iv_share_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_type = 2;
				// Unlike the WeChat buttons, this closes the popup before the install check, so a
				// missing Weibo app leaves it closed and shows a toast.
				pop.dismiss();
				if (mWeiboShareAPI.isWeiboAppInstalled()) {
					ShareUtil.shareToSina(context, mWeiboShareAPI, shareContent);
				} else
					Toast.makeText(context.getApplicationContext(), "请先安装新浪微博", Toast.LENGTH_SHORT).show();
			}
		});

		/*分享qq*/
		iv_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_type = 3;
				pop.dismiss();
				// There is no install check here, and iuiListener is passed along for the result
				// toast.
				ShareUtil.shareToQQ(context, mTencent, shareContent, iuiListener);
			}
		});
		/*分享qqzone*/
		iv_share_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share_type = 3;
				pop.dismiss();
				ShareUtil.shareToQQZone(context, mTencent, shareContent, iuiListener);
			}
		});

		/*复制链接*/
		iv_share_copylink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Only shareContent.url is copied, as plain text under the label text.
				ClipData myClip = ClipData.newPlainText("text", shareContent.url);
				cmb.setPrimaryClip(myClip);
				Toast.makeText(context.getApplicationContext(), "链接已复制", Toast.LENGTH_LONG).show();
				pop.dismiss();
			}
		});
		/*取消*/
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Tapping the top area works like Cancel.
		iv_share_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	public void show(View view) {
		// The anchor view only picks the window, and the popup sits at its bottom edge with no
		// offset.
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		pop.setOnDismissListener(onDismissListener);
	}

	public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
		this.onClickOkListener = onClickOkListener;
	}

	public interface OnClickOkListener {
		void onClickOk(String edit);
	}


	/**
	 * Only the QQ and Qzone clicks pass this listener, and a cancel shows nothing.
	 */
	private class ShareUiListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(context.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context.getApplicationContext(), "分享出错", Toast.LENGTH_LONG).show();
		}

	}
}
