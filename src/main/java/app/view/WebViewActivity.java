/*
 * Hosts the portal in a WebView. onCreate picks a start URL, falling back to the login page when
 * the intent's TurnUrl is empty or from another origin, and webViewLoad configures the view,
 * attaches the "android" JavaScript bridge and loads the page. Links to other origins go to the
 * system; page start and finish drive a loading dialog and copy cookies; a load error swaps in an
 * error layout that refresh() replaces. onResume can jump to a page chosen by Consts.type, and the
 * back key walks web history before leaving. Files the page asks for come back through
 * onActivityResult, and sendPic uploads a picked picture and tells the page.
 */
package app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.common.Consts;
import app.interfaces.JavaScriptInterface;
import app.internet.HttpAssist;
import app.util.ProgressDialogShowFree;
import app.util.SharedComm;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewActivity extends Activity {

	/**
	 * Request code shared by the chooser calls and onActivityResult.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * The page's pending upload callback: set by openFileChooser and answered once in
	 * onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Start URL chosen in onCreate; onResume and refresh() reload it, and the cookie code writes
	 * to it.
	 */
	private String CURRENT_URL = "";
	/**
	 * Inflated on the first load error and reused after that.
	 */
	private View errorView = null;
	private String errorUrl = "";

	private static String TAG = "WebViewActivity";
	private boolean isExit = false;
	/**
	 * Set to true by the first onResume, so the default branch there loads the page once.
	 */
	private boolean pageShown = false;
	private Handler handler = null;
	/**
	 * Public static handle to the WebView most recently bound by webViewLoad; refresh() rebinds it
	 * after the layout is recreated.
	 */
	public static WebView webView = null;
	/**
	 * True from onPageFinished until the next onPageStarted.
	 */
	public static boolean isFinish = false;
	public static boolean isReceive = false;

	public static Context context = null;
	public static Activity activity = null;
	public static Bundle bundle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = savedInstanceState;
		context = this;
		Consts.isOpen = 1;
		activity = this;
		setContentView(R.layout.activity_web_view);
		// The splash image over the page is hidden after two seconds, whether or not the page has
		// loaded.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				findViewById(R.id.default_img).setVisibility(View.GONE);
			}
		}, 2000);

		// Runs on the main thread and is also handed to the JavaScript bridge. Every message
		// clears isExit, so the flag set by exit() lasts until its one-second message arrives; a
		// message with what 0 shows an error toast with msg.obj.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
				if (msg.what == 0) {
					ToastUtils.ToastShowLong(WebViewActivity.this, "出错了" + msg.obj);
				}
			}
		};

		// Any stored msgCount that Integer.parseInt rejects, including a missing value, is reset
		// to "0".
		try {
			Integer.parseInt(SharedComm.getData(this, "msgCount"));
		} catch (Exception e) {
			SharedComm.setData(this, "msgCount", "0");
		}

		// Only URLs on the same origin as webUrl or LOGIN_URL are opened; an empty or foreign
		// TurnUrl falls back to the login page.
		String Url = getIntent().getStringExtra("TurnUrl");
		if (StringUtils.isEmpty(Url)
				|| !(isSameOrigin(Url, Consts.webUrl)
						|| isSameOrigin(Url, Consts.LOGIN_URL))) {
			Url = Consts.LOGIN_URL;
		}

		CURRENT_URL = Url;
		webViewLoad(Url);
		
		Log.e("", "创建新活动");
		// Finishes the instance recorded by an earlier onCreate, then records this one in both
		// branches.
		if(Consts.currentActy!=null){
			Consts.currentActy.finish();
			Log.e("", "销毁上一个活动");
			Consts.currentActy = WebViewActivity.this;
		}else{
			Consts.currentActy = WebViewActivity.this;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String url = CURRENT_URL;
		// Consts.type picks one of three fixed pages to open on resume; it is reset to 0 below, so
		// each jump happens once.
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
			// A later return (from the file chooser, say) keeps the page as the user left it.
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
	 * Marks the app as left (isOpen 2) when the user navigates away, for example with Home;
	 * onCreate and onResume set it back to 1.
	 */
	protected void onUserLeaveHint() {
		Consts.isOpen = 2;
		super.onUserLeaveHint();
	}

	/**
	 * 物理按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		String showUrl = webView.getUrl();
		// History on any /appcustom/ page is cleared before canGoBack runs, so back from there
		// leaves the WebView instead of returning to earlier pages.
		if (showUrl != null && showUrl.indexOf("/appcustom/") != -1) {
			webView.clearHistory();
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			try {
				// Steps back in web history and returns false.
				if (webView.canGoBack()) {
					webView.goBack();
					return handled;
				}
				// Back on the exact login URL sends the user to the home screen instead of
				// finishing the activity.
				if (Consts.LOGIN_URL.equals(showUrl)) {
					Consts.isOpen = 2;
					exits();
					return handled;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "text", Toast.LENGTH_SHORT).show();
			}

		}
			// 未处理的返回键交给系统处理
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private boolean isSameOrigin(String url, String base) {
		if (url == null || base == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri origin = Uri.parse(base);
		return target.getScheme() != null
				&& target.getScheme().equalsIgnoreCase(origin.getScheme())
				&& target.getHost() != null
				&& target.getHost().equalsIgnoreCase(origin.getHost())
				&& target.getPort() == origin.getPort();
	}

	/**
	 * Opens the home screen; this activity stays in the back stack rather than finishing.
	 */
	private void exits() {
		Intent main = new Intent();
		main.setAction(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		startActivity(main);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtils.ToastShowShort(WebViewActivity.this, "再按一次退出程序");
			handler.sendEmptyMessageDelayed(1, 1000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Reads the cookie stored for url, writes it back and syncs; errors are only logged.
	 */
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String cookie = cookieManager.getCookie(url);
			cookieManager.setCookie(url, cookie);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	class MyWebViewClient extends WebViewClient {

		/**
		 * Only the portal's pages load here, where the "android" bridge is. Any other URL goes to
		 * the system.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isSameOrigin(url, Consts.webUrl) || isSameOrigin(url, Consts.LOGIN_URL)) {
				return false;
			}
			// If no app can handle the URL, startActivity throws and only a log entry remains;
			// returning true still stops the WebView from loading it.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.e(TAG, "" + e.getMessage());
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Marks loading as done and closes the dialog opened in onPageStarted; the
			// isAndroid('1') call is posted, so it runs after this callback returns.
			isFinish = true;
			ProgressDialogShowFree.dismissDialog();
			handler.post(new Runnable() {
				@Override
				public void run() {
					WebViewActivity.webView
							.loadUrl("javascript:isAndroid('1');");
				}
			});

			try {
				CookieSyncManager cookieSyncManager = CookieSyncManager
						.createInstance(WebViewActivity.this);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				// Copies the finished page's cookies onto CURRENT_URL, so later requests for the
				// start URL carry them; a page with no cookie changes nothing.
				String cookie = cookieManager.getCookie(url);

				if (null != cookie) {
					cookieManager.setCookie(CURRENT_URL, cookie);
					cookieSyncManager.sync();
				} else {
					Log.d(TAG, "None cookie----------------------------");
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isFinish = false;
			ProgressDialogShowFree.showLoadDialog(WebViewActivity.this, false,
					"");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			ProgressDialogShowFree.dismissDialog();
			// The failing URL is kept for refresh(), and replacing the content view takes the
			// WebView off the screen.
			errorUrl = failingUrl;
			if (errorView == null) {
				errorView = getLayoutInflater().inflate(R.layout.error_layout,
						null);
			}
			setContentView(errorView);
		}
	}

	public void refresh(View view) {
		// Re-inflating the layout creates a new WebView, so webViewLoad must run to bind and
		// configure it. It reloads the failed URL if one was recorded, otherwise CURRENT_URL;
		// errorUrl keeps its value afterwards.
		setContentView(R.layout.activity_web_view);
		if (null != errorUrl && !"".equals(errorUrl)) {
			webViewLoad(errorUrl);
		} else {
			webViewLoad(CURRENT_URL);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	public void webViewLoad(String Url) {
		// Must run after setContentView(R.layout.activity_web_view), because it binds whatever
		// WebView the current layout holds; each call rebuilds the clients and the bridge.
		webView = this.findViewById(R.id.wv_web_view);
		WebSettings webSettings = webView.getSettings();
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyChromeClient());
		// Exposes JavaScriptInterface to page scripts as window.android, built with this activity
		// and the main-thread handler.
		webView.addJavascriptInterface(new JavaScriptInterface(WebViewActivity.this,
				handler,WebViewActivity.this), "android");
		syncCookie(WebViewActivity.this, CURRENT_URL);
		// Consuming every long press keeps the WebView's own long-press behaviour from showing.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// A pending Consts.ordid overrides Url once: the agree page for that id is loaded and
		// ordid is cleared, so the next call loads Url normally.
		if (!Consts.ordid.equals("")) {
			webView.loadUrl(Consts.webUrl + "/appcalldoc/agree.do?callId="
					+ Consts.ordid);
			Consts.ordid = "";
		} else {
			webView.loadUrl(Url);
		}
	}

	class MyChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final android.webkit.JsResult result) {

			// Shows the page's alert() as a native dialog that can't be cancelled, so the page
			// waits until OK confirms the result; returning true keeps the WebView's own dialog
			// from showing.
			AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this)
					.setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定",
							new AlertDialog.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			WebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewActivity.this.startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancel or an empty result still answers the page, with null, and the callback is cleared
		// so it is answered once; other request codes, such as 111 from startPhotoZoom, are
		// ignored here.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 150 by 150 pixels, returned as a bitmap in
		// the result's data extra under request code 111.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 111);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to YjTemp/zp.jpg on external storage, creating the
	 * folder and overwriting any earlier file; returns null if writing fails.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/YjTemp/zp.jpg");
		file.getParentFile().mkdirs();

		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("");
			file = null;
		}
		return file;
	}

	/**
	 * Writes to the same fixed file as saveBitmapFile but reports the outcome as a boolean, and
	 * returns false for a null bitmap.
	 */
	public boolean saveBitmapFileb(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		new File(Environment.getExternalStorageDirectory().getPath() + "/YjTemp").mkdirs();
		try (BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(
						Environment.getExternalStorageDirectory()
								.getPath() + "/YjTemp/zp.jpg"))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("XXXXXXXXXXXXX");
			return false;
		}
		return true;
	}

	private void setPicToView(Intent picdata, final String id,
			final String phone) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			final File file = saveBitmapFile(photo);

			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return HttpAssist.uploadFile(file, id, phone);
				}

				@Override
				protected void onPostExecute(String result) {
					if (result.equals("1")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:updateImg('"
										+ Consts.picPath + "');");
							}
						});
						Toast.makeText(WebViewActivity.this, "上传成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WebViewActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	/**
	 * Returns null instead of throwing when the image can't be decoded, which sendPic turns into
	 * its conversion-error toast.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the picked image, saves it to the fixed temp file and uploads it in the background
	 * with id and phone. A result of "1" makes the page call updateImg with Consts.picPath; any
	 * other result shows the failure toast.
	 */
	public void sendPic(Intent data, final String id, final String phone) {
		Uri uri = data.getData();
		Bitmap bitmap = getBitmapFromUri(uri);
		if (saveBitmapFileb(bitmap)) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return HttpAssist.uploadFile(
							new File(Environment.getExternalStorageDirectory()
									.getPath() + "/YjTemp/zp.jpg"), id, phone);
				}

				@Override
				protected void onPostExecute(String result) {
					if (result.equals("1")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:updateImg('"
										+ Consts.picPath + "');");
							}
						});
						Toast.makeText(WebViewActivity.this, "上传成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WebViewActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else {
			Toast.makeText(this, "转化错误", Toast.LENGTH_SHORT).show();
		}

	}
}
