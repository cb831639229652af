/*
 * Singleton wrapper around the Hyphenate login. login either reuses an existing session, or it
 * checks the network and credentials, shows a progress dialog, switches the current user in
 * DemoHelper and calls EMClient.login. On success it loads conversations, syncs the nickname and
 * user profiles, then opens the requested Activity. progressShow is shared between the dialog's
 * cancel listener and the error callback.
 */
package app.common.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.application.MyApplication;
import app.db.DemoDBManager;
import app.util.ToastUtils;
import app.view.MainActivity;
import app.view.R;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class ChatClient {


    public static ChatClient client;

    private ChatClient(){
    }

    /**
     * Created lazily on the first call and reused after that.
     */
    public static ChatClient getInstance(){
        if(client==null){
            client = new ChatClient();
        }
        return client;
    }

    //是否显示等待框，点击取消不显示
    boolean progressShow = true;

    //是否自动登录
    boolean autoLogin = false;
    /**
     * 登录环信，登录成功后加载会话并更新用户信息，再跳转到指定页面
     *
     * @param userName    账号
     * @param userPwd     密码
     * @param activity
     * @param toActivity
     */
    public void login(String userName,String userPwd,Activity activity,final Class toActivity){

        // An existing session skips the server login. MainActivity is opened instead of
        // toActivity, and only the user-info refresh runs.
        if (DemoHelper.getInstance().isLoggedIn()) {
            autoLogin = true;
            activity.startActivity(new Intent(activity, MainActivity.class));
            DemoHelper.getInstance().queryAndSaveUserInfo(userName);
            return;
        }

        //判断网络是否连接
        if(!EaseCommonUtils.isNetWorkConnected(activity)){
            ToastUtils.ToastShowShort(activity,"请检查网络连接!");
            return;
        }

        // Empty credentials stop here without contacting the server.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            ToastUtils.ToastShowShort(activity,"登录聊天服务器失败,请稍后重试!");
            return;
        }

        // show login progressbar
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setCanceledOnTouchOutside(false);
        // Cancelling the dialog only clears progressShow, which later suppresses the failure
        // toast; the login request itself keeps running.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(activity.getString(R.string.Is_landing));
        // Reset on each attempt so that a cancel during an earlier attempt does not hide this
        // attempt's error.
        progressShow = true;
        pd.show();

        //先关闭上次的数据库
        DemoDBManager.getInstance().closeDB();

        //设置当前用户
        DemoHelper.getInstance().setCurrentUserName(userName);

        // call login method
        EMClient.getInstance().login(userName, userPwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 等待框仍在显示时关闭
                if (!activity.isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }

                // Runs only after the server accepted the credentials, so conversations and
                // profiles are loaded for the user set just before EMClient.login.
                EMClient.getInstance().chatManager().loadAllConversations();//加载数据
                // 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                        MyApplication.currentUserNick.trim());
                // A failed nickname update is only logged; the login still goes on to refresh
                // profiles and open the target Activity.
                if (!updatenick) {
                    Log.e("----环信----", "update current user nick fail");
                }

                //获取当前用户信息
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();

                //更新其他用户信息
                DemoHelper.getInstance().queryAndSaveUserInfo(userName);

                //判断第二个参数如果不为空，就跳转此类
                if(toActivity != null){
                    // When toActivity is null, the user stays on the current Activity after login.
                    Intent intent = new Intent(activity, toActivity);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
                // If the user cancelled the dialog, the error is dropped without any message.
                if(progressShow){
                    // The dialog and the toast are touched through runOnUiThread inside this
                    // callback.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(activity, activity.getString(R.string.Login_failed) + message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Delegates to DemoHelper, the same check login uses to skip the server call.
     */
    public boolean isLoginHx(){
        return DemoHelper.getInstance().isLoggedIn();
    }


}
