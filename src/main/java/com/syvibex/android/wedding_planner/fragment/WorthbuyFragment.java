/*
 * Shows a shopping screen with a looping banner carousel as the header of a paged, load-more
 * product list, plus a category menu that is fetched the first time it is opened. onCreateView
 * builds the view tree once and reuses it on later calls. onActivityCreated sets up image options
 * and the list, requests banner and goods data only while their adapters are unset, and checks a
 * stored upgrade record. Banner results go to initViewPager, which builds the dots, two rows of
 * image views and an endless PagerAdapter; a Timer posts page-advance messages through mHandler
 * every five seconds, skipped while touch or lifecycle flags say so. Goods pages are appended to
 * mGoodsList, and onDestroy cancels the timer and detaches drawable callbacks.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.ProductTypeActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.UpdateAppActivity;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.WBWBDetailActivity;
import com.syvibex.android.wedding_planner.adapter.IJieMenuAdapter;
import com.syvibex.android.wedding_planner.adapter.WorthBuyAdapter;
import com.syvibex.android.wedding_planner.common.GlobalFuns;
import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.syvibex.android.wedding_planner.common.PreferencesUtil;
import com.syvibex.android.wedding_planner.common.ScreenUtil;
import com.syvibex.android.wedding_planner.entity.IJieAppUpdateUtil;
import com.syvibex.android.wedding_planner.entity.IjieBannerEntity;
import com.syvibex.android.wedding_planner.entity.IjieWBBannerResult;
import com.syvibex.android.wedding_planner.entity.IjieWBGoodsResult;
import com.syvibex.android.wedding_planner.entity.IjieWBImgPriceUtil;
import com.syvibex.android.wedding_planner.entity.IjieWBMenuEntity;
import com.syvibex.android.wedding_planner.entity.IjieWBMenuResult;
import com.syvibex.android.wedding_planner.listener.IjieCustomInterface;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vcyber.afinal.VcyberAfinal;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WorthbuyFragment extends BaseFragment {
	/**
	 * Cached across onCreateView calls so the inflated hierarchy, header and adapters survive when
	 * the view is requested again.
	 */
	private View rootView;
	/** 值得买的列表 */
	private PullToRefreshListView wb_listview = null;
	private WorthBuyAdapter wbAdapter = null;
	ListView menu_listview;
	DisplayImageOptions options;
	ViewGroup group;
	private LinearLayout bannerView;// 滚动展示的轮播图

	/**
	 * Latest banner entities from the server; banner click listeners and image URLs read this
	 * field at the time they run.
	 */
	List<IjieBannerEntity> mList = null;
	/**
	 * Goods accumulated over all loaded pages: the first non-empty page becomes this list and
	 * later pages are added to it; item click positions index into it.
	 */
	List<IjieWBImgPriceUtil> mGoodsList = null;
	/**
	 * Next page to request, starting at 1; it advances only after a full page arrives, so a failed
	 * or short page never skips ahead.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * True only for the first goods load, which shows the blocking dialog; the first pull-up sets
	 * it false for the fragment's lifetime.
	 */
	private boolean isShowLoadingDialog = true;
	private LinearLayout menu_layout = null;

	private ViewPager viewPager;

	// 轮播图使用 下标数组
	private String[] imgIdArray;
	/**
	 * Two rows, each with one view per banner. The pager maps position p to row (p / n) % 2 and
	 * column p % n, so neighbouring cycles use different instances: with n = 2, positions 40, 41
	 * and 42 map to [0][0], [0][1] and [1][0].
	 */
	private ImageView[][] mImageViews;
	/**
	 * False while a finger is down or the fragment is paused or stopped; the timer task posts
	 * nothing while it is false.
	 */
	private boolean mTimerResume = true;
	/**
	 * Set when a touch ends so the next tick is skipped and the user's swipe gets a full interval
	 * before auto-advance resumes.
	 */
	private boolean mByUserAction = false;
	/**
	 * One timer per fragment, scheduled at most once through timerStarted and cancelled in
	 * onDestroy.
	 */
	final Timer timer = new Timer();
	private boolean timerStarted;
	public static final int TIMER_DURATION = 5000;
	private static final int MSG_CHANGE_PHOTO = 1;
	private IJieAppUpdateUtil uutil;

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds the fragment; page changes therefore run there and not on the Timer thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				int currentItem = viewPager.getCurrentItem();
				// Moves one page forward; with the adapter reporting Integer.MAX_VALUE pages, this
				// sequence does not reach the end in practice.
				viewPager.setCurrentItem(currentItem + 1);
				break;

			default:
				break;
			}
			// Still calls the base dispatch so any callback or handleMessage logic also runs.
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's background thread and touches no views; it only sends a message to
	 * mHandler.
	 */
	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			if (mTimerResume) {
				if (!mByUserAction) {
					mHandler.sendEmptyMessage(MSG_CHANGE_PHOTO);
				}

			}
			// Cleared on every tick, so one touch suppresses exactly one auto-advance.
			mByUserAction = false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// First call inflates everything; the banner layout is inflated separately and added to
		// the list as a header that cannot be selected.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_worthbuy, null);
			wb_listview = (PullToRefreshListView) rootView.findViewById(R.id.wb_listview);
			menu_layout = (LinearLayout) rootView.findViewById(R.id.wb_menu_layout);
			menu_listview = (ListView) rootView.findViewById(R.id.wb_menu_listview);
			View bview = inflater.inflate(R.layout.ad_banner_layout, null);
			bannerView = (LinearLayout) bview.findViewById(R.id.banner_layout);
			group = (ViewGroup) bview.findViewById(R.id.viewGroup);
			viewPager = (ViewPager) bview.findViewById(R.id.viewPager);
			// The header is added here, before any adapter is set on the list.
			wb_listview.getRefreshableView().addHeaderView(bannerView, null, false);
		} else {
			// A reused view may still belong to its previous container; it is detached first
			// because a view can have only one parent.
			ViewGroup viewParent = (ViewGroup) rootView.getParent();
			if (viewParent != null) {
				viewParent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the action bar button and title fields inherited from the base fragment.
		initActionBar();
		// 初始化图片配置
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ijie_img_default_big).showImageForEmptyUri(R.drawable.ijie_img_default_big)
				.showImageOnFail(R.drawable.ijie_img_default_big).cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
		// 初始化PullToRefreshListView
		initRefreshableView();
		
		// These checks skip refetching when the reused view already has its adapters.
		if (viewPager.getAdapter() == null) {
			// 获取轮播图数据
			getBannerData();
		}
		if (wb_listview.getRefreshableView().getAdapter() == null) {
			// 加载商品数据
			getGoodsListData();
		}
		// Runs on every activity creation, but initUpgradeInfo acts only while its stored flag is
		// still set.
		initUpgradeInfo();
	}
	/**
	 * 初始化actionBar
	 */
	public void initActionBar() {
		actionbar_btn_left.setBackgroundResource(R.drawable.ijie_menu_icon);
		actionbar_title.setText(getActivity().getString(R.string.ijie_wedding_guide));
		actionbar_btn_left.setOnClickListener(mListener);
	}

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_actionbar_leftbtn:
				setMenuTag();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reports GONE both when the menu is hidden and when the layout has not been created yet.
	 */
	public int getMenuLayoutVisibility() {
		if (menu_layout != null && menu_layout.getVisibility() == View.VISIBLE) {
			return View.VISIBLE;
		} else {
			return View.GONE;
		}
	}

	/**
	 * Toggles the menu and swaps the button icon; menu data is fetched only on an open while the
	 * menu list still has no adapter, so a failed or empty load is retried next time.
	 */
	public void setMenuTag() {
		if (menu_layout != null && menu_layout.getVisibility() == View.GONE) {
			menu_layout.setVisibility(View.VISIBLE);
			actionbar_btn_left.setBackgroundResource(R.drawable.ijie_menu_close_icon);
			if (menu_listview.getAdapter() == null) {
				getMenusList();
			}

		} else {
			menu_layout.setVisibility(View.GONE);
			actionbar_btn_left.setBackgroundResource(R.drawable.ijie_menu_icon);
		}
	}

	/**
	 * Pull-down refresh is turned off and pull-up loads the next page; divider and selector are
	 * cleared for plain rows.
	 */
	private void initRefreshableView() {
		// 关闭下拉刷新功能
		wb_listview.setPullRefreshEnabled(false);
		// 打开加载更多功能
		wb_listview.setPullLoadEnabled(true);
		wb_listview.getRefreshableView().setDivider(null);
		wb_listview.getRefreshableView().setSelector(R.color.transparent);
		wb_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Completes at once so a pull-down gesture leaves no indicator spinning.
				wb_listview.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// From here on, goods loads rely on the list footer instead of the loading dialog.
				isShowLoadingDialog = false;
				getGoodsListData();
			}
		});

	}

	/**
	 * The first call creates the adapter over mGoodsList; later calls only notify, relying on new
	 * pages being added to that same list object.
	 */
	private void refreshGoodsViews() {
		if (wbAdapter == null) {
			wbAdapter = new WorthBuyAdapter(((ActionBarActivity) getActivity()), mGoodsList, mCustomInterface);
			wb_listview.getRefreshableView().setAdapter(wbAdapter);
		} else {
			wbAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a fresh adapter on each call; a tapped entry is serialized to JSON and passed as
	 * MENUTYPEENTITY to the category screen.
	 */
	private void refreshMenuViews(final List<IjieWBMenuEntity> mList) {
		IJieMenuAdapter menuAdapter = new IJieMenuAdapter(getActivity(), mList);
		menu_listview.setAdapter(menuAdapter);
		AdapterView.OnItemClickListener oItemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProductTypeActivity.class);
				intent.putExtra("MENUTYPEENTITY", GsonUtil.objectToJson(mList.get(position)));
				startActivity(intent);
			}
		};
		menu_listview.setOnItemClickListener(oItemListener);
	}

	/**
	 * An empty list returns at once and leaves any previous banner in place; isdefault shows the
	 * placeholder drawable instead of loading images.
	 */
	private void initViewPager(final List<IjieBannerEntity> mlist, final boolean isdefault) {
		if (mlist.isEmpty()) {
			return;
		}

		// 将点点加入到ViewGroup中
		imgIdArray = new String[mlist.size()];

		// Old dots are removed before one dot per banner is added, with the first marked focused
		// to match the starting page.
		group.removeAllViews();
		for (int i = 0; i < imgIdArray.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixel values.
			params.setMargins(15, 0, 15, 0);
			imageView.setLayoutParams(params);
			if (i == 0) {// 默认选中第一张图片
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}

		// 将图片装载到数组中
		mImageViews = new ImageView[2][];
		// Both rows are the same length as the banner list, which the pager's modulo mapping
		// requires.
		mImageViews[0] = new ImageView[imgIdArray.length];
		mImageViews[1] = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				final int index = j;
				final ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (isdefault) {
					imageView.setImageResource(R.drawable.ijie_img_default_big);
				} else {
					String img_url;
					// A cover that already contains a scheme is used as is; otherwise it is
					// appended to a fixed base path.
					if (mList.get(j).getCover().contains("http://") || mList.get(j).getCover().contains("https://")) {
						img_url = mList.get(j).getCover();
					} else {
						img_url = "http://img1.shopimages.example/shopping/upload" + mList.get(j).getCover();
					}
					ImageLoader.getInstance().displayImage(img_url, imageView, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// 首先设置默认的图片
							Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ijie_img_default_big);
							ViewGroup.LayoutParams llp = imageView.getLayoutParams();
							llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
							llp.height = defaultBitmap.getHeight();
							imageView.setLayoutParams(llp);
							llp = viewPager.getLayoutParams();
							llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
							llp.height = defaultBitmap.getHeight();
							viewPager.setLayoutParams(llp);
							imageView.setImageBitmap(defaultBitmap);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							ViewGroup.LayoutParams llp = imageView.getLayoutParams();
							llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
							// Height keeps the bitmap's aspect ratio at screen width, multiplying
							// before dividing for integer accuracy: a 750x300 image on a
							// 1080-pixel screen gives 1080 * 300 / 750 = 432.
							llp.height = llp.width * loadedImage.getHeight() / loadedImage.getWidth();
							imageView.setLayoutParams(llp);
							llp = viewPager.getLayoutParams();
							llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
							llp.height = llp.width * loadedImage.getHeight() / loadedImage.getWidth();
							viewPager.setLayoutParams(llp);
							imageView.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// index is the column, so both row copies of a banner open the same entry.
						gotoBannerDetail(mList.get(index));
					}
				});
				imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returns false in every case so the click listener still receives the
						// tap.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mTimerResume = false;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							mTimerResume = true;
							mByUserAction = true;
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							mTimerResume = true;
							mByUserAction = true;
						}
						return false;
					}
				});
				mImageViews[i][j] = imageView;
				Log.i("TwoActivity_WY", i + "," + j + "\t");
			}

		}
		// 设置Adapter
		MyAdapter adAdaper = new MyAdapter();
		viewPager.setAdapter(adAdaper);

		// 设置Viewpager的滑动监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 将点点图片变换掉
				position = position % imgIdArray.length;
				// Pager positions repeat every n pages, so the dot is position % n: with 3
				// banners, position 61 selects dot 1.
				setDotsImage(position);
			}
		});
		// 设置当前item
		if (imgIdArray.length == 1) {
			// A single banner gets a one-page adapter and never starts the timer.
			viewPager.setCurrentItem(0);
		} else {
			// Starting at n * 20 leaves room to swipe backwards; with 3 banners position 60 maps
			// to row 0, column 0, matching the focused first dot.
			viewPager.setCurrentItem(imgIdArray.length * 20);

			// A TimerTask can be scheduled only once, so a later banner reload reuses the running
			// schedule.
			if (!timerStarted) {
				timer.schedule(mTimerTask, TIMER_DURATION, TIMER_DURATION);
				timerStarted = true;
			}
		}
		// Before any goods adapter exists, the header is re-added and a null adapter set so the
		// list shows the resized banner; otherwise the existing adapter is notified to lay out
		// again.
		if (wbAdapter == null) {
			wb_listview.getRefreshableView().removeHeaderView(bannerView);
			bannerView.invalidate();
			wb_listview.getRefreshableView().addHeaderView(bannerView);
			wb_listview.getRefreshableView().setAdapter(null);
		} else {
			bannerView.invalidate();
			wbAdapter.notifyDataSetChanged();
		}
	}

	/** 跳转到对应的详情页面 */
	public void gotoBannerDetail(final IjieBannerEntity bannerEntity) {

		// 判断TYPE值：商品和图集类型不跳转，站内链接跳转到WebView
		if (!bannerEntity.getDataType().equals("product") && !bannerEntity.getDataType().equals("cmsAtlas")
				&& bannerEntity.isInnerLink()) {
			// Reached only for inner links whose type is neither "product" nor "cmsAtlas"; other
			// banners do nothing when tapped.
			Intent inte = new Intent();
			inte.setClass(getActivity(), WBWBDetailActivity.class);
			inte.putExtra("WB_TITLE", bannerEntity.getTitle());
			inte.putExtra("WB_LINKURL", bannerEntity.getUrl());
			startActivity(inte);
		}
	}

	// 广告API
	public void getBannerData() {
		// Requests the slideshow block with only the fields the banner uses; the response is
		// parsed into IjieWBBannerResult.
		AjaxParams params = new AjaxParams();
		params.put("code", "mobile_weddingbuy_slideshow");
		params.put("fields", "cover,dataId,dataType,isInnerLink,title,url");
		VcyberAfinal.get(getActivity(), IjieWBBannerResult.class, "http://open.shopapi.example:8080/shopping/blocks", params, new AjaxCallBack<IjieWBBannerResult>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoadingDialog();
				showHintMsg(R.string.network_error);
			}

			@Override
			public void onSuccess(IjieWBBannerResult t) {
				super.onSuccess(t);
				hideLoadingDialog();
				if (t != null) {
					// Status 200 is success; any other status shows the server's message and
					// leaves the carousel unchanged.
					if (t.getStatus() == 200) {
						mList = t.getBannerList();
						initViewPager(mList, false);
					} else {
						showHintMsg(t.getMessage());
					}
				} else {
					showHintMsg(R.string.network_error);
				}
			}
		});
	}

	// 商品列表API
	public void getGoodsListData() {
		// Page number and size are sent as strings; pageIndex changes only in the success path.
		AjaxParams params = new AjaxParams();
		params.put("code", "mobile_weddingbuy_proproducts");
		params.put("fields", "price,cover,dataId");
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize + "");
		VcyberAfinal.get(getActivity(), IjieWBGoodsResult.class, "http://open.shopapi.example:8080/shopping/blocks", params, new AjaxCallBack<IjieWBGoodsResult>() {

			@Override
			public void onStart() {
				super.onStart();
				// The dialog appears only for the first load; pull-up loads show progress in the
				// footer.
				if (isShowLoadingDialog) {
					showLoadingDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// After a failed pull-up the footer is reset and more data stays enabled, so the
				// same page can be requested again.
				if (isShowLoadingDialog) {
					hideLoadingDialog();
				} else {
					wb_listview.onPullUpRefreshComplete();
					wb_listview.setHasMoreData(true);
				}
				showHintMsg(R.string.network_error);
			}

			@Override
			public void onSuccess(IjieWBGoodsResult t) {
				super.onSuccess(t);
				// Both the dialog and the footer are closed on success whichever way the load
				// began.
				hideLoadingDialog();
				wb_listview.onPullUpRefreshComplete();
				if (t != null) {
					if (t.getStatus() == 200) {
						// No blocks means the end of data: the footer says so and the listener is
						// removed so no further pulls fire.
						if (t.getGoodsList() == null || t.getGoodsList().size() <= 0) {
							wb_listview.setHasMoreData(false);
							wb_listview.setOnRefreshListener(null);
							return;
						}
						// With no group in the first block, the method returns without changing
						// the footer state.
						if (t.getGoodsList().get(0).getmGoodsList() == null
								|| t.getGoodsList().get(0).getmGoodsList().size() <= 0) {
							return;
						}
						// Items sit in the first group of the first block.
						List<IjieWBImgPriceUtil> mList = t.getGoodsList().get(0).getmGoodsList().get(0)
								.getmImgPriceList();
						if (mList == null || mList.isEmpty()) {
							wb_listview.setHasMoreData(false);
							wb_listview.setOnRefreshListener(null);
						} else {
							if (mGoodsList == null) {
								mGoodsList = mList;
							} else {
								mGoodsList.addAll(mList);
							}
							refreshGoodsViews();
							// A short page is the last: with pageSize 10, receiving 7 stops
							// loading, while receiving 10 moves pageIndex to the next page.
							if (mList.size() < pageSize) {
								wb_listview.setHasMoreData(false);
								wb_listview.setOnRefreshListener(null);
							} else {
								pageIndex++;
								wb_listview.setHasMoreData(true);
							}
						}
					} else {
						showHintMsg(t.getMessage());
					}
				} else {
					showHintMsg(R.string.network_error);
				}
			}
		});
	}

	private void getMenusList() {
		// The menu key is part of the URL, so no params are sent.
		VcyberAfinal.get(getActivity(), IjieWBMenuResult.class, "http://open.shopapi.example:8080/shopping/menu?key=mobile_buynav", null, new AjaxCallBack<IjieWBMenuResult>() {

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(IjieWBMenuResult t) {
				super.onSuccess(t);
				hideLoadingDialog();
				if (t == null) {
					showHintMsg(R.string.network_error);
					return;
				}
				if (t.getStatus() == 200) {
					// An empty list leaves the menu list without an adapter, so the next opening
					// fetches again.
					if (t.getmList() != null && !t.getmList().isEmpty()) {
						refreshMenuViews(t.getmList());
					}
				} else {
					showHintMsg(t.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoadingDialog();
				showHintMsg(R.string.network_error);
			}
		});
	}

	/**
	 * Only the matching child is focused; an index outside the dot count leaves all dots
	 * unfocused.
	 */
	private void setDotsImage(int selectItemsIndex) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (i == selectItemsIndex) {
				((ImageView) group.getChildAt(i)).setImageResource(R.drawable.page_indicator_focused);
			} else {
				((ImageView) group.getChildAt(i)).setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	// PagerAdapter
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// A single banner gives one page; otherwise the count is effectively endless and
			// positions wrap through modulo.
			return imgIdArray.length == 1 ? 1 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the view found by the same row and column mapping that instantiateItem uses.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length]);
		}

		/**
		 * The mapped view may still be attached from an earlier position, so it is detached before
		 * being added at index 0 and returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			View view = mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length];
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			((ViewPager) container).addView(mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length], 0);
			return mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length];
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the task and the timer ends the timer thread so no messages arrive after
		// destruction.
		mTimerTask.cancel();
		timer.cancel();
		// Drawable callbacks are cleared so drawables stop referencing their views; System.gc is
		// only a request to the runtime.
		destoryBitmaps();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-advance stops while the fragment is paused; onResume turns it back on.
		mTimerResume = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mTimerResume = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		mTimerResume = true;
	}

	/**
	 * 清空图片
	 */
	private void destoryBitmaps() {
		// Dots are handled first, then both banner rows if they were built.
		for (int i = 0; i < group.getChildCount(); i++) {
			final ImageView imageView = (ImageView) group.getChildAt(i);
			final Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
		// mImageViews stays null until a non-empty banner list has been loaded.
		if (mImageViews == null) {
			return;
		}
		for (int i = 0; i < 2; i++) {
			for (ImageView imageView : Arrays.asList(mImageViews[i])) {
				final Drawable drawable = imageView.getDrawable();
				if (drawable != null) {
					drawable.setCallback(null);
				}
			}
		}

	}

	/**
	 * The clicked position indexes mGoodsList, and its dataId is sent to the detail screen as a
	 * string.
	 */
	IjieCustomInterface mCustomInterface = new IjieCustomInterface() {

		@Override
		public void iJieDo(int position) {
			Intent in = new Intent();
			in.setClass(getActivity(), GoodsDetailActivity.class);
			in.putExtra("goods_id", String.valueOf(mGoodsList.get(position).getDataId()));
			startActivity(in);
		}

	};

	private void initUpgradeInfo() {
		// The check runs only while KEY_VERSIONUPDATE is true, which is the default; after the
		// upgrade screen opens once the flag is saved false.
		if (PreferencesUtil.getBoolean("KEY_VERSIONUPDATE", true)) {
			String upgradeInfo = PreferencesUtil.getPreference("KEY_UPGRADE_INFO");
			if (!TextUtils.isEmpty(upgradeInfo)) {
				uutil = GsonUtil.jsonToObject(IJieAppUpdateUtil.class, upgradeInfo);
			}
			if (uutil != null) {
				// Any difference from the installed version triggers the screen, not only a newer
				// one.
				if (!uutil.getVersion().equals(GlobalFuns.getAppVersion(getActivity()))) {
					goUpgrade();
					PreferencesUtil.saveBoolean("KEY_VERSIONUPDATE", false);
				}
			}
		}
	}

	private void goUpgrade() {
		// The parsed upgrade record is serialized back to JSON for the upgrade screen, which
		// starts with request code 0.
		String upgradeContentStr = GsonUtil.objectToJson(uutil);
		Intent intent = new Intent();
		intent.setClass(getActivity(), UpdateAppActivity.class);
		intent.putExtra("upgradeContent", upgradeContentStr);
		startActivityForResult(intent, 0);
	}
}
