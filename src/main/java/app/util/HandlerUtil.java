/*
 * Runs a HandlerInstance callback on the handler's thread, so background code can update the UI.
 */
package app.util;

import android.os.Handler;

public class HandlerUtil {

	/**
	 * 在 handler 所在线程执行 instance.doUi()
	 */
	public static void postInstance(Handler handler, final HandlerInstance instance) {
		handler.post(new Runnable() {
			public void run() {
				instance.doUi();
			}
		});
	}
}
