/*
 * Shows the splash layout, makes sure a DRM server is running for the process, then opens the next
 * screen after a delay. The boolean "boolean" in the private preferences "file" picks the path: on
 * the first launch it waits 1 second and opens Activity_Loads, and on later launches it waits 5
 * seconds and opens Activity_Tabs. The choice is read once into firstLaunch, and MyAction reads
 * that field when it runs.
 */
package com.talneren.apliction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.talneren.myapp.youhu.Activity_Loads;
import com.talneren.myapp.youhu.Activity_Tabs;
import com.talneren.myapp.youhu.R;

public class LoadingActivity extends Activity
{
	private Handler handler;
	private SharedPreferences preferences;
	private boolean firstLaunch;
	private DemoApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		preferences=getSharedPreferences("file", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as the first launch.
		firstLaunch = preferences.getBoolean("boolean", true);
		app = (DemoApplication) getApplication();
		// Every launch needs the DRM server; its port is stored on the application object, once
		// per process.
		if (app.getDrmServerPort() == 0)
		{
			DRMServer drmServer = new DRMServer();
			drmServer.start();
			// A nonzero port stored here makes the check above skip starting another server when
			// this activity is created again in the same process.
			app.setDrmServerPort(drmServer.getPort());
		}
		if (firstLaunch)
		{
			
			handler = new Handler();
			handler.postDelayed(new MyAction(), 1000);
			// The flag is cleared at once, before the delayed action runs. The field still holds
			// true, so MyAction still picks Activity_Loads.
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("boolean", false);
			editor.commit();
			}
			else
			 {
				handler =  new Handler();
				handler.postDelayed(new MyAction(), 5000);
 			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){}
		return false;
	}
	
	/**
	 * Each branch calls finish() after starting the next activity, so the splash screen is not
	 * left on the back stack.
	 */
	class MyAction implements Runnable
	{
		@Override
		public void run()
		{
			if (firstLaunch)
			{
				Intent intent=new Intent();
				intent.setClass(LoadingActivity.this, Activity_Loads.class);
				startActivity(intent);
		        finish();
			}
			else{
				
				Intent intent = new Intent(LoadingActivity.this, Activity_Tabs.class);
				LoadingActivity.this.startActivity(intent);
				LoadingActivity.this.finish();
			
			}
			
				
		}
	}
	
}
