/*
 * Plays one course's video and hosts the course's tab pages around the player. onCreate registers
 * a broadcast receiver, builds the views and fetches the course details on a worker thread. The
 * reply goes back through handler to getString on the main thread, which fills name, detail, isok,
 * voideoUrl and isfree. The play overlay then checks login, the free flag, purchase and the wifi
 * preference before calling initPlayHander and then initPlayInfo. The player prepares
 * asynchronously, onPrepared starts playback, and one-second timer ticks drive the seek bar until
 * the surface is destroyed or the activity ends.
 */
package com.talneren.myapp.youhu;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ParamsUtil;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.talneren.util.VerticalSeekBar;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ActivityGroup so each tab's content runs as an embedded activity through
 * getLocalActivityManager. The activity is its own listener for clicks, bottom-menu changes,
 * player callbacks and surface callbacks.
 */
public class Activity_PlayVideo extends ActivityGroup implements View.OnClickListener,
	RadioGroup.OnCheckedChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    private ImageView playsd;
    RelativeLayout playrelat;
    private TabHost tabhost;
    private RadioGroup radioGroup;
    ImageButton playScreen; // 全屏按钮
    int screenOrientation; // 当前屏幕方向
    ImageView playOp; // 播放控制按钮

    private SurfaceView surfaceView; // 视频显示区
    private SeekBar skbProgress; // 播放进度控制
    private TextView playDuration; // 时间显示
    private TextView videoDuration;
    private ProgressBar bufferProgressBar; // 进度条
    private SurfaceHolder surfaceHolder; // 视频显示辅助类
    private DWMediaPlayer mediaPlayer; // 播放控制类
    /**
     * Set true only in onPrepared, and false in initPlayInfo and surfaceDestroyed. It gates timer
     * ticks, the play/pause button, volume-key handling and the tap toggle of the controls.
     */
    private boolean isPrepared; // 是否准备完成
    
    int price,ifContain;
    String result_pay;
    ImageView playback,colletImage;
    private TextView texttitleplay;
    RelativeLayout playerBottomLayout,playerSurfaceViewRL;
    private AudioManager audioManager; // 音量管理器
    private int currentVolume; // 当前音量
    int audition;
    int screenWidth, screenHeight;

     private LinearLayout back_layout;
	private LinearLayout only_layout;
	private LinearLayout downloads_layout;
	private LinearLayout feels_layout;
	private LinearLayout share_layout;
	private int userId;
	private String message;
	private int courseId;
	private ProgressDialog progressDialog;
	
	private SharedPreferences preferences;
	private boolean isCheck;  //判断是否选择了
	private boolean flag;  //判断网络连接
	
	private String detail;//课程的详细信息
	private JSONArray array_catalogList;
	private String dataString;
	private JSONObject courseObject;
	private String name;
	private String teacherName;
	/**
	 * Set by getString from the first lesson of the catalog, or replaced by a "play" broadcast;
	 * initPlayInfo reads it.
	 */
	private String voideoUrl;
	/**
	 * A value of 1 lets the play overlay start without the purchase check.
	 */
	private int isfree;
	private JSONObject jsonObject;
	private String backMessage;
	/**
	 * Purchase flag from the server reply. A matching "purchase_ok" broadcast can set it to true,
	 * and nothing here sets it back to false.
	 */
	boolean isok;
	private JSONObject jsonObjectEntity;
	private StringBuilder builder = new StringBuilder();
	private MyRecive  myRecive;
	private ArrayList<String> teacherList = new ArrayList<String>();
	 /**
	  * One Timer is shared by every playback start and cancelled in onDestroy, which stops all
	  * tasks scheduled on it.
	  */
	 private Timer  timer =new Timer();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_videoplay);
		     myRecive = new MyRecive();
	        IntentFilter intentFilter  = new IntentFilter();
	        intentFilter.addAction("play");
	        intentFilter.addAction("purchase_ok");//广播接收
			// Registered with a permission string, and undone by unregisterReceiver in onDestroy.
			registerReceiver(myRecive, intentFilter, getPackageName() + ".BROADCAST", null);//只收本应用发的广播
	        //播放器
	        mediaPlayer = new DWMediaPlayer();
	        mediaPlayer.setScreenOnWhilePlaying(true);
	        progressDialog = new ProgressDialog(this);
	        //获得用户id 
			userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id",0);
			//获得课程的id
			courseId = getIntent().getIntExtra("courseId", 0);
	        // initView must run first because getString later writes the title into texttitleplay,
	        // and the play path uses views found here.
	        initView();
		   	getCourse_details(userId,courseId);
	       tabhost = (TabHost)findViewById(android.R.id.tabhost);
		   // Tabs whose content is an Intent need setup with the local activity manager before
		   // addTab.
		   tabhost.setup(getLocalActivityManager());
		   radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);//查找标签组
		   radioGroup.setOnCheckedChangeListener(Activity_PlayVideo.this);
			//课程
		   Intent intentCourse = new Intent(this,Activity_Course.class);
		   intentCourse.putExtra("userId", userId);
		   intentCourse.putExtra("courseId", courseId);
		   intentCourse.putExtra("courseShow", "noback");
		   // The tags "Course_Shwo" and "Course_Related" must match the strings passed to
		   // setCurrentTabByTag in onCheckedChanged.
		   tabhost.addTab(tabhost.newTabSpec("Course_Shwo").setIndicator("Course").setContent(intentCourse));
           //相关课程
		   Intent intentKeCheng = new Intent(this,Activity_CourKe.class);
		   intentKeCheng.putExtra("userId", userId);
		   intentKeCheng.putExtra("courseId", courseId);
		   intentKeCheng.putExtra("backKeCheng", "noback");
		   tabhost.addTab(tabhost.newTabSpec("Course_Related").setIndicator("KeCheng").setContent(intentKeCheng));
		}


		@Override
		public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	        // Only toggles the playback icon, so it is visible only in landscape. Sizing of the
	        // player area is done separately in setScreenOrientation.
	        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//横竖屏切换时候的事件
	        	  playback.setVisibility(View.GONE);
	        }
	        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        	  playback.setVisibility(View.VISIBLE);
	         }
			
		}


	/**
	 * Must run after initPlayHander, because timerTask is created there and ticks every 1000 ms
	 * from now on. reset returns the player to idle so a new lesson URL can be set. prepareAsync
	 * returns at once, and onPrepared fires later.
	 */
	private void initPlayInfo() {
		timer.schedule(timerTask, 0, 1000);
	    isPrepared = false;
	    mediaPlayer.reset();
	    mediaPlayer.setOnErrorListener(this);
	    try {
	        Log.i("inff", voideoUrl+"-C"+"C");
	        mediaPlayer.setVideoPlayInfo(voideoUrl, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", this);
	       	        mediaPlayer.prepareAsync();	
	      } catch (Exception e) {
		      e.printStackTrace();
		      Log.e("inff",e.getMessage());
		    }
		}


	/**
	 * Called on the main thread, so playerHandler handles messages on the UI thread. The TimerTask
	 * runs on the timer's thread and only posts an empty message when the player is prepared.
	 */
	private void initPlayHander() {
	    //播放进度监听
	    playerHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        if (mediaPlayer != null) {
		          int position = mediaPlayer.getCurrentPosition();//获取当前位置
		          int duration = mediaPlayer.getDuration();//总长度
		            if (duration > 0) {
		              // The long cast keeps max*position from overflowing int. For example, with
		              // max 100, position 30000 ms and duration 120000 ms, the bar is set to 25.
		              long pos = (long) skbProgress.getMax() * position / duration;//进度条最大值*当前位置/总长度
		                playDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getCurrentPosition()));//显示当前播放时间
		                skbProgress.setProgress((int) pos);
		            }
		        }
		      }
		    };
		    //时间计时器
		    timerTask = new TimerTask() {
		      @Override
		      public void run() {
		          if (isPrepared) {
		              playerHandler.sendEmptyMessage(0);
		           }
		      }
		    };
		}

	private TimerTask timerTask;
	private Handler playerHandler;
	/**
	* 设置播放区域尺寸
	* 
	* @param screen
	*/
	
	private void setPlayViewSize(int screen) {
	    // Screen size is read once and cached in the fields. In portrait the area is full width
	    // with a 3:2 ratio: a width of 1080 gives a height of 720. In fullscreen both dimensions
	    // match the parent.
	    ViewGroup.LayoutParams layoutParams = playerSurfaceViewRL.getLayoutParams();
		if(screenWidth==0){
			screenWidth  = ScreenUtil.getInstance(this).getScreenWidth();
			screenHeight = ScreenUtil.getInstance(this).getScreenHeight();
		}
	    if (screen == 0) {
	    	full(false);
	        layoutParams.width = screenWidth;
	        layoutParams.height = layoutParams.width * 2 / 3;
	      } else if (screen == 1) {
		        full(true);
		        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		      }
		    playerSurfaceViewRL.setLayoutParams(layoutParams);
		}

	/**
	* 设置全屏/退出全屏
	* 
	* @param enable
	*/
	private void full(boolean enable) {
	    // Enabling adds FLAG_FULLSCREEN to hide the status bar and LAYOUT_NO_LIMITS so the window
	    // may extend past the screen decorations. Disabling clears both flags.
	    if (enable) {
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	        getWindow().setAttributes(lp);
	        getWindow().addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	      } else {
	        WindowManager.LayoutParams attr = getWindow().getAttributes();
	        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        getWindow().setAttributes(attr);
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	      }
	}

	//滑动条
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

	    // Holds a target position in milliseconds, not the bar value. onProgressChanged converts
	    // on every change, including the timer's own setProgress calls, and onStopTrackingTouch
	    // seeks to the latest value. For example, with duration 120000, max 100 and the bar at 25,
	    // the target is 30000.
	    int progress = 0;

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
		        mediaPlayer.seekTo(progress);
		}

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    	this.progress = (int) ((long) mediaPlayer.getDuration() * progress / seekBar.getMax());
		}
	};
	/**
	* 设置控制台控件显示和隐藏
	* 
	* @param visibility
	*/
	private boolean isDisplay = false;

	/**
	 * Does nothing until the player reports a positive duration, so the controls cannot appear
	 * before media is loaded. The isDisplay field records the current state for the tap toggle.
	 */
	private void setLayoutVisibility(int visibility, boolean isDisplay) {
	    // 准备完成并可以播放时再显示
	    if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
	        this.isDisplay = isDisplay;
	        playerBottomLayout.setVisibility(visibility);
	        playrelat.setVisibility(visibility);
	    }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Volume keys refresh currentVolume from the music stream and reveal the controls once
	    // prepared. The event is still passed to super, so normal key handling continues.
	    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
	            || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
	    	
	        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		        if (currentVolume != volume) {
		        	currentVolume = volume;
		        }
		        if (isPrepared) {
		        	setLayoutVisibility(View.VISIBLE, true);
		        }
	    	}
	    return super.dispatchKeyEvent(event);
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Each ACTION_DOWN flips the controls between shown and hidden. Returning false leaves
	        // the event unconsumed.
	        if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
	        	 if (isDisplay) {
	        		 setLayoutVisibility(View.GONE, false);
		          }else {
		        	  setLayoutVisibility(View.VISIBLE, true);
		          }
	        }
	        return false;
		    	}
		};
	   VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {

		    }

			@Override
			public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {

		    }

			@Override
			public void onProgressChanged(VerticalSeekBar verticalseekbar,int progress, boolean fromUser) {
				// The progress value is used directly as the music-stream volume index, so the
				// bar's range is taken as the stream's index range.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				progress, 0);
				currentVolume = progress;
		    }
		};
	public void initView() {
	    playScreen = (ImageButton) findViewById(R.id.playScreen);
	    playrelat = (RelativeLayout) findViewById(R.id.playrelat);
	    playback = (ImageView) findViewById(R.id.playback);
		playback.setOnClickListener(this);
		texttitleplay = (TextView) findViewById(R.id.texttitleplay);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		playsd = (ImageView)findViewById(R.id.playsd);
	    playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
	    // Sizes the player area to portrait before the other views are looked up; it needs only
	    // playerSurfaceViewRL.
	    setPlayViewSize(0);
	    surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
	    playOp = (ImageView) findViewById(R.id.btnPlay);
	    bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
	    playDuration = (TextView) findViewById(R.id.playDuration);
	    videoDuration = (TextView) findViewById(R.id.videoDuration);
	    playDuration.setText(ParamsUtil.millsecondsToStr(0));
	    videoDuration.setText(ParamsUtil.millsecondsToStr(0));
	    skbProgress = (SeekBar) findViewById(R.id.skbProgress);
	    skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
	    playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
	    playOp.setOnClickListener(this);
	    playsd.setOnClickListener(this);
	    playScreen.setOnClickListener(this);
	    surfaceHolder = surfaceView.getHolder();
	    // Registering the callback is what later runs surfaceCreated, where the prepared and
	    // buffering listeners are attached.
	    surfaceHolder.addCallback(this);
	    surfaceView.setOnTouchListener(touchListener);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		only_layout = (LinearLayout) findViewById(R.id.only_layout);
		downloads_layout = (LinearLayout) findViewById(R.id.downloads_layout);
		feels_layout = (LinearLayout) findViewById(R.id.feels_layout);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		back_layout.setOnClickListener(this);
		only_layout.setOnClickListener(this);
		downloads_layout.setOnClickListener(this);
		feels_layout.setOnClickListener(this);
		share_layout.setOnClickListener(this);
	}

	/**
	 * 0 means portrait with the enter-fullscreen icon, and 1 means landscape fullscreen with the
	 * exit icon. screenOrientation starts at 0.
	 */
	private void setScreenOrientation(int Orientation) {
	    screenOrientation = Orientation;
	    if (Orientation == 0) { // 切换为竖屏
	        playScreen.setImageResource(R.drawable.iv_media_quanping);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        setPlayViewSize(0);
	    } else if (Orientation == 1) { // 切换为横屏全屏
	        playScreen.setImageResource(R.drawable.iv_media_esc);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        setPlayViewSize(1);
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//全屏操作
		case R.id.playback:
			 if (screenOrientation == 0) {
		         	setScreenOrientation(1);
		          } else if (screenOrientation == 1) {
		        	  setScreenOrientation(0);
		          }
			break;
		case R.id.btnPlay:
	        // Taps before preparation are ignored; afterwards the button toggles play and pause
	        // and swaps its icon.
	        if (isPrepared) {
			    if (mediaPlayer.isPlaying()) {
			        mediaPlayer.pause();
			        playOp.setImageResource(R.drawable.btn_play);
			     } else {
			        mediaPlayer.start();
			        playOp.setImageResource(R.drawable.playon);
			     }
			  }
			break;
		case R.id.playScreen:
	        if (screenOrientation == 0) {
	         	setScreenOrientation(1);
	         } else if (screenOrientation == 1) {
	         	setScreenOrientation(0);
	          }
			break;
		case R.id.playsd://播放
	        // isNetWork only shows a toast, so the steps below run even when offline. Decision
	        // order: not logged in leads to the login dialog; a free lesson plays; a purchased
	        // course plays, but requires wifi when the "isboolean" preference is set; anything
	        // else opens the purchase dialog. Before getString has run, isfree is 0 and isok is
	        // false, so the purchase dialog appears.
	        isNetWork();
	        Intent intentMyAppMulu = new Intent("intentMyAppMulu"); 
	        sendBroadcast(intentMyAppMulu);
	        if(userId==0){
	  	        ShowUtils.showDiaLog(this, "登陆","你还没有登陆，是否去登陆？", Activity_Login.class);
	        }else{
	         if(isfree==1){
	          playsd.setVisibility(View.GONE);
		      bufferProgressBar.setVisibility(View.VISIBLE);
		      initPlayHander();
		      initPlayInfo();
	        }else {
	        if (isok) {
	    			preferences = getSharedPreferences("numb", Context.MODE_PRIVATE);
	    			isCheck= preferences.getBoolean("isboolean", false);
	    			if(isCheck){
	    				flag = HttpManager.isWifiActive(this);
	    				if (flag) {
	    					 playsd.setVisibility(View.GONE);
	    				     bufferProgressBar.setVisibility(View.VISIBLE);
	    				     initPlayHander();
	    				     initPlayInfo();
	    				   }else{
	    					   Toast.makeText(this, "请在WIFI下观看！", Toast.LENGTH_SHORT).show();
	    				  }
	    				}else{
	    					 playsd.setVisibility(View.GONE);
	    				     bufferProgressBar.setVisibility(View.VISIBLE);
	    				     initPlayHander();
	    				     initPlayInfo();
	    				}
	    		}else{
	    		getAlerDialog();
	          }
	        }
	        }
		    break;
		case R.id.back_layout: // 返回
			finish();
			break;
		case R.id.only_layout: //收藏
		if(userId==0){
			ShowUtils.showDiaLog(this,"温馨提示", "你还没有登陆，请前去登录!",Activity_Login.class);	
		}else{				
			// The progress dialog shown here is closed by each of getVolleyDate's callbacks.
			Constant.showProgressDialog(progressDialog);//显示
	       getVolleyDate(userId, courseId);			
			}	
		break;
		case R.id.downloads_layout: // 下载
			if(userId==0){
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!",Activity_Login.class);	
			}else {
			if (isok) {
				  Intent intent= new Intent();
				  intent.putExtra("userId", userId);  
				  intent.putExtra("courseId", courseId); 
				  intent.setClass(this, Activity_DownLoad_Course.class);
				  startActivity(intent);			
				}else {
				  getAlerDialog();
				}
			}
			break;
		case R.id.feels_layout: // 反馈
			if(userId==0){
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!",Activity_Login.class);	
			}else{
			Intent intent = new Intent(this,Activity_Feedback.class);
			startActivity(intent);	
			}
			break;
		case R.id.share_layout: // 分享
			isNetWork();
			if(userId==0){
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!",Activity_Login.class);	
			}else{
			showShare();	
			}

			break;
		}
	}

	/**
	 * 弹出框询问是否购买课程
	 */
	public void getAlerDialog() {
	// Confirming opens the payment screen with the user, course, name and detail. A completed
	// purchase comes back as the "purchase_ok" broadcast, which sets isok.
	AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("温馨提示！").setMessage("您未购买该课程,是否购买该课程!")
		.setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
			    Intent pay_intent=new Intent(Activity_PlayVideo.this, Activity_QuickPayment.class);
					pay_intent.putExtra("user_Id", userId);
					pay_intent.putExtra("common_Id", courseId);
					pay_intent.putExtra("sellName", name);
					pay_intent.putExtra("detail", detail);
				    startActivity(pay_intent);
					     } catch (Exception e) {
					    e.printStackTrace();
					    Toast.makeText(Activity_PlayVideo.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
					   }
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
			}).create();
			alertDialog.show();
		}

	/**
	 * 收藏课程
	 */
	
	private void getVolleyDate(final int userId,final int courseId){
	// Volley delivers both callbacks on the main thread. The progress dialog is closed on success,
	// on a JSON error and on a network error. Both success and failure show the server message;
	// only the context used differs.
	StringRequest stringRequest=new StringRequest(Address.getCollectUrl(userId, courseId), new Response.Listener<String>() {
		@Override
			public void onResponse(String response) {
				try {
					 Constant.exitProgressDialog(progressDialog);
					 JSONObject object=new JSONObject(response);
					 message=object.getString("message");
					 boolean success=object.getBoolean("success");
					if (success) {
						ShowUtils.showMsg(Activity_PlayVideo.this,message);
					}else{
						ShowUtils.showMsg(getApplicationContext(),message);
					 }
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
					}
			}
		}, new Response.ErrorListener() {
				@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(Activity_PlayVideo.this,"收藏失败,请稍后再试！");
						}
					});
					 VolleyUtils.getQueue(this).add(stringRequest);
					}
	
   @Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Choosing the chapter item builds the chapter tab with the course and user ids and then
		// switches to it by tag. The other items only switch to tabs added in onCreate.
		switch (checkedId) {//选中某个id
		case R.id.bottom_menu_log:
		    // 章节
			Intent intentFolder = new Intent(this,Activity_MuLu.class);
			intentFolder.putExtra("courseId", courseId);
			intentFolder.putExtra("userId", userId);
			intentFolder.putExtra("catalogueData", "noback");
			tabhost.addTab(tabhost.newTabSpec("Course_Folder").setIndicator("FangTan").setContent(intentFolder));
			tabhost.setCurrentTabByTag("Course_Folder");
			break;
		case R.id.bottom_menu_show:
		    tabhost.setCurrentTabByTag("Course_Shwo");
			break;
		case R.id.bottom_menu_about: // 相关课程
			isNetWork();
			tabhost.setCurrentTabByTag("Course_Related");
			break;
		default:
		    break;
		   }
    }

   //分享
	private void showShare() {
		// Title, link and text are all built from Address.SHARD plus courseId, together with the
		// course name that getString set.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		// 标题
		oks.setTitle(name);
		// 标题跳转的网页
		oks.setTitleUrl(Address.SHARD+courseId);
		// 分享的文字内容
		oks.setText(name+"\n"+Address.SHARD+courseId);

		oks.setImagePath("/sdcard/test.jpg");
		oks.setUrl(Address.SHARD+courseId);
		oks.setComment("我是测试评论文本");
		oks.setSite(Address.SHARD+courseId);
		oks.setSiteUrl(Address.SHARD+courseId);
		oks.show(this);
		}

	//判断网络
	public void isNetWork(){
	// Only warns; every caller carries on whatever the result.
	boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
	Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	//访问网络
	public void getCourse_details(final int userId,final int courseId){
      // The network call runs on a worker thread. dataString is written there and read on the main
      // thread in getString after handler receives 0 for success or 1 for failure.
      new Thread(new Runnable() {
		public void run() {
			 Looper.prepare();
			 String url = Address.getCourse(courseId,userId);
			 Log.i("info", url);
			 dataString = HttpManager.getStringContent(url);
			 if (dataString!=null) {
				 handler.obtainMessage(0).sendToTarget();
			  }else{
				 handler.obtainMessage(1).sendToTarget();
			   }
		}
	   }).start();
	 }
	
	/**
	 * 获取数据
	 */
	public void getString(){
		// Expects success and message at the top level, and an entity containing catalogList, isok
		// and course with name and context. Any missing key jumps to the catch, keeping the fields
		// already set. For example, if course lacks "context", name is set but the title and
		// lesson fields are not.
		try {
			Constant.exitProgressDialog(progressDialog);
		    jsonObject = new JSONObject(dataString);
			boolean sueccess = jsonObject.getBoolean("success");
			Log.i("info", sueccess+"playvideo"); 
			backMessage = jsonObject.getString("message");
		  if (sueccess) {
				jsonObjectEntity = jsonObject.getJSONObject("entity");
				array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
				isok = jsonObjectEntity.getBoolean("isok");
				courseObject = jsonObjectEntity.getJSONObject("course");
				name=courseObject.getString("name");
				detail=courseObject.getString("context");
				Log.e("hello", "\u963f\u91cc\u54c8\u567b\u6709  ="+detail);
				texttitleplay.setText(name);
				// The first lesson is read from catalogList[0], its element 1, childList[0]. Both
				// videoUrl and isfree come from that same child.
				voideoUrl=array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("videoUrl");
				isfree =array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("isfree");
			   } else {
				   ShowUtils.showMsg(this, backMessage);
			 }		
		} catch (JSONException e) {
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		  }
	}
	
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height) {
    	// Pins the surface buffer to the new view size and reattaches it to the player.
    	holder.setFixedSize(width, height);
        mediaPlayer.setDisplay(holder);
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Errors here are only logged, so a failure leaves the player without a display and
		// without prepared callbacks.
		try {
		    mediaPlayer.setDisplay(surfaceHolder);
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    mediaPlayer.setOnBufferingUpdateListener(this);
		    mediaPlayer.setOnPreparedListener(this);
	      } catch (Exception e) {
	          Log.e("videoPlayer", "error", e);
	      }
	    Log.i("videoPlayer", "surface created");
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
	    // Stopping and resetting here, and clearing isPrepared, stops the timer ticks from
	    // updating the UI and brings back the play overlay for a fresh start.
	    if (mediaPlayer != null) {
	        mediaPlayer.stop();
	        mediaPlayer.reset();
	        isPrepared = false;
	        playsd.setVisibility(View.VISIBLE);//回来后可再点播放
	        bufferProgressBar.setVisibility(View.GONE);
	      }
	}
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	// Hands the error code to alertHandler on the main thread. Returning false tells
    	// MediaPlayer the error was not handled, so its completion listener is also called.
    	Message msg = new Message();
	    msg.what = what;
	    alertHandler.sendMessage(msg);
    	return false;
    }
    
    
	@Override
	public void onPrepared(MediaPlayer mp) {
	    // Playback starts automatically, and the total duration shown comes from the player.
	    // isPrepared is set first so the timer ticks begin updating.
	    isPrepared = true;
	    mediaPlayer.start();
	    bufferProgressBar.setVisibility(View.GONE);
	    videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	    
	}
	
	  /**
	   * Created on the main thread when the activity is constructed, so getString and its view
	   * updates run on the UI thread.
	   */
	  Handler handler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				case 0:
					getString();
					break;
				case 1:
					ShowUtils.showMsg(Activity_PlayVideo.this, "获取数据失败");
					break;
			  }
			}
		};
	  
	  private Handler alertHandler = new Handler() {
		    
		    AlertDialog.Builder builder ;

		    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  Activity_PlayVideo.this.finish();
		      }
		    };

		    @Override
		    public void handleMessage(Message msg) {
		        String message = "";
		        boolean isSystemError = false;
		        // Only three player error codes get a message. Any other code is treated as a
		        // system error and shows nothing. The dialog cannot be cancelled, and OK finishes
		        // the activity.
		        if (ErrorCode.INVALID_REQUEST.Value() == msg.what) {
		        message = "无法播放此视频，请检查视频状态";
		        } else if (ErrorCode.NETWORK_ERROR.Value() == msg.what) {
		        message = "无法播放此视频，请检查网络状态";
		        } else if (ErrorCode.PROCESS_FAIL.Value() == msg.what) {
		        message = "无法播放此视频，请检查帐户信息";
		        } else {
		          isSystemError = true;
		         }
		        if (!isSystemError) {
		            builder= new AlertDialog.Builder(Activity_PlayVideo.this);
		            builder.setTitle("提示")
		            .setMessage(message)
		            .setPositiveButton("OK", onClickListener)
		            .setCancelable(false)
		            .show();
		          }
		        super.handleMessage(msg);
		    	}
	};	
	  
  
	  @Override
	protected void onDestroy() {
		super.onDestroy();
		  // The receiver registered in onCreate is removed here. Cancelling the timer stops all
		  // ticks, and the player is released and nulled so later handler messages skip the
		  // position update.
		  unregisterReceiver(myRecive);
		  timer.cancel();
		  mediaPlayer.release();
		  mediaPlayer = null;
	}


	class MyRecive extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only when the broadcast's courseId matches this course. The URL extra replaces
			// voideoUrl, and playback starts by the same sequence as the play overlay, without the
			// login or purchase checks.
			if (action.equals("play") && intent.getIntExtra("courseId", 0) == courseId) {//只播本课程的课时
				voideoUrl  = intent.getStringExtra("URL");
				   if(voideoUrl!=null){
				    playsd.setVisibility(View.GONE);
				      bufferProgressBar.setVisibility(View.VISIBLE);
				      initPlayHander();
				      initPlayInfo();
			       }else{
			    	   ShowUtils.showMsg(Activity_PlayVideo.this, "此视频无法播放");
			       }
			}else if (action.equals("purchase_ok")) {
				Log.e("info", "这个是从Activity_QuickPayment传来的");
				// Becomes true only when the purchased course id matches; a true value stays true.
				isok = isok || intent.getIntExtra("courseId", 0) == courseId;
			}
		}	}
    
}
