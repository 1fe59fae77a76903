// Stand-in for the chat service SDK: a small in-memory replacement, not the real service.
package com.gotye.api;

import java.io.Serializable;

/**
 * 群组
 */
public class GotyeGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private long groupID;
	private String groupName;
	private boolean needAuthentication;
	private int ownerType;

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isNeedAuthentication() {
		return needAuthentication;
	}

	public void setNeedAuthentication(boolean needAuthentication) {
		this.needAuthentication = needAuthentication;
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}
}
