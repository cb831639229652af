/*
 * Chat-related string keys: account-status reasons, broadcast action names, special list item
 * identifiers and a message attribute name.
 */
package app.common.chat;

import com.hyphenate.easeui.EaseConstant;

/**
 * Extending EaseConstant lets callers reach both the library's constants and these through the one
 * class name.
 */
public class Constant extends EaseConstant{

    //账号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //被禁止
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    //移除
    public static final String ACCOUNT_REMOVED = "account_removed";

    //群组改变
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    //联系人改变
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    //新的朋友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    //群聊
    public static final String GROUP_USERNAME = "item_groups";
    //机器人消息类型属性
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
