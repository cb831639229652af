/*
 * Holds the HTTP 200 code that each request method compares against.
 */
package app.http;

public class HttpStatus{
	/* 200 客户端请求已成功 */
	public static int SC_OK = 200;
}
