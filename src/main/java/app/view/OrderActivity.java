/*
 * Full-screen alert for an incoming order. It wakes and unlocks the screen, shows the order
 * details from the launching intent and from Consts, and loops a ring with vibration until the
 * user presses one of two buttons or sixty seconds pass. Each button stops the alerts and calls
 * orderOperation with its own code. That method sends docId and cid through EasyHomeHttpService on
 * a worker thread and posts the parsed JSON reply to myHandler, which shows toasts and closes the
 * screen. The static instance is set in onCreate and cleared in onDestroy, so other code can reach
 * the open screen through getInstance and closeActivity.
 */
package app.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.common.Consts;
import app.http.EasyHomeHttpService;
import app.util.GsonHelper;
import app.util.HandlerInstance;
import app.util.HandlerUtil;
import app.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class OrderActivity extends Activity {
	/**
	 * Points at the live screen only between onCreate and onDestroy; orderOperation checks it
	 * before finishing.
	 */
	private static OrderActivity instance = null;
	/**
	 * Static, so every instance reuses one player; each onCreate resets it before loading the ring
	 * again.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private static Vibrator vibrator;
	Button Orderbtn1;
	Button Orderbtn2;

	private Handler myHandler;
	/**
	 * Posts the sixty-second auto-close and is cleared in onDestroy, so the close can't run after
	 * the screen is gone.
	 */
	private final Handler closeTimer = new Handler();
	/**
	 * Created on demand by onKeyDown and re-enabled in onDestroy.
	 */
	private KeyguardManager.KeyguardLock keyguardLock;
	private String cid;
	private String docid;
	/**
	 * Auto-close delay in milliseconds: 60000 is one minute.
	 */
	private int SHOW_TIME = 60000;

	TextView distance,name,tip,symptom,phone,address,left,right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		instance = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 这个属性会让用户在不解锁的情况下禁用掉键盘
				|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON// 点亮屏幕
				|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		
		init();
		
		// Created on the main thread, so runnables posted to it from the request thread run on the
		// UI thread.
		myHandler = new Handler();
		Intent intent = getIntent();
		if (intent != null) {
			cid = intent.getStringExtra("cid");
			docid = intent.getStringExtra("docId");
		}
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		long[] pattern = { 0, 300, 600, 900 }; // OFF/ON/OFF/ON...
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		try {
			// reset() returns the shared player to its idle state, which setDataSource needs even
			// when an earlier instance left it playing or stopped.
			mMediaPlayer.reset();
			// 设置要播放的文件
			mMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.order_ring));
			// Looping keeps the ring going until a button, the timer or closeActivity stops it.
			mMediaPlayer.setLooping(true);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With repeat index 2 the pattern plays once from the start (0 ms off, 300 ms on, 600 ms
		// off, 900 ms on), then loops from index 2, alternating 600 ms off and 900 ms on until
		// cancel().
		vibrator.vibrate(pattern, 2);
		mMediaPlayer.start();
		 // 发出提 示用户有新消息的提示音

		Orderbtn1 = this.findViewById(R.id.Orderbtn1);
		Orderbtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alerts stop before the request, so they end even if the reply is slow; this
				// button sends code "0" and the other sends "1".
				mMediaPlayer.stop();
				vibrator.cancel();
				orderOperation("0");
			}

		});
		Orderbtn2 = this.findViewById(R.id.Orderbtn2);
		Orderbtn2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediaPlayer.stop();
				vibrator.cancel();
				orderOperation("1");
			}
		});
		
		// If no button is pressed within SHOW_TIME, the alert silences itself and closes without
		// contacting the server.
		closeTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mMediaPlayer.stop();
            	vibrator.cancel();
    			finish();
            }
        }, SHOW_TIME);

	}
	
	/**
	 * Lets code holding getInstance() close the alert with the same cleanup as the timer.
	 */
	public void closeActivity(){
		mMediaPlayer.stop();
    	vibrator.cancel();
		finish();
	}

	private void orderOperation(final String operated) {
		// This catch only covers creating and starting the thread; the request, the parsing and
		// the UI work run later, outside it.
		try {
			new Thread(new Runnable() {
				public void run() {
					
					// Runs on the new thread, so the blocking network call stays off the UI
					// thread.
					String content = EasyHomeHttpService.getInstance(OrderActivity.this, myHandler).orderOperation(docid,cid,operated);
					
					Map<String, Object> map = new GsonHelper<Map<String, Object>>().fromJsonToEntity(content,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					HandlerUtil.postInstance(myHandler, new HandlerInstance() {
						@SuppressWarnings("deprecation")
						public void doUi() {
							// With no parsable reply the map is null: a failure toast appears and
							// the screen stays open. Any parsed reply closes the screen while
							// instance is set.
							if(map==null){
								ToastUtils.ToastShowLong(OrderActivity.this, "操作失败!服务端返回异常!");
							}else{
								String RetStatus = "";
								if(map.get("RetStatus")==null){
									RetStatus ="";
								}else{
									RetStatus = map.get("RetStatus").toString();
								}
								
								// Example: {"RetStatus":"1"} shows the success toast, "0" shows
								// the taken-by-another-user toast, and any other or missing value
								// closes the screen with no toast.
								if("1".equals(RetStatus)){
									ToastUtils.ToastShowLong(OrderActivity.this, "操作成功!");
								}
								else if("0".equals(RetStatus)){
									ToastUtils.ToastShowLong(OrderActivity.this, "订单已经被其它用户抢单!");
								}
								if (OrderActivity.instance != null) {
									finish();
								}
								
							}
						}
						
					});
					
				}
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.ToastShowLong(OrderActivity.this, "订单操作失败!请稍后再试!");
		}
	}

	/**
	 * Fills the labels from the intent's userName and desc and from the distance, tip, phone,
	 * address, left and right values in Consts; it must run after setContentView.
	 */
	private void init() {
		distance = findViewById(R.id.textView1);
		name = findViewById(R.id.textView2);
		tip = findViewById(R.id.textView3);
		symptom = findViewById(R.id.textView4);
		phone = findViewById(R.id.textView5);
		address = findViewById(R.id.textView6);
		left = findViewById(R.id.left);
		right = findViewById(R.id.right);
		
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		String desc = intent.getStringExtra("desc");
		intent.getStringExtra("docId");
		distance.setText(Consts.distance);
		name.setText(userName);
		tip.setText(Consts.tip);
		symptom.setText(desc);
		phone.setText(Consts.phone);
		address.setText(Consts.address);
		// left and right keep the layout's own text unless Consts holds something other than the
		// empty literal.
		if(Consts.left != ""){
			left.setText(Consts.left);
		}
		if(Consts.right != ""){
			right.setText(Consts.right);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press disables the keyguard. The lock object is made once and reused, and
		// returning false leaves the key to normal handling.
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (keyguardLock == null) {
			keyguardLock = km.newKeyguardLock("");
		}
		keyguardLock.disableKeyguard(); // 解锁，关闭时恢复
		return false;
	}
	
	public static OrderActivity getInstance() {
		return instance;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending auto-close, restores the keyguard if onKeyDown disabled it, and clears
		// the static handle.
		closeTimer.removeCallbacksAndMessages(null);
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		instance = null;
	}
}
