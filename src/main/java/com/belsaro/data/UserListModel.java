package com.belsaro.data;

import com.belsaro.leader.data.UserStatus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of the user status records shown in the USER PROPERTIES lists:
 * it holds the same UserStatus objects, so editing a selected entry edits the table.
 */
public class UserListModel extends AbstractListModel<Object> {

	private List<UserStatus> users;

	public UserListModel() {
		this(new ArrayList<UserStatus>());
	}

	public UserListModel(List<UserStatus> users) {
		this.users = users;
	}

	public int getSize() {
		return users.size();
	}

	public Object getElementAt(int index) {
		return users.get(index);
	}
}
