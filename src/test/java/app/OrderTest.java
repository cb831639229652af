/*
 * Tests the incoming-order screen. Opening it with an order's extras shows the patient and
 * complaint and starts vibrating, and its two buttons send the operation to the portal, then close
 * the screen with a result toast. Each test uses a random UUID as the cid, so the portal's
 * first-come check starts with no record of that order.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.TextView;

import app.view.OrderActivity;
import app.view.R;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startPortal();
        // The host's media player knows the ringtone the screen plays (raw id 2131034115).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://app.view/2131034115")), new ShadowMediaPlayer.MediaInfo(600, 0));
    }

    private static OrderActivity open(String cid) {
        return openScreen(cid).get();
    }

    private static ActivityController<OrderActivity> openScreen(String cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("cid", cid).putExtra("docId", "doc1").putExtra("userName", "张三").putExtra("desc", "发热");
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        OrderActivity activity = screen.get();
        // Every open checks the shown name, the description and the vibration before a test acts.
        assertEquals("张三", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        assertEquals("发热", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        return screen;
    }

    private static String operate(String cid, int button) throws Exception {
        OrderActivity activity = open(cid);
        activity.findViewById(button).performClick();
        // The operation runs in the background; the screen finishing marks its end, and the latest
        // toast is then its result.
        TestSupport.waitFor(activity::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstOperationTakesTheOrderAndLaterOnesFindItTaken() throws Exception {
        String cid = UUID.randomUUID().toString();

        // Same cid twice: the first operation succeeds, and the second, even through the other
        // button, finds the order taken.
        assertEquals("操作成功!", operate(cid, R.id.Orderbtn2));
        assertEquals("订单已经被其它用户抢单!", operate(cid, R.id.Orderbtn1));
    }

    @Test
    public void keyPressUnlocksOnlyWhileTheAlertShows() {
        ActivityController<OrderActivity> screen = openScreen(UUID.randomUUID().toString());
        KeyguardManager keyguardManager = (KeyguardManager) screen.get().getSystemService(Context.KEYGUARD_SERVICE);
        // Whether the keyguard is enabled is read through the shadow of a lock taken from the
        // screen's KeyguardManager.
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(keyguardManager.newKeyguardLock("probe"));

        // A key press while the alert shows should disable the keyguard, and destroying the screen
        // should enable it again.
        screen.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(keyguard.isEnabled());
        screen.pause().stop().destroy();
        assertTrue(keyguard.isEnabled());
    }

    @Test
    public void unreadableReplyIsReportedAndScreenStays() throws Exception {
        OrderActivity activity = open(UUID.randomUUID().toString());
        // The network is dropped after opening, so the operation gets no readable reply; the
        // screen must report this and stay open.
        TestSupport.dropNetwork();

        activity.findViewById(R.id.Orderbtn2).performClick();
        TestSupport.waitFor(() -> "操作失败!服务端返回异常!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
