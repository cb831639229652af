/*
 * Exercises chat sign-in and contact storage against the local portal server, with chat and Consts
 * state reset before each test. ChatClient.login is expected to mark the user signed in, open the
 * requested screen and, in the background, save the portal's users into a per-user database.
 * Refused sign-ins show a toast instead. WelcomeActivity's launch paths and ChatUserHelper's
 * saving are checked through the screens each one starts and the rows that TestSupport.contacts
 * reads back.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.common.Consts;
import app.common.chat.ChatClient;
import app.common.chat.ChatUserHelper;
import app.common.chat.DemoHelper;
import app.db.DemoDBManager;
import app.util.SharedComm;
import app.view.MainActivity;
import app.view.WelcomeActivity;
import app.view.WvPageActivity;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Arrays;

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
        // The portal starts once per JVM; resetApp then clears the sign-in and Consts fields that
        // earlier tests may have set.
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
        // Contacts are written off the main thread, so the test polls until all three rows exist
        // before comparing them.
        TestSupport.waitFor(() -> TestSupport.contacts("doc1").size() == 3);
        // Rows come back sorted by username, so doc1, the signed-in doctor, follows cus1 and cus2.
        assertEquals(Arrays.asList("cus1|张三|/IES/upload/cus1.png", "cus2|李四|/IES/upload/cus2.png",
                "doc1|王医生|/IES/upload/doc1.png"), TestSupport.contacts("doc1"));
    }

    @Test
    public void signInRefusedWithoutPasswordOrNetwork() {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);

        // An empty password is expected to be refused with the generic failure toast.
        ChatClient.getInstance().login("doc1", "", activity, WvPageActivity.class);
        assertEquals("登录聊天服务器失败,请稍后重试!", ShadowToast.getTextOfLatestToast());

        // With no active network, the second attempt is expected to give the network toast
        // instead.
        TestSupport.dropNetwork();
        ChatClient.getInstance().login("doc1", "doc1", activity, WvPageActivity.class);
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());

        assertFalse(ChatClient.getInstance().isLoginHx());
        // Neither refused attempt may start the target screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void launchWithExtrasWhileOpenGoesStraightToMainScreen() {
        // With isOpen at 1 and a type extra, the welcome screen is expected to skip sign-in, copy
        // the extra into Consts.type, start MainActivity and finish.
        Consts.isOpen = 1;
        Intent withType = new Intent(app, WelcomeActivity.class).putExtra("type", 2);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, withType).create().get();

        assertTrue(welcome.isFinishing());
        assertEquals(2, Consts.type);
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ChatClient.getInstance().isLoginHx());
    }

    @Test
    public void returningUserIsSignedInAndSeesMainScreen() throws Exception {
        // A saved phone and hxId make the welcome screen treat this as a returning user and sign
        // in as doc1.
        SharedComm.setData(app, "phone", "13800000000");
        SharedComm.setData(app, "hxId", "doc1");

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Waits for both the finish and the background contact save, since these complete at
        // different times.
        TestSupport.waitFor(() -> welcome.isFinishing() && TestSupport.contacts("doc1").size() == 3);

        assertTrue(ChatClient.getInstance().isLoginHx());
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedContactIsReplacedAndKeptInItsOwnersDatabase() {
        DemoHelper.getInstance().setCurrentUserName("doc1");
        ChatUserHelper.saveUserInfo("cus1", user("甲", "a1.png"));
        // A second save under the same name must leave one row holding the later nick and avatar.
        ChatUserHelper.saveUserInfo("cus1", user("乙", "a2.png"));
        assertEquals(Arrays.asList("cus1|乙|a2.png"), TestSupport.contacts("doc1"));

        // Closing first makes the next save open doc2_demo.db instead of writing through the
        // handle still open on doc1's file.
        DemoDBManager.getInstance().closeDB();
        DemoHelper.getInstance().setCurrentUserName("doc2");
        ChatUserHelper.saveUserInfo("cus2", user("丙", "a3.png"));
        assertEquals(Arrays.asList("cus2|丙|a3.png"), TestSupport.contacts("doc2"));
    }

    private static EaseUser user(String nick, String avatar) {
        // The name given here is not stored; the key passed to saveUserInfo becomes the row's
        // username.
        EaseUser user = new EaseUser("ignored");
        user.setNick(nick);
        user.setAvatar(avatar);
        return user;
    }
}
