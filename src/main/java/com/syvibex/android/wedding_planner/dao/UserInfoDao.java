/*
 * Singleton lookup of locally stored UserInfo rows through FinalManager: one query filters by user
 * id, and the other applies no filter. Both return the first row found, or null when the list is
 * empty.
 */
package com.syvibex.android.wedding_planner.dao;

import com.syvibex.android.wedding_planner.manager.FinalManager;
import com.syvibex.android.wedding_planner.module.UserInfo;
import com.syvibex.android.wedding_planner.util.ClientLogUtil;

import java.util.List;

public class UserInfoDao {
	protected final String TAG = getClass().getSimpleName();
	static UserInfoDao userInfoDao;
	public static UserInfoDao getInstances(){
		if (userInfoDao==null)
			userInfoDao=new UserInfoDao();
		return userInfoDao;
	}
	
	/** 根据id查找用户  */
	public UserInfo queryUserInfo(String userId){
		// String.valueOf turns a null userId into the text "null", and quotes are doubled, so an
		// id a'b is matched as 'a''b' with no wildcards.
		UserInfo mUserInfo=null;
		// 单引号转义，防止拼接SQL出错
		List<UserInfo> list= FinalManager.getInstance().findAllByWhere(UserInfo.class, "userId like '"+String.valueOf(userId).replace("'", "''")+"'");
		if (list.size()!=0) {
			mUserInfo=list.get(0);
			ClientLogUtil.v(TAG, mUserInfo.toString());
		}
		return mUserInfo;
	}
	
	/** 用户只存一条信息 直接查找是否存有该用户信息  */
	public UserInfo queryUserInfo(){
		UserInfo mUserInfo=null;
		// No where clause is passed, so the first row of whatever list comes back is taken as the
		// stored user.
		List<UserInfo> list= FinalManager.getInstance().findAllByWhere(UserInfo.class, null);
		if (list.size()!=0) {
			mUserInfo=list.get(0);
			ClientLogUtil.v(TAG, mUserInfo.toString());
		}
		return mUserInfo;
	}
}
