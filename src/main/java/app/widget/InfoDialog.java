/*
 * Wraps a Dialog built from info_layout with the update_dialog style, with setters for the title,
 * the content and the button labels. Its window is sized to the full screen width and height read
 * through getWidth and getHeight. Tapping either button runs the matching optional callback and
 * then dismisses the dialog, so callers set text and callbacks before calling show.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.view.R;

public class InfoDialog implements View.OnClickListener {
    private Dialog dialog;

    public InfoDialog(Context context) {
        dialog = new Dialog(context, R.style.update_dialog);
        dialog.setContentView(R.layout.info_layout);
        dialog.setCancelable(true);
        // Writing the params back through setAttributes is what applies the new width and height
        // to the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getWidth(context);
        lp.height = getHeight(context);
        dialog.getWindow().setAttributes(lp);

        // These views are looked up in the dialog's content, so setContentView must run before
        // them.
        btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        txtContent = dialog.findViewById(R.id.txtContent);
        txtTitle = dialog.findViewById(R.id.txtTitle);
        btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
    }

    public void setCancelText(String cancelName) {
        btnCancel.setText(cancelName);
    }

    public void setOkText(String okName) {
        btnOk.setText(okName);
    }

    public void setContent(String info) {
        txtContent.setText(info);
    }

    public void setTitle(String info) {
        txtTitle.setText(info);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    public void show() {
        dialog.show();
    }

    private TextView txtContent;
    private Button btnOk;
    private TextView txtTitle;
    private Button btnCancel;

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it sees the dialog still showing; with no callback
        // set, the tap only dismisses.
        switch (v.getId()) {
            case R.id.btnCancel:
                if (btnCancelClick != null)
                    btnCancelClick.btnCancelClickMet();
                dialog.dismiss();
                break;
            case R.id.btnOk:
                if (btnOkClick != null)
                    btnOkClick.btnOkClickMet();
                dialog.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Hooks a caller can attach to the OK and Cancel taps; both take no arguments and return
     * nothing.
     */
    public interface MyBtnOkClick {
        public void btnOkClickMet();
    }
    public interface MyBtnCancelClick {
        public void btnCancelClickMet();
    }

    private MyBtnOkClick btnOkClick;
    private MyBtnCancelClick btnCancelClick;


    public void  setBtnOkClick(MyBtnOkClick btnOkClick){
        this.btnOkClick = btnOkClick;
    }
    public void  setBtnCancelClick(MyBtnCancelClick btnCancelClick){
        this.btnCancelClick = btnCancelClick;
    }

    /**
     * 获取屏幕宽度。
     */
    public static int getWidth(Context mContext) {
        // Reads the default display's metrics; widthPixels is the current screen width in pixels,
        // which changes with orientation.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度。
     */
    public static int getHeight(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
