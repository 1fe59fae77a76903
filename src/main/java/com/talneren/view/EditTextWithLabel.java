/*
 * A vertical layout holding an optional label and a multi-line input: the label comes from the
 * android:text attribute read in the constructor, and the input fills the remaining height.
 */
package com.talneren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标签的输入框：标签文字取布局中的 android:text，没有则不显示标签
 */
public class EditTextWithLabel extends LinearLayout {
	private TextView labelView;
	private EditText editText;

	public EditTextWithLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Reads only android:text; index 0 matches the single-entry attribute array, and the
		// TypedArray is recycled right after.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.text });
		CharSequence label = a.getText(0);
		a.recycle();
		labelView = new TextView(context);
		labelView.setText(label);
		labelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		addView(labelView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 多行输入，从左上角开始
		editText = new EditText(context);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		editText.setMinLines(5);
		// A height of 0 with weight 1 makes the input take all the space left after the label, but
		// at least five lines tall.
		addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 设置输入框的提示文字
	 */
	public void setContent(String hint) {
		// Sets only the hint; any typed text is left unchanged.
		editText.setHint(hint);
	}

	/**
	 * 输入的内容，不会为 null
	 */
	public String getContent() {
		return editText.getText().toString();
	}

	/**
	 * 输入框获取焦点
	 */
	public void setSubViewFocus() {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}
}
