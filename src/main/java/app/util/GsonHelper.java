/*
 * Parses JSON into the given type with a new Gson instance. It returns null for empty input or for
 * a parse error, which is logged.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * json 转实体
 */
public class GsonHelper<T> {

	/**
	 * 空串或无法解析的内容返回 null
	 */
	public T fromJsonToEntity(String json, Type type) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			LogUtils.e(e, "json 解析失败: " + json);
			return null;
		}
	}
}
