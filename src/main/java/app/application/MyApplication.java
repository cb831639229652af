/*
 * Application subclass that sets up the chat and red-packet SDKs when the process starts and keeps
 * a static reference to itself for code that has no Context. It also registers a local broadcast
 * receiver for the action "lgd". Any local broadcast with that action opens OrderActivity, so
 * other components can bring up the order screen just by sending it.
 */
package app.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import app.common.chat.DemoHelper;
import app.view.OrderActivity;

import com.easemob.redpacketsdk.RedPacket;

public class MyApplication extends Application {

    private static Handler handler = new Handler();
    /**
     * Set in onCreate; getInstance returns null if it is read before the Application has been
     * created.
     */
    private static MyApplication instance;

    /**
     * Read by ChatClient after a successful login, where it is trimmed and sent as the chat
     * nickname, so it must stay non-null.
     */
    public static String currentUserNick = "";



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DemoHelper.getInstance().init(this);

        RedPacket.getInstance().initContext(this);

        //打开debug模式，开发测试阶段可以打开，输出debug日志，release版本请关掉
        RedPacket.getInstance().setDebugMode(true);

        //注册通知接收
        LocalBroadcastManager.getInstance(getApplicationContext()).
                registerReceiver(jjBroadcastReceiver, new IntentFilter("lgd"));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LocalBroadcastManager.getInstance(getApplicationContext()).
                unregisterReceiver(jjBroadcastReceiver);
    }

    /**
     * Built by the field initializer when the object is constructed, so it already exists when
     * onCreate registers it. The registration filter passes only "lgd".
     */
    private BroadcastReceiver jjBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("lgd")) {
                Intent orderIntent = new Intent(context,OrderActivity.class);
                // The context here is the application context given at registration, not an
                // Activity, so starting an Activity needs FLAG_ACTIVITY_NEW_TASK.
                orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(orderIntent);
            }
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }
}
