/*
 * Shows short toasts, and a custom confirm dialog whose OK button starts an activity and whose
 * cancel button just closes it.
 */
package com.talneren.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.myapp.youhu.R;

/**
 * 提示信息与提示对话框
 */
public class ShowUtils {

	/**
	 * 短暂提示
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示对话框：确定打开cls页面，取消关闭
	 */
	public static void showDiaLog(final Context context, String title, String message, final Class<?> cls) {
		// Inflated with a null parent, so any layout params on the root of dialog_show are ignored
		// and the dialog window decides its size.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();

		TextView titles = (TextView) view.findViewById(R.id.texttitles);
		TextView messages = (TextView) view.findViewById(R.id.textmessage);
		// Title and message are shown exactly as passed; a null shows as empty text.
		titles.setText(title);
		messages.setText(message);

		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target opens with a plain intent that carries no extras, and the dialog is
				// closed after the start call.
				context.startActivity(new Intent(context, cls));
				dialog.dismiss();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
