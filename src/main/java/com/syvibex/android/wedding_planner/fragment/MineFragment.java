/*
 * Shows the user's own page: the layout is inflated and its views are found, then the action bar
 * is set up and one shared click listener is attached. Login state is read from PreferencesUtil
 * under KEY_ISLOGIN at each check. Tapping a favourites row opens MineFavouriteActivity with a
 * FavType of Wedding or Goods when logged in, and LoginActivity otherwise. The right action-bar
 * button asks the user to log out; on confirm, it clears the stored login data and refreshes the
 * view.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.activity.LoginActivity;
import com.syvibex.android.wedding_planner.MineFavouriteActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;

/**
 * 个人主页
 * 
 */
public class MineFragment extends BaseFragment {

	LinearLayout mine_main_goods_fav;
	LinearLayout mine_main_wedding_fav;
	TextView userName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's layout parameters are not applied;
		// findViews must run before the fields are used.
		View mView = inflater.inflate(R.layout.fragment_mine_main, null);
		findViews(mView);
		return mView;
	}

	public void initActionBar() {
		actionbar_btn_left.setVisibility(View.INVISIBLE);
		actionbar_title.setText(getActivity().getString(R.string.ijie_wedding_guide));
		setUserName();
	}

	public void findViews(View mview) {
		mine_main_goods_fav = (LinearLayout) mview.findViewById(R.id.mine_main_goods_fav);
		mine_main_wedding_fav = (LinearLayout) mview.findViewById(R.id.mine_main_wedding_fav);
		userName = (TextView) mview.findViewById(R.id.userName);
	}

	/**
	 * Shows the right action-bar button only while KEY_ISLOGIN is true, and puts the stored
	 * user_name into userName; it runs again after logout, when the emptied name clears the text.
	 */
	public void setUserName() {
		if (PreferencesUtil.getBoolean("KEY_ISLOGIN", false)) {
			actionbar_btn_right.setVisibility(View.VISIBLE);
		} else {
			actionbar_btn_right.setVisibility(View.INVISIBLE);

		}
		userName.setText(PreferencesUtil.getPreference("user_name"));
	}

	/**
	 * Runs after onCreateView, so findViews has already filled the fields that initActionBar and
	 * registEvents use.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		registEvents();

	}

	public void registEvents() {

		// One listener serves all four views and picks the action by view id; an id not listed
		// falls to default and does nothing.
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 收藏的婚礼
				case R.id.mine_main_wedding_fav:
					if (PreferencesUtil.getBoolean("KEY_ISLOGIN", false)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MineFavouriteActivity.class);
						intent.putExtra("FavType", "Wedding");
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);

					}

					break;
				// 收藏的商品
				case R.id.mine_main_goods_fav:
					if (PreferencesUtil.getBoolean("KEY_ISLOGIN", false)) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MineFavouriteActivity.class);
						intent.putExtra("FavType", "Goods");
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);

					}

					break;
				// 退出登录
				case R.id.main_actionbar_rightbtn:
					if (PreferencesUtil.getBoolean("KEY_ISLOGIN", false)) {
						// The dialog is shown only while logged in; otherwise a tap on this button
						// does nothing.
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您是否想要退出本次登录？ ").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both login flags and the stored id, name and phone are cleared;
								// setUserName then hides the right button and blanks the name.
								PreferencesUtil.saveBoolean("cy_login", false);
								PreferencesUtil.saveBoolean("KEY_ISLOGIN", false);
								PreferencesUtil.savePreference("user_id", "");
								PreferencesUtil.savePreference("user_name", "");
								PreferencesUtil.savePreference("user_phone_number", "");
								setUserName();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						alertDialog.show();
					}
					break;
				default:
					break;
				}
			}
		};
		actionbar_btn_left.setOnClickListener(mListener);
		actionbar_btn_right.setOnClickListener(mListener);
		mine_main_goods_fav.setOnClickListener(mListener);
		mine_main_wedding_fav.setOnClickListener(mListener);
	}

}
