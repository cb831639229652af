/*
 * Exposes login to page JavaScript. The page passes phone, uid and chat id, which are stored in
 * shared data, and then chat login is posted to the handler's thread.
 */
package app.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.common.chat.ChatClient;
import app.util.SharedComm;
import app.view.MainActivity;

/**
 * 网页通过 "android" 调用的接口
 */
public class JavaScriptInterface {

    private Context context;
    private Handler handler;
    private Activity activity;

    public JavaScriptInterface(Context context, Handler handler, Activity activity) {
        this.context = context;
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * 网页登录成功：保存登录信息，登录聊天服务后进入主界面
     */
    @JavascriptInterface
    public void login(String phone, String uid, final String hxId) {
        SharedComm.setData(context, "phone", phone);
        SharedComm.setData(context, "uid", uid);
        SharedComm.setData(context, "hxId", hxId);
        // Login is posted because JavascriptInterface methods run on a WebView background thread,
        // not the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ChatClient.getInstance().login(hxId, hxId, activity, MainActivity.class);
            }
        });
    }
}
