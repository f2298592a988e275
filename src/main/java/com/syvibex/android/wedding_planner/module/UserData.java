package com.syvibex.android.wedding_planner.module;

/**
 * The logged-in user, kept as the one row of its table. The capitalised fields carry the keys of
 * the login reply's userdata; userIdWithEncode is the userId taken from the TMPAUTHTIX ticket.
 */
public class UserData {
	/**
	 * Has a setter but no getter; toString is the only place in this class that reads it.
	 */
	int id;
	private String TMPAUTHTIX;
	private String UserName;
	private String UserId;
	private String userIdWithEncode;

	public void setId(int id) {
		this.id = id;
	}

	public String getTMPAUTHTIX() {
		return TMPAUTHTIX;
	}

	/**
	 * The parameter name differs from the field name TMPAUTHTIX, so the assignment needs no
	 * "this".
	 */
	public void setTMPAUTHTIX(String tMPAUTHTIX) {
		TMPAUTHTIX = tMPAUTHTIX;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserIdWithEncode() {
		return userIdWithEncode;
	}

	public void setUserIdWithEncode(String userIdWithEncode) {
		this.userIdWithEncode = userIdWithEncode;
	}

	@Override
	public String toString() {
		return "UserData [id=" + id + ", TMPAUTHTIX=" + TMPAUTHTIX + ", UserName=" + UserName + ", UserId=" + UserId
				+ ", userIdWithEncode=" + userIdWithEncode + "]";
	}
}
