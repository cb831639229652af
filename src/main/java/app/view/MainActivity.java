/*
 * Hosts a WebView screen with a bottom tab bar. onCreate sets up the tab bar, starts a background
 * version check and loads the login page; onResume then picks the page to show from the tab index
 * and Consts.type. Each webViewLoad call re-applies the same settings, clients and JavaScript
 * bridge before loading. The page calls back through MyChromeClient for alerts and file choosers,
 * and the chosen file arrives in onActivityResult. MyWebViewClient keeps same-host links inside
 * the WebView, shows and hides a load dialog, and swaps in an error layout that refresh undoes,
 * while sendPic and setPicToView write a JPEG to a fixed external path, upload it and notify the
 * page through updateImg.
 */
package app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.common.Consts;
import app.http.HttpConnet;
import app.interfaces.JavaScriptInterface;
import app.internet.HttpAssist;
import app.util.AppUpdateUtils;
import app.util.ProgressDialogShowFree;
import app.util.SharedComm;
import app.util.ToastUtils;
import app.widget.BottomWidget;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 首页
 */
@SuppressLint("SetJavaScriptEnabled") public class MainActivity extends Activity implements
		BottomWidget.OnBottomTabSelectedListener {

	/**
	 * Reassigned in refresh, because setContentView there builds a new tab bar.
	 */
	private BottomWidget mTabWidget;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending callback from a page file chooser. It is held until onActivityResult hands it the
	 * picked Uri or null, then cleared so it is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Static; onCreate points it at each new instance.
	 */
	public static Context context = null;
	public static WebView webView = null;
	private static String TAG = "MainActivity";
	private static String ACCESS_URL = Consts.webUrl + "/appcustom/goLogin.do";
	private static String GET_NEWVERSION_URL = Consts.webUrl + "/app/update/version.html";
	/**
	 * True from onPageFinished until the next onPageStarted.
	 */
	public static boolean isFinish = false;
	/**
	 * Inflated on the first load error and reused for every later one.
	 */
	private View errorView = null;
	/**
	 * The last URL that failed to load, which refresh retries.
	 */
	private String errorUrl = "";
	/**
	 * Set by exit on a first back press; any message reaching the handler resets it.
	 */
	private boolean isExit = false;
	/**
	 * Stays false until the first onResume has finished, so only that resume loads the default
	 * page.
	 */
	private boolean pageShown = false;
	/**
	 * Created in onCreate and shared with JavaScriptInterface and AppUpdateUtils; a message with
	 * what 0 shows msg.obj in an error toast.
	 */
	private Handler handler = null;//消息处理
	private String DOWNLOAD_URL = Consts.webUrl + "/upload/easyhomedoctor.apk";
	/**
	 * Stays 1.0 when the installed versionName cannot be parsed as a number.
	 */
	private double current_version = 1.0;//当前版本号
	public static boolean isReceive = false;
	public static Activity activity = null;
	public static Bundle bundle = null;
	/**
	 * Last tab recorded by onTabSelected, redrawn in onResume and refresh.
	 */
	private int mIndex = 0;//当前位置

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a fresh start; otherwise holds the saved state.
		bundle = savedInstanceState;
		context = this;
		// Consts.isOpen is 1 while this screen is in front and is set to 2 when the user leaves
		// (onUserLeaveHint or back at the root page).
		Consts.isOpen = 1;
		activity = this;
		setContentView(R.layout.activity_main);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				isExit = false;
				// Only what 0 shows a toast; the what 1 message from exit just clears isExit
				// above.
				if (msg.what == 0) {
					ToastUtils.ToastShowLong(MainActivity.this, "出错了" + msg.obj);
				}
			};
		};
		mTabWidget = findViewById(R.id.bottom_widget);
		mTabWidget.setOnTabSelectedListener(this);

		try {
			// The parsed value is dropped: this only checks that the stored msgCount is an
			// integer, and the catch resets it to "0" when it is missing or malformed.
			Integer.parseInt(SharedComm.getData(this, "msgCount"));
		} catch (Exception e) {
			SharedComm.setData(this, "msgCount", "0");
		}

		// 当前版本更新检测
		checkUpdate();
		// webView页面载入
		webViewLoad(ACCESS_URL);

		Log.e("", "创建新活动");
		// A previously created MainActivity is finished, so only the newest one stays in
		// Consts.currentActy.
		if (Consts.currentActy == null) {
			Consts.currentActy = this;
		} else {
			Consts.currentActy.finish();
			Log.e("", "销毁上一个活动");
			Consts.currentActy = this;
		}
	}

	@Override protected void onResume() {
		super.onResume();
		String url = ACCESS_URL;
		// On the first resume, reselecting the tab loads that tab's page first. The switch below
		// then calls loadUrl again, so the page chosen by Consts.type is the last one requested.
		// A later return (from the file chooser, say) keeps the page as the user left it.
		if (!pageShown) {
			onTabSelected(mIndex);
		}
		// Redrawn on every resume, since the tab state may have changed while away.
		mTabWidget.setTabsDisplay(this, mIndex);

		// Types 1 to 3 force a page on this resume only, because the type is reset to 0 below. For
		// example, type 2 loads back.do?type=1, and the next resume (pageShown true, type 0) loads
		// nothing.
		switch (Consts.type) {
			case 1:
				url = Consts.webUrl + "/appdoc/dqjz.do";
				webView.loadUrl(url);
				break;
			case 2:
				url = Consts.webUrl + "/appcustom/back.do?type=1";
				webView.loadUrl(url);
				break;
			case 3:
				url = Consts.webUrl + "/appdoc/zdmx.do";
				webView.loadUrl(url);
				break;
			default:
				if (!pageShown) {
					webView.loadUrl(url);
				}
				break;
		}
		pageShown = true;
		Consts.isOpen = 1;
		Consts.type = 0;
	}

	/**
	 * Called when the user leaves by home or similar, so the screen is marked as not open (2).
	 */
	protected void onUserLeaveHint() {
		Consts.isOpen = 2;
		super.onUserLeaveHint();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		String url = webView.getUrl();
		// Under /appcustom/ the history is cleared before the key is handled, so back from such a
		// page finds nothing to go back to and sends the app home.
		if (url != null && url.indexOf("/appcustom/") != -1) {
			webView.clearHistory();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Back walks the WebView history first; only at its start does the app go to the
				// home screen.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					Consts.isOpen = 2;//用户退出
					exits();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MainActivity.this, "text", Toast.LENGTH_SHORT).show();
				flag = super.onKeyDown(keyCode, event);
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	/**
	 * Starts the home screen instead of finishing, so this activity stays alive in the background.
	 */
	private void exits() {//模拟home退出
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);

	}

	/**
	 * Two-press exit. The first press shows a hint and posts message 1 after 1000 ms, and its
	 * handling clears isExit. A second press within that second finishes and ends the process.
	 */
	@SuppressWarnings("unused") private void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtils.ToastShowShort(this, "再按一次退出程序");
			handler.sendEmptyMessageDelayed(1, 1000);

		} else {
			finish();
			System.exit(0);
		}
	}

	@Override public void onTabSelected(int index) {
		// Home, dynamic and my-center tabs load their URL from Consts.getURL (keys 1, 3, 4). The
		// service tab only records the index. Any other index changes nothing.
		switch (index) {
			case Consts.HOME_FRAGMENT_INDEX:
				webViewLoad(Consts.getURL(this, 1));
				mIndex = index;
				break;
			case Consts.SERVICE_FRAGMENT_INDEX:

				mIndex = index;
				break;
			case Consts.DYNAMIC_FRAGMENT_INDEX:
				webViewLoad(Consts.getURL(this, 3));
				mIndex = index;
				break;
			case Consts.MYCENTER_FRAGMENT_INDEX:
				webViewLoad(Consts.getURL(this, 4));
				mIndex = index;
				break;
		}
	}

	/**
	 * Turns cookie acceptance on, writes the cookie stored for url back under the same url, then
	 * flushes through CookieSyncManager. Failures are only logged.
	 */
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, cookieManager.getCookie(url));
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * onReceivedError swaps in the error layout, so the main layout is restored first, with its
	 * new tab bar. The failed URL is retried, or the start page if none was recorded.
	 */
	public void refresh(View v) {
		setContentView(R.layout.activity_main);
		mTabWidget = findViewById(R.id.bottom_widget);
		mTabWidget.setOnTabSelectedListener(this);
		mTabWidget.setTabsDisplay(this, mIndex);
		if (null != errorUrl && !"".equals(errorUrl)) {
			webViewLoad(errorUrl);
		} else {
			webViewLoad(ACCESS_URL);
		}
	}

	/**
	 * A pending Consts.ordid wins over url: for example, ordid "12" loads agree.do?callId=12 and
	 * ignores url. The ordid is cleared, so this happens once.
	 */
	public void webViewLoad(String url) {

		webView = findViewById(R.id.webView1);
		WebSettings setting = webView.getSettings();
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消溢出效果
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setDomStorageEnabled(true);
		setting.setBuiltInZoomControls(false);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Access to local files from the page is turned off.
		setting.setAllowFileAccess(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeClient());
		// Exposes JavaScriptInterface to page scripts under the name "android", with this activity
		// and the handler.
		webView.addJavascriptInterface(new JavaScriptInterface(this, handler, this), "android");

		// Always syncs the cookie for ACCESS_URL, which is where onPageFinished copies the cookies
		// of each loaded page.
		syncCookie(this, ACCESS_URL);
		webView.setOnLongClickListener(new View.OnLongClickListener() {

			// Consuming the long click keeps the WebView's default long-press handling from
			// running.
			@Override public boolean onLongClick(View v) {
				return true;
			}
		});

		if (!Consts.ordid.equals("")) {
			webView.loadUrl(Consts.webUrl + "/appcalldoc/agree.do?callId=" + Consts.ordid);
			Consts.ordid = "";
		} else {
			webView.loadUrl(url);
		}
	}

	/**
	 * 版本更新检测
	 */
	private void checkUpdate() {
		try {
			// A versionName that is not a number (including the placeholder from getVersion) lands
			// in the catch, keeping 1.0 and showing a toast.
			current_version = Double.parseDouble(getVersion());
		} catch (Exception e1) {
			ToastUtils.ToastShowLong(this, "校验版本信息失败");
		}
		// The network check runs off the main thread. The server reply is parsed as a double and
		// any failure is only printed. For example, installed 1.2 and server 1.3 gives a prompt,
		// while server "1.10" parses to 1.1 and gives none.
		new Thread(new Runnable() {

			@Override public void run() {
				try {
					String version = new HttpConnet().get(GET_NEWVERSION_URL, null, MainActivity.this,
							false);
					double new_version = Double.parseDouble(version);
					if (new_version > current_version) {
						AppUpdateUtils appDown = new AppUpdateUtils();
						appDown.updateApp(handler, MainActivity.this, "您好：\r\n"
								+ "为了向您提供更好的服务，我们已经进行了版本的升级！\r\n"
								+ "建议您升级到最新的版本体验更好的服务", DOWNLOAD_URL, true);
						Log.d(TAG, new_version + " **** " + current_version);
					}
				} catch (Exception ex) {
					System.out.println("出错了  " + ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 获取包名当前版本信息
	 */
	public String getVersion() {
		// Returned unchanged when the package info cannot be found.
		String version = "未知";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * 上传图片需要
	 * setWebChromeClient对象
	 */
	@SuppressWarnings("MagicConstant") class MyChromeClient extends WebChromeClient{
		/**
		 * Shows page alerts as a native dialog that cannot be cancelled. Returning true marks the
		 * alert as handled, and the button's confirm lets the page's alert call return.
		 */
		@Override public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this).setTitle("提示").setMessage(message).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
		@SuppressWarnings("all")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,String AcceptType,String p2) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);

		}
		@SuppressWarnings("all") public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
		}
	}

	/**
	 * 设置回调
	 */
	@SuppressLint("Override") @Override protected void onActivityResult(int requestCode,
			int resultCode, Intent intent) {
		// A cancelled chooser or a missing intent passes null, so the pending callback is still
		// answered. Clearing it afterwards prevents a second delivery.
		switch (requestCode) {
			case FILECHOOSER_RESULTCODE:
				if (null == mUploadMessage)
					return;
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				break;
			default:
				break;
		}
	}

	public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square (1:1) image scaled to 150 by 150, returned as a bitmap
		// in the result extras under request code 111.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		// 设置裁剪

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例

		intent.putExtra("aspectX", 1);

		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高

		intent.putExtra("outputX", 150);

		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 111);

	}

	public File saveBitmapFile(Bitmap bitmap) {
		// The fixed path is overwritten on each save.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/YjTemp/zp.jpg");
		// The YjTemp directory is created first, because FileOutputStream fails when the parent
		// directory is missing.
		file.getParentFile().mkdirs();
		// try-with-resources closes the stream on both the success and the failure path.
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("");
			return null;
		}
		return file;
	}

	/**
	 * Writes to the same fixed file as saveBitmapFile but reports a boolean; the false result for
	 * a null bitmap is what sendPic shows as a conversion error.
	 */
	public boolean saveBitmapFileb(Bitmap bitmap) {
		// 图片读取失败时按转化错误处理
		if (bitmap == null) {
			return false;
		}
		new File(Environment.getExternalStorageDirectory().getPath() + "/YjTemp").mkdirs();
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
				Environment.getExternalStorageDirectory().getPath() + "/YjTemp/zp.jpg"))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("XXXXXXXXXXXXX");
			return false;
		}
		return true;
	}

	/**
	 * Takes the cropped bitmap from the "data" extra (matching return-data in startPhotoZoom),
	 * saves it, and uploads it off the main thread. Intents without extras do nothing.
	 */
	private void setPicToView(Intent picdata, final String id, final String phone) {

		Bundle bundle = picdata.getExtras();

		if (bundle != null) {

			Bitmap photo = bundle.getParcelable("data");

			final File file = saveBitmapFile(photo);

			// doInBackground runs the upload on a worker thread; onPostExecute runs on the main
			// thread with its result.
			new AsyncTask<Void, Void, String>() {

				@Override protected String doInBackground(Void... params) {
					return HttpAssist.uploadFile(file, id, phone);
				}

				@Override protected void onPostExecute(String result) {
					// A reply of "1" counts as success and makes the page refresh its image from
					// Consts.picPath through updateImg.
					if (result.equals("1")) {
						handler.post(new Runnable() {
							@Override public void run() {
								webView.loadUrl("javascript:updateImg('" + Consts.picPath + "');");
							}
						});

						Toast.makeText(MainActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();

		}

	}

	/**
	 * Any decoding failure returns null, which saveBitmapFileb turns into false.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			return MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the picked image, re-encodes it as a 100-quality JPEG at the fixed YjTemp path, then
	 * uploads that file.
	 */
	public void sendPic(Intent picdata, final String id, final String phone) {

		Uri uri = picdata.getData();

		Bitmap bitmap = getBitmapFromUri(uri);

		if (saveBitmapFileb(bitmap)) {

			new AsyncTask<Void, Void, String>() {

				@Override protected String doInBackground(Void... params) {
					return HttpAssist.uploadFile(new File(Environment.getExternalStorageDirectory()
							.getPath() + "/YjTemp/zp.jpg"), id, phone);
				}

				@Override protected void onPostExecute(String result) {
					if (result.equals("1")) {
						handler.post(new Runnable() {
							@Override public void run() {
								webView.loadUrl("javascript:updateImg('" + Consts.picPath + "');");
							}
						});
						Toast.makeText(MainActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		} else {
			Toast.makeText(this, "转化错误", Toast.LENGTH_SHORT).show();
		}

	}

	private boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(Consts.webUrl);
		String scheme = target.getScheme();
		if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
			return false;
		}
		return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost());
	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Same-host pages stay in the WebView (false). Others go to an external ACTION_VIEW
		 * activity, and if none can open them the error is logged and the URL is still not loaded.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isAppUrl(url)) {
				return false;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return true;
		}

		/**
		 * Tells the page it runs on Android through isAndroid('1'), then copies the loaded page's
		 * cookies under ACCESS_URL, which syncCookie in webViewLoad reads.
		 */
		@Override public void onPageFinished(WebView view, String url) {
			isFinish = true;
			ProgressDialogShowFree.dismissDialog();

			handler.post(new Runnable() {
				@Override public void run() {
					webView.loadUrl("javascript:isAndroid('1');");
				}
			});

			try {
				CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(
						MainActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				String cookieString = cookieManager.getCookie(url);
				if (null != cookieString) {
					cookieManager.setCookie(ACCESS_URL, cookieString);
					cookieSyncManager.sync();
				} else {
					Log.d(TAG, "None cookie----------------------------");
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isFinish = false;
			ProgressDialogShowFree.showLoadDialog(MainActivity.this, false, "");
		}

		/**
		 * Replaces the whole content with the error layout. The static webView still refers to the
		 * old view until refresh calls webViewLoad.
		 */
		@Override public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			ProgressDialogShowFree.dismissDialog();
			errorUrl = failingUrl;
			if (errorView == null) {
				errorView = getLayoutInflater().inflate(R.layout.error_layout, null);
			}
			setContentView(errorView);
		}
	}
}
