/*
 * One chat user list entry with id, name and avatar, filled from JSON by field name.
 */
package app.model;

/**
 * 聊天用户列表中的一项（字段名即服务端 json 的键）
 */
public class ChatUserGroup {

	private String hxid;
	private String name;
	private String headportrait;

	public String getHxid() {
		return hxid;
	}

	public String getName() {
		return name;
	}

	public String getHeadportrait() {
		return headportrait;
	}
}
