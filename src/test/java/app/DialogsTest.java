/*
 * Drives dialogs and simple screens through Robolectric: InfoDialog's OK button, the success
 * dialog that closes itself, WvPageActivity's back icon, and the guide pages that end on the login
 * web page. Each check finds the shown dialog through ShadowDialog and its views by resource id.
 * Delays are covered by advancing the main looper's clock instead of waiting in real time.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.Consts;
import app.util.ProgressDialogShow;
import app.view.GuideActivity;
import app.view.R;
import app.view.WebViewActivity;
import app.view.WelcomeActivity;
import app.view.WvPageActivity;
import app.widget.InfoDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void infoDialogRunsCallbackThenCloses() {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);
        // A one-element array, so the lambda can change a value captured from the method.
        boolean[] confirmed = {false};
        InfoDialog info = new InfoDialog(activity);
        info.setTitle("提示");
        info.setContent("确认接单?");
        info.setBtnOkClick(() -> confirmed[0] = true);
        info.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("确认接单?", ((TextView) shown.findViewById(R.id.txtContent)).getText().toString());
        // Clicking OK is expected to run the callback and then dismiss the dialog.
        shown.findViewById(R.id.btnOk).performClick();
        assertTrue(confirmed[0]);
        assertFalse(shown.isShowing());
    }

    @Test
    public void successDialogClosesItselfAfterTwoSeconds() {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);
        // The handler is on the main looper, so the delayed close is posted where idleFor below
        // can run it.
        ProgressDialogShow.showAutoDismissSuccessDialog(activity, false, "保存成功", new Handler(Looper.getMainLooper()));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("保存成功", ((TextView) shown.findViewById(R.id.processhint)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.img_sucess).getVisibility());
        // Advancing the looper's clock by two seconds runs the delayed close at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown.isShowing());
    }

    @Test
    public void userInfoPageClosesFromBackIcon() {
        WvPageActivity page = Robolectric.setupActivity(WvPageActivity.class);
        assertEquals("用户信息", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        page.findViewById(R.id.back_img).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void guideShowsThreePagesThenTheLoginPage() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Drops whatever the welcome screen started on its own, so the next started intent is the
        // one from goGuide.
        shadowOf(welcome).clearNextStartedActivities();
        welcome.goGuide();
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // Built from the captured intent so the guide receives whatever extras goGuide added.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ImageView image = guide.findViewById(R.id.welcomeImg);

        // Each tap advances one image; after the third, the guide is expected to start the login
        // page and finish.
        for (int page : new int[] {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3}) {
            // getCreatedFromResId tells which drawable resource the image was last set from.
            assertEquals(page, shadowOf(image.getDrawable()).getCreatedFromResId());
            assertFalse(guide.isFinishing());
            image.performClick();
        }
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Consts.LOGIN_URL, login.getStringExtra("TurnUrl"));
        assertTrue(guide.isFinishing());
    }
}
