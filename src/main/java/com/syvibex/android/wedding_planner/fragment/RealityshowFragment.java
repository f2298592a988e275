/*
 * Shows a paged list of reality-show entries loaded from a server, filtered by a tag picked from a
 * two-level menu. onCreateView inflates the layout once and reuses it, then onActivityCreated sets
 * up the action bar and the list and loads the first page only if the list has no adapter yet. The
 * left action-bar button moves between the list, a first menu of tag types (fetched on first open)
 * and a second menu of paged tag grids. Choosing a tag resets pageIndex, tagscode and rsAdapter,
 * then reloads; pulling up appends the next page. isShowLoadingDialog tells a fresh load (dialog,
 * list replaced) from a load-more (footer, list extended).
 */
package com.syvibex.android.wedding_planner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.RSDetailActivity;
import com.syvibex.android.wedding_planner.adapter.IJieRSAdapter;
import com.syvibex.android.wedding_planner.adapter.IJieRSMenuAdapter;
import com.syvibex.android.wedding_planner.entity.IJRSMenuEntity;
import com.syvibex.android.wedding_planner.entity.IJRSMenuResult;
import com.syvibex.android.wedding_planner.entity.IJRSMenuUtil;
import com.syvibex.android.wedding_planner.entity.IJRSResult;
import com.syvibex.android.wedding_planner.entity.IJRSUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase.OnRefreshListener;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.vcyber.afinal.VcyberAfinal;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 功能说明：真人秀
 */
public class RealityshowFragment extends BaseFragment {
	/**
	 * Kept across view recreation so the same view tree, adapter and list state are returned each
	 * time.
	 */
	private View rootView;
	private PullToRefreshListView rs_listview = null;
	private int pageIndex = 1;
	private int pageSize = 10;
	List<IJRSUtil> rsList;
	/**
	 * True for fresh loads and false after a pull-up; only a menu choice sets it back to true.
	 */
	private boolean isShowLoadingDialog = true;
	private LinearLayout menu_layout = null;
	ListView menu_listview;
	ViewPager menu_viewPager;
	LinearLayout dotslayout, menu_second_layout;
	IJieRSAdapter rsAdapter = null;
	/**
	 * Tag sent with every page request; empty until a menu item is chosen.
	 */
	String tagscode = "";

	/**
	 * 
	 * 创建fragment视图层和控制文件函数
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_realityshow, null);
			rs_listview = (PullToRefreshListView) (rootView
					.findViewById(R.id.rs_listview));
			menu_layout = (LinearLayout) rootView
					.findViewById(R.id.wb_menu_layout);
			menu_listview = (ListView) rootView
					.findViewById(R.id.wb_menu_listview);
			menu_viewPager = (ViewPager) rootView.findViewById(R.id.rs_viewpage);
			menu_second_layout = (LinearLayout) rootView
					.findViewById(R.id.wb_menu_second_layout);
		} else {
			// A reused view still attached to its old container must be detached first, or adding
			// it to the new container throws.
			ViewGroup viewParent = (ViewGroup) rootView.getParent();
			if (null != viewParent) {
				viewParent.removeView(rootView);
			}
		}
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		initPullToRefreshListView();
		// Skipping the request when an adapter exists keeps the already loaded pages after the
		// view is reattached.
		if (null == rs_listview.getRefreshableView().getAdapter())
			getRSListResult(tagscode);
	}

	/**
	 * 初始化标题栏
	 */
	public void initActionBar() {
		actionbar_btn_left.setVisibility(View.VISIBLE);
		actionbar_btn_right.setVisibility(View.INVISIBLE);
		actionbar_title.setText(getActivity().getString(
				R.string.reality_show_title));
		// The icon follows whichever menu is open, since this also runs when the fragment returns
		// with a menu still showing.
		if (getSecondMenuVisibility() == View.VISIBLE
				|| getFirstMenuVisibility() == View.VISIBLE)
			actionbar_btn_left
					.setBackgroundResource(R.drawable.ijie_menu_close_icon);
		else
			actionbar_btn_left
					.setBackgroundResource(R.drawable.ijie_menu_icon);
		actionbar_btn_left.setOnClickListener(mListener);
	}

	OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_actionbar_leftbtn: {
				// Three states: the second menu open goes back to the first; no menu open opens
				// the first; the first menu open closes it.
				if (getSecondMenuVisibility() == View.VISIBLE) {
					backToFirstMenu();
				} else if (getFirstMenuVisibility() == View.GONE) {
					actionbar_btn_left
							.setBackgroundResource(R.drawable.ijie_menu_close_icon);
					menu_layout.setVisibility(View.VISIBLE);
					// The tag types are requested only once; later opens reuse the adapter already
					// set.
					if (menu_listview.getAdapter() == null) {
						getMenusList();
					}
				} else
					backToRSfragment();
			}
				break;
			}
		}
	};

	/**
	 * 初始化下拉刷新
	 */
	private void initPullToRefreshListView() {
		// Only pull-up is enabled, and it is used to load the next page.
		rs_listview.setPullLoadEnabled(true);
		rs_listview.setPullRefreshEnabled(false);
		// With no divider drawable the divider height acts as blank spacing between items.
		rs_listview.getRefreshableView().setDivider(null);
		int padding = getActivity().getResources().getDimensionPixelOffset(
				R.dimen.main_actionbar_leftmargin);
		rs_listview.getRefreshableView().setDividerHeight(padding);
		rs_listview.getRefreshableView().setSelector(R.color.transparent);

	}

	/**
	 * 刷新真人秀列表
	 */
	private void refreshRSList() {
		// A null adapter means a fresh list, so a new adapter and listeners are built over the
		// current rsList; otherwise rsList was extended in place and only needs a redraw.
		if (rsAdapter == null) {
			rsAdapter = new IJieRSAdapter(getActivity(), rsList);
			rs_listview.getRefreshableView().setAdapter(rsAdapter);
			rs_listview
					.setOnRefreshListener(new OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 下拉刷新------暂时为空
							rs_listview.onPullDownRefreshComplete();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
							// Marks this request as a load-more so the response appends to rsList
							// and completes the footer.
							isShowLoadingDialog = false;
							getRSListResult(tagscode);
						}
					});

			rs_listview.getRefreshableView().setOnItemClickListener(
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), RSDetailActivity.class);
							// position indexes rsList directly; the id becomes a string by
							// concatenation.
							intent.putExtra("altasid", rsList.get(position).getId()+"");
							intent.putExtra("altastitle", rsList.get(position).getTitle());
							startActivity(intent);
						}
					});

		} else {
			rsAdapter.notifyDataSetChanged();
		}
	}

	// back to rs list
	public void backToRSfragment() {
		menu_layout.setVisibility(View.GONE);
		actionbar_btn_left
				.setBackgroundResource(R.drawable.ijie_menu_icon);
	}

	// back to first menu
	public void backToFirstMenu() {
		menu_second_layout.setVisibility(View.GONE);
		menu_layout.setVisibility(View.VISIBLE);
	}

	public int getSecondMenuVisibility() {
		return menu_second_layout.getVisibility();
	}

	public int getFirstMenuVisibility() {
		return menu_layout.getVisibility();
	}

	/**
	 * Splits the tags into pages of at most 16, one GridView per ViewPager page, and adds a row of
	 * dots when there is more than one page. For 35 tags, 35 % 16 is 3, so viewSize is 35 / 16 + 1
	 * = 3; for 32 tags it is exactly 2.
	 */
	private void initMenuSecondViews(final int type, List<IJRSMenuUtil> mList) {
		int viewSize = 0;
		if (mList.size() % 16 == 0) {
			viewSize = mList.size() / 16;
		} else
			viewSize = mList.size() / 16 + 1;

		final List<View> viewlist = new ArrayList<View>();
		for (int i = 0; i < viewSize; i++) {
			RelativeLayout relativelayout = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			relativelayout.setLayoutParams(params1);

			GridView gridview = new GridView(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.END_OF);
			gridview.setLayoutParams(params);
			gridview.setVerticalSpacing(getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.fifteen));
			gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridview.setSelector(R.color.transparent);
			// Type 4 shows its tags in one column; every other type uses four.
			if (type == 4)
				gridview.setNumColumns(1);
			else
				gridview.setNumColumns(4);
			// 每页最多16项
			final List<IJRSMenuUtil> melist = new ArrayList<IJRSMenuUtil>();
			// With 35 tags the pages take indexes 0–15, 16–31 and 32–34; only the last page of an
			// uneven count stops at the list size.
			if (mList.size() % 16 == 0) {
				for (int j = i * 16; j < (i + 1) * 16; j++) {
					melist.add(mList.get(j));
				}
			} else {
				if (i == (viewSize - 1)) {
					for (int j = i * 16; j < mList.size(); j++) {
						melist.add(mList.get(j));
					}
				} else {
					for (int j = i * 16; j < (i + 1) * 16; j++) {
						melist.add(mList.get(j));
					}
				}
			}
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tag choice starts a fresh load: dialog shown, adapter rebuilt, page reset
					// to 1, both menus hidden.
					isShowLoadingDialog = true;
					rsAdapter = null;
					pageIndex = 1;
					tagscode = melist.get(position).getPy();
					menu_layout.setVisibility(View.GONE);
					menu_second_layout.setVisibility(View.GONE);
					actionbar_btn_left
							.setBackgroundResource(R.drawable.ijie_menu_icon);
					getRSListResult(melist.get(position).getPy());
				}
			});
			IJieRSMenuAdapter mAdapter = new IJieRSMenuAdapter(getActivity(),
					type, melist);
			gridview.setAdapter(mAdapter);
			relativelayout.addView(gridview);

			if (viewSize != 1) {
				dotslayout = new LinearLayout(getActivity());
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// -1 is RelativeLayout.TRUE, so the dots sit at the bottom centre, lifted by the
				// action-bar height.
				mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				mParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				mParams.alignWithParent = true;
				mParams.setMargins(0, 0, 0, getActivity().getResources()
						.getDimensionPixelOffset(R.dimen.actionbar_height));
				dotslayout.setLayoutParams(mParams);
				dotslayout.setOrientation(LinearLayout.HORIZONTAL);
				dotslayout.setGravity(Gravity.CENTER_HORIZONTAL);
				dotslayout.removeAllViews();
				for (int z = 0; z < viewSize; z++) {
					ImageView imageView = new ImageView(getActivity());
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Margins are raw pixels, not density-scaled.
					params2.setMargins(15, 0, 15, 0);
					imageView.setLayoutParams(params2);
					// The first page starts selected, matching the ViewPager's initial page.
					if (z == 0)
						imageView.setImageResource(R.drawable.page_indicator_focused);
					else
						imageView.setImageResource(R.drawable.page_indicator_unfocused);
					dotslayout.addView(imageView);
				}
				relativelayout.addView(dotslayout);
				// Clearing the field leaves onPageSelected as the only place that points it at a
				// page's dot row.
				dotslayout = null;
			}
			viewlist.add(relativelayout);
		}
		MyAdapter myadapter = new MyAdapter(viewlist);
		menu_viewPager.setAdapter(myadapter);
		menu_viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// 当前页的指示点布局
				dotslayout = (LinearLayout) ((RelativeLayout) viewlist.get(arg0)).getChildAt(1);
				if (dotslayout != null)
					setDotsImage(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Shows the tag types in the first menu; getTagstype1 is read at the same position to get that
	 * type's tags for the second menu.
	 */
	private void refreshMenuViews(final IJRSMenuEntity mList) {
		IJieRSMenuAdapter menuAdapter = new IJieRSMenuAdapter(getActivity(), 1,
				mList.getTagstype());
		menu_listview.setAdapter(menuAdapter);
		OnItemClickListener oItemListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Four of the fixed names open the second menu with type codes 2 to 5; the last
				// skips it and loads the list directly with the type's own code.
				if (mList.getTagstype1().get(position) != null) {
					if (mList.getTagstype().get(position).getName().equals("婚礼类型")) {
						menu_layout.setVisibility(View.GONE);
						menu_second_layout.setVisibility(View.VISIBLE);
						initMenuSecondViews(2, mList.getTagstype1().get(position));
					}
					if (mList.getTagstype().get(position).getName().equals("婚礼地点")) {
						menu_layout.setVisibility(View.GONE);
						menu_second_layout.setVisibility(View.VISIBLE);
						initMenuSecondViews(3, mList.getTagstype1().get(position));
					}
					if (mList.getTagstype().get(position).getName().equals("婚礼季节")) {
						menu_layout.setVisibility(View.GONE);
						menu_second_layout.setVisibility(View.VISIBLE);
						initMenuSecondViews(4, mList.getTagstype1().get(position));
					}
					if (mList.getTagstype().get(position).getName().equals("婚礼色彩")) {
						menu_layout.setVisibility(View.GONE);
						menu_second_layout.setVisibility(View.VISIBLE);
						initMenuSecondViews(5, mList.getTagstype1().get(position));
					}
					if (mList.getTagstype().get(position).getName().equals("明星婚礼")) {
						menu_layout.setVisibility(View.GONE);
						menu_second_layout.setVisibility(View.GONE);
						actionbar_btn_left
								.setBackgroundResource(R.drawable.ijie_menu_icon);
						isShowLoadingDialog = true;
						rsAdapter = null;
						pageIndex = 1;
						tagscode = mList.getTagstype().get(position).getPy();
						getRSListResult(tagscode);
					}
				}

			}
		};
		menu_listview.setOnItemClickListener(oItemListener);

	}

	/**
	 * Asks for page pageIndex of the tag; a tag change sets pageIndex back to 1 first.
	 */
	private void getRSListResult(String tagscode1) {
		AjaxParams params = new AjaxParams();
		params.put("pageid", pageIndex + "");
		params.put("pagesize", pageSize + "");
		params.put("tagscode", tagscode1);
		// Callers pass the tagscode field or the value just stored in it, so request and field
		// stay equal.
		VcyberAfinal.get(
				getActivity(),
				IJRSResult.class,
				"http://cms.example:8080/cms/atlas/find_rw_by_code",
				params, new AjaxCallBack<IJRSResult>() {

					@Override
					public void onStart() {
						super.onStart();
						// A load-more shows no dialog; the list footer shows progress instead.
						if (isShowLoadingDialog)
							showLoadingDialog();
					}

					@Override
					public void onSuccess(IJRSResult t) {
						super.onSuccess(t);
						// The closing step must match the opening one: hide the dialog for a fresh
						// load, finish the footer for a load-more.
						if (isShowLoadingDialog)
							hideLoadingDialog();
						else
							rs_listview.onPullUpRefreshComplete();
						if (t == null) {
							showHintMsg(R.string.network_error);
						} else if (t.getStatus() != 200)
							showHintMsg(t.getMessage());
						else {
							if (t.getData() != null && t.getData().size() > 0) {
								 if(t.getData().get(0).getAtlaslist()!=null){
									 // A fresh load replaces rsList; this reaches the screen
									 // because every fresh load from the menu also clears
									 // rsAdapter, so refreshRSList builds a new adapter over the
									 // new list.
									 if(rsList==null)
										 rsList=t.getData().get(0).getAtlaslist();
									 else{
										 if (isShowLoadingDialog) //非加载更多
											 rsList=t.getData().get(0).getAtlaslist();
										 else
											 rsList.addAll(t.getData().get(0).getAtlaslist());
									 }

								 }
								 refreshRSList();
								// With 3 pages: page 1 sets pageIndex to 2, page 2 sets it to 3,
								// and after page 3 the check 3 < 3 fails, so more data is turned
								// off and pull-up is detached until a new tag rebuilds the adapter
								// and listener.
								if (t.getData().get(0).getCount() != null)
									if (pageIndex < t.getData().get(0)
											.getCount().getPages()) {
										rs_listview.setHasMoreData(true);
										pageIndex++;
									} else {
										rs_listview.setHasMoreData(false);
										rs_listview
												.setOnRefreshListener(null);
									}
							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Same closing rule as onSuccess, so the dialog or footer never stays
						// active after an error.
						if (isShowLoadingDialog)
							hideLoadingDialog();
						else
							rs_listview.onPullUpRefreshComplete();
						showHintMsg(R.string.network_error);

					}
				});

	}

	private void getMenusList() {
		VcyberAfinal.get(
				getActivity(),
				IJRSMenuResult.class,
				"http://cms.example:8080/cms/atlas/tags_typenew?jsonp=0",
				null, new AjaxCallBack<IJRSMenuResult>() {

					@Override
					public void onStart() {
						// The menu request always shows the dialog, whatever isShowLoadingDialog
						// holds.
						showLoadingDialog();
						super.onStart();
					}

					@Override
					public void onSuccess(IJRSMenuResult t) {
						super.onSuccess(t);
						hideLoadingDialog();
						// Only a 200 status with at least one data entry builds the menu; any
						// other status shows the server message, and no result a network error.
						if (t == null) {
							showHintMsg(R.string.network_error);
						} else if (t.getStatus() == 200) {
							if (t.getData() != null && !t.getData().isEmpty())
								refreshMenuViews(t.getData().get(0));
						} else
							showHintMsg(t.getMessage());
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoadingDialog();
						showHintMsg(R.string.network_error);
					}
				});
	}

	/**
	 * Serves pre-built page views; each page object is its own view, so isViewFromObject compares
	 * identity.
	 */
	public class MyAdapter extends PagerAdapter {

		List<View> mList;

		public MyAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the stored view for the position, so instantiateItem can add the same instance
		 * again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	/**
	 * Highlights the dot at the selected index in the row onPageSelected stored in dotslayout; it
	 * must run only after that field is set.
	 */
	private void setDotsImage(int selectItemsIndex) {
		for (int i = 0; i < dotslayout.getChildCount(); i++) {
			if (i == selectItemsIndex)
				((ImageView) dotslayout.getChildAt(i))
						.setImageResource(R.drawable.page_indicator_focused);
			else
				((ImageView) dotslayout.getChildAt(i))
						.setImageResource(R.drawable.page_indicator_unfocused);
		}
	}
}
