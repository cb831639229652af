/*
 * Builds URL-encoded parameter strings from a map, in the map's iteration order. The GET form is
 * the POST body with a leading question mark when it is non-empty.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求参数拼接
 */
public class ParamsUtils {

	/**
	 * post 请求体："k=v&k2=v2"，UTF-8 编码；无参数时为 ""
	 */
	public static String addPostParamsValue(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair except the first, so {a=1, b=x y} gives
				// "a=1&b=x+y".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * get / delete 路径后缀："?k=v&k2=v2"；无参数时为 ""
	 */
	public static String addParamsValue(Map<String, String> params) {
		String body = addPostParamsValue(params);
		return body.length() == 0 ? "" : "?" + body;
	}

	private static String encode(String value) {
		try {
			// A null key or value is encoded as an empty string.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
