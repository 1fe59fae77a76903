/*
 * Shows one question from the list in the starting intent together with its options, and returns
 * the user's choice as the activity result. getView builds each option row. Questions of type 1 or
 * 3 get a single-choice checkbox handled by getItem_danColor, and when shuxing is 2 the row
 * switches to a second layout whose checkbox is handled by getColorItem. Both handlers keep the
 * picked option orders in Xuan. On OK, onClick joins Xuan into one string, stores it in a
 * SingleEntity with an id from the incoming "list", and sends both back in the same intent.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;

import java.util.ArrayList;

public class Activity_Alter_Exam extends Activity implements View.OnClickListener
{
	private ArrayList<QuestionsEntivity>qTionList;
	/**
	 * alterPosition picks the question shown; position is a separate index from the bundle that
	 * selects the id in list and is returned to the caller.
	 */
	private int alterPosition,position;
	private Intent intent;
	private TextView numberOne,nameTitle,textContent;
	WebView textView,textView_two;
	CheckBox checbox,checbox_two;
	private ListView alterExam;
	private int shuxing;
	private MyAdapater myAdapater;
	private Button alterOk; 
	/**
	 * Filled only in onClick, and only when list has entries; otherwise it is returned as newly
	 * constructed.
	 */
	private SingleEntity entity;
	/**
	 * Read from the intent itself rather than from the bundle; the entry onClick uses must parse
	 * as an integer.
	 */
	private ArrayList<String>list;
	RelativeLayout one,two;
	/**
	 * Picked option orders. Single-choice entries end in a comma and multiple-choice ones do not,
	 * which onClick takes into account when joining them.
	 */
	private ArrayList<String>Xuan=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		getAlterData();
		intiView(); 
		addListener();
	}
	private void intiView() 
	{
		entity=new SingleEntity();
		numberOne=(TextView)findViewById(R.id.numberone);
		// Both kinds show the same header, where index 0 reads as question 1.
		if(shuxing==1)
		{
			numberOne.setText("第 "+(alterPosition+1)+" 题");
		}
		else if(shuxing==2)
		{
		      numberOne.setText("第 "+(alterPosition+1)+" 题");
		}
		nameTitle=(TextView)findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		textContent=(TextView)findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		alterExam=(ListView)findViewById(R.id.alterexam);
		alterExam.setDivider(null);
		alterOk=(Button)findViewById(R.id.alterok);
	}
	private void addListener() 
	{
		alterOk.setOnClickListener(this);
		 myAdapater=new MyAdapater(this);
		 alterExam.setAdapter(myAdapater);
	}
	protected void getColorItem(final int position) 
	{
		// Fills the shared textView_two and checbox_two, which getView points at this row, and
		// attaches a new listener. getView calls this for each bound row when shuxing is 2.
		String contentss = qTionList.get(alterPosition).getListOptions().get(position).getOptContent();
		 textView_two.loadDataWithBaseURL(null, contentss, "text/html", "utf-8",null);
		 checbox_two.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
		 checbox_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					 // Unchecking restyles this row and removes the first Xuan entry equal to its
					 // order; checking restyles it and adds the order. Checking A and C and then
					 // unchecking A leaves [C].
					 if(isChecked == false)
					 {
						 StringBuffer sb = new StringBuffer();
						String s = sb.append(position).toString();
						String b = position +""; 
						if(s.contains(b))
						{
							int index = Integer.valueOf(b);
							// The row's position is used as a child index of the list, which
							// matches only while child i is option row i.
							checbox_two = (CheckBox) alterExam.getChildAt(index).findViewById(R.id.current_Aa);
								checbox_two.setBackgroundResource(R.drawable.duo_no_singleselection);
								checbox_two.setTextColor(getResources().getColor(R.color.viewColor3));
								
						}
		          for(int i=0;i<Xuan.size();i++)
		          {
//		        	  从数组中找到相要取消的的字段
		        	  if(Xuan.get(i).equals(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder()))
		        	  {
		        		  Xuan.remove(i); 
		        		  break;
		        	  		}
		        	  	  }
					}
					 else
						 { 
						  checbox_two = (CheckBox) alterExam.getChildAt(position).findViewById(R.id.current_Aa);
							//选择了变成d:bgWhite
							checbox_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
							checbox_two.setTextColor(getResources().getColor(R.color.bgWhite));
							Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
						 }
				}
				});
		 
		
	}
	//单选Item的变色
		protected void getItem_danColor(int position) 
		{
			// Resets every row other than the tapped one and marks the tapped one; positions with
			// no child view are skipped.
			for(int i=0;i<qTionList.get(alterPosition).getListOptions().size();i++)
			{
				if(i!=position)
				{
				    View v = alterExam.getChildAt(i);
				    if(v!=null)
				    {
					    checbox=(CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
						checbox.setBackgroundResource(R.drawable.no_singleselection);
						checbox.setTextColor(getResources().getColor(R.color.viewColor3));
						// Unchecking fires the row's own listener with false, which the
						// single-choice listener ignores, so this does not recurse.
						checbox.setChecked(false);
				    }
				}
				else
				{
					View v2 = alterExam.getChildAt(i);
					if(v2 != null)
					{
						checbox=(CheckBox) alterExam.getChildAt(i).findViewById(R.id.current_A);
						checbox.setBackgroundResource(R.drawable.yes_singleselection);
						checbox.setTextColor(getResources().getColor(R.color.bgWhite));
						checbox.setChecked(true);
						 // Xuan keeps only the tapped order, with a comma after it. Tapping "C"
						 // gives ["C,"].
						 Xuan.clear();
						 Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder()+",");
					}
				
				}
			}
		}
	
	public void getAlterData()
	{
			intent=getIntent();
			Bundle bundle=intent.getBundleExtra("alter_dan");
			shuxing=bundle.getInt("shuxing");
			alterPosition=bundle.getInt("here");
			// The bundle must hold "shuxing", "here", "position" and "Entivity"; getInt yields 0
			// for a missing key.
			position = bundle.getInt("position");
			qTionList=(ArrayList<QuestionsEntivity>)bundle.getSerializable("Entivity");
			list = intent.getStringArrayListExtra("list");
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.alterok:
			 //来存储选择的结果
			StringBuffer sb = new StringBuffer();
        	//单选
        	if(shuxing==1)
        	{
	        	// Single choice takes the first entry as it stands, which already ends in a comma,
	        	// so ["B,"] gives "B,".
	        	if(Xuan!= null && Xuan.size()!=0)
	        	{
	        		sb.append(Xuan.get(0));
	        	}else
        		{
        			sb.append("");
        		}
        	}else
        	{
        		//多选
        		if(Xuan!=null && Xuan.size()!=0)
	        	{
	        		// Multiple choice adds a comma after each entry, so [A, C] gives "A,C,", and
	        		// both kinds end the same way.
	        		for(int i=0;i<Xuan.size();i++)
	        		{
	        			
	        			sb.append(Xuan.get(i)+",");
	        		}
	        	}else
	        		{
	        		sb.append("");
	        		}
        	}
        	//赋值
        	if(list!=null && list.size()!=0 )
        	{
        		// list.get(position) must exist and hold an integer; that id is stored together
        		// with the joined choice.
        		entity.setId(Integer.valueOf(list.get(position)));
        		entity.setSelect(sb.toString());
        	}
        	
        
			// The incoming intent is reused, so its original extras travel back with Xuan,
			// shuxing, position and entity under result code 1.
			intent.putStringArrayListExtra("list",Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position",position);
			intent.putExtra("entity",entity);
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
			// Both branches give the option count of the shown question.
			return shuxing==2?qTionList.get(alterPosition 
					).getListOptions().size():qTionList.get(alterPosition).getListOptions().size();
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
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if(convertView==null)
			{  
				// New rows look up their views here; the same lookups are repeated below for every
				// row, recycled ones included.
				convertView = getLayoutInflater().inflate(R.layout.itme_exam_option, null);	
				/**单选多选类型*/
				if(qTionList.get(alterPosition).getQstType() == 1 || qTionList.get(alterPosition).getQstType() == 3)
				{
					checbox = (CheckBox) convertView.findViewById(R.id.current_A);
					textView = (WebView) convertView.findViewById(R.id.text_A);
				}
				/**多选多填问答类型*/
				if(shuxing == 2)//多选多/问答
				{
					// For shuxing 2, the first layout is hidden and the second, holding current_Aa
					// and text_Aa, is shown; a recycled row keeps this visibility.
					one = (RelativeLayout)convertView.findViewById(R.id.one);
					one.setVisibility(View.GONE);
					two = (RelativeLayout)convertView.findViewById(R.id.two);
					two.setVisibility(View.VISIBLE);
					checbox_two=(CheckBox) convertView.findViewById(R.id.current_Aa);
					textView_two = (WebView)convertView.findViewById(R.id.text_Aa);
				}
			}
			// The type check and the shuxing check are separate, so a type 1 or 3 question with
			// shuxing 2 binds both the single-choice checkbox and the second-layout checkbox.
			if(qTionList.get(alterPosition).getQstType() == 1 || qTionList.get(alterPosition).getQstType() == 3)
			{
				// 复用的行也取这一行自己的控件
				checbox = (CheckBox) convertView.findViewById(R.id.current_A);
				textView = (WebView) convertView.findViewById(R.id.text_A);
				//答案赋值
	          checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
	          String contents = qTionList.get(alterPosition).getListOptions().get(position).getOptContent();
	          textView.loadDataWithBaseURL(null, contents, "text/html", "utf-8",null);
	          // A new listener replaces the old one on each bind; only a check calls
	          // getItem_danColor, with the position this row was last bound to.
	          checbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	          {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					if(isChecked==true)
					getItem_danColor(position);
				}
			});
			}
			if(shuxing==2)
			{
				checbox_two=(CheckBox) convertView.findViewById(R.id.current_Aa);
				textView_two = (WebView)convertView.findViewById(R.id.text_Aa);
				// Must follow the two lookups above, since getColorItem fills whatever row those
				// fields point at.
				getColorItem(position);
			}
			return convertView;
		}
	}

}
