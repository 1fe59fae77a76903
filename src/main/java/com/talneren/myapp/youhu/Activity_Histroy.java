/*
 * Shows a list of play-history rows with an edit mode in which rows can be ticked and counted. The
 * inner adapter always reports two rows, and its row views read and write the activity's ischoose,
 * edittext, number and deletebtn, so activity and adapter share that state. Pressing the edit text
 * switches edit mode on or off. In edit mode a row tap toggles its checkbox and updates the count
 * on the delete button; outside it, a row tap opens the video player.
 */
package com.talneren.myapp.youhu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 播放历史页面
 */
public class Activity_Histroy extends Activity implements View.OnClickListener {
    private ImageView back;// 返回按钮
    private ListView recordlist;// 显示播放记录
    private TextView edittext;// 编辑/取消切换
    private HistoryAdapter adapter;// 列表绑定的适配器
    /**
     * An odd value after a press means edit mode, an even one means normal mode.
     */
    private int clickCount; // 点击编辑次数
    private LinearLayout recordlayout; // 编辑状态下显示的操作布局
    private Button btnchoose;
    /**
     * True in edit mode; getView shows the row checkboxes only while it is set.
     */
    private boolean ischoose = false;
    private TextView lookrecord; // 观看/管理播放记录
    /**
     * Row count, read once in onCreate after the adapter is bound.
     */
    private int cont; // 播放记录总数
    private Button deletebtn; // 删除
    /**
     * Number of ticked rows, shown on the delete button and set back to 0 when edit mode ends.
     */
    private int number; // 选中条目计数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initview();
        addListener();
        // Read after initview has set the adapter, so it gives the adapter's row count.
        cont = recordlist.getCount();
        if (cont == 0) {
            Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化控件
     */
    public void initview() {
        recordlist = (ListView) findViewById(R.id.recordlist);
        adapter = new HistoryAdapter(this);
        recordlist.setAdapter(adapter);
        back = (ImageView) findViewById(R.id.back);
        edittext = (TextView) findViewById(R.id.edittext);
        recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
        btnchoose = (Button) findViewById(R.id.choosebtn);
        deletebtn = (Button) findViewById(R.id.deleteBtn);
        lookrecord = (TextView) findViewById(R.id.lookrecord);
    }

    /**
     * 添加监听
     */
    public void addListener() {
        back.setOnClickListener(this);
        edittext.setOnClickListener(this);
        btnchoose.setOnClickListener(this);
        deletebtn.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:// 点击返回按钮
            finish();// 关闭当前Activity
            break;
        case R.id.edittext:
            // With no records the edit toggle is refused.
            if (cont == 0) {
                Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
            } else {
                clickCount++;// 点击编辑，累加
                // Example: the first press makes clickCount 1 and shows the action bar and
                // checkboxes; the second makes it 2 and brings back normal mode.
                if (clickCount % 2 == 0) {
                    recordlayout.setVisibility(View.GONE);
                    edittext.setText("编辑");
                    lookrecord.setText("观看记录");
                    ischoose = false;
                    // Redraws the rows so that getView shows or hides their checkboxes.
                    adapter.notifyDataSetChanged();
                    deletebtn.setText("删除");
                    number = 0;
                } else {
                    recordlayout.setVisibility(View.VISIBLE);
                    edittext.setText("取消");
                    lookrecord.setText("管理记录");
                    ischoose = true;
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 播放记录列表适配器
     */
    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixed at two rows, whatever history is stored.
            return 2;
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
            // Row views are recycled, so the checkbox visibility has to be set again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_histroy, null);
            }
            final CheckBox box = (CheckBox) convertView
                    .findViewById(R.id.imagecheck);
            if (ischoose) {
                box.setVisibility(View.VISIBLE);
            } else {
                box.setVisibility(View.GONE);
                // Leaving edit mode clears each redrawn box, which matches number being set back
                // to 0.
                box.setChecked(false);
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Edit mode is recognised by the edit text's label, which the activity sets to
                    // this value when edit mode starts.
                    if (edittext.getText().equals("取消")) {
                        if (box.isChecked()) {
                            box.setChecked(false);
                            // Example: with two rows ticked, unticking one gives number 1 and the
                            // label 删除(1); unticking the last one brings back the plain label.
                            number = number - 1;
                            if (number == 0) {
                                deletebtn.setText("删除");
                            } else {
                                deletebtn.setText("删除(" + number + ")");
                            }
                        } else {
                            number = number + 1;
                            box.setChecked(true);
                            deletebtn.setText("删除(" + number + ")");
                        }
                    } else {
                        startActivity(new Intent(Activity_Histroy.this,
                                Activity_PlayVideo.class));
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * 弹出提示
     * 
     * @param message
     */
    public void showMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
