package app.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast 显示工具
 */
public class ToastUtils {

	private static String TAG = "ToastUtils";

	public static int ONE_SECOND = 1000;

	/**
	 * 显示toast
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 */
	private static void show(Context context, String text, int duration) {
		// A null context is only logged, with no toast shown.
		if (context != null) {
			Toast.makeText(context, text, duration).show();
		} else {
			LogUtils.e(" 显示Toast出错，组件为空 ", TAG);
		}
	}

	/**
	 * 长时间显示Toast
	 */
	public static void ToastShowLong(final Context context, final String text) {

		ToastShowLong(context, text, null);

	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context
	 * @param text
	 * @param handler
	 *            非空时通过该handler投递显示，在子线程中调用时需传入
	 */
	public static void ToastShowLong(final Context context, final String text, Handler handler) {
		// With a handler, show() runs later on that handler's thread. Without one, the caller must
		// already be on a thread that can show toasts.
		if (handler != null) {
			// 子线程 先将args装载 再放入消息队列中
			Runnable longToast = new Runnable() {
				public void run() {
					show(context, text, Toast.LENGTH_LONG);
				}

			};
			handler.post(longToast);
		} else {
			// 在主线程
			show(context, text, Toast.LENGTH_LONG);
		}


	}

	/**
	 * 短时间显示Toast
	 */
	public static void ToastShowShort(Context context, String text) {

		// Delegates with LENGTH_SHORT and no handler, so the toast shows on the calling thread.
		ToastShowShort(context, text, Toast.LENGTH_SHORT, null);

	}

	/**
	 * 短时间显示Toast
	 */
	public static void ToastShowShort(final Context context, final String text, Handler handler) {

		if (handler != null) {
			// 子线程 先将args装载 再放入消息队列中
			Runnable shortToast = new Runnable() {
				public void run() {
					show(context, text, Toast.LENGTH_SHORT);
				}

			};
			handler.post(shortToast);
		} else {
			show(context, text, Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param text
	 * @param showTime
	 */
	public static void ToastShowTime(Context context, String text, int showTime) {

		// showTime is Toast's duration flag (LENGTH_SHORT or LENGTH_LONG), not a millisecond
		// count.
		show(context, text, showTime);

	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param text
	 * @param showTime
	 */
	public static void ToastShowShort(final Context context, final String text, final int showTime,
			Handler handler) {
		// Same handler rule as ToastShowLong; context stays referenced until the posted Runnable
		// runs.
		if (handler != null) {
			// 子线程 先将args装载 再放入消息队列中
			Runnable toast = new Runnable() {
				public void run() {
					show(context, text, showTime);
				}

			};
			handler.post(toast);
		} else {
			show(context, text, showTime);
		}

	}
}
