/*
 * Defines the users table and column names used by DemoDBManager, and forwards saveContact to that
 * shared manager. The context passed to the constructor is not kept.
 */
package app.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 联系人存取
 */
public class UserDao {

    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_INITIAL_LETTER = "initial_letter";

    public UserDao(Context context) {
    }

    public void saveContact(EaseUser user) {
        DemoDBManager.getInstance().saveContact(user);
    }
}
