/*
 * Fetches the current chat user's profile over HTTP on a new thread and stores its name and avatar
 * as a contact keyed by that user's id.
 */
package app.common.chat;

import android.os.Handler;
import android.os.Looper;

import app.http.JuJiHttpService;
import app.model.ChatUser;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 当前用户信息
 */
public class UserProfileManager {

    /**
     * 在子线程中取得当前用户信息并保存
     */
    public void asyncGetCurrentUserInfo() {
        final DemoHelper helper = DemoHelper.getInstance();
        // The id is read before the thread starts, so a later setCurrentUserName does not change
        // which user is fetched.
        final String hxId = helper.getCurrentUserName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChatUser user = JuJiHttpService.getInstance(helper.getContext(),
                        new Handler(Looper.getMainLooper())).getChatUserInfo(hxId);
                if (user == null) {
                    return;
                }
                EaseUser easeUser = new EaseUser(hxId);
                easeUser.setNick(user.getName());
                easeUser.setAvatar(user.getHeadportrait());
                ChatUserHelper.saveUserInfo(hxId, easeUser);
            }
        }).start();
    }
}
