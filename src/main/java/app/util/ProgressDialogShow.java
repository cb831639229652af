/*
 * Keeps at most one loading dialog, held in a static field that all three methods share.
 * showLoadDialog closes any current dialog, builds a new styled one, sets the hint text, starts a
 * rotation on the progress view and returns the hint view. showAutoDismissSuccessDialog builds on
 * that dialog, swaps the spinner for a success image and schedules its own close. dismissDialog
 * closes the dialog and clears the field.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.view.R;

public class ProgressDialogShow {

	private static ProgressDialog loadBar = null;
	static AnimationDrawable mAnimation;

	/**
	 * 显示loading
	 * 
	 * @param mContext
	 * @param isShow
	 *            是否可取消
	 * @param txtContent
	 *            内容信息
	 * @return 提示文字控件，失败时为null
	 */
	public static TextView showLoadDialog(Context mContext, boolean isShow, String txtContent) {

		try {
			// Closing the earlier dialog first leaves loadBar null, so the branch below runs
			// whenever this point is reached.
			dismissDialog(null);
			if (loadBar == null) {
				loadBar = new ProgressDialog(mContext, R.style.ProgressDialogShowStyle);
				// The dialog is shown before its layout is set, because showing runs the dialog's
				// own setup, which would replace a layout set earlier.
				loadBar.show();
				loadBar.setContentView(R.layout.free_loading);
				loadBar.setCancelable(isShow);
				TextView processhint = loadBar.findViewById(R.id.processhint);
				processhint.setText(txtContent);

				// 开始动画
				Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.round_loading);
				loadBar.findViewById(R.id.processBar).startAnimation(rotate);

				return processhint;
			}
		} catch (Exception e) {
			// If any step fails, such as a layout without processhint, the half-built dialog is
			// closed and the field cleared, and the caller gets null.
			if (loadBar != null)
				loadBar.dismiss();
			loadBar = null;
		}

		return null;
	}
	
	/**
	 * 显示自动消失成功框
	 * 
	 * @param mContext
	 * @param isShow
	 *            是否可取消
	 * @param txtContent
	 *            内容信息
	 */
	public static void showAutoDismissSuccessDialog(Context mContext, boolean isShow, String txtContent, final Handler handler) {
		showLoadDialog(mContext, isShow, txtContent);
		// loadBar is null here if building failed, so the image swap is skipped but the timer is
		// still posted.
		if (loadBar != null) {
			loadBar.findViewById(R.id.processBar).setVisibility(View.GONE);
			loadBar.findViewById(R.id.img_sucess).setVisibility(View.VISIBLE);
		}
		// After 2000 ms this closes the success dialog, unless another call has opened a newer one.
		final ProgressDialog shown = loadBar;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadBar == shown) {
					dismissDialog(handler);
				}
			}
		}, 2000);
	}


	/**
	 * ProgressDialog.dismiss()
	 */
	public static void dismissDialog(Handler handler) {

		// The null check makes repeated calls harmless, and clearing the field lets the next show
		// build a fresh dialog.
		if (loadBar != null) {
			loadBar.dismiss();
			loadBar = null;
		}
		

	}

}
