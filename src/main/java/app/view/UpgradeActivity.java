/*
 * Wraps a confirmation dialog in an Activity subclass that callers use as a plain object. The
 * Context constructor creates a styled Dialog sized by InfoDialog; callers then set its texts and
 * two optional callbacks and call show(). Either button runs its callback, if one is set, and then
 * dismisses the dialog.
 */
package app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.widget.InfoDialog;

/**
 * 版本更新提示提示框
 */
public class UpgradeActivity extends Activity implements View.OnClickListener {

	private Dialog dialog;
	private Button btnOk;
	private Button btnCancel;
	private TextView txtContent;

	// 按钮监听事件
	private MyBtnOkClick btnOkClick;
	private MyBtnCancelClick btnCancelClick;

	/**
	 * Leaves the dialog and its views null, so the setters and show() need the Context
	 * constructor.
	 */
	public UpgradeActivity() {

	}

	@SuppressLint("Instantiatable")
	public UpgradeActivity(Context context) {
		dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(R.layout.activity_upgrade);
		dialog.setCancelable(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = InfoDialog.getWidth(context);
		lp.height = InfoDialog.getHeight(context);
		dialog.getWindow().setAttributes(lp);

		// The views come from the dialog's own layout, since no content view is set on the
		// activity.
		btnOk = dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		txtContent = dialog.findViewById(R.id.txtContent);
		btnCancel = dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	public void setCancelText(String text) {
		btnCancel.setText(text);
	}

	public void setOkText(String text) {
		btnOk.setText(text);
	}

	public void setContent(String text) {
		txtContent.setText(text);
	}

	public void setCancelable(boolean isTrue) {
		dialog.setCancelable(isTrue);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Only the two buttons reach this method; closing with back while cancelable dismisses the
	 * dialog without calling btnCancelClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			if (btnCancelClick != null) {
				btnCancelClick.btnCancelClickMet();
			}
			dialog.dismiss();
			break;
		case R.id.btnOk:// 立即升级
			if (btnOkClick != null) {
				btnOkClick.btnOkClickMet();
			}
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void setBtnOkClick(MyBtnOkClick onclick) {
		this.btnOkClick = onclick;
	}

	public void setBtnCancelClick(MyBtnCancelClick onclick) {
		this.btnCancelClick = onclick;
	}

	// 按钮监听
	public static interface MyBtnOkClick {
		public void btnOkClickMet();
	}

	public static interface MyBtnCancelClick {
		public void btnCancelClickMet();
	}
}
