/*
 * Guide screen with a single button that opens the tabbed main screen.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 描述：首次启动的引导页
 *      点击“立即体验”进入主界面
 */
public class Activity_Loads extends Activity implements View.OnClickListener {

	private Button experienceBtn; // 立即体验

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loads);
		experienceBtn = (Button) findViewById(R.id.loads_experience);
		experienceBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loads_experience:
			// 进入主界面并关闭引导页
			Intent intent = new Intent(this, Activity_Tabs.class);
			startActivity(intent);
			// finish removes the guide from the back stack, so pressing Back on the main screen
			// does not return here.
			finish();
			break;
		default:
			break;
		}
	}
}
