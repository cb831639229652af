package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import app.common.chat.ChatClient;
import app.common.chat.ChatUserHelper;
import app.common.chat.DemoHelper;
import app.db.DemoDBManager;
import app.util.SharedComm;
import app.view.MainActivity;
import app.view.WelcomeActivity;
import app.view.WvPageActivity;

import com.hyphenate.easeui.domain.EaseUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startPortal();
        TestSupport.resetApp();
    }

    @Test
    public void signInStoresPortalUsersAsContactsAndOpensTarget() throws Exception {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);

        ChatClient.getInstance().login("doc1", "doc1", activity, WvPageActivity.class);

        assertTrue(ChatClient.getInstance().isLoginHx());
        assertEquals(WvPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.waitFor(() -> contacts("doc1").size() == 3);
        assertEquals(Arrays.asList("cus1|张三|/IES/upload/cus1.png", "cus2|李四|/IES/upload/cus2.png",
                "doc1|王医生|/IES/upload/doc1.png"), contacts("doc1"));
    }

    @Test
    public void signInRefusedWithoutPasswordOrNetwork() {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);

        ChatClient.getInstance().login("doc1", "", activity, WvPageActivity.class);
        assertEquals("登录聊天服务器失败,请稍后重试!", ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChatClient.getInstance().login("doc1", "doc1", activity, WvPageActivity.class);
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());

        assertFalse(ChatClient.getInstance().isLoginHx());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void returningUserIsSignedInAndSeesMainScreen() throws Exception {
        SharedComm.setData(app, "phone", "13800000000");
        SharedComm.setData(app, "hxId", "doc1");

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        TestSupport.waitFor(welcome::isFinishing);

        assertTrue(ChatClient.getInstance().isLoginHx());
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedContactIsReplacedAndKeptInItsOwnersDatabase() {
        DemoHelper.getInstance().setCurrentUserName("doc1");
        ChatUserHelper.saveUserInfo("cus1", user("甲", "a1.png"));
        ChatUserHelper.saveUserInfo("cus1", user("乙", "a2.png"));
        assertEquals(Arrays.asList("cus1|乙|a2.png"), contacts("doc1"));

        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName("doc2");
        ChatUserHelper.saveUserInfo("cus2", user("丙", "a3.png"));
        assertEquals(Arrays.asList("cus2|丙|a3.png"), contacts("doc2"));
    }

    private static EaseUser user(String nick, String avatar) {
        EaseUser user = new EaseUser("ignored");
        user.setNick(nick);
        user.setAvatar(avatar);
        return user;
    }

    private List<String> contacts(String owner) {
        List<String> rows = new ArrayList<>();
        File file = app.getDatabasePath(owner + "_demo.db");
        if (!file.exists()) {
            return rows;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT username, nick, avatar FROM users ORDER BY username", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
            }
        } catch (RuntimeException tableNotYetMade) {
            rows.clear();
        } finally {
            db.close();
        }
        return rows;
    }
}
