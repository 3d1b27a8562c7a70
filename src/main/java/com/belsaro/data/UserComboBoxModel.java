package com.belsaro.data;

import com.belsaro.leader.data.UserStatus;

import javax.swing.DefaultComboBoxModel;

/**
 * Users of the AUDIT filter: "All" (id 0), the 40 users, managers, service, master and installer.
 */
public class UserComboBoxModel extends DefaultComboBoxModel<Object> {

	public UserComboBoxModel() {
		addElement(new UserStatus(0));
		for (int i = 0; i < 48; i++)
			addElement(UserStatus.getUser(i));
		addElement(UserStatus.getMaster());
		addElement(UserStatus.getInstaller());
	}
}
