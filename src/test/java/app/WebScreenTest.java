/*
 * Robolectric tests that drive the welcome screen, the web screen and its JavaScript bridge. Each
 * test opens WebViewActivity with a TurnUrl extra, then checks one of three things: the URL last
 * loaded into the static WebViewActivity.webView, the next activity started, or the latest toast.
 * Because Consts.type, Consts.webUrl and the web view are static, one test's changes stay visible
 * to later tests unless it restores them.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.Consts;
import app.http.HttpConnet;
import app.interfaces.JavaScriptInterface;
import app.util.SharedComm;
import app.view.MainActivity;
import app.view.WebViewActivity;
import app.view.WelcomeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test: the portal is started first, then the app is reset.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startPortal();
        TestSupport.resetApp();
    }

    /**
     * setup() takes the activity through create, start and resume, so any page chosen on open is
     * already loaded when this returns.
     */
    private static WebViewActivity open(String turnUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, intent.putExtra("TurnUrl", turnUrl)).setup().get();
    }

    /**
     * Reads the static view rather than one activity's view, so it reports on whichever
     * WebViewActivity was set up last.
     */
    private static String shown() {
        return shadowOf(WebViewActivity.webView).getLastLoadedUrl();
    }

    @Test
    public void newUserGetsTheLoginPage() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        TestSupport.idle();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue(welcome.isFinishing());
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(WebViewActivity.class, next).setup();
        assertEquals(Consts.LOGIN_URL, shown());
    }

    @Test
    public void pagesLoadedOnOpenResumeAndError() {
        // A TurnUrl off the portal is expected to fall back to the login page.
        open("http://elsewhere.example/IES/home.do");
        assertEquals(Consts.LOGIN_URL, shown());

        // With type 3, opening the portal home is expected to load /appdoc/zdmx.do instead and to
        // reset type to 0.
        Consts.type = 3;
        WebViewActivity activity = open(Consts.webUrl + "/home/toHome.do");
        assertEquals(Consts.webUrl + "/appdoc/zdmx.do", shown());
        assertEquals(0, Consts.type);

        String failing = Consts.webUrl + "/appdoc/broken.do";
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is raised directly on the client, with
        // no network involved.
        shadowOf(WebViewActivity.webView).getWebViewClient().onReceivedError(WebViewActivity.webView, -2, "down", failing);
        // Assumes that after an error the content's first child is a ViewGroup whose child at
        // index 1 retries, reloading the failed URL.
        ViewGroup error = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        error.getChildAt(1).performClick();
        assertEquals(failing, shown());
    }

    @Test
    public void linksOffThePortalGoToTheSystem() {
        WebViewActivity activity = open(Consts.LOGIN_URL);
        WebViewClient client = shadowOf(WebViewActivity.webView).getWebViewClient();

        // false means the web view loads portal links itself; true means the app took the link,
        // here by starting an ACTION_VIEW intent for the system.
        assertFalse(client.shouldOverrideUrlLoading(WebViewActivity.webView, Consts.webUrl + "/home/toHome.do"));
        assertTrue(client.shouldOverrideUrlLoading(WebViewActivity.webView, "http://elsewhere.example/page"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/page", out.getDataString());
    }

    @Test
    public void backOnTheLoginPageGoesHome() {
        WebViewActivity activity = open(Consts.LOGIN_URL);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Back on the login page sends the user to the launcher instead of closing the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pageLoginSavesUserAndOpensMainScreen() throws Exception {
        WebViewActivity web = open(Consts.LOGIN_URL);
        // The bridge is fetched by the name "android" it was registered under on the web view.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(WebViewActivity.webView).getJavascriptInterface("android");

        bridge.login("13800000000", "42", "doc1");
        TestSupport.idle();

        assertEquals("13800000000|42|doc1", SharedComm.getData(app, "phone") + "|" + SharedComm.getData(app, "uid")
                + "|" + SharedComm.getData(app, "hxId"));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is only created, which is enough for the test to wait until three contacts
        // are recorded for "doc1".
        Robolectric.buildActivity(MainActivity.class, next).create();
        assertTrue(web.isFinishing());
        TestSupport.waitFor(() -> TestSupport.contacts("doc1").size() == 3);
    }

    @Test
    public void photoIsUploadedAndHandedToThePage() throws Exception {
        WebViewActivity activity = open(Consts.LOGIN_URL);
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        activity.sendPic(picked, "42", "13800000000");
        // Upload is asynchronous, so the test polls for the success toast and then idles so the
        // page update posts.
        TestSupport.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idle();

        assertEquals("javascript:updateImg('" + Consts.picPath + "');", shown());
        File saved = new File(Environment.getExternalStorageDirectory(), "YjTemp/zp.jpg");
        // The photo written to YjTemp/zp.jpg must match byte for byte what the server returns at
        // picPath.
        assertArrayEquals(Files.readAllBytes(saved.toPath()),
                new HttpConnet().checkGet("http://app.health-portal.example:8899" + Consts.picPath, app));

        // An intent with no data fails at once with the conversion toast, with no wait needed.
        activity.sendPic(new Intent(), "42", "13800000000");
        assertEquals("转化错误", ShadowToast.getTextOfLatestToast());

        String portal = Consts.webUrl;
        // Port 9 makes the upload fail. The finally block restores the static URL so later tests
        // still reach the portal.
        Consts.webUrl = "http://app.health-portal.example:9/IES";
        try {
            activity.sendPic(picked, "42", "13800000000");
            TestSupport.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Consts.webUrl = portal;
        }
    }
}
