/*
 * Shows the user's own page, rebuilding it in initView on create and again on each restart, so
 * changes made in the login screen appear on return. initView sizes the header from the screen
 * width and loads the stored avatar through AsyncImageLoader. It also reads the "userId"
 * preference, which decides whether the quit row shows and what the login text says. Clicks open
 * other activities, most of them only when userId is not 0. The avatar opens a bottom menu for the
 * camera or a file picker, and onActivityResult scales the chosen image, rounds it and shows it.
 * The logout dialog resets the stored login preferences and the visible state directly.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class Activity_Four extends Activity implements View.OnClickListener{
	
	private LinearLayout nowLogin,collectlayout,
	downloadlayout,settinglayout,play_layout,course_layout,quit_layout;
	private ImageView photo_graph;//头像
	private TextView  logingtext;
	/**
	 * 0, also the preference default, means not logged in; it is refreshed in initView and reset
	 * by the logout dialog.
	 */
	private int userId;  //记录是否登陆的标志
	/**
	 * CAMER and PICHER are the request codes for startActivityForResult. onActivityResult treats
	 * PICHER as a file pick and any other code as a camera result.
	 */
	private int CAMER=0;  //拍照
	private int PICHER=1; //从文件夹里获取图片
	/* 底部提示框  */
	private Dialog  bottom_choice_dialog;
	Dialog dialog;
	/**
	 * Holds the last rounded avatar set by the loader callback, the direct load or a file pick.
	 * The camera branch uses a local variable instead.
	 */
	private Bitmap  corner ;  //存放转换成圆角后的图片
	/**
	 * Replaced on each initView that finds a stored avatar URL, which is why onRestart quits the
	 * previous one first.
	 */
	private AsyncImageLoader  imageLoader; //异步加载图片类
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myslef);
		initView();
		addListener();
	}

	//回到界面时重新读取登录状态
	@Override
	protected void onRestart() {
		super.onRestart();
		// 先停掉上次的图片加载线程，initView会重新建一个
		if (imageLoader != null) {
			imageLoader.quit();
		}
		initView();
	}
   //初始化view
	public void initView(){
		
		nowLogin=(LinearLayout) findViewById(R.id.nowlogin);
		DisplayMetrics dm = new DisplayMetrics();
		//取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit=dm.widthPixels;
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header is as wide as the screen and half as tall, so a 1080 px wide screen gives
		// 1080 × 540.
		layoutParams.height=whit/2;
		layoutParams.width=whit;
		nowLogin.setLayoutParams(layoutParams);

	     
		logingtext=(TextView) findViewById(R.id.logingtext);
		collectlayout=(LinearLayout) findViewById(R.id.collectlayout);
		downloadlayout=(LinearLayout) findViewById(R.id.downloadlayout);
		settinglayout=(LinearLayout) findViewById(R.id.settinglayout);
		play_layout=(LinearLayout) findViewById(R.id.play_layout);
		course_layout=(LinearLayout) findViewById(R.id.course_layout);
		quit_layout=(LinearLayout) findViewById(R.id.quit_layout);
		photo_graph=(ImageView) findViewById(R.id.photo_graph);
		// Only the quit row gets its listener here; the rest are set once in addListener from
		// onCreate.
		quit_layout.setOnClickListener(this);
		
	
		SharedPreferences sharedPreferences=getSharedPreferences("UserPhoto", MODE_PRIVATE);
		 
		String imageUrl;  //图片路劲
		// Stays null until an avatar URL is saved and again after logout, which writes null under
		// "avatar"; in that case the avatar view is left untouched.
		imageUrl=sharedPreferences.getString("avatar", null);
		 
		//开始加载图片
		if(imageUrl!=null){
			
			// The bitmap can come back from loadImage or arrive later through this callback. Both
			// paths scale it to 150 × 150 and round it with radius 100, or show the default
			// drawable when there is none.
			imageLoader=new AsyncImageLoader(this, new AsyncImageLoader.Callback() {
				
				@Override
				public void imageLoaded(String imageurl, Bitmap tbimage) {
					//根据当前的组件来查找imageView
					ImageView imageview=(ImageView) findViewById(R.id.photo_graph);
					//避免有的头像本身小,进行转化
					if(imageview!=null&&tbimage!=null){
						Bitmap sBit= Bitmap.createScaledBitmap(tbimage, 150, 150, true);
						 corner = ScreenUtil.toRoundCorner(sBit, 100);
						imageview.setImageBitmap(corner);
					}
					 
					else{
						//没加载到图片
						imageview.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
					}
				}
			});
				Bitmap image = imageLoader.loadImage(imageUrl);
				if(image!=null){
					
					Bitmap	bitmap= Bitmap.createScaledBitmap(image, 150, 150, true);
					corner	= ScreenUtil.toRoundCorner(bitmap, 100);
					photo_graph.setImageBitmap(corner);
				}
				else{
					 
					photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
				}
			
		}
		 
		 //对用户是否已经登陆做判断
		 SharedPreferences sp=getSharedPreferences("userId", MODE_PRIVATE);
		 // This value drives both the quit row and every login gate in onClick.
		 userId=sp.getInt("id", 0);
		 if(userId==0){
			
			 quit_layout.setVisibility(View.GONE);
		 }
		 else{
			 quit_layout.setVisibility(View.VISIBLE);
			// "立即登录" is the fallback when no user name has been saved.
			logingtext.setText(getSharedPreferences("userName", MODE_PRIVATE).getString("userName", "立即登录"));
		}
	}
	
	public void addListener(){
		
		logingtext.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		downloadlayout.setOnClickListener(this);
		settinglayout.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		course_layout.setOnClickListener(this);
		photo_graph.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logingtext:

			// Tapping the login text leads to Activity_Login only while logged out.
			if(userId==0){
			Intent  intent=new Intent(this,Activity_Login.class);
			startActivity(intent);
			}
			else{
				ShowUtils.showMsg(this, "您已登录...");
			}
			break;
		case R.id.photo_graph:
			
			// The avatar, course, collect and play rows all show a login prompt while userId is 0;
			// download and settings open in any state.
			if( userId==0){
				//说明未登录,先去登录
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else
			{
				showBottomAlertDialog();//说明是现在已登陆,可以编辑
			}
			break;
		case R.id.course_layout:
			
			if( userId==0){
				//说明未登录,先去登录
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
				Intent  intent=new Intent(this,Activity_MyCourse.class);
				startActivity(intent);
			}
			break;
		case R.id.collectlayout:
			
			if( userId==0){
				//说明未登录,先去登录
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
				Intent   intents=new Intent(this, Activity_Collect.class);
				startActivity(intents);
			}
			break;
		case R.id.play_layout:
			
			if( userId==0){
				//说明未登录,先去登录
				ShowUtils.showDiaLog(this, "温馨提示", "你还没有登陆，请前去登录!", Activity_Login.class);
			}else{
				Intent  intent=new Intent(this,Activity_PlayRecord.class);
				startActivity(intent);
			}
			break;
		case R.id.downloadlayout:
			startActivity(new Intent(this, Activity_BenDi_ship.class));
			break;
		case R.id.settinglayout:
			
			Intent   NeItent=new Intent(this,Activity_Setting.class);
			startActivity(NeItent);
			break;
		case R.id.quit_layout:
			
			//显示退出的提示框
			showQuitDiaLog();
			break;
		default:
			break;
		}
	}
	//显示退出的提示框功能
	public  void showQuitDiaLog(){
		
		
		inflater=LayoutInflater.from(Activity_Four.this);
		View  view=inflater.inflate(R.layout.dialog_show, null);
		
	
		WindowManager wm=(WindowManager) getSystemService(WINDOW_SERVICE);
		//定义dialog的左右大小
		int width = wm.getDefaultDisplay().getWidth();
		// Division comes first, so the width is rounded down to a multiple of 2: 1080 gives 360 ×
		// 2 = 720, and 1000 gives 333 × 2 = 666.
		int  scree=width/3*2;
		LinearLayout.LayoutParams view_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view_params.width=scree;
		//这里一定要设置view的LayoutParams
		view.setLayoutParams(view_params);
		
		//定义自己了的dialog
		dialog = new Dialog(Activity_Four.this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		//对view里面的控件进行赋值,确定按钮的监听
		Button  btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView message = (TextView) view.findViewById(R.id.textmessage);
		TextView  titles = (TextView) view.findViewById(R.id.texttitles);
		
		message.setText("您确定要退出吗?");
		titles.setText("温馨提示");
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//将自己在sharePreferent里面存的key--value修改
				SharedPreferences  preferences = getSharedPreferences("userId", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("id", 0);
				edit.commit();
				userId=0;
				//退出登陆，需要将学科id清除缓存
				logingtext.setText("立即登录");
				quit_layout.setVisibility(View.GONE);
				photo_graph.setImageDrawable(getResources().getDrawable(R.drawable.myheand));
				getSharedPreferences("subjectId", MODE_PRIVATE).edit().putInt("subjectId", 0).commit();
				getSharedPreferences("subName", MODE_PRIVATE).edit().putString("subName", "").commit();
				getSharedPreferences("userName", MODE_PRIVATE).edit().putString("userName", "立即登录").commit();
				getSharedPreferences("UserPhoto", MODE_PRIVATE).edit().putString("avatar", null).commit();
				getSharedPreferences("account", MODE_PRIVATE).edit().putString("account_name", null).commit();
				dialog.cancel();
			}
		});

		Button btncancle =(Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog.cancel();
			}
		});
	}
	
	/*
	 * 底部动态菜单
	 */
	 private  void  showBottomAlertDialog(){
		 
		 // A menu that is still showing is dismissed before a new one is built, so at most one
		 // bottom menu is open.
		 if(bottom_choice_dialog!=null&&bottom_choice_dialog.isShowing()){
			 bottom_choice_dialog.dismiss();
			 bottom_choice_dialog=null;
		 }
		 //这里一定要设置样式
		 bottom_choice_dialog=new Dialog(Activity_Four.this, R.style.custom_dialog);
		  //一定要在show后面
		 bottom_choice_dialog.show();
		 WindowManager.LayoutParams lp = bottom_choice_dialog.getWindow().getAttributes();
		 // The dialog is stretched to the full screen width and pinned to the bottom.
		 lp.width=ScreenUtil.getInstance(this).getScreenWidth();
		 bottom_choice_dialog.getWindow().setAttributes(lp);
		 //配置基本属性,显示在底部
		 bottom_choice_dialog.getWindow().setGravity(Gravity.BOTTOM);
		 //配置view
		 bottom_choice_dialog.setContentView(R.layout.alertdialog_bottom_menu);
		 //对弹出層那个內部button的控制
		 Button  btn_take_photo=(Button) bottom_choice_dialog.findViewById(R.id.btn_takephto);
		 btn_take_photo.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 //可以直接使用系统代码
				Intent  cameraIntent=new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera result comes back with requestCode CAMER and is handled in the else
                // branch of onActivityResult.
                startActivityForResult(cameraIntent, CAMER);
               
       			//选择后取消
       			bottom_choice_dialog.dismiss();
            }
			
		});
		 
		 Button  btn_file_selected=(Button) bottom_choice_dialog.findViewById(R.id.btn_file_select);
		 btn_file_selected.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				Intent  intent=new Intent();
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				 intent.setType("image/*");
				 // Below KitKat ACTION_GET_CONTENT is used, otherwise ACTION_OPEN_DOCUMENT; both
				 // ask for openable images.
				 if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
					 intent.setAction(Intent.ACTION_GET_CONTENT);
				 }else{
					 intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				 }
				startActivityForResult(intent, PICHER);
       			//选择后取消
				bottom_choice_dialog.dismiss();
			}
		});
		 
		 Button  btn_cancle=(Button) bottom_choice_dialog.findViewById(R.id.btn_cancle);
		 btn_cancle.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 
				 bottom_choice_dialog.dismiss();
			 }
		 });
	 }
	 
	 //重写这个方法来完成系统图片选择
	 @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		 
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results and results without an intent are ignored, so the current avatar
		// stays.
		if (resultCode == RESULT_OK&&null!=data) {
			 if(requestCode==PICHER){
				 
				 Uri uri;
					 if (data != null) {
						//纯粹图片选择
						 uri = data.getData();
						try {
							InputStream open = getContentResolver().openInputStream(uri);
							
							// The stream is decoded into a full bitmap, then scaled to 150 × 150
							// and rounded the same way as the loaded avatar.
							Bitmap  bitmap=BitmapFactory.decodeStream(open);
							open.close();
							 //压缩图片
							 Bitmap sBitmap= Bitmap.createScaledBitmap(bitmap, 150, 150, true);
							 //转化为圆角（美化）
							 corner = ScreenUtil.toRoundCorner(sBitmap, 100);
							//存放到image图片
							photo_graph.setImageBitmap(corner);
						} catch (IOException e) {
							e.printStackTrace();
						}
					 }
			 }
			 else{
				 String file_remark;//自定义的图片名称
				 //照相的方法得到bitmap
				
					String sdStatus = Environment.getExternalStorageState();  
				       // Without mounted external storage the method returns early, so the
				       // captured photo is neither shown nor saved.
				       if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  
				            return;  
				        }else{
				        	DateFormat  format=new DateFormat();
				     // The file name is the current date, a space, the six-digit time and ".jpg";
				     // two captures in the same second get the same name.
				     file_remark=format.format("yyyy-MM-dd HHmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
				        }
				       
					FileOutputStream outputStream =null;  //输出流
					//存放路径
					File tempFile=new File("/sdcard/pintu");
				    String fileName=tempFile.getPath()+"/"+file_remark;
				    tempFile.mkdirs();//保证文件夹路径一定存在
				    Bundle  bundle =data.getExtras();
				    // A capture intent without an output location returns its small bitmap under
				    // the "data" extra.
				    Bitmap  bitmap=(Bitmap) bundle.get("data");
				    
				  //压缩图片
					Bitmap sBitmap= Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					//转化为圆角（美化）
					 Bitmap  corner = ScreenUtil.toRoundCorner(sBitmap, 100);
					//存放到image图片
					photo_graph.setImageBitmap(corner);
					
					
					try {
					    //用指定的名字创建输出流      
						outputStream= new FileOutputStream(fileName);
					    //将bitmapCompress为JPEG格式保存到outputStream对应文件  
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						
					} catch (FileNotFoundException e) {
						//输出错误信息
						e.printStackTrace();
					}
					finally{
						//输出流创建失败时没有需要关闭的流
						if (outputStream != null) {
							try {
								//刷缓存
								outputStream.flush();
								outputStream.close();//关闭流
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
			 }    
		} 
	}
}
