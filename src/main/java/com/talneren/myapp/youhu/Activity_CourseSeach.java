/*
 * Shows a course search box that takes focus and raises the soft keyboard half a second after
 * creation. Pressing the keyboard's search action, or Enter, always shows a "no related videos"
 * toast; the typed text is never read. The clear icon empties the box and the cancel label closes
 * the screen.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_CourseSeach extends Activity implements View.OnClickListener {
	
	private EditText courseseachtext;
	private ImageView claentext;
	private TextView cancel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseseach);
		initView();
		addListener();
		// Makes the keyboard's action key report IME_ACTION_SEARCH, which the editor listener
		// below handles.
		courseseachtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  
		courseseachtext.setInputType(InputType.TYPE_CLASS_TEXT);    
		courseseachtext.setFocusable(true); 
		courseseachtext.setFocusableInTouchMode(true); 
		courseseachtext.requestFocus();
		Timer timer = new Timer();  
		// Runs once, 500 ms later on the Timer's own thread, by which time onCreate has returned
		// and the field is attached and focused.
		timer.schedule(new TimerTask() {  
		     public void run() {  
		          InputMethodManager inputManager = (InputMethodManager) 
		        		  courseseachtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		          inputManager.showSoftInput(courseseachtext, 0); 
		     }  
		 }, 500); 
		courseseachtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every path returns true, so the action is consumed whether or not a toast is
				// shown.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					   showMsg("无相关视频");
		            return true; 
		        }
		        // Other action ids reach here too, but only a non-null Enter key event produces
		        // the toast.
		        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  
		        	showMsg("无相关视频"); 
		        }  
				return true; 
			}
		});
	}
	private void addListener() {
		claentext.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	public void initView() {
		courseseachtext = (EditText) findViewById(R.id.courseseachtext);
		claentext = (ImageView) findViewById(R.id.claentext);
		cancel = (TextView) findViewById(R.id.cancel);
	}

	@Override
	public void onClick(View v) {
		// The clear icon only empties the text; cancel finishes the activity.
		switch (v.getId()) {
		case R.id.claentext:
			courseseachtext.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}
	public void showMsg(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
