/*
 * Restores two settings from the "numb" preferences into a checkbox and a five-button radio group,
 * then writes each change back as soon as it happens. The WIFI flag is stored as "isboolean". The
 * download count is stored as "select_number", a value from 1 to 5 taken from the button's
 * position in NUMBER_IDS.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * 描述：设置界面
 *      仅在WIFI下播放、同时下载数，改动立即保存到 "numb"
 */
public class Activity_Setting extends Activity implements View.OnClickListener {

	private Button backBtn;
	private CheckBox wifiCheck; // 仅在WIFI下播放
	private RadioGroup numberGroup; // 同时下载数
	private SharedPreferences preferences;
	// 下载数 1..5 对应的按钮
	private static final int[] NUMBER_IDS = { R.id.setting_number1, R.id.setting_number2,
			R.id.setting_number3, R.id.setting_number4, R.id.setting_number5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		backBtn = (Button) findViewById(R.id.setting_back);
		wifiCheck = (CheckBox) findViewById(R.id.setting_wifi);
		numberGroup = (RadioGroup) findViewById(R.id.setting_number);
		backBtn.setOnClickListener(this);

		// 读出已保存的设置
		wifiCheck.setChecked(preferences.getBoolean("isboolean", false));
		// Defaults to 2 when nothing was saved; a stored value outside 1..5 leaves every button
		// unchecked.
		int number = preferences.getInt("select_number", 2);
		if (number >= 1 && number <= NUMBER_IDS.length) {
			numberGroup.check(NUMBER_IDS[number - 1]);
		}

		// The listeners are attached only after the saved values are applied, so restoring does
		// not write the same values back.
		wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean("isboolean", isChecked).commit();
			}
		});
		numberGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The array position gives the stored value: setting_number3 sits at index 2 and
				// saves 3. An id not in the table, such as -1 when the group is cleared, saves
				// nothing.
				for (int i = 0; i < NUMBER_IDS.length; i++) {
					if (NUMBER_IDS[i] == checkedId) {
						preferences.edit().putInt("select_number", i + 1).commit();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		default:
			break;
		}
	}
}
