/*
 * Checks that starting the application wires up order alerts. After onCreate the chat helper
 * should hold this Application as its context, and a local broadcast with action "lgd" should end
 * with OrderActivity being started.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.common.chat.DemoHelper;
import app.view.OrderActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startedAppOpensOrderScreenOnOrderBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A process has one Application: drop the broadcast manager that an earlier test's app made,
        // then start this app as Android does.
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Called by hand after the reset, so the receivers it registers go to the freshly made
        // manager that the broadcast below also uses.
        app.onCreate();
        assertSame(app, DemoHelper.getInstance().getContext());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("lgd"));
        // Runs the main looper so the queued broadcast reaches its receiver before the started
        // screen is read.
        TestSupport.idle();

        // Read from the Application's shadow, not an activity's, because no activity exists in
        // this test.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), started.getComponent().getClassName());
    }
}
