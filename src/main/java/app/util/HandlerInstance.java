package app.util;

/**
 * 需在 UI 线程执行的操作
 */
public interface HandlerInstance {
	void doUi();
}
