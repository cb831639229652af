/*
 * Splash screen that shows one of three guide images at random, copies the "type" extra into
 * Consts.type, and then routes the user. On a launch with no extras, or when Consts.isOpen is 0,
 * init checks the stored phone and posts a message to the handler, which always ends in
 * turnToMain. There a missing phone opens the login web page; otherwise the chat client logs in
 * with the stored hxId and is given MainActivity as its target. Extras arriving while
 * Consts.isOpen is nonzero go straight to MainActivity.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.common.Consts;
import app.common.chat.ChatClient;
import app.util.SharedComm;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.Random;

/**
 * 已登录状态则自动登录，未登录状态则进入登录页。
 * 如果用户启动程序，首先判断是否已经登陆，如果已经登陆，直接登陆
 *
 */
public class WelcomeActivity extends Activity {
    private static final int GO_WELCOME = 100;
    private static final int GO_GUIDE = 101;
    private static final int TIME = 2*1000; // 2S
    public static Context context = null;
    ImageView welcomeImg;


    /**
     * Both message codes lead to turnToMain; the handler is bound to the main thread's looper, so
     * the message sent from init runs only after onCreate has returned.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch(msg.what) {
                case GO_WELCOME:
                    turnToMain();
                    break;

                case GO_GUIDE:

                    turnToMain();

                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState){
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        welcomeImg = findViewById(R.id.welcomeImg);
        randomImg();


        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            Consts.type = bundle.getInt("type");
            System.out.println(Consts.type);
        }else {
            System.out.println("null");
        }


        // A launch with extras skips the login check only when Consts.isOpen is nonzero; then this
        // activity finishes and MainActivity starts without any extras.
        if(bundle == null){
            init();
        }else if(Consts.isOpen == 0) {
            init();
        }else {
            Consts.type = bundle.getInt("type");
            finish();
            Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }

    private void randomImg(){
        Random rd = new Random();
        // The remainder of nextInt() by 3 lies in -2..2, and abs maps it to 0..2; for example -7 %
        // 3 = -1, which gives 1 and shows guide_2.
        int img = Math.abs(rd.nextInt()%3);
        switch (img){
            case 0:
                welcomeImg.setImageResource(R.drawable.guide_1);
                break;
            case 1:
                welcomeImg.setImageResource(R.drawable.guide_2);
                break;
            case 2:
                welcomeImg.setImageResource(R.drawable.guide_3);
                break;
        }
    }

    private void init() {
        // Publishes this activity through the static context field so other code can reach it.
        WelcomeActivity.context = WelcomeActivity.this;
        Boolean isLoggedIn = SharedComm.getData(getBaseContext(), "phone") != "";

        if (isLoggedIn) {
            handler.sendEmptyMessage(GO_WELCOME);
        } else {
            handler.sendEmptyMessage(GO_GUIDE);
        }

    }


    /**
     * 跳转到引导页。
     */
    public void goGuide() {
        Intent intent = new Intent();
        intent.setClass(this, GuideActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 未登录则跳转登陆界面（web页），
     * 否则登录聊天服务后进入主界面。
     */
    private void turnToMain() {


        String phone = SharedComm.getData(this, "phone");
        SharedComm.getData(this,"uid");
        String hxId = SharedComm.getData(this,"hxId");
        if (StringUtils.isEmpty(phone))
        {
            Intent intent = new Intent();
            intent.putExtra("TurnUrl", Consts.LOGIN_URL);
            intent.setClass(this, WebViewActivity.class);
            startActivity(intent);
            this.finish();
        }
        else
        {
            try{
                // The stored hxId is passed as both arguments; any exception only shows a long
                // toast, and the activity finishes either way.
                ChatClient.getInstance().login(hxId,hxId, this, MainActivity.class);
            }catch (Exception x){
                ToastUtils.ToastShowLong(this,"登录失败，请退出后重新登录!");
            }
            finish();
        }
    }
}
