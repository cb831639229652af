/*
 * Stores chat contacts in a SQLite database opened lazily for the current user name, and creates
 * the users table on first open. saveContact writes through getDatabase, and closeDB drops the
 * handle so the next save opens the database again.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.common.chat.DemoHelper;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 联系人数据库：每个登录用户一个数据库（当前用户名 + "_demo.db"）
 */
public class DemoDBManager {

    private static DemoDBManager dbMgr = new DemoDBManager();

    private SQLiteDatabase db;

    private DemoDBManager() {
    }

    public static DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * 保存联系人，同名则替换
     */
    public synchronized void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(UserDao.COLUMN_NAME_ID, user.getUsername());
        values.put(UserDao.COLUMN_NAME_NICK, user.getNick());
        values.put(UserDao.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(UserDao.COLUMN_NAME_INITIAL_LETTER, user.getInitialLetter());
        // replace inserts a new row, or overwrites the row when one with the same username key
        // already exists.
        getDatabase().replace(UserDao.TABLE_NAME, null, values);
    }

    public synchronized void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    private SQLiteDatabase getDatabase() {
        if (db == null) {
            // The file name is fixed when the database opens, so saves keep going to the earlier
            // user's file until closeDB clears the handle.
            String userName = DemoHelper.getInstance().getCurrentUserName();
            db = DemoHelper.getInstance().getContext().openOrCreateDatabase(userName + "_demo.db",
                    Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + UserDao.TABLE_NAME + " ("
                    + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + UserDao.COLUMN_NAME_NICK + " TEXT, "
                    + UserDao.COLUMN_NAME_AVATAR + " TEXT, "
                    + UserDao.COLUMN_NAME_INITIAL_LETTER + " TEXT)");
        }
        return db;
    }
}
