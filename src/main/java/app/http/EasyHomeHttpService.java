/*
 * Sends form POSTs for four actions: phone call-back, call-status check, online/offline toggle and
 * order operations. Each method checks the network first, puts its arguments into a map and
 * encodes it with ParamsUtils.addPostParamsValue. It then calls the inherited post() with
 * isSaveSession false and returns the reply text. When offline it shows a toast through the
 * handler and returns an empty string. On an exception it prints the stack trace, toasts, and
 * returns the empty string, because json is only assigned once post() returns.
 */
package app.http;

import android.content.Context;
import android.os.Handler;

import app.common.Consts;
import app.util.LogUtils;
import app.util.ParamsUtils;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EasyHomeHttpService extends HttpConnet {

	/**
	 * Tag passed to every LogUtils.i call in this class.
	 */
	private final String Tag = "EasyHomeHttpService";

	private Context context;

	private Handler handler;

	private final String PHONE_CALL_BACK_URL = "http://www.callback-host.example/calldoctor/callback1.do";

	/**
	 * The context serves network checks, cookie preferences and toasts; the handler is only passed
	 * on to ToastUtils so toasts can be shown from a worker thread's call.
	 */
	public EasyHomeHttpService(Context context, Handler handler) {

		this.context = context;

		this.handler = handler;

	}

	/**
	 * Builds a new instance on each call; nothing is cached or shared between callers.
	 */
	public static EasyHomeHttpService getInstance(Context context, Handler handler) {

		return new EasyHomeHttpService(context, handler);

	}

	// 电话回拨
	public String callPhoneBack(String cid, String docPhone, String telPhone) {

		String json = "";

		try {

			// A value of -1 from NetWork.getAPNType means no connection; post() repeats the same
			// test and would throw NonetException.
			if ((NetWork.getAPNType(context)) != -1) {

				Map<String, String> paramMap = new HashMap<String, String>();

				paramMap.put("cid", cid);

				paramMap.put("docphone", docPhone);

				paramMap.put("cusphone", telPhone);

				String inParam = ParamsUtils.addPostParamsValue(paramMap);

				// false keeps any Set-Cookie from this reply from being stored, though a
				// previously stored cookie is still sent; the result is null when the status is
				// not 200.
				json = post(Consts.ORDER_PHONE_CALL_BACK_URL, inParam, context, false);

			} else {

				ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);

				LogUtils.i("电话回拨接口返回" + json, Tag);

			}

		} catch (Exception e) {

			// Reached on timeouts and I/O errors thrown by post(); json is still empty here, so
			// the log line always shows an empty reply.
			e.printStackTrace();

			ToastUtils.ToastShowShort(context, "电话回拨失败!!", handler);

			LogUtils.i("电话回拨接口返回" + json, Tag);

		}
		return json;
	}

	// 验证通话状态
	public String findCall(String cid) {

		String json = "";

		try {
			if ((NetWork.getAPNType(context)) != -1) {
				Map<String, String> paramMap = new HashMap<String, String>();
				// The server key here is "cusid", unlike "cid" in callPhoneBack, although the Java
				// parameter has the same name.
				paramMap.put("cusid", cid);
				String inParam = ParamsUtils.addPostParamsValue(paramMap);
				json = post(Consts.ORDER_FIND_PHONE, inParam, context, false);
			} else {
				ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);
				LogUtils.i("校验通话状态接口返回" + json, Tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.ToastShowShort(context, "校验通话状态失败!!", handler);
			LogUtils.i("校验通话状态接口返回" + json, Tag);
		}
		return json;
	}

	// 在线、离线按钮点击
	public String changeStateByDoc(String cid) {

		String json = "";

		try {
			if ((NetWork.getAPNType(context)) != -1) {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("cusid", cid);

				String inParam = ParamsUtils.addPostParamsValue(paramMap);

				json = post(Consts.CHANGE_STATE_BY_DOC, inParam, context, false);
			} else {
				ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);
				LogUtils.i("更改状态接口返回" + json, Tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.ToastShowShort(context, "修改状态失败!!", handler);
			LogUtils.i("更改状态接口返回" + json, Tag);
		}
		return json;
	}

	/**
	 * Posts to a fixed literal address rather than a Consts entry; typestr is forwarded unchanged
	 * and its meaning is decided by the server.
	 */
	public String orderOperation(String docid, String cid, String typestr) {

		String json = "";

		try {

			if ((NetWork.getAPNType(context)) != -1) {

				Map<String, String> paramMap = new HashMap<String, String>();

				paramMap.put("cid", cid);

				paramMap.put("docid", docid);

				paramMap.put("typestr", typestr);

				String inParam = ParamsUtils.addPostParamsValue(paramMap);

				json = post("http://www.order-host.example/dhxt/UserCallCenter/doctorOperationApp1.do", inParam,
						context, false);

			} else {

				ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);

				LogUtils.i("订单操作接口返回" + json, Tag);

			}

		} catch (Exception e) {

			e.printStackTrace();

			ToastUtils.ToastShowShort(context, "订单处理失败!!", handler);

			LogUtils.i("订单操作接口返回" + json, Tag);

		}
		return json;
	}
}
