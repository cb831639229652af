/*
 * Holds chat session state in one process-wide instance: the application context set by init, the
 * current user name and a lazily built profile manager. Other classes read the context and user
 * name through getInstance, so init and setCurrentUserName have to run before those reads.
 * queryAndSaveUserInfo fetches a user list over HTTP on a new thread and stores each entry as a
 * contact through ChatUserHelper.
 */
package app.common.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.http.JuJiHttpService;
import app.model.ChatUserGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 聊天帮助类：登录状态、当前用户及联系人信息
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;

    private String currentUserName;

    private UserProfileManager userProfileManager;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the passed one, so the singleton does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
        ChatUserHelper.getInstance(appContext);
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String userName) {
        currentUserName = userName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProfileManager == null) {
            userProfileManager = new UserProfileManager();
        }
        return userProfileManager;
    }

    /**
     * 更新其他用户信息：在子线程中取得 hxId 的用户列表并逐个保存为联系人
     */
    public void queryAndSaveUserInfo(final String hxId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatUserGroup> users = JuJiHttpService.getInstance(appContext,
                        new Handler(Looper.getMainLooper())).getChatUserGroup(hxId);
                // A null list ends the thread without saving anything, and an empty list also
                // saves nothing.
                if (users == null) {
                    return;
                }
                for (ChatUserGroup user : users) {
                    EaseUser easeUser = new EaseUser(user.getHxid());
                    easeUser.setNick(user.getName());
                    easeUser.setAvatar(user.getHeadportrait());
                    ChatUserHelper.saveUserInfo(user.getHxid(), easeUser);
                }
            }
        }).start();
    }
}
