/*
 * Shows a horizontal gallery of show categories above a pull-to-refresh list of picture sets for
 * the chosen category. Loading starts with request 313, which fetches the category titles into the
 * gallery; each gallery selection stores its category id, resets the page to 1 and sends request
 * 314 for that category's list. The 314 reply either builds a new list adapter, replaces the
 * adapter's data, or appends to it, chosen by the isRefresh and isLoadMore flags that the pull
 * gestures set. Failures hide the content and show a reload view whose button starts again from
 * request 313. A handler message stops the list's refresh and load-more animations after every 314
 * reply or failure.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.ShowDetailActivity;
import com.syvibex.android.wedding_planner.adapter.FilterGalleryAdapter;
import com.syvibex.android.wedding_planner.adapter.ShowScreenContentListAdapter;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.ShowContentList;
import com.syvibex.android.wedding_planner.module.ShowTitle;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowScreen extends BaseFragment implements IRequest, RefreshListView.IXListViewListener {
	
	View actionBar;
	RefreshListView lvChoreography;	
	List<ShowTitle> titleList;
	List<ShowContentList> contentList;
	
	Gallery gal;
	TextView tvTitle;
	String strCatid;
	
	int checkId = 0;
	SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Message code that mHandler turns into a stopLoading call.
	 */
	private final int STOP_ANIMATION = 1;
	/**
	 * Exactly one of these flags is set while a pull request is pending; when neither is set, a
	 * 314 reply is treated as a fresh load that builds a new adapter.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;
	/**
	 * One-based page number sent with each 314 request.
	 */
	private int page = 1;
	
	ShowScreenContentListAdapter adapter;
	FilterGalleryAdapter galAdapter;
	
	private RadioButton mCraftedShowRbtn,mChooseRbtn;
	private LinearLayout mCraftedShowLl;
	private RelativeLayout mWebViewRl,mShowActionbarRl;
	private String mUrl;
	public boolean isFinish = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only on the first creation; later calls return the mView kept by
		// onDestroyView, so the view tree and its adapters survive recreation.
		if (!isFirst) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		mView = inflater.inflate(R.layout.show_screen, container, false);
		return super.onCreateView(inflater, container, savedInstanceState); 
	}
	
	private TextView mReloadBtn;
	private LinearLayout mReloadView;
	@Override
	protected void initView() {
		showLog("initView----");
		
		lvChoreography = (RefreshListView) findViewById(R.id.lv_choreography);
		mCraftedShowLl = (LinearLayout)findViewById(R.id.ll_choreography);
		mWebViewRl = (RelativeLayout)findViewById(R.id.rl_webview);
		mShowActionbarRl = (RelativeLayout)findViewById(R.id.show_screen_actionbar);
		
		gal = (Gallery)findViewById(R.id.filter_gallery);	
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("精编");
		findViewById(R.id.ibtn_back).setVisibility(View.GONE);
		
		mReloadView = (LinearLayout) mView.findViewById(R.id.ll_reload);
		mReloadBtn = (TextView) mView.findViewById(R.id.btn_reload);		
	} 

	@Override
	protected void initEvents() {
		
		lvChoreography.setPullLoadEnable(true);
		lvChoreography.setPullRefreshEnable(true);
		lvChoreography.setXListViewListener(this);		
		
		lvChoreography.setOnItemClickListener(onItemClickLisener);
		
		mReloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mReloadView.setVisibility(View.GONE);
				// Reloading resends the title request, so the gallery and the list are both
				// rebuilt.
				sendReq();
			}
		});
	}

	@Override
	protected void initData() {
		
		
		// URL passed to LoginUtil.synCookies when the choose tab is checked.
		mUrl = getActivity().getString(R.string.url_choose);
		
		isFinish = false;
		
		sendReq();
	}
	
	private void sendReq() {
		showProgressDialog(R.string.progress_dialog_loading);
		// 313 serves as the request code and as the key that initParams and onSuccess switch on.
		sendHttpRequest(this, initParams(313), 313, true);
	}
	
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			showLog("onCheckedChangeListener");
			checkId = checkedId;
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(ShowScreen.this, initParams(314), 314, true);
		}
	};
	
	AdapterView.OnItemClickListener onItemClickLisener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows at position 0 and at the last position are ignored, so only positions 1 through
			// count-2 open a detail screen.
			if(position==0||position==lvChoreography.getCount()-1){
				return;
			}
			ImageView ivPic = (ImageView)view.findViewById(R.id.iv_pic);
			
			ShowContentList obj = new ShowContentList();
			// The clicked row's data comes from the tag on its iv_pic view, not from the adapter
			// by position.
			obj = (ShowContentList)ivPic.getTag();
			
			StatService.onEvent(getActivity(), "真人秀-精编-各图集", obj.getTitle(), 1);
			
			Bundle b = new Bundle();
			// The detail activity receives the item's id, catid and title as string extras.
			b.putString("id", obj.getId());
			b.putString("catid", obj.getCatid());
			b.putString("title", obj.getTitle());
			
			toActivity(ShowDetailActivity.class, b);
			
		}
	};
	
	@Override
	public void onRefresh() {
		// The flag ignores repeat pulls while a refresh request is pending. It is cleared by the
		// 314 reply or a failure.
		if(isRefresh)
			return;
		isRefresh = true;
		page = 1;
		sendHttpRequest(ShowScreen.this, initParams(314), 314, true);
	}

	@Override
	public void onLoadMore() {
		if(isLoadMore)
			return;
		isLoadMore=true;
		// The page number goes up before the request is sent. It goes back down when the reply
		// is an empty page or a failure.
		page++;
		sendHttpRequest(ShowScreen.this, initParams(314), 314, true);
	}

	@Override
	public HttpParams initParams(int requestCode) {
		HttpParams params = new HttpParams();
		
		// The title request always asks for catid 17; the list request uses the category id taken
		// from the gallery's last selection together with the current page.
		if (requestCode == 313) {
			params.put("m", "getdata");
			params.put("c", "index");
			params.put("a", "show_at");
			params.put("catid", "17");
		} else if (requestCode == 314) {
			params.put("m", "getdata");
			params.put("c", "index");		
			params.put("a", "lists_news");
			params.put("catid", strCatid);
			params.put("page", String.valueOf(page));
		}
		return params;
	}

	@Override
	public void onLoading(int requestCode, long count, long current) {}

	@Override
	public void onSuccess(int requestCode, String strJSON) {
		
		// Every successful reply first hides the reload view and shows the content.
		mReloadView.setVisibility(View.GONE);
		mCraftedShowLl.setVisibility(View.VISIBLE);
		
		switch (requestCode) {
		case 313:
			showLog("GET_SHOW_TITLES_LIST----" + strJSON);
			titleList = new ParseJson<ShowTitle>().parseListFromJson(strJSON, new TypeToken<List<ShowTitle>>(){});
			
			// An empty or unparsable title list shows the reload view and ends here; for a
			// non-empty list the progress dialog stays up until the following 314 reply dismisses
			// it.
			if(titleList==null||titleList.size()==0){
				dismissProgressDialog();
				
				mReloadView.setVisibility(View.VISIBLE);
				mCraftedShowLl.setVisibility(View.GONE);
				
				return;
			}
			
			if (titleList != null && titleList.size() > 0) {				
				
				galAdapter = new FilterGalleryAdapter(getActivity(), titleList);
				gal.setAdapter(galAdapter);
				
				// With fling callbacks off, the gallery reports only the item it stops on, so a
				// fling sends one list request instead of one per passing item.
				gal.setCallbackDuringFling(false);
				gal.setOnItemSelectedListener(onGalItemSelectListener);
				// With more than two titles, the gallery starts on the second entry; with five
				// titles, position 1 is selected.
				if(titleList.size()>2){
					gal.setSelection(1);
				}
				StatService.onEvent(getActivity(), "真人秀-精编", titleList.get(0).getCatname(), 1);
			}
			
			break;
		case 314:
			
			showLog("GET_SHOW_CONTENT_LIST----" + strJSON);
			
			mHandler.sendEmptyMessage(STOP_ANIMATION);
			dismissProgressDialog();
			
			// The list is cleared first so that a JSON error leaves it null instead of holding the
			// previous page.
			if(contentList!=null)
				contentList = null;
			
			try {
				JSONObject json = new JSONObject(strJSON);
				
				// The reply must be an object with a "list" array; a missing key or bad JSON
				// throws, is only printed, and leaves contentList null.
				String strListJSON = json.getJSONArray("list").toString();
				
				contentList = new ParseJson<ShowContentList>().parseListFromJson(strListJSON, new TypeToken<List<ShowContentList>>(){});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// 下拉刷新加载
			if (isRefresh) {
				isRefresh = false;
				// A null list leaves the adapter's current rows in place; an empty list replaces
				// them with nothing.
				if (contentList!=null) {
					adapter.setNewDataAndNotify(contentList);
				}

			}else if(isLoadMore) {
				isLoadMore = false;
				// An empty page undoes the increment from onLoadMore; if page 3 comes back empty,
				// page returns to 2 and the next pull asks for 3 again.
				if (contentList == null || contentList.size() == 0) {
					showToast(R.string.no_more_to_update);
					page--;
					return;
				}
				adapter.AddNewDataAndNotify(contentList);

			} else {
				// 初始化
				adapter = new ShowScreenContentListAdapter(getActivity(), contentList);
				lvChoreography.setAdapter(adapter);
			}
			
			break;
		}

	}

	@Override
	public void onHttpRequestStart(int requestCode) {

	}

	@Override
	public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {
		// A failure clears isRefresh and isLoadMore, so later pulls send again, and a failed
		// load-more gives back its page.
		if (isLoadMore)
			page--;
		isRefresh = false;
		isLoadMore = false;
		mHandler.sendEmptyMessage(STOP_ANIMATION);
		dismissProgressDialog();
		
		// A failure of either request hides the content and offers the reload button.
		mCraftedShowLl.setVisibility(View.GONE);
		mReloadView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public boolean isStopRequest() {
		return false;
	}
	
	/**
	 * Handler bound to the thread that constructs the fragment; posting STOP_ANIMATION runs
	 * stopLoading as its own message after the current callback finishes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_ANIMATION:
				stopLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void stopLoading() {
		lvChoreography.stopLoadMore();
		lvChoreography.stopRefresh();
		// The list header's last refresh time is stamped with the current time in the yyyy-MM-dd
		// HH:mm:ss pattern.
		String nowtime = simpleDataFormat.format(new Date());
		lvChoreography.setRefreshTime(nowtime);
	}

	AdapterView.OnItemSelectedListener onGalItemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The category id is read from the tag on the selected item's gallery_item view, and
			// the analytics label from the tag on its iv_line view.
			strCatid = view.findViewById(R.id.gallery_item).getTag().toString();
			page = 1;
			
			StatService.onEvent(getActivity(), "真人秀-精编", view.findViewById(R.id.iv_line).getTag().toString(), 1);
			
			showProgressDialog(R.string.progress_dialog_loading);
			sendHttpRequest(ShowScreen.this, initParams(314), 314, true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * Switches between the list container and the web view container; the first time the choose
	 * tab is shown while isFinish is false, it copies the logged-in user's cookies for mUrl.
	 */
	RadioGroup.OnCheckedChangeListener mCheckdChangeListner = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==mCraftedShowRbtn.getId()){
				mWebViewRl.setVisibility(View.GONE);
				mCraftedShowLl.setVisibility(View.VISIBLE);
				
				
			}else if(checkedId==mChooseRbtn.getId()){
				if(!isFinish){
					mCraftedShowLl.setVisibility(View.GONE);
					mWebViewRl.setVisibility(View.VISIBLE);
					
					if(LoginUtil.getUserData()!=null){
						showLog(" onCheckedChanged() mUrl--------" +mUrl);
						LoginUtil.synCookies(getActivity(), mUrl);
					}
					
				}else{
					mCraftedShowLl.setVisibility(View.GONE);
					mWebViewRl.setVisibility(View.VISIBLE);
				}
			}
				
		}
	};
	private void otherWebSetting(WebView wv){

		// setDisplayZoomControls exists only from API level 11, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			wv.getSettings().setDisplayZoomControls(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showLog(" onResume()--------");	
	}
	@Override
	public void onStop() {
		super.onStop();
		showLog(" onStop()--------");
	}
	@Override
	public void onPause() {
		super.onPause();
		showLog(" onPause()--------");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		showLog(" onDestroy()--------");
		
		// Leaving this screen clears the shared AFTER_LOGIN_NEED_BACK flag.
		C.AFTER_LOGIN_NEED_BACK = false;
	
		
	}
	@Override
	public void onDestroyView() {
		// Keeps the current root view so the next onCreateView can return it without inflating
		// again.
		mView = getView();
		super.onDestroyView();
	}

}
