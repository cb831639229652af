/*
 * Helpers shared by the Robolectric tests. The portalStarted flag keeps the portal to one start
 * per JVM. resetApp clears static singletons and Consts fields so each test begins signed out.
 * waitFor alternates main-looper idling with short sleeps, so background threads can finish and
 * have their posted results run. contacts reads a user's contact table straight from SQLite,
 * without the app's own database manager.
 */
package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.common.Consts;
import app.common.chat.ChatClient;
import app.db.DemoDBManager;

import com.hyphenate.chat.EMClient;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the portal stand-in once and clears the app's process-wide state between tests. */
public final class TestSupport {
    private static boolean portalStarted;

    public static void startPortal() throws Exception {
        if (!portalStarted) {
            // The server class is loaded by name and its main is invoked by reflection, so this
            // code needs no compile-time reference to it.
            Class.forName("PortalServer").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            portalStarted = true;
        }
    }

    /** A new process: nobody signed in, no screen open, nothing pending. */
    public static void resetApp() throws Exception {
        Field instance = EMClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance makes the next EMClient access build a fresh client.
        instance.set(null, null);
        ChatClient.client = null;
        DemoDBManager.getInstance().closeDB();
        Consts.type = 0;
        Consts.isOpen = 0;
        Consts.ordid = "";
        Consts.picPath = "";
        Consts.currentActy = null;
    }

    public static void dropNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep bound the wait at about 10 seconds, plus the time spent
        // idling.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** The contacts stored in the database of the given signed-in user, as "name|nick|avatar". */
    public static List<String> contacts(String owner) {
        List<String> rows = new ArrayList<>();
        File file = RuntimeEnvironment.getApplication().getDatabasePath(owner + "_demo.db");
        // A user with nothing saved yet has no database file, so an empty list is returned without
        // opening one.
        if (!file.exists()) {
            return rows;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT username, nick, avatar FROM users ORDER BY username", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
            }
        } catch (RuntimeException tableNotYetMade) {
            // Before the users table exists the query throws; this counts as no contacts, so
            // waitFor keeps polling.
            rows.clear();
        } finally {
            db.close();
        }
        return rows;
    }
}
