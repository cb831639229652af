/*
 * Wraps HttpURLConnection for form POST, GET, DELETE, PUT and raw-byte downloads. The entry
 * methods post, get, delete and put throw NonetException when NetWork.getAPNType returns -1. Each
 * then reads the saved cookie from the "Cookie" preferences under key "COOKIE" and hands off to a
 * matching do* method. Those methods use 10-second timeouts and return the body only for status
 * 200, otherwise null, disconnecting in finally. Only doPost writes a cookie back, when
 * isSaveSession is true. checkGet runs byte downloads one at a time under a static lock, returning
 * null instead of throwing.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;

import app.exception.NonetException;
import app.util.LogUtils;
import app.util.ParamsUtils;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpConnet {
	/**
	 * 10,000 ms, used for connect and read timeouts everywhere except the byte download's connect
	 * timeout of 6,000 ms.
	 */
	private final static int TIME = 10 * 1000;
	/**
	 * Reassigned by each entry method just before reading the cookie, so it holds no state that
	 * later calls rely on.
	 */
	private SharedPreferences rememberCookie;// 全局记住服务器返回的cookies

	/**
	 * Unlike get, put and delete, the stored cookie is sent regardless of any login flag;
	 * isSaveSession only controls saving a new one.
	 */
	public String post(String url, String parmasStr, Context context, boolean isSaveSession)
			throws SocketTimeoutException, NonetException, Exception {
		if ((NetWork.getAPNType(context)) == -1) {
			throw new NonetException();
		}

		 rememberCookie = context.getSharedPreferences("Cookie",
		 Context.MODE_PRIVATE);
		 // Null when nothing has been saved yet, in which case doPost sends no Cookie header.
		 String session = rememberCookie.getString("COOKIE", null);

		return doPost(url, parmasStr, context, session, isSaveSession);

	}

	/**
	 * Same network check as the other entry methods, but it calls the byte doGet directly without
	 * checkGet's lock, and its exceptions reach the caller.
	 */
	protected byte[] getImg(String queryString, Context context)
			throws SocketTimeoutException, ConnectTimeoutException, NonetException, Exception {
		if ((NetWork.getAPNType(context)) == -1) {
			throw new NonetException();
		}
		return doGet(queryString);
	}

	/***
	 * http post请求
	 * 
	 * @param path
	 *            ： http请求路径
	 * @param parmasStr
	 *            ： post请求参数
	 * @param context
	 *            ： 上下文
	 * @throws Exception
	 */
	private String doPost(String path, String parmasStr, Context context, String session, boolean isSaveSession)
			throws SocketTimeoutException, Exception {
		HttpURLConnection conn = null;
		// A null or empty path returns null without opening any connection.
		if (path == null || path.equals(""))
			return null;
		try {
			// 1.创建URL对象,并指定请求路径
			URL url = new URL(path);

			// 2.打开链接
			conn = (HttpURLConnection) url.openConnection();
			// 在请求中携带上sessionid
			if (session != null) {
				conn.setRequestProperty("Cookie", session);
			}
			// The body is form-encoded UTF-8, matching the getBytes("utf-8") used when a non-empty
			// parameter string is written below.
			conn.setRequestProperty("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
			// 指定请求方式
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// 设置是否从HttpURLConnection读入
			conn.setDoInput(true);
			// 设置读取超时时间
			conn.setReadTimeout(TIME);
			// 设置连接服务器超时时间
			conn.setConnectTimeout(TIME);

			// 设置请求参数
			if (!StringUtils.isEmpty(parmasStr)) {
				// 把上面拼接的参数写入
				// 服务器的输出流当中，本质就是发送请求中携带参数
				conn.getOutputStream().write(parmasStr.getBytes("utf-8"));
			}

			// 连接
			conn.connect();
			// 获取响应码
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				// The body is read before the headers are scanned; if reading fails,
				// convertStreamToString gives null, and that null is returned.
				String res = convertStreamToString(conn.getInputStream());
				// 保存Cookies
				if (isSaveSession) {
					// Index 0 holds the status line, whose key is null, so the scan starts at 1
					// and stops at the first null key.
					for (int i = 1; (conn.getHeaderFieldKey(i)) != null; i++) {
						if ((conn.getHeaderFieldKey(i)).equalsIgnoreCase("set-cookie")) {
							// 只截取前面的 ".waterCharge=...;" 格式
							String sessionId = conn.getHeaderField(i);
							// Only a cookie containing ".waterCharge" is kept, cut at its first
							// semicolon; for example ".waterCharge=abc; path=/" becomes
							// ".waterCharge=abc;".
							if (sessionId.indexOf(".waterCharge") != -1) {
								if (sessionId.indexOf(";") != -1) {
									sessionId = sessionId.substring(0, sessionId.indexOf(";"));
								}
								// Added whether or not a semicolon was cut off, so the stored
								// value always ends with one.
								sessionId += ";";
								rememberCookie = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
								SharedPreferences.Editor e = rememberCookie.edit();
								// With several matching headers each overwrites the last, so the
								// final one is the cookie that later requests send.
								e.putString("COOKIE", sessionId);
								// 将Session写入本地
								e.commit();
							}
						}
					}
				}

				return res;
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Non-200 replies end here with null; exceptions such as timeouts pass to the caller after
		// the finally block disconnects.
		return null;

	}

	/**
	 * 此方法可以把输入流转换成字符串方法
	 * 
	 * @param is
	 * @return
	 */
	private String convertStreamToString(InputStream is) {
		// No charset is given, so the platform default decodes the bytes; lines are joined without
		// separators, so "a\nb" becomes "ab".
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String str = null;
		try {
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			str = sb.toString();
		} catch (IOException e) {
			// A read failure yields null; the finally block still closes the stream.
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// A failed close discards even a fully read body and returns null.
				str = null;
			}
		}
		return str;
	}

	/***
	 * get请求
	 */

	public String get(String path, Map<String, String> parmas, Context context, boolean isLogin)
			throws SocketTimeoutException, NonetException, Exception {
		// The cookie is attached only when isLogin is true, unlike post.
		if ((NetWork.getAPNType(context)) == -1) {
			throw new NonetException();
		}
		rememberCookie = context.getSharedPreferences("Cookie", Context.MODE_PRIVATE);
		String session = rememberCookie.getString("COOKIE", null);
		return doGet(path, parmas, context, session, isLogin);
	}

	private String doGet(String path, Map<String, String> parmas, Context context, String session, boolean isLogin)
			throws SocketTimeoutException, Exception {
		HttpURLConnection conn = null;
		if (path == null || path.equals(""))
			return null;
		try {
			// The full URL with its encoded parameters is logged before use.
			String queryString = path + ParamsUtils.addParamsValue(parmas);
			LogUtils.i("------" + queryString + "------");

			// 创建URL对象！
			URL url = new URL(queryString);
			// 根据Url打开一个连接
			conn = (HttpURLConnection) url.openConnection();
			if (isLogin && session != null) {
				conn.setRequestProperty("Cookie", session);
			}
			// 设置请求方式
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setReadTimeout(TIME);
			conn.setConnectTimeout(TIME);
			// 判断请求是否成功
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				// 获得返回的json串
				String res = convertStreamToString(conn.getInputStream());

				return res;
			}
		} catch (Exception e) {
			// Unlike doPost, every failure here is caught, logged and turned into null, so get
			// only throws its own NonetException.
			LogUtils.e(e, "访问出错" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;

	}

	/***
	 * http delete请求
	 * 
	 * @param path
	 *            http请求路径
	 * @param parmas
	 *            请求参数
	 * @return 返回这次请求服务地址返回的内容
	 * @throws NonetException
	 * @throws Exception
	 */
	protected String delete(String path, Map<String, String> parmas, Context context, boolean isLogin)
			throws SocketTimeoutException, NonetException, Exception {
		if ((NetWork.getAPNType(context)) == -1) {
			throw new NonetException();
		}

		 rememberCookie = context.getSharedPreferences("Cookie",
		 Context.MODE_PRIVATE);
		 String session = rememberCookie.getString("COOKIE", null);
		 
		return doDelete(path, parmas, context, session, isLogin);
	}

	/***
	 * http delete 请求
	 * 
	 * @param urlStr
	 *            http请求路径
	 * @param parmas
	 *            请求参数
	 * @throws NonetException
	 * @throws Exception
	 */
	public String doDelete(String urlStr, Map<String, String> parmas, Context context, String session, boolean isLogin)
			throws SocketTimeoutException, NonetException, Exception {
		// Public, with no network check of its own; delete performs that check before calling it.
		String queryString = urlStr + ParamsUtils.addParamsValue(parmas);

		URL url = new URL(queryString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (isLogin && session != null) {
			conn.setRequestProperty("Cookie", session);
		}

		// 设置是否从httpUrlConnection读入
		conn.setDoInput(true);
		// 设置读取超时时间
		conn.setReadTimeout(TIME);
		// 设置连接服务器超时时间
		conn.setConnectTimeout(TIME);
		// 设置请求方式
		conn.setRequestMethod("DELETE");
		try {
			// getResponseCode sends the request implicitly; any status other than 200 yields null.
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				return convertStreamToString(conn.getInputStream());
			} else {
				return null;
			}
		} finally {
			conn.disconnect();
		}
	}

	/***
	 * http put请求
	 * 
	 * @param url
	 *            http请求路径
	 * @param parmas
	 *            请求参数
	 * @return 返回这次请求服务地址返回的内容
	 * @throws NonetException
	 * @throws Exception
	 */
	protected String put(String url, Map<String, String> parmas, Context context, boolean isLogin)
			throws SocketTimeoutException, NonetException, Exception {
		if ((NetWork.getAPNType(context)) == -1) {
			throw new NonetException();
		}
		
		 rememberCookie = context.getSharedPreferences("Cookie",
		 Context.MODE_PRIVATE);
		 String session = rememberCookie.getString("COOKIE", null);

		return doPut(url, parmas, context, session, isLogin);
	}

	private String doPut(String path, Map<String, String> parmas, Context context, String session, boolean isLogin)
			throws SocketTimeoutException, Exception {
		HttpURLConnection conn = null;
		if (path == null || path.equals(""))
			return null;
		try {
			// 1.创建URL对象,并指定请求路径
			URL url = new URL(path);

			// 2.打开链接
			conn = (HttpURLConnection) url.openConnection();
			// Always builds and writes a body from the map, encoded with the platform default
			// charset, and sets no content-type header.
			String _reqParams = ParamsUtils.addPostParamsValue(parmas);
			LogUtils.i("doPut content        " + _reqParams);
			// 在请求中携带上sessionid
			if (isLogin && session != null) {
				conn.setRequestProperty("Cookie", session);
			}
			// 指定请求方式
			conn.setRequestMethod("PUT");
			// 设置是否向HttpURLConnection输出
			conn.setDoOutput(true);
			// 设置是否从HttpURLConnection读入
			conn.setDoInput(true);
			// 设置读取超时时间
			conn.setReadTimeout(TIME);
			// 设置连接服务器超时时间
			conn.setConnectTimeout(TIME);

			conn.getOutputStream().write(_reqParams.getBytes());
			// 连接
			conn.connect();
			// 获取响应码
			LogUtils.i("conn.getResponseCode()      " + conn.getResponseCode());
			// The code is cached by HttpURLConnection after the logging call above, so no second
			// request is made.
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				return convertStreamToString(conn.getInputStream());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Static, so downloads through checkGet run one at a time across every instance and subclass.
	 */
	private static Object lock = new Object();

	/**
	 * Returns null when offline, on a timeout, on any exception, or on a non-200 reply; it never
	 * throws.
	 */
	public byte[] checkGet(String queryString, Context context) {

		byte[] result = null;

		if ((NetWork.getAPNType(context)) != -1) {

			synchronized (lock) {

				try {

					result = doGet(queryString);

				} catch (ConnectTimeoutException e) {
					System.out.println("网络连接超时！   " + e);
				} catch (Exception e) {
					System.out.println("Exception   " + e);
				}
			}

		}

		return result;
	}

	/**
	 * Instance field, replaced with a new 1 KB array for each download and set back to null after
	 * a full read.
	 */
	byte[] buffer = null;

	private byte[] doGet(String queryString) throws Exception {

		byte[] data = null;

		HttpURLConnection conn = null;

		// A null or empty query returns null before any connection is made.
		if (queryString == null || queryString.equals(""))
			return data;

		try {

			// 创建URL对象！

			URL url = new URL(queryString);

			// 根据Url打开一个连接
			conn = (HttpURLConnection) url.openConnection();

			// 设置使HTTP请求头"Accept-Encoding" 字段的值为："identity" ,可以告诉对方不压缩要获取的资源。
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.setRequestMethod("GET");

			conn.setDoInput(true);

			// A shorter connect timeout than the 10-second TIME used for reading.
			conn.setConnectTimeout(6 * 1000);

			conn.setReadTimeout(TIME);

			conn.connect();

			// 判断请求是否成功
			if (conn.getResponseCode() == HttpStatus.SC_OK) {

				InputStream inStream = conn.getInputStream();

				ByteArrayOutputStream outSteam = new ByteArrayOutputStream();

				// 使用默认大小的缓冲区分段读取
				buffer = new byte[1024];
				System.gc();

				try {
					while (true) {
						// Reads up to 1024 bytes per pass until -1; a 2,500-byte body arrives as
						// 1024, 1024 and 452.
						int len = inStream.read(buffer);
						if (len == -1) {
							break;
						}
						outSteam.write(buffer, 0, len);
					}
				} catch (OutOfMemoryError e) {
					System.out.println("内存溢出啦  " + e);
					// Running out of memory while copying returns null; the finally block still
					// disconnects.
					return null;
				}

				buffer = null;

				outSteam.close();
				inStream.close();

				// Taken after close, which has no effect on a ByteArrayOutputStream, so the
				// collected bytes are intact.
				data = outSteam.toByteArray();

				return data;

			}

		} finally {

			try {
				conn.disconnect();
			} catch (Exception e) {
				System.out.println("Exception        " + e);
			}
		}
		// Reached only for non-200 replies, returning null.
		return data;
	}

}
