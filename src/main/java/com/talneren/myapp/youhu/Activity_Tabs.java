/*
 * Hosts three fragments in one container and switches between them by hiding and showing, so each
 * keeps its state while another tab is visible. The fourth tab opens a separate screen instead and
 * then restores the previous selection. A receiver registered for the activity's lifetime turns
 * "guangbo" broadcasts from the home page into a switch to the course tab, followed by an
 * "aPageGetData" broadcast for that page.
 */
package com.talneren.myapp.youhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 描述：主界面
 *      底部四个标签：首页、课程、讨论、我的（我的是单独的界面）
 */
public class Activity_Tabs extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private RadioButton[] tabButtons;
	private Fragment[] fragments;
	// 当前显示的标签
	private int currentId = R.id.tab_home;
	private TabsReceiver tabsReceiver;
	/**
	 * Tag order matches the fragments array: index 0 home, 1 course, 2 talk.
	 */
	private static final String[] TAGS = { "tab_one", "tab_allcourse", "tab_groupchat" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		tabGroup = (RadioGroup) findViewById(R.id.tabs_group);
		tabButtons = new RadioButton[] { (RadioButton) findViewById(R.id.tab_home),
				(RadioButton) findViewById(R.id.tab_course),
				(RadioButton) findViewById(R.id.tab_talk),
				(RadioButton) findViewById(R.id.tab_mine) };

		// 一开始就创建三个页面，都放进同一个容器，只显示首页
		FragmentManager manager = getSupportFragmentManager();
		fragments = new Fragment[3];
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			// 界面重建时页面已由系统恢复，不再重复添加
			fragments[i] = manager.findFragmentByTag(TAGS[i]);
			if (fragments[i] == null) {
				if (i == 0) {
					fragments[i] = new Activity_One();
				} else if (i == 1) {
					fragments[i] = new Activity_Allcourse();
				} else {
					fragments[i] = new Activity_GroupChat();
				}
				// New fragments are added visible; showFragment below hides all but the first.
				transaction.add(R.id.tabs_content, fragments[i], TAGS[i]);
			}
		}
		transaction.commit();
		// 立即执行，保证各页面的视图和广播接收者已经创建
		manager.executePendingTransactions();
		showFragment(0);
		// Checked before the listener is attached, so no callback fires; the first page and tab
		// colour are set by hand here.
		tabButtons[0].setChecked(true);
		setTabColor(R.id.tab_home);
		tabGroup.setOnCheckedChangeListener(this);

		// 首页标签发出的广播转给课程页
		tabsReceiver = new TabsReceiver();
		registerReceiver(tabsReceiver, new IntentFilter("guangbo"));
	}

	// 显示一个页面，隐藏其他页面
	private void showFragment(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	// 选中的标签文字变色
	private void setTabColor(int checkedId) {
		for (int i = 0; i < tabButtons.length; i++) {
			if (tabButtons[i].getId() == checkedId) {
				tabButtons[i].setTextColor(getResources().getColor(R.color.lanse));
			} else {
				tabButtons[i].setTextColor(getResources().getColor(R.color.viewColor3));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_home:
			showFragment(0);
			break;
		case R.id.tab_course:
			showFragment(1);
			break;
		case R.id.tab_talk:
			showFragment(2);
			break;
		case R.id.tab_mine:
			// 我的是单独的界面，打开后选中状态回到当前标签
			startActivity(new Intent(this, Activity_Four.class));
			// This check fires onCheckedChanged again for the previous tab, which re-shows its
			// fragment and colour; the return skips storing the mine tab in currentId.
			group.check(currentId);
			return;
		default:
			return;
		}
		currentId = checkedId;
		setTabColor(checkedId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(tabsReceiver);
	}

	/**
	 * 接收首页标签的广播 "guangbo"（name：0免费 1最新 2热门 3更多），
	 * 切到课程页并发出 "aPageGetData"（data：0免费 1最新 2时间 其他全部）
	 */
	class TabsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("guangbo".equals(intent.getAction())) {
				// A missing extra is treated as 3 and passed on unchanged.
				int name = intent.getIntExtra("name", 3);
				// Selecting the course tab runs onCheckedChanged, so the course page is already
				// shown when its data broadcast is sent.
				tabGroup.check(R.id.tab_course);
				Intent data = new Intent("aPageGetData");
				data.putExtra("data", name);
				sendBroadcast(data);
			}
		}
	}
}
