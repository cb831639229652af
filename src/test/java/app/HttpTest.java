/*
 * Checks the HTTP layer against the local portal server. It covers HttpConnet's cookie handling
 * and parameters, the doctor-call record and its lookup, chat user lookups by hxid, tab URLs built
 * from the saved uid, and GsonHelper's handling of bad replies. Services are given the application
 * context and a main-looper handler, and error toasts are expected to arrive through that handler.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.Consts;
import app.exception.NonetException;
import app.http.EasyHomeHttpService;
import app.http.HttpConnet;
import app.http.JuJiHttpService;
import app.model.ChatUserGroup;
import app.util.GsonHelper;
import app.util.SharedComm;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Messages posted to this handler run only when a test idles the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception {
        TestSupport.startPortal();
    }

    @Test
    public void httpConnetKeepsSessionCookieAndSendsParams() throws Exception {
        HttpConnet http = new HttpConnet();
        String url = Consts.webUrl + "/users/findUserInfoByHxid.do?hxid=doc1";

        // With true as the last argument, the test expects the reply's session cookie to be stored
        // under COOKIE in the Cookie preferences.
        http.post(url, null, app, true);
        String cookie = app.getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("COOKIE", null);
        // Passing the cookie as the message shows its real value if the prefix check fails.
        assertTrue(cookie, cookie.startsWith(".waterCharge="));
        // The portal opens a new session for a request without the cookie: the saved one stays.
        http.post(url, null, app, true);
        assertEquals(cookie, app.getSharedPreferences("Cookie", Context.MODE_PRIVATE).getString("COOKIE", null));

        // The parameter is passed as a map instead of in the URL; the reply for cus1 should
        // contain 张三.
        String user = http.get(Consts.webUrl + "/users/findUserInfoByHxid.do",
                Collections.singletonMap("hxid", "cus1"), app, false);
        assertTrue(user, user.contains("张三"));

        TestSupport.dropNetwork();
        // Without an active network the call throws NonetException instead of returning.
        assertThrows(NonetException.class, () -> http.post(url, null, app, false));
    }

    @Test
    public void callDoctorServiceRecordsAndFindsCall() {
        EasyHomeHttpService service = EasyHomeHttpService.getInstance(app, handler);
        // The &, space and + check that the id survives URL encoding; the identity hash makes a
        // clash with ids recorded by earlier runs less likely.
        String cid = "c&1 甲+" + System.identityHashCode(this);

        String recorded = service.callPhoneBack(cid, "13900000000", "13800000000");
        assertTrue(recorded, recorded.contains("\"cid\":\"" + cid + "\"") && recorded.contains("callSid"));
        // findCall is expected to return exactly the JSON that callPhoneBack recorded.
        assertEquals(recorded, service.findCall(cid));

        TestSupport.dropNetwork();
        // With no network, findCall returns "" and posts a toast to the handler, which shows only
        // after the looper idles.
        assertEquals("", service.findCall(cid));
        TestSupport.idle();
        assertEquals("请检查您的网络连接!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatUserLookup() {
        JuJiHttpService service = JuJiHttpService.getInstance(app, handler);

        assertEquals("王医生", service.getChatUserInfo("doc1").getName());
        List<ChatUserGroup> others = service.getChatUserGroup("doc1");
        // doc1's group lists the two other users, with cus2 second.
        assertEquals(2, others.size());
        assertEquals("cus2", others.get(1).getHxid());
        assertEquals("李四", others.get(1).getName());
        // An empty hxid yields null from both lookups.
        assertNull(service.getChatUserInfo(""));
        assertNull(service.getChatUserGroup(""));
    }

    @Test
    public void tabUrlsCarryTheSavedUid() {
        SharedComm.setData(app, "uid", "42");

        // Tabs 1, 3 and 4 append the uid to their base URL; tab 2 has no URL and gives "".
        assertEquals(Consts.URL_HOME + "42", Consts.getURL(app, 1));
        assertEquals(Consts.URL_STUDY + "42", Consts.getURL(app, 3));
        assertEquals(Consts.URL_CENTER + "42", Consts.getURL(app, 4));
        assertEquals("", Consts.getURL(app, 2));
    }

    @Test
    public void malformedReplyParsesAsNull() {
        GsonHelper<Map<String, Object>> gson = new GsonHelper<>();
        java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {}.getType();

        assertEquals("1", gson.fromJsonToEntity("{\"RetStatus\":\"1\"}", type).get("RetStatus"));
        // Non-JSON and empty text both give null rather than throwing.
        assertNull(gson.fromJsonToEntity("<html>error</html>", type));
        assertNull(gson.fromJsonToEntity("", type));
    }
}
