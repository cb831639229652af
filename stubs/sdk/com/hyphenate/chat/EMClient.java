// Stand-in for the chat SDK's client (no registry serves the SDK, and its chat service can't be
// had): a sign-in that records the user in this process, with only the members the app calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;
    private String currentNick;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean updateCurrentUserNick(String nick) {
        currentNick = nick;
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
