/*
 * Tests MainActivity's tabs, web view and update flow, plus VersionTool's download failure,
 * against the local portal. MainActivity keeps its WebView in the static MainActivity.webView, so
 * the tests read it there and in one case replace it. Consts fields such as ordid and DOWNLOAD_URL
 * steer which URLs are used. Every test that opens MainActivity ends by waiting for the update
 * prompt that its start triggers.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.common.Consts;
import app.common.VersionTool;
import app.util.SharedComm;
import app.view.MainActivity;
import app.view.R;
import app.view.WvPageActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startPortal();
        TestSupport.resetApp();
    }

    /** MainActivity's start always checks for an update; the prompt shows once the portal answers. */
    private static Dialog updatePrompt() throws Exception {
        // Requires an OK button, not just any dialog, so that only the update prompt ends the
        // wait.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tabsLoadTheirPagesForTheSavedUid() throws Exception {
        // The saved uid 42 is expected at the end of each tab's URL.
        SharedComm.setData(RuntimeEnvironment.getApplication(), "uid", "42");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.bottom_widget);

        // With an order id set, the first tab loads the agree page for that call instead of the
        // home URL.
        Consts.ordid = "77";
        tabs.getChildAt(0).performClick();
        assertEquals(Consts.webUrl + "/appcalldoc/agree.do?callId=77", shadowOf(MainActivity.webView).getLastLoadedUrl());

        // Indexed by tab position; slot 1 is null because the second tab is not clicked.
        String[] expected = {Consts.URL_HOME + "42", null, Consts.URL_STUDY + "42", Consts.URL_CENTER + "42"};
        for (int tab : new int[] {0, 2, 3}) {
            tabs.getChildAt(tab).performClick();
            assertEquals(expected[tab], shadowOf(MainActivity.webView).getLastLoadedUrl());
        }
        updatePrompt();
    }

    @Test
    public void returnKeepsThePageAndRetryAndBackKeepWorking() throws Exception {
        SharedComm.setData(RuntimeEnvironment.getApplication(), "uid", "42");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        ((ViewGroup) activity.findViewById(R.id.bottom_widget)).getChildAt(2).performClick();

        // Back from the file chooser, say: the page stays as the user left it.
        screen.pause().resume();
        assertEquals(Consts.URL_STUDY + "42", shadowOf(MainActivity.webView).getLastLoadedUrl());

        // After a failed load and its retry, the tab bar still switches pages.
        shadowOf(MainActivity.webView).getWebViewClient().onReceivedError(MainActivity.webView, -2, "down",
                Consts.webUrl + "/appdoc/broken.do");
        // The error view is found by position: the content frame's first child, whose second child
        // is the retry control.
        ViewGroup error = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        error.getChildAt(1).performClick();
        ((ViewGroup) activity.findViewById(R.id.bottom_widget)).getChildAt(3).performClick();
        assertEquals(Consts.URL_CENTER + "42", shadowOf(MainActivity.webView).getLastLoadedUrl());

        // Back before any page is committed, when the WebView has no URL yet, goes home.
        MainActivity.webView = new WebView(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        updatePrompt();
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedForTheInstaller() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        Dialog prompt = updatePrompt();

        // Confirming is expected to close the prompt and start the download on a background
        // thread.
        prompt.findViewById(R.id.btnOk).performClick();
        assertFalse(prompt.isShowing());
        Intent[] install = new Intent[1];
        // Assigns inside the condition to keep the matching intent; intents with other actions are
        // consumed and skipped.
        TestSupport.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));

        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file at the intent's data path must match the portal's served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/portal/www/upload/easyhomedoctor.apk")),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void versionToolReportsFailedDownload() throws Exception {
        Activity activity = Robolectric.setupActivity(WvPageActivity.class);
        // DOWNLOAD_URL is static, so it is restored in finally; otherwise later tests would point
        // at the missing file.
        String download = Consts.DOWNLOAD_URL;
        Consts.DOWNLOAD_URL = Consts.webUrl + "/upload/missing.apk";
        try {
            // VersionTool is driven directly, from a screen that does not check on its own, to
            // reach the failure toast.
            new VersionTool().checkUpdate(activity, new Handler(Looper.getMainLooper()));
            updatePrompt().findViewById(R.id.btnOk).performClick();
            TestSupport.waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Consts.DOWNLOAD_URL = download;
        }
    }
}
