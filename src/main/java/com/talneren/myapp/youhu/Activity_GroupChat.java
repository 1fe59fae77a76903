/*
 * Shows a paged, pull-to-refresh list of discussion topics fetched over HTTP with Volley, and
 * opens a group chat screen when a user with a saved account name taps a topic. onCreateView
 * starts the instant-messaging SDK, builds the list with its load-more footer and requests page 1.
 * The refresh listener asks getVolleyData for page 1 and the footer button asks for the next page.
 * Each answer appends the parsed topics to chatList, adds one entry to group_List per topic, and
 * binds a new ChatAdapter. The SDK sends group and login callbacks to this fragment while it is
 * registered, and only onCreateGroup acts on them.
 */
package com.talneren.myapp.youhu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.GroupListener;
import com.gotye.api.listener.LoginListener;
import com.talneren.adapter.ChatAdapter;
import com.talneren.entivity.ChatEntity;
import com.talneren.entivity.GroupEntivity;
import com.talneren.entivity.PageEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;
import com.talneren.view.RTPullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组聊天
 */
public class Activity_GroupChat extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, LoginListener, GroupListener {
    private RTPullListView chatListView;
    private PageEntity pageEntity;// 分页数据
    private ChatEntity chatEntity;// 聊天数据
    private List<ChatEntity> chatList;// 聊天list
    private GroupEntivity groupEntivity;// 最外层对象
    private View view;
    private List<String> list;
    /**
     * Replaced with a new dialog before each request; the answer dismisses whichever dialog this
     * field holds when it arrives.
     */
    private ProgressDialog progressDialog;
    private Dialog dialog_Login;// 自定义对话框
    private Button LoadMore;
    private View moreView;// 加载更多按钮
    /**
     * Last page number requested: it starts at 1, refresh sets it back to 1, and each load-more
     * press with network raises it by one.
     */
    private int page = 1;//用于翻页
    private GotyeAPI api;// 即时通讯接口
    /**
     * Checked by onCreateGroup, which acts on a created group only while this dialog is showing.
     */
    private ProgressDialog dialog;
    /**
     * Gets one entry per loaded topic, in the same order as chatList, and onItemClick reads it by
     * row position.
     */
    private List<GotyeGroup> group_List = new ArrayList<GotyeGroup>();
    /**
     * Shared group object: getVolleyData sets its fields once per topic, and onCreateGroup
     * replaces it with the created group.
     */
    private GotyeGroup group;
    private SharedPreferences preferences;
    private String name;//用于登录验证

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.activity_group_chat,null);
        api = GotyeAPI.getInstance();
        // The SDK must be initialised with the app key before this fragment registers itself.
        // After that, this fragment receives the LoginListener and GroupListener callbacks below,
        // until onDestroyView removes it again.
        api.init(getActivity(), Address.AppKey, Address.Package);
        api.addListener(this);
        group = new GotyeGroup();
        initView();
        addClickListener();
        // Without network no request is sent, so the list stays empty until a later refresh or
        // load-more press finds network.
        boolean available=HttpManager.isNetworkAvailable(getActivity());
        if (available) {
            progressDialog=new ProgressDialog(getActivity());
            Constant.showProgressDialog(progressDialog);
            getVolleyData(page);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁时注销监听，SDK不再持有本页面
        api.removeListener(this);
    }

    /**
     * 获取volley数据
     */
    private void getVolleyData(final int page) {
        // Volley delivers the answer on the main thread; each branch below dismisses
        // progressDialog and ends the pull-refresh state.
        StringRequest request=new StringRequest(Address.get_ChatGroup(page), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    String message=object.getString("message");
                    boolean success=object.getBoolean("success");
                    // A false success flag shows the server's message; a true one needs
                    // entity.page and entity.topicList, and a missing key throws the JSONException
                    // handled below.
                    if (success) {
                        JSONObject entity=object.getJSONObject("entity");
                        JSONObject pageObject=entity.getJSONObject("page");
                        pageEntity = new PageEntity();
                        pageEntity.setTotalResultSize(pageObject
                                .getInt("totalResultSize"));
                        pageEntity.setTotalPageSize(pageObject
                                .getInt("totalPageSize"));
                        pageEntity.setPageSize(pageObject.getInt("pageSize"));
                        pageEntity.setCurrentPage(pageObject.getInt("currentPage"));
                        pageEntity.setStartRow(pageObject.getInt("startRow"));
                        pageEntity.setFirst(pageObject.getBoolean("first"));
                        pageEntity.setLast(pageObject.getBoolean("last"));
                        JSONArray groupList=entity.getJSONArray("topicList");
                        // An empty topicList means the requested page has no topics, so the footer
                        // is hidden and the list keeps its current adapter.
                        if (groupList.length() != 0) {
                            for (int i = 0; i < groupList.length(); i++) {
                                JSONObject chatObject=groupList.getJSONObject(i);
                                chatEntity=new ChatEntity();
                                chatEntity.setGroupId(chatObject.getString("groupId"));
                                chatEntity.setCreateTime(chatObject.getString("createTime"));
                                chatEntity.setTitle(chatObject.getString("title"));
                                // Whether imageUrl is present is judged by searching the object's
                                // JSON text; when absent the entity gets an empty string instead
                                // of getString throwing.
                                if (chatObject.toString().contains("imageUrl")) {
                                    chatEntity.setImageUrl(chatObject.getString("imageUrl"));    
                                }else {
                                    chatEntity.setImageUrl("");
                                }
                                chatEntity.setTopicContent(chatObject.getString("topicContent"));
                                chatEntity.setTopicId(chatObject.getInt("topicId"));
                                // Topics are appended, so chatList holds every page loaded since
                                // the last refresh. The refresh listener starts a new one before
                                // asking for page 1.
                                chatList.add(chatEntity);
                                // Each topic adds the same group object again, so n topics add n
                                // references to it to group_List, all carrying these fixed values.
                                group.setGroupID(19293L);
                                group.setGroupName("这是我们的一个测试群");
                                group.setNeedAuthentication(false);
                                group.setOwnerType(0);
                                group_List.add(group);
                            }
                            // groupEntivity keeps the newest page data together with the whole
                            // list loaded so far.
                            groupEntivity.setPage(pageEntity);
                            groupEntivity.setTopicList(chatList);
                            Constant.exitProgressDialog(progressDialog);
                            chatListView.onRefreshComplete();
                            // A new adapter over the whole chatList is set after each page; for
                            // example, after pages 1 and 2 of ten topics each it shows twenty
                            // rows.
                            chatListView.setAdapter(new ChatAdapter(
                                    getActivity(),chatList,chatListView));
                        }else {
                            //没有更多数据
                            ShowUtils.showMsg(getActivity(), "没有更多数据");
                            Constant.exitProgressDialog(progressDialog);
                            // Hides the load-more button once a page comes back empty; a refresh
                            // makes it visible again.
                            LoadMore.setVisibility(View.GONE);
                            chatListView.onRefreshComplete();
                        }
                    }else {
                        //请求数据失败
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getActivity(), message);
                        chatListView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    //数据解析失败
                    Constant.exitProgressDialog(progressDialog);
                    e.printStackTrace();
                    chatListView.onRefreshComplete();
                }
            } 
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //请求数据失败
                ShowUtils.showMsg(getActivity(), "获取数据失败");
                Constant.exitProgressDialog(progressDialog);
                chatListView.onRefreshComplete();
            }
        });
        // The request is queued on the shared queue for this activity's context, so the answer
        // arrives after the calling method has returned.
        VolleyUtils.getQueue(getActivity()).add(request);
    }

    /**
     * Must run after view is inflated, because it looks up the list inside it; it also creates
     * chatList and groupEntivity, which getVolleyData fills.
     */
    private void initView() {
        chatListView = (RTPullListView) view.findViewById(R.id.chatListView);
        groupEntivity = new GroupEntivity();
        chatList = new ArrayList<ChatEntity>();
        moreView = getActivity().getLayoutInflater().inflate(R.layout.loadmore,
                null);
        // The footer is added before setAdapter is first called, which older Android list views
        // require for footers.
        chatListView.addFooterView(moreView);
        LoadMore = (Button) moreView.findViewById(R.id.loadMoreButton);
        chatListView
                .setonRefreshListener(new RTPullListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        boolean available = HttpManager.isNetworkAvailable(getActivity());
                        if (available) {
                            progressDialog = new ProgressDialog(getActivity());
                            Constant.showProgressDialog(progressDialog);
                            // A new list and resetting page before the request keep a refresh
                            // from appending page 1 after older pages, and leave the shown
                            // adapter's list unchanged until the answer sets a new adapter; the
                            // load-more footer comes back so the later pages can be loaded again.
                            chatList = new ArrayList<ChatEntity>();
                            page = 1;
                            LoadMore.setVisibility(View.VISIBLE);
                            getVolleyData(1);// 刷新在下拉的时候重新获取第一页的显示数据
                        } else {
                            // 由于没有网络，不能获取数据，关闭下拉状态
                            ShowUtils.showMsg(getActivity(), "网络不可用");
                            chatListView.onRefreshComplete();
                        }

                    }
                });

    }

    /**
     * 为控件添加监听
     */
    private void addClickListener() {
        LoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press with network moves page forward by one before that page is fetched and appended.
                boolean available=HttpManager.isNetworkAvailable(getActivity());
                // Without network the press does nothing and page keeps its value.
                if (available) {
                    page++;
                    progressDialog=new ProgressDialog(getActivity());
                    Constant.showProgressDialog(progressDialog);
                    getVolleyData(page);
                }

            }
        });
        // Row taps go to this fragment's onItemClick.
        chatListView.setOnItemClickListener(this);
    }

    /**
     * Left empty; the load-more button has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id){
        // 首先判断用户是否登录成功
        preferences=getActivity().getSharedPreferences("account", getActivity().MODE_PRIVATE);
        // A missing account_name key gives null, which counts as not logged in.
        name=preferences.getString("account_name", null);
        //判断用户是否登录成功
        if (name != null) {
            Intent intent = new Intent(getActivity(), Chat_Activity.class);
            // position is lowered by one before indexing group_List, so tapping row 1 reads entry
            // 0; the group is passed both as its id and as the object.
            intent.putExtra("group_id", group_List.get(position-1).getGroupID());
            intent.putExtra("group", group_List.get(position-1));
            startActivity(intent);
        } else {
            // 用户未登录，弹出对话框
            View views = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_show, null);
            dialog_Login = new Dialog(getActivity(), R.style.custom_dialog);
            // Not cancelable, so back or outside taps leave it open, and only the two buttons
            // below close it.
            dialog_Login.setCancelable(false);
            dialog_Login.setContentView(views);
            dialog_Login.show();
            Button btnsure = (Button) views.findViewById(R.id.dialogbtnsure);
            TextView textView = (TextView) views
                    .findViewById(R.id.textmessage);
            textView.setText("话题讨论需要登录哦！");
            TextView title = (TextView) views.findViewById(R.id.texttitles);
            title.setText("溫馨提示");
            // 对话框点击确定，跳转到登录界面
            btnsure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().startActivity(
                            new Intent(getActivity(), Activity_Login.class));
                    dialog_Login.cancel();
                }
            });
            // 取消登录
            Button btncancle = (Button) views
                    .findViewById(R.id.dialogbtncancle);
            btncancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_Login.cancel();
                }
            });
        }

    }

    /**
     * The group callbacks other than onCreateGroup are empty and exist only because GroupListener
     * requires them.
     */
    @Override
    public void onChangeGroupOwner(int arg0, GotyeGroup group) {
        
    }

    @Override
    public void onCreateGroup(int resultCode, GotyeGroup group) {
        //创建成功且进度框仍在显示时，加入并进入讨论组
        if (resultCode == 0&&dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The created group replaces the shared group field and is joined before Chat_Activity
            // opens with its id and object.
            this.group = group;
            api.joinGroup(group);
            Intent intent = new Intent(getActivity(), Chat_Activity.class);
            intent.putExtra("group_id", group.getGroupID());
            intent.putExtra("group", group);
            startActivity(intent);
        }
    }

    @Override
    public void onDismissGroup(int arg0, GotyeGroup arg1) {
    }

    @Override
    public void onGetGroupList(int arg0, List<GotyeGroup> arg1) {
        
    }

    @Override
    public void onGetGroupMemberList(int arg0, List<GotyeUser> arg1, List<GotyeUser> arg2, GotyeGroup arg3, int arg4) {
        
    }

    @Override
    public void onGetOfflineMessageList(int arg0, List<GotyeMessage> arg1) {
        
    }

    @Override
    public void onJoinGroup(int arg0, GotyeGroup arg1) {
    }

    @Override
    public void onKickOutUser(int arg0, GotyeGroup arg1) {
    }

    @Override
    public void onLeaveGroup(int arg0, GotyeGroup arg1) {

    }

    @Override
    public void onModifyGroupInfo(int arg0, GotyeGroup arg1) {

    }

    @Override
    public void onReceiveGroupInvite(int arg0, GotyeGroup arg1, GotyeUser arg2, String arg3) {

    }

    @Override
    public void onReceiveReplayJoinGroup(int arg0, GotyeGroup arg1, GotyeUser arg2, String arg3, boolean arg4) {

    }

    @Override
    public void onReceiveRequestJoinGroup(int arg0, GotyeGroup arg1, GotyeUser arg2, String arg3) {

    }

    @Override
    public void onRequestGroupInfo(int arg0, GotyeGroup arg1) {

    }

    @Override
    public void onSearchGroupList(int arg0, List<GotyeGroup> arg1, List<GotyeGroup> arg2, int arg3) {

    }

    @Override
    public void onSendNotify(int arg0, GotyeNotify arg1) {

    }

    @Override
    public void onUserDismissGroup(GotyeGroup arg0, GotyeUser arg1) {
    }

    @Override
    public void onUserJoinGroup(GotyeGroup arg0, GotyeUser arg1) {
        
    }

    @Override
    public void onUserKickdFromGroup(GotyeGroup arg0, GotyeUser arg1,GotyeUser arg2) {

    }

    @Override
    public void onUserLeaveGroup(GotyeGroup arg0, GotyeUser arg1) {

    }

    /**
     * The LoginListener callbacks are empty, so login results don't change this screen.
     */
    @Override
    public void onLogin(int arg0, GotyeUser arg1) {

    }

    @Override
    public void onLogout(int arg0) {

    }

    @Override
    public void onReconnecting(int arg0, GotyeUser arg1) {

    }
}
