/*
 * Shows one show's detail as a list of its pictures, with actions to share it and add it to
 * favourites. Loading is a chain of requests, and onSuccess handles each reply by its request
 * code: 315 fetches the show record into showDetailAtlas, and its atlas id drives 316, which
 * fetches the pictures and fills the ListView's adapter. The favourite action runs a second chain:
 * 405 gets the category list, then 406 saves the favourite. Tapping a picture row opens the
 * full-screen viewer, and the adapter can post DETAIL_DESC to open the text content.
 */
package com.syvibex.android.wedding_planner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.adapter.ShowDetailAdapter;
import com.syvibex.android.wedding_planner.base.BaseActivity;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.CategoryObj;
import com.syvibex.android.wedding_planner.module.ShowDetailAtlas;
import com.syvibex.android.wedding_planner.module.ShowDetailPic;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.util.ShareUtils;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 * 
 */
public class ShowDetailActivity extends BaseActivity implements IRequest {

	/**
	 * Message code that mHandler turns into opening the show's text content; the handler is given
	 * to the adapter in the 316 branch.
	 */
	private final int	DETAIL_DESC		= 1;

	ListView			lvShowDetail;

	List<ShowDetailPic>	list;

	ShowDetailAtlas		showDetailAtlas;

	String				id;

	String				atlasID, catID, title;

	List<CategoryObj>	categoryList;

