/*
 * Holds the full table of user records in a fixed order and moves it to and from a flat int buffer
 * of ten ints per record. initUsers fills the order 40 users, 4 managers, 4 services, master,
 * installer, and the getters slice that list by position, so they rely on it being complete and in
 * that order. fromBuffer parses consecutive records with the UserStatus parsing constructor;
 * toBuffer writes each record back in ten-int steps.
 */
package com.belsaro.leader.data;

import java.util.ArrayList;
import java.util.List;

public class UserStatusList {

	// max record size
	public final static int MAX_RECORD = 50;
	
	// n° of each group
	private static final int N_USERS = 40;
	private static final int N_MANAGER = 4;
	private static final int N_SERVICE = 4;
	
	// starting index in a list
	private static final int SI_USERS = 0;
	/**
	 * The start indexes follow from the counts: managers at 40, services at 44, master at 48 and
	 * installer at 49, 50 records in all, equal to MAX_RECORD.
	 */
	private static final int SI_MANAGER = SI_USERS + N_USERS;
	private static final int SI_SERVICE = SI_MANAGER + N_MANAGER;
	private static final int SI_MASTER = SI_SERVICE + N_SERVICE;
	private static final int SI_INSTALLER = SI_MASTER + 1;
	
	// starting code
	private static final int SC_USERS = 0;
	private static final int SC_MANAGER = 160;  
	private static final int SC_SERVICE = 192;
	
	// users
	private List<UserStatus> users = new ArrayList<UserStatus>();
	
	public UserStatusList() {
		super();
	}
	
	public UserStatusList(List<UserStatus> u) {
		super();
		_setUsersStatus(u);
	}
	
	public void initUsers() {
		
		// reset list
		users.clear();
		
		// start status list: USERS
		for (int i=SI_USERS; i<SI_MANAGER; i++)
			users.add(UserStatus.getUser(i));
		
		// start Manager status
		for (int i=SI_MANAGER; i<SI_SERVICE; i++)
			users.add(UserStatus.getUser(i));

		// start Service status
		for (int i=SI_SERVICE; i<SI_MASTER; i++)
			users.add(UserStatus.getUser(i));

		// predefined user
		users.add(UserStatus.getMaster());
		users.add(UserStatus.getInstaller());
	}
	
	private void _setUsersStatus(List<UserStatus> usersStatus) {
		// The caller's list itself is kept, not copied, so later changes to it show here.
		users = usersStatus;
	}
	
	private List<UserStatus> subset(int start, int numbers) {
		List<UserStatus> list = new ArrayList<UserStatus>();
		// The list must hold at least start + numbers entries; the returned list is new but shares
		// the record objects.
		for (int i = start; i<start+numbers; i++)
			list.add(users.get(i));
		return list;
	}
	
	public List<UserStatus> getUsers() {
		return subset(SI_USERS, N_USERS);
	}
	
	public List<UserStatus> getManagerService() {
		return subset(SI_MANAGER, N_MANAGER + N_SERVICE);
			}
	public UserStatus getInstaller() {
		return users.get(SI_INSTALLER);
	}
	
	// ================================================================================= //
	// TO-FROM BUFFER
	// ================================================================================= //
	
	public static UserStatusList fromBuffer(int[] data) {

		// parse data
		List<UserStatus> usersList = new ArrayList<UserStatus>();
		// Expects data.length to be a multiple of 10, one record per ten ints.
		for (int k=0; k<data.length; k+=10)
			usersList.add(new UserStatus(data, k));
	
		return new UserStatusList(usersList);
	}
		
	public int[] toBuffer() {
		// Sized for MAX_RECORD records; the zero start matters because UserStatus.toBuffer only
		// ORs into the status slot.
		int[] data = new int[10 * MAX_RECORD];
		for (int i=0; i< data.length; i++) data[i] = 0;
		
		int startIndex = 0;
		for (UserStatus us : users) 
			startIndex += us.toBuffer(startIndex, data);
		
		return data;
	}
}
