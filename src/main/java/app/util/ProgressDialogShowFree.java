/*
 * Keeps at most one loading dialog in a static field shared by both show methods and
 * dismissDialog. Each show method closes the current dialog first, then builds and shows a new
 * my_dialog2 dialog before setting its layout. The plain loading can always be cancelled, while
 * the other variant takes cancelability and hint text and returns the hint view.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import app.view.R;

/**
 * 加载loading
 * 
 */
public class ProgressDialogShowFree {

	private static ProgressDialog loadBar = null;

	/**
	 * 显示普通loading
	 * 
	 * @param mContext
	 */
	public static void showLoadDialog(Context mContext) {

		try {
			dismissDialog();
			if (loadBar == null) {
				loadBar = new ProgressDialog(mContext, R.style.my_dialog2);
				loadBar.show();
				loadBar.setContentView(R.layout.loading);
				loadBar.setCancelable(true);
			}
		} catch (Exception e) {
			// On failure the partial dialog is closed, the field is cleared and the exception is
			// printed.
			if (loadBar != null)
				loadBar.dismiss();
			loadBar = null;
			System.out.println("    " + e);
		}

	}

	/**
	 * 显示新的loading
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
			dismissDialog();
			if (loadBar == null) {
				loadBar = new ProgressDialog(mContext, R.style.my_dialog2);
				loadBar.show();
				loadBar.setContentView(R.layout.new_loading);
				loadBar.setCancelable(isShow);
				TextView processhint = loadBar.findViewById(R.id.processhint);
				processhint.setText(txtContent);
				return processhint;
			}
		} catch (Exception e) {
			// Same cleanup as the plain variant, after which the method returns null.
			if (loadBar != null)
				loadBar.dismiss();
			loadBar = null;
			System.out.println("    " + e);
		}

		return null;
	}

	/**
	 * ProgressDialog.dismiss()
	 */
	public static void dismissDialog() {

		if (loadBar != null) {
			loadBar.dismiss();
			loadBar = null;
		}

	}

}
