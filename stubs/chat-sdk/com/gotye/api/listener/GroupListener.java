// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api.listener;

import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeNotify;
import com.gotye.api.GotyeUser;

import java.util.List;

/**
 * 群组回调
 */
public interface GroupListener extends GotyeListener {
	void onChangeGroupOwner(int code, GotyeGroup group);

	void onCreateGroup(int code, GotyeGroup group);

	void onDismissGroup(int code, GotyeGroup group);

	void onGetGroupList(int code, List<GotyeGroup> groups);

	void onGetGroupMemberList(int code, List<GotyeUser> allList,
			List<GotyeUser> currentList, GotyeGroup group, int pageIndex);

	void onGetOfflineMessageList(int code, List<GotyeMessage> messages);

	void onJoinGroup(int code, GotyeGroup group);

	void onKickOutUser(int code, GotyeGroup group);

	void onLeaveGroup(int code, GotyeGroup group);

	void onModifyGroupInfo(int code, GotyeGroup group);

	void onReceiveGroupInvite(int code, GotyeGroup group, GotyeUser sender,
			String message);

	void onReceiveReplayJoinGroup(int code, GotyeGroup group, GotyeUser user,
			String message, boolean isAgree);

	void onReceiveRequestJoinGroup(int code, GotyeGroup group, GotyeUser user,
			String message);

	void onRequestGroupInfo(int code, GotyeGroup group);

	void onSearchGroupList(int code, List<GotyeGroup> mList,
			List<GotyeGroup> curList, int pageIndex);

	void onSendNotify(int code, GotyeNotify notify);

	void onUserDismissGroup(GotyeGroup group, GotyeUser user);

	void onUserJoinGroup(GotyeGroup group, GotyeUser user);

	void onUserKickdFromGroup(GotyeGroup group, GotyeUser kicked,
			GotyeUser actor);

	void onUserLeaveGroup(GotyeGroup group, GotyeUser user);
}
