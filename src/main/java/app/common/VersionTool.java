/*
 * Checks for a newer app version. The installed versionName is parsed into Consts.CURRENT_VERSION,
 * then a background thread fetches the latest version number as plain text. If that number is
 * higher, it hands off to AppUpdateUtils. getVersion supplies the installed version string.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.http.HttpConnet;
import app.util.AppUpdateUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

public class VersionTool {

    private static String TAG = "VersionTool";

    public  void checkUpdate(Context context,Handler handler){
        try {
            // If versionName is not numeric, including getVersion's placeholder, the parse throws.
            // A toast is then shown and the earlier CURRENT_VERSION stays in use for the
            // comparison.
            Consts.CURRENT_VERSION=Double.parseDouble(getVersion(context));
        }catch (Exception e){
            ToastUtils.ToastShowLong(context,"校验版本信息失败");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {


                try {
                    HttpConnet httpConnet=new HttpConnet();
                    // The response body must be a bare number. For example, "1.3" against an
                    // installed 1.2 triggers the update prompt, while a non-numeric body throws
                    // and is only printed.
                    double newv=Double.parseDouble(httpConnet.get(Consts.GET_NEWVERSION_URL,null,context,false));
                    if(newv>Consts.CURRENT_VERSION){

                        AppUpdateUtils appDown=new AppUpdateUtils();
                        appDown.updateApp(handler,context,"您好：\r\n为了向您提供更好的服务，我们已经进行了版本的升级！\r\n"
                                +"建议您升级到最新的版本体验更好的服务",Consts.DOWNLOAD_URL,true);
                        LogUtils.i(newv+" **** "+Consts.CURRENT_VERSION,TAG);
                    }


                }catch (Exception e){
                    System.out.println("出错了  "+e.getMessage());
                }


            }
        }).start();
    }


    public String getVersion(Context context){
        // Placeholder returned when the package lookup fails.
        String version="未知";

        try {
            PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version=pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }





}
