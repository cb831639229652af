/*
 * Stores chat users' display data locally. saveUserInfo copies the nickname and avatar from a
 * given EaseUser into a new record keyed by the chat id, then saves it through UserDao.
 */
package app.common.chat;

import android.content.Context;

import app.db.UserDao;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class ChatUserHelper {
    /**
     * Static and set only by the constructor, so getInstance must run before saveUserInfo can give
     * UserDao a context.
     */
    private static Context appContext;
    private static ChatUserHelper instance;
    private ChatUserHelper(Context context){
        appContext = context;
    }

    public static ChatUserHelper getInstance(Context appContext){
        if(instance==null){
            // instance is never assigned here, so each call builds a new helper and replaces
            // appContext with the argument.
            return new ChatUserHelper(appContext);
        }
        return instance;
    }

    public static void saveUserInfo(String hxId, EaseUser upUser){
        // A null upUser saves nothing.
        if(upUser != null){
            UserDao dao = new UserDao(appContext);
            EaseUser saveUser = new EaseUser(hxId);
            saveUser.setNick(upUser.getNick());
            saveUser.setAvatar(upUser.getAvatar());
            // Sets the contact's initial letter before saving.
            EaseCommonUtils.setUserInitialLetter(saveUser);
            dao.saveContact(saveUser);
        }
    }
}
