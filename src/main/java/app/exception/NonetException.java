package app.exception;

/**
 * 无网络连接
 */
public class NonetException extends Exception {
}
