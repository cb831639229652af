/*
 * Looks up chat-user data by chat id. It posts to paths under Consts.webUrl with the id in the
 * query string and no body, then decodes the JSON reply with GsonHelper. A null or empty id
 * returns null without any request. When offline, each method toasts through the handler.
 * getChatUserInfo then returns null, while getChatUserGroup returns null unless an exception path
 * applies. Exceptions are caught, printed, and turned into a null result.
 */
package app.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.common.Consts;
import app.model.ChatUser;
import app.model.ChatUserGroup;
import app.util.GsonHelper;
import app.util.LogUtils;
import app.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务通信处理中心
 */
public class JuJiHttpService extends HttpConnet {

	private final String Tag = "JuJiHttpService";

	private Context context;

	private Handler handler;

	public JuJiHttpService(Context context, Handler handler) {

		this.context = context;

		this.handler = handler;

	}

	public static JuJiHttpService getInstance(Context context, Handler handler) {

		return new JuJiHttpService(context, handler);

	}

	/**
	 * Static, so it is read from Consts.webUrl once, when the class is first loaded.
	 */
	private static String accUrl = Consts.webUrl;

	/**
	 * 功能描述：根据hxId返回用户信息
	 * 
	 * 参数说明：hxId: 是聊天室中的Id：doc+id/cus+id
	 * 
	 */
	public ChatUser getChatUserInfo(String hxId) {

		ChatUser chatUser = null;

		if (hxId != null && !"".equals(hxId)) {

			String json = "";

			try {

				if ((NetWork.getAPNType(context)) != -1) {

					// A null parameter string makes doPost send no body; hxId is placed in the
					// query string as given, without URL encoding.
					json = post(accUrl + "/users/findUserInfoByHxid.do?hxid=" + hxId, null, context,
							false);
					Log.e(Tag, accUrl + "/users/findUserInfoByHxid.do?hxid=" + hxId + " ，返回"
							+ json);
				} else {

					ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);

				}
				// Offline leaves json empty, and a non-200 reply makes post return null; both skip
				// parsing, so null is returned.
				if (json != null && !"".equals(json)) {

					GsonHelper<ChatUser> gsonHelper = new GsonHelper<ChatUser>();

					chatUser = gsonHelper.fromJsonToEntity(json, ChatUser.class);

					LogUtils.i("解析用户信息成功:" + chatUser.getName() + ",头像地址:" + chatUser.getHeadportrait(),
							Tag);

				}

			} catch (Exception e) {

				e.printStackTrace();

				LogUtils.i("解析用户信息失败", Tag);

			}

		}

		return chatUser;

	}

	/**
	 * 功能描述:根据hxid,得到对应群组信息(企业客服帐号)
	 * 
	 * 参数说明:hxId: 是聊天室中的Id
	 * 
	 */
	public List<ChatUserGroup> getChatUserGroup(String hxId) {

		List<ChatUserGroup> chatUserGroupList = null;

		if (hxId != null && !"".equals(hxId)) {

			// Starts as an empty list, so an online request whose reply is null or empty returns
			// an empty list rather than null.
			chatUserGroupList = new ArrayList<ChatUserGroup>();

			String json = "";

			try {

				if ((NetWork.getAPNType(context)) != -1) {

					json = post(accUrl + "/hx/findUsers.do?user=" + hxId, null, context, false);
					Log.e(Tag, accUrl + "/hx/findUsers.do?user=" + hxId + " ，返回" + json);
				} else {

					ToastUtils.ToastShowShort(context, "请检查您的网络连接!!", handler);

					chatUserGroupList = null;

				}

				if (json != null && !"".equals(json)) {

					GsonHelper<List<ChatUserGroup>> gsonHelper = new GsonHelper<List<ChatUserGroup>>();

					// The anonymous TypeToken subclass keeps the generic List<ChatUserGroup> type,
					// which Gson needs to build the element objects.
					chatUserGroupList = gsonHelper.fromJsonToEntity(json,
							new TypeToken<List<ChatUserGroup>>() {
							}.getType());

				}

			} catch (Exception e) {

				e.printStackTrace();

				// Any failure, including malformed JSON, gives null, which callers can tell apart
				// from an empty list.
				chatUserGroupList = null;

			}

		}
		return chatUserGroupList;
	}
}
