package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.Consts;
import app.common.chat.ChatClient;
import app.db.DemoDBManager;

import com.hyphenate.chat.EMClient;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts the portal stand-in once and clears the app's process-wide state between tests. */
public final class TestSupport {
    private static boolean portalStarted;

    public static void startPortal() throws Exception {
        if (!portalStarted) {
            Class.forName("PortalServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            portalStarted = true;
        }
    }

    /** A new process: nobody signed in, no screen open, nothing pending. */
    public static void resetApp() throws Exception {
        Field instance = EMClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ChatClient.client = null;
        DemoDBManager.getInstance().closeDB();
        Consts.type = 0;
        Consts.isOpen = 0;
        Consts.ordid = "";
        Consts.picPath = "";
        Consts.currentActy = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }
}
