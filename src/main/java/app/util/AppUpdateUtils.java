/*
 * Offers an app update. A dialog is shown on the handler's thread, and its OK button starts a
 * thread that downloads the package into memory and writes it to the app's external files
 * directory. It then posts an install view intent back to the handler. A failure shows a toast and
 * stops there.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.http.HttpConnet;
import app.view.UpgradeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 版本升级：提示框，下载安装包并交给系统安装
 */
public class AppUpdateUtils {

	/**
	 * 可在子线程调用：提示框在 handler 所在线程显示
	 */
	public void updateApp(final Handler handler, final Context context, final String content,
			final String url, final boolean cancelable) {
		handler.post(new Runnable() {
			public void run() {
				UpgradeActivity dialog = new UpgradeActivity(context);
				dialog.setContent(content);
				dialog.setCancelable(cancelable);
				dialog.setBtnOkClick(new UpgradeActivity.MyBtnOkClick() {
					public void btnOkClickMet() {
						new Thread(new Runnable() {
							public void run() {
								download(handler, context, url);
							}
						}).start();
					}
				});
				dialog.show();
			}
		});
	}

	private void download(Handler handler, final Context context, String url) {
		byte[] data = new HttpConnet().checkGet(url, context);
		// The file name is the part of the URL after the last slash. For ".../upload/app.apk" it
		// is "app.apk".
		final File apk = new File(context.getExternalFilesDir(null),
				url.substring(url.lastIndexOf('/') + 1));
		try {
			if (data == null) {
				throw new IOException("下载失败 " + url);
			}
			FileOutputStream out = new FileOutputStream(apk);
			out.write(data);
			out.close();
		} catch (IOException e) {
			LogUtils.e(e, "下载安装包失败");
			ToastUtils.ToastShowLong(context, "下载失败，请稍后重试", handler);
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the context passed in may not be an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