	/**
	 * Filled by getShowCatid when 405 returns; if no category matches, it stays null and 406 is
	 * still sent with it.
	 */
	String				categoryId	= null;
	ShowDetailAdapter	adapter;
	/**
	 * Reads showDetailAtlas, which is always set by the time the adapter holding this handler
	 * exists, since the adapter is built after 316, which follows a successful 315.
	 */
	Handler				mHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											switch (msg.what) {
												case DETAIL_DESC:
													Bundle b = new Bundle();
													b.putString("content", showDetailAtlas.getContent());
													b.putString("actionbar_title", showDetailAtlas.getTitle());
													toActivity(ShowDetailAltasContentActivity.class, b);
													break;
												default:
													break;
											}
											super.handleMessage(msg);
										}
									};

	final UMSocialService						mController	= UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	/**
	 * Builds the query for each request code: 315 and 316 use the m, c and a keys to pick the
	 * action, while 406 sends the favourite's fields; any other code gets an empty set.
	 */
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		if (requestCode == 315) {
			params.put("m", "getdata");
			params.put("c", "index");
			params.put("a", "show_news");
			// id and catID come from the launching intent in initData and stay null if it had no
			// extras.
			params.put("id", id);
			params.put("catid", catID);
		} else if (requestCode == 316) {
			params.put("m", "getdata");
			params.put("c", "index");
			params.put("a", "show_atlas");
			// atlasID is only set from the 315 reply, so this must be built after that reply.
			params.put("id", atlasID);
		} else if (requestCode == 406) {
			// Request 406 reads showDetailAtlas, so it is only sent after 315 has succeeded; the
			// first picture is sent when 316 has returned one.
			params.put("CategoryId", categoryId);
			params.put("Original", list == null || list.isEmpty() ? "" : list.get(0).getImage());
			params.put("Description", showDetailAtlas.getTitle());
			params.put("LinkTo", getFavLink());

		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {

	}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		switch (requestCode) {
			case 315:
				showLog(strJSON);
				showDetailAtlas = new ShowDetailAtlas();
				showDetailAtlas = new ParseJson<ShowDetailAtlas>().ParseSingleObjFromJson(strJSON,
						ShowDetailAtlas.class);
				// A reply that does not parse ends the chain here, so 316 is never sent and no
				// adapter is set.
				if (showDetailAtlas == null) {
					dismissProgressDialog();
					showToast(R.string.loading_failed);
					return;
				}
				atlasID = showDetailAtlas.getAtlasid();
				sendHttpRequest(this, initParams(316), 316, true);
				break;

			case 316:
				// Closed before parsing, so a JSONException below leaves the dialog gone and the
				// list without an adapter, with only a stack trace.
				dismissProgressDialog();
				JSONObject json;
				try {
					json = new JSONObject(strJSON);
					list = new ParseJson<ShowDetailPic>().parseListFromJson(json.getJSONArray("pictureurls").toString(),
							new TypeToken<List<ShowDetailPic>>() {
							});
					showLog("list----" + list.size());

					// The adapter gets showDetailAtlas as well as the pictures, and mHandler so it
					// can ask for the content page.
					adapter = new ShowDetailAdapter(this, list, showDetailAtlas, mHandler);
					lvShowDetail.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showLog(strJSON);

				break;
			case 405:
				categoryList = new ParseJson<CategoryObj>().parseListFromJson(strJSON, new TypeToken<List<CategoryObj>>() {
				});
				// 405 is sent without params; the category id is looked up by name in whatever
				// list it returns.
				categoryId = getShowCatid();

				sendHttpRequest(this, initParams(406), 406, true, LoginUtil.getCookieStore());
				break;
			case 406:
				dismissProgressDialog();
				// The analytics event is logged on any 406 reply, before the server's message is
				// read.
				StatService.onEvent(mContext, "真人秀-精编-收藏", showDetailAtlas.getTitle(), 1);
				JSONObject obj;
				try {
					obj = new JSONObject(strJSON);
					showToast(obj.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onReloadClick() {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
		// A failed step only closes the dialog: no toast is shown and the chain stops there.
		dismissProgressDialog();
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.show_detail_activity);
		lvShowDetail = (ListView) findViewById(R.id.lv_pic);
	}

	ListView.OnItemClickListener	onItemClickListener	= new ListView.OnItemClickListener() {
															@Override
															public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
																// The viewer shows list item index - 1, so row p
																// opens picture p - 1; row 0 has no picture of its
																// own and is ignored.
																if (position != 0) {
																	Bundle b = new Bundle();
																	b.putParcelableArrayList("photos_list", (ArrayList<ShowDetailPic>) list);
																	b.putInt("index", position);
																	toActivity(ShowDetailPhotosListActivity.class, b);
																}

															}
														};

	@Override
	protected void initEvents() {
		lvShowDetail.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void initData() {
		// Without extras, id and catID stay null and 315 is still sent.
		if (getIntent().getExtras() != null) {
			catID = getIntent().getExtras().getString("catid");
			title = getIntent().getExtras().getString("title");
			id = getIntent().getExtras().getString("id");

		}

		showProgressDialog(R.string.progress_dialog_loading);
		sendHttpRequest(this, initParams(315), 315, true);
	}

	@Override
	protected void initActionBar() {
		setActionBarItemBG(R.drawable.actionbar_share_btn_bg);

		setActionBarSecondItemBG(R.drawable.action_bar_collect_bg, new ActionBarCallBack() {

			@Override
			public void onSecItemClickCallBack() {
				// Without a logged-in user, sets the shared AFTER_LOGIN_NEED_BACK flag and opens
				// login; with one, the favourite chain starts only once 315 has loaded the show,
				// and otherwise the tap does nothing.
				if (LoginUtil.getUserData() == null) {
					C.AFTER_LOGIN_NEED_BACK = true;
					toActivity(LoginActivity.class, null);
				} else if (showDetailAtlas != null) {
					showProgressDialog(R.string.progress_dialog_loading);
					sendHttpRequest(ShowDetailActivity.this, null, 405, true, LoginUtil.getCookieStore());
				}
			}
		});
	}

	@Override
	public void actionbarItemClick() {
		startShareIntent();
	}

	/**
	 * Returns the id of the first category whose name matches the fixed name, ignoring case, or
	 * null when none does.
	 */
	private String getShowCatid() {
		// An unreadable reply (e.g. offline with nothing cached) gives no list and so no category.
		for (int i = 0; categoryList != null && i < categoryList.size(); i++) {
			if (categoryList.get(i).getCategoryName().equalsIgnoreCase("真人秀"))
				return categoryList.get(i).getCategoryId();
		}
		return null;
	}

	private String getFavLink() {
		// Fills the get_fav_link string resource with catID and then id.
		return getString(R.string.get_fav_link, catID, id);
	}

	/**
	 * Shares the intent's title and the show's url on two lines, plus the first picture's image
	 * when there is one.
	 */
	private void startShareIntent() {
		// Before the pictures load, or without any, the show is shared without an image.
		if (showDetailAtlas != null)
			ShareUtils.shareMsgUseUmeng(this, "", "", title + "\n" + showDetailAtlas.getUrl(),
					list == null || list.isEmpty() ? null : list.get(0).getImage());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		showLog(" onDestroy()--------");
		// Clears the flag set before opening login, so it does not outlast this screen.
		C.AFTER_LOGIN_NEED_BACK = false;
	}

}
