/*
 * Shows an answer sheet as two grids of numbered cells, one for single-choice and one for
 * multiple-choice questions, filled from the "data" bundle of the launching intent. Tapping a cell
 * opens Activity_Alter_Exam with request code 1. When that screen returns with result 1, the
 * answer is written back into danXuan or duoXuan, and the launching intent, updated with the
 * change, becomes this screen's result. The submit button posts every answer as indexed form
 * fields and, on success, opens Activity_Check_Report. Leaving asks for confirmation only when
 * isPontion equals zong.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;
import com.talneren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Answer extends Activity implements View.OnClickListener {

	private LinearLayout answer_back;
	private Button btn_exam;
	private NoScrollGridView radio_view, multiple_view;
	private ProgressDialog progressDialog;
	/**
	 * isPontion and zong are only compared with each other in backBtn; testTime is sent twice when
	 * submitting, as paperRecord.replyTime and as testTime.
	 */
	private int userId,   isPontion,
			zong, testTime;
	private String paperTitle;
	/**
	 * Each entry is a numeric string giving the qTionList index of the question behind the cell at
	 * the same position; it is parsed with Integer.valueOf, which throws NumberFormatException on
	 * non-numeric text.
	 */
	private ArrayList<String> danPosition, duoPosition;
	/**
	 * Collects every entity returned by the edit screen, including repeats for the same question;
	 * it is sent back in the result and cleared on exit.
	 */
	private ArrayList<SingleEntity> singeList;
	/**
	 * One string per cell: an empty string renders as unanswered, anything else as answered. The
	 * adapters and onActivityResult share these same list objects.
	 */
	private ArrayList<String> danXuan, duoXuan;
	private LayoutInflater inflater;
	private Dialog dialog;
	private ArrayList<QuestionsEntivity> qTionList;
	private ArrayList<String> danList,duoList;
	/**
	 * The launching intent, kept so that later edits can be added to it and returned through
	 * setResult.
	 */
	private Intent intentTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheets);
		singeList = new ArrayList<SingleEntity>();

		// Must run before initView, because the adapters are built from danXuan and duoXuan.
		disPlayData();
		initView();
		addListener();
	}

	private void disPlayData() {
		intentTwo = getIntent();
		Bundle bundle = intentTwo.getBundleExtra("data");
		paperTitle = bundle.getString("title");
		testTime = bundle.getInt("time");
		userId = bundle.getInt("Id");
		 isPontion = bundle.getInt("isPontion");
		zong = bundle.getInt("zong");
		danPosition = bundle.getStringArrayList("danPosition");

		duoPosition = bundle.getStringArrayList("duoPosition");

		danXuan = bundle.getStringArrayList("Dan");
		duoXuan = bundle.getStringArrayList("Duo");
		danList = bundle.getStringArrayList("danList");
		duoList = bundle.getStringArrayList("duoList");
		qTionList = (ArrayList<QuestionsEntivity>) bundle
				.getSerializable("Entivity");

	}

	private void initView() {
		answer_back = (LinearLayout) findViewById(R.id.answer_sheet_back);
		btn_exam = (Button) findViewById(R.id.btn_examination);
		radio_view = (NoScrollGridView) findViewById(R.id.radio_view);
		multiple_view = (NoScrollGridView) findViewById(R.id.multiple_view);
		// The adapters hold references to the activity's lists rather than copies, so changes made
		// with set() show once the grid is bound again.
		radio_view.setAdapter(new DanAdapter(danXuan));
		multiple_view.setAdapter(new DuoAdapter(duoXuan));

	}

	private void addListener() {
		btn_exam.setOnClickListener(this);
		answer_back.setOnClickListener(this);
		radio_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion_dan, long arg3) {
				Intent intent_dan = new Intent(Activity_Answer.this,
						Activity_Alter_Exam.class);
				Bundle alter_exam = new Bundle();
				// "here" is the qTionList index of the tapped question, and "position" is its cell
				// index within this grid.
				alter_exam.putInt("here",
						Integer.valueOf(danPosition.get(postion_dan)));
				alter_exam.putInt("position", postion_dan);
				alter_exam.putInt("index", danXuan.size());
				alter_exam.putSerializable("Entivity", qTionList);

				// Type 1 marks single choice; the edit screen returns it as "shuxing" so that
				// onActivityResult can pick the list to update.
				alter_exam.putInt("shuxing", 1);
				intent_dan.putExtra("alter_dan", alter_exam);
				intent_dan.putStringArrayListExtra("list", danList);

				// Request code 1 is the only one onActivityResult handles.
				startActivityForResult(intent_dan,1);
			}
		});
		multiple_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion_duo, long arg3) {
				Intent intent_duo = new Intent(Activity_Answer.this,
						Activity_Alter_Exam.class);
				Bundle alter_exam = new Bundle();

				alter_exam.putInt("here",
						Integer.valueOf(duoPosition.get(postion_duo)));
				alter_exam.putInt("position", postion_duo);
				alter_exam.putInt("index", danXuan.size());
				alter_exam.putSerializable("Entivity", qTionList);
				// Type 2 marks multiple choice, so the returned answer lands in duoXuan.
				alter_exam.putInt("shuxing", 2);
				intent_duo.putExtra("alter_dan", alter_exam);
				intent_duo.putStringArrayListExtra("list", duoList);
				startActivityForResult(intent_duo,1);
			}
		});
	}

	    @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);
	         
	        // Any other request or result code leaves the lists and this screen's result
	        // unchanged.
	        if (requestCode == 1 && resultCode == 1) {
	        	ArrayList<String> extra = data.getStringArrayListExtra("list");
	        	// The defaults 10 and 3 apply when the extras are missing; type 3 matches neither
	        	// branch below, so nothing is written to the lists or to the result.
	        	int positon = data.getIntExtra("position", 10);
	        	int shuxing = data.getIntExtra("shuxing", 3);
	        	SingleEntity entity = (SingleEntity) data.getSerializableExtra("entity");
				singeList.add(entity);
				// These extras replace earlier ones, so the result carries only the latest edit's
				// list, position and type, together with the whole accumulated singeList.
				intentTwo.putStringArrayListExtra("list", extra);
				intentTwo.putExtra("position", positon);
				intentTwo.putExtra("type", shuxing);
				intentTwo.putExtra("entitys", singeList);
				if (shuxing==1) {
					// Single choice keeps only the first returned element; an empty list leaves
					// the cell unanswered and does not set a result.
					if (extra.size()!=0) {
						danXuan.set(positon, extra.get(0));
	            		setResult(resultCode, intentTwo);
					}
				}
				if (shuxing==2) {
					// Joins the choices with a trailing comma; for example, ["A","C"] becomes
					// "A,C,".
					StringBuffer buffer = new StringBuffer();
					if (extra.size()!=0) {
					for (int i = 0; i < extra.size(); i++) {
						buffer.append(extra.get(i)+",");
					}
					duoXuan.set(positon, buffer.toString());
					setResult(resultCode, intentTwo);
					}
				}
			
        		  
	        }
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_sheet_back:
			backBtn();
			break;
		case R.id.btn_examination:
			// Without a network nothing happens: no dialog and no message appear.
			boolean available = HttpManager.isNetworkAvailable(this);
			if (available) {
				// A new dialog is created on each submit, and the request callbacks dismiss
				// whichever one this field holds at that time.
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				submitPapers();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
	backBtn();
		
	}
	public void backBtn(){
		// When the two counters differ, the screen closes at once without asking.
		if (isPontion == zong) {
			inflater = LayoutInflater.from(this);
			// 我们在这里引入了一个自己定义的布局文件
			View view = inflater.inflate(R.layout.dialog_show, null);
			WindowManager manager = (WindowManager) getSystemService(Activity_Answer.this.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// Integer division runs first: a width of 1000 gives 333 * 2 = 666, and a width of
			// 1080 gives 720.
			int sceen = width / 3 * 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = sceen;
			view.setLayoutParams(layoutParams);
			dialog = new Dialog(Activity_Answer.this, R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
			TextView text_show = (TextView) view.findViewById(R.id.textmessage);
			text_show.setText("还没有提交试卷,确定退出吗？");
			TextView textTitle_show = (TextView) view
					.findViewById(R.id.texttitles);
			textTitle_show.setText("温馨提示");
			btnsure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the accumulated entities before closing.
					singeList.clear();
					finish();
					dialog.cancel();
				}
			});
			Button btncancle = (Button) view.findViewById(R.id.dialogbtncancle);
			btncancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

		} else {
			finish();
			singeList.clear();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start and again after each return from the edit screen,
		// rebuilding both adapters so that the cell colours follow the updated answer lists.
		initView();
		addListener();
	}
	/**
	 * Renders each danXuan entry as a cell labelled with its 1-based position.
	 */
	class DanAdapter extends BaseAdapter {

		private ArrayList<String> list;

		public DanAdapter(ArrayList<String> mList) {
			this.list = mList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the answer string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_proret, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText((position + 1) + "");
			// For example, "B" gives the answered style with white text, and "" gives the
			// unanswered style with blue text.
			if (!list.get(position).equals("")) {
				holder.textView.setTextColor(getResources().getColor(
						R.color.bgWhite));
				holder.textView
						.setBackgroundResource(R.drawable.card_xunzhong);
			} else {
				holder.textView
						.setTextColor(getResources().getColor(R.color.lanse));
				holder.textView
						.setBackgroundResource(R.drawable.card_weixunzhong);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * Same rendering as DanAdapter but over duoXuan; numbering starts again at 1 in this grid.
	 */
	class DuoAdapter extends BaseAdapter {

		private ArrayList<String> list;

		public DuoAdapter(ArrayList<String> mList) {
			this.list = mList;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_proret, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_protext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText((position + 1) + "");
			if (!list.get(position).equals("")) {
				holder.textView.setTextColor(getResources().getColor(
						R.color.bgWhite));
				holder.textView
						.setBackgroundResource(R.drawable.card_xunzhong);
			} else {
				holder.textView
						.setTextColor(getResources().getColor(R.color.lanse));
				holder.textView
						.setBackgroundResource(R.drawable.card_weixunzhong);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * Posts the whole sheet as form fields. On success the returned entity id is passed as a
	 * string to the report screen, and this screen closes. A false or unreadable result or a
	 * network error dismisses the progress dialog and shows a message.
	 */
	private void submitPapers() {

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				Address.SUBMIT_PAPERS, new Response.Listener<String>() {
					private int entity;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							boolean success = object.getBoolean("success");
							if (success) {
								entity = object.getInt("entity");
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										"提交试卷成功");
								Intent baogao = new Intent(Activity_Answer.this,Activity_Check_Report.class);
								baogao.putExtra("id", String.valueOf(entity));
								// Reads the subject from the first question, so qTionList must not
								// be empty.
								baogao.putExtra("subId", qTionList.get(0)
										.getSubjectId());
								baogao.putExtra("flag", "b");
								startActivity(baogao);
								Activity_Answer.this.finish();
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										"提交试卷失败");
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(), "提交试卷失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "提交试卷失败!");
					}
				}) {
			// Running record index, shared across both loops of getParams.
			private int z;

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				// Fixed header values, sent with every submission.
				map.put("paperRecord.type", "1");
				map.put("paperRecord.replyTime", String.valueOf(testTime));
				map.put("paperTitle", paperTitle);
				map.put("optype", "0");

				map.put("cusId", String.valueOf(userId));
				map.put("testTime", String.valueOf(testTime));
				map.put("subId", String.valueOf(qTionList
						.get(0).getSubjectId()));
	
				// For record i, qstType, pointId and answerLite come from qTionList at i, while
				// qstIdsLite comes from the index that danPosition gives for that cell.
				for (int i = 0; i < danXuan.size(); i++) {
					map.put("record[" + i + "].qstType",
							String.valueOf(qTionList.get(i)
									.getQstType()));
					map.put("record[" + i + "].pointId",
							String.valueOf(qTionList.get(i)
									.getPointId()));
					map.put("record[" + i + "].qstIdsLite", String.valueOf(qTionList
							.get(Integer.valueOf(danPosition.get(i))).getId()));
					map.put("record[" + i + "].answerLite", qTionList.get(i)
							.getIsAsr());
					map.put("record[" + i + "].score", "10");
					map.put("record[" + i + "].paperMiddle", "20");
					map.put("record[" + i + "].userAnswer", danXuan.get(i));

				}
				// multiple-choice records continue numbering after the single-choice ones
				z = danXuan.size() - 1;

				for (int j = 0; j < duoXuan.size(); j++) {
					z += 1;
					// The question type is sent as the fixed value "1" rather than read from the
					// question.
					map.put("record[" + (z) + "].qstType", "1");
					map.put("record[" + (z) + "].pointId", String.valueOf(qTionList.get(z).getPointId()));
					map.put("record[" + (z) + "].qstIdsLite", String.valueOf(qTionList
							.get(Integer.valueOf(duoPosition.get(j))).getId()));
					map.put("record[" + (z) + "].answerLite", qTionList.get(z)
							.getIsAsr());
					map.put("record[" + (z) + "].score", "10");
					map.put("record[" + (z) + "].paperMiddle", "20");
					map.put("record[" + (z) + "].userAnswer", duoXuan.get(j));

				}

				return map;
			}
		};
		// The request runs on the Volley queue; its listeners are called back on the main thread.
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}

	
	
}
