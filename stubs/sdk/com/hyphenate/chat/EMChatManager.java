// Stand-in for the chat SDK's conversation manager: the stand-in service holds no conversations.
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
