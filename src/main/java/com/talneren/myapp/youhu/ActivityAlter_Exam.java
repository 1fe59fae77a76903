/*
 * Shows one question from the list in the starting intent, lets the user pick among its options,
 * and hands the picks back as the activity result. onCreate reads the bundle, fills the header
 * views for the question at alterPosition, and attaches MyAdapater, which draws one row per
 * option. Row taps go to the single-choice or the multiple-choice handler, chosen by shuxing, and
 * both handlers write into Xuan. Pressing the OK button puts Xuan and the question's index into
 * the same intent and closes the screen.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;

public class ActivityAlter_Exam extends Activity implements View.OnClickListener
{
	/**
	 * Comes from the "Entivity" entry of the bundle; only the element at alterPosition is ever
	 * read.
	 */
	private ArrayList<QuestionsEntivity>qTionList;
	private int alterPosition;
	private Intent intent;
	private TextView numberOne,nameTitle,textContent;
	WebView textView;
	CheckBox checbox;
	private NoScrollListView alterExam;
	/**
	 * Set by the caller: 1 sends row taps to getItem_danColor and 2 sends them to getColorItem;
	 * any other value leaves taps without effect.
	 */
	private int shuxing;
	private MyAdapater myAdapater;
	private Button alterOk;
	/**
	 * Option orders the user has picked, returned under "list". Single-choice entries carry a
	 * trailing comma and multiple-choice entries do not.
	 */
	private ArrayList<String>Xuan=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		// Must run first, since intiView and the adapter both read qTionList and alterPosition.
		getAlterData();
		intiView(); 
		addListener();
	}
	private void intiView() 
	{
		numberOne=(TextView)findViewById(R.id.numberone);
		// alterPosition is zero-based, so index 0 is shown as question 1.
		numberOne.setText("第 "+(alterPosition+1)+" 题");
		nameTitle=(TextView)findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		textContent=(TextView)findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		alterExam=(NoScrollListView)findViewById(R.id.alterexam);
		alterExam.setDivider(null);
		alterOk=(Button)findViewById(R.id.alterok);
	}
	private void addListener() 
	{
		alterOk.setOnClickListener(this);
		 myAdapater=new MyAdapater(this);
		 alterExam.setAdapter(myAdapater);
		 //单选d点击变色
		 alterExam.setOnItemClickListener(new AdapterView.OnItemClickListener()
		 {
//			 判断是否是选择还是取消按钮
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			 {
				 if(shuxing==1)
					getItem_danColor(position);
				 if(shuxing==2)
					 getColorItem(position);
			 }
		 });
	}
	//多选Item的变色
	protected void getColorItem(int position) 
	{
		 // The tapped position is used as a child index, so this relies on child i of the list
		 // being option row i.
		 checbox=(CheckBox) alterExam.getChildAt(position).findViewById(R.id.current_A);
		 // The checkbox state toggles the pick: tapping A and then B gives [A, B], and tapping A
		 // again leaves [B].
		 if(checbox.isChecked())
		 {
			checbox.setBackgroundResource(R.drawable.duo_no_singleselection);
			checbox.setTextColor(getResources().getColor(R.color.orange));
			checbox.setChecked(false);
          for(int i=0;i<Xuan.size();i++)
          {
//        	  从数组中找到相要取消的的字段
        	  if(Xuan.get(i).equals(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder()))
        	  {
        		  Xuan.remove(i);
        		  break;
        	  		}
        	  	  }
				}
			 else
				 {
					//选择了变成d:bgWhite
					checbox.setBackgroundResource(R.drawable.duo_yes_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.bgWhite));
					Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
					checbox.setChecked(true);
				 }
	}
	//单选Item的变色
		protected void getItem_danColor(int position) 
		{
			// Walks every option row, giving the tapped one the selected style and resetting all
			// others, so at most one row shows as chosen.
			for(int i=0;i<qTionList.get(alterPosition).getListOptions().size();i++)
			{
				if(i!=position)
				{
					checbox=(CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
					checbox.setBackgroundResource(R.drawable.no_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.lanse));
					checbox.setChecked(false);
				}
				else
				{
					checbox=(CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
					checbox.setBackgroundResource(R.drawable.yes_singleselection);
					checbox.setTextColor(getResources().getColor(R.color.bgWhite));
					checbox.setChecked(true);
					 // Xuan keeps only the tapped order, with a comma after it: a first tap on
					 // "A" gives ["A,"]; a second tap on "B" gives ["B,"].
					 Xuan.clear();
					 Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder()+",");
				}
			}
		}
	
	public void getAlterData()
	{
			intent=getIntent();
			// The caller must supply this bundle with the keys "shuxing", "here" and "Entivity";
			// if it is absent, getBundleExtra returns null and the next line fails.
			Bundle bundle=intent.getBundleExtra("alter_dan");
			shuxing=bundle.getInt("shuxing");
			alterPosition=bundle.getInt("here");
			Log.i("aaa","收到的"+alterPosition);
			qTionList=(ArrayList<QuestionsEntivity>)bundle.getSerializable("Entivity");
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.alterok:
			// The result reuses the incoming intent, so it still carries the "alter_dan" bundle
			// besides these three extras.
			intent.putStringArrayListExtra("list",Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position",alterPosition);
			Log.i("aaa",alterPosition+"Xuan"+Xuan+"");
			// Result code 1 is set before onBackPressed finishes the activity, so the caller
			// receives it.
			setResult(1, intent);
			onBackPressed();
			break;
		}
		
	}
	class MyAdapater extends BaseAdapter
	{
        Context context;
         public MyAdapater(Context context)
         {
        	 this.context=context;
           }
		@Override
		public int getCount() 
		{
			// Both kinds list the options of the question at alterPosition, the one shown above.
			return qTionList.get(alterPosition).getListOptions().size();
		}

		/**
		 * getItem and getItemId just return the position; rows read their data from qTionList
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView==null)
			{  
				// Only new rows are inflated; a recycled row keeps its views and is refilled
				// below.
				convertView = getLayoutInflater().inflate(R.layout.itme_exam_option, null);	
			}
			// 复用的行也取这一行自己的控件
			checbox=(CheckBox) convertView.findViewById(R.id.current_A);
			textView=(WebView)convertView.findViewById(R.id.text_A);
						// The option content is rendered as HTML in the row's WebView, and the
						// option's order label is shown as the checkbox text.
						textView.loadDataWithBaseURL(null, qTionList.get(alterPosition).getListOptions().get(position).getOptContent(), "text/html", "utf-8", null);
			          checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
			return convertView;
		}
	}

}
