/*
 * Holds app-wide constants and mutable shared state: fragment indices, server endpoint URLs,
 * version info, chat extend-menu switches, and static fields that other code reads and writes.
 * Most endpoint URLs are built by appending paths to webUrl when the class initializes. getURL
 * picks a page URL by index and appends the user id stored in shared preferences.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.util.SharedComm;

public class Consts {

    //四个fragment的index位置
    public final static int HOME_FRAGMENT_INDEX = 0;
    public final static int SERVICE_FRAGMENT_INDEX = 1;
    public final static int DYNAMIC_FRAGMENT_INDEX = 2;
    public final static int MYCENTER_FRAGMENT_INDEX = 3;

    //特征码  根据android sdk版本判断
    public final static int SDK_M =  Build.VERSION_CODES.M;

    /**
     * Mutable static flags shared across the app; they live only as long as the process and start
     * again at 0 after a restart.
     */
    public static int isOpen = 0;
    public static int JumpFlag = 0;
    public static int PushCount = 0;

    public static int type = 0;
    public static Activity currentActy = null;

    public static String picPath = "";
    /**
     * Each URL below that starts with webUrl is concatenated once at class initialization, so
     * reassigning webUrl later does not change any of them.
     */
    public static String webUrl = "http://app.health-portal.example:8899/IES";
    public static String ordid = "";
    public static String distance = "";
    public static String address = "";
    public static String name = "";
    public static String tip = "";
    public static String symptom = "";
    public static String phone = "";
    public static String left = "";
    public static String right = "";
    public static String SHARE_NAME = "App_Health";

    public static String LOGIN_URL = webUrl + "/jsp/login.jsp";

    public static String Health_Project_URL = webUrl + "/app/box/login_withbg2.jsp";

    public static final String ORDER_PHONE_CALL_BACK_URL = webUrl + "/calldoctor/callback1.do"; //通电话通知平台接口

    public static final String ORDER_FIND_PHONE = webUrl + "/calldoctor/findCallSid.do"; //查询callsid

    public static final String CHANGE_STATE_BY_DOC = webUrl + "/calldoctor/changestateByDoc.do"; //信鸽推送挂断间序号


    /**
     * Unlike the other endpoints, this one points to a separate host and does not depend on
     * webUrl.
     */
    public static final String ORDER_TAKE_ORDER = "http://www.call-center.example/dhxt/UserCallCenter/doctorOperationApp1.do";

    //首页
    public static String URL_HOME = webUrl + "/home/toHome.do?uid=";

    //学习圈
    public static String URL_STUDY = webUrl + "/client/findClientList.do?uid=";

    //个人中心
    public static String URL_CENTER = webUrl + "/users/toUsers.do?uid=";


    /**
     * Starts at 1.0 and is overwritten by VersionTool.checkUpdate with the installed versionName
     * parsed as a double.
     */
    public static Double CURRENT_VERSION=1.0;
    public static String GET_NEWVERSION_URL = webUrl + "/app/update/version.html";
    public static String DOWNLOAD_URL=webUrl+"/upload/easyhomedoctor.apk";

    /**
     * 默认ExtendMenuItem
     */
    public static int ExtendMenuItemEnable_Video = 1; //视频
    public static int ExtendMenuItemEnable_File=1; //文件
    public static int ExtendMenuItemEnable_Phone = 1; //电话输入
    public static int ExtendMenuItemEnable_VideoCall = 1; //视频通话
    public static int ExtendMenuItemEnable_RedPacket = 1;//红包
    public static int ExtendMenuItemEnable_TransferMoney = 1; //群转账


    /**
     * 根据对应的fragment获取其所在的项目的地址
     * @param context
     * @param index
     * @return
     */
    public static String getURL(Context context,int index){
        // The user id is read from shared preferences on every call and appended as the uid query
        // value.
        String uid = SharedComm.getData(context,"uid");
        String str;
        // Only indexes 1, 3 and 4 map to a page. For example, index 3 gives URL_STUDY followed by
        // the uid, while 0, 2 or any other value returns an empty string.
        switch (index){
            case 1:
                str=URL_HOME+uid;
                break;
            case 3:
                str=URL_STUDY+uid;
                break;
            case 4:
                str=URL_CENTER+uid;
                break;
            default:
                str = "";
                break;
        }

        return str;
    }


}
