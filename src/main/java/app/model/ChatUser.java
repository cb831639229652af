/*
 * Read-only name and avatar of a chat user, filled from JSON by field name.
 */
package app.model;

/**
 * 聊天用户信息（字段名即服务端 json 的键）
 */
public class ChatUser {

	private String name;
	private String headportrait;

	public String getName() {
		return name;
	}

	public String getHeadportrait() {
		return headportrait;
	}
}
