/*
 * Shows a discovery screen: a pull-up paged list of goods and articles, with an auto-rotating
 * banner carousel as the list header. onActivityCreated sets up the list and, only while no
 * adapter is attached, fetches banner data and the first goods page from the same blocks endpoint
 * using different codes. Banner results build two rows of image views for a pager that looks
 * endless, and a background Timer posts a message to a main-thread Handler every five seconds to
 * advance it unless touch or lifecycle flags pause it. Goods pages are appended to a shared list
 * that the adapter shows, and taps on items or banners start a detail activity chosen by data
 * type.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.WBWBDetailActivity;
import com.syvibex.android.wedding_planner.adapter.DiscoveryAdapter;
import com.syvibex.android.wedding_planner.common.ScreenUtil;
import com.syvibex.android.wedding_planner.entity.IJDiscoveryGoodsResult;
import com.syvibex.android.wedding_planner.entity.IJDiscoveryGoodsUtil;
import com.syvibex.android.wedding_planner.entity.IjieBannerEntity;
import com.syvibex.android.wedding_planner.entity.IjieWBBannerResult;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vcyber.afinal.VcyberAfinal;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DiscoveryFragment extends BaseFragment {

	private View rootView;
	private PullToRefreshListView rs_listview = null;
	private DiscoveryAdapter mAdapter = null;
	/**
	 * Next page to request. It starts at 1 and advances only after a full page of pageSize items
	 * arrives, so a short or failed page leaves it unchanged and a retry asks for the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * True only for the first goods request; a pull-up load clears it, so later pages load without
	 * the blocking dialog.
	 */
	private boolean isShowLoadingDialog = true;

	private ViewPager viewPager;

	/**
	 * Sized to the banner count in initViewPager. Only its length is used, as the modulus that
	 * maps pager positions to images and dots.
	 */
	private String[] imgIdArray;

	List<IjieBannerEntity> mList = null;
	List<IJDiscoveryGoodsUtil> mGoodsList = null;

	/**
	 * Guards the shared Timer so the rotation task is scheduled at most once, since a TimerTask
	 * cannot be scheduled twice.
	 */
	private boolean timerStarted;

	ViewGroup group;
	/**
	 * Two rows of identical banner views, indexed [row][image], so that neighbouring pager pages
	 * for the same image can use different view instances; filled in initViewPager.
	 */
	private ImageView[][] mImageViews;

	private static final int MSG_CHANGE_PHOTO = 1;
	public static final int TIMER_DURATION = 5000;
	DisplayImageOptions options;
	/**
	 * Cleared by a touch down, onPause and onStop, and set again by touch up, touch cancel and
	 * onResume; the timer thread reads it to decide whether to advance.
	 */
	private boolean mTimerResume = true;
	/**
	 * Set when the user lifts a finger from the banner so the next tick does not advance; the task
	 * clears it after every tick, so exactly one tick is skipped.
	 */
	private boolean mByUserAction = false;

	View bannerView;

	/**
	 * Its thread runs mTimerTask; both are cancelled in onDestroy.
	 */
	final Timer timer = new Timer();

	/**
	 * Runs on the Timer thread, so it only posts MSG_CHANGE_PHOTO; the page change itself happens
	 * in mHandler on the main thread.
	 */
	private TimerTask mTimerTask = new TimerTask() { // 转圈用定时器
		public void run() {
			if (mTimerResume) {
				if (!mByUserAction)
					mHandler.sendEmptyMessage(MSG_CHANGE_PHOTO);
			}
			mByUserAction = false;
		}
	};

	/**
	 * Created as a field on the main thread, so messages sent from the timer thread are handled
	 * where the ViewPager may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_PHOTO:
				// Advancing by one relies on the adapter's huge count. The timer is only scheduled
				// when there is more than one banner.
				int index = viewPager.getCurrentItem();
				viewPager.setCurrentItem(index + 1);
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	// 构造适配器
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 设置成最大，使用户看不到边界
			if (imgIdArray.length == 1) {
				return 1;
			}
			// The position is reduced modulo the banner count in instantiateItem, destroyItem and
			// onPageSelected, so any of these positions maps to a real image.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container)
					.removeView(mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Maps a pager position to a view: the column is position % n and the row is (position
			// / n) % 2. With n = 3, positions 60, 61 and 62 use row 0, columns 0 to 2, and 63
			// moves to row 1, column 0, so even with two banners the pages beside the current one
			// come from copies other than the view on screen.
			View view = mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length];
			// The same instance comes back every 2 * n positions, and a view may have only one
			// parent, so it is detached from any former parent before being added.
			ViewGroup p = (ViewGroup) view.getParent();

			if (p != null) {
				p.removeView(view);
			}

			((ViewPager) container).addView(mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length],
					0);

			return mImageViews[position / imgIdArray.length % 2][position % imgIdArray.length];
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is kept across view recreation, so the list, its banner header and the
		// loaded data survive; only the first call inflates and adds the header.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_discovery, null);

			rs_listview = (PullToRefreshListView) rootView.findViewById(R.id.rs_listview);

			View adView = inflater.inflate(R.layout.ad_banner_layout, null);
			bannerView = (LinearLayout) adView.findViewById(R.id.banner_layout);
			group = (ViewGroup) adView.findViewById(R.id.viewGroup);
			viewPager = (ViewPager) adView.findViewById(R.id.viewPager);

			rs_listview.getRefreshableView().addHeaderView(adView, null, false);

		} else {
			// A cached root may still be attached to the old container, and it must be detached
			// before the fragment's container can attach it again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ijie_img_default_big)
				.showImageForEmptyUri(R.drawable.ijie_img_default_big)
				.showImageOnFail(R.drawable.ijie_img_default_big).cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initActionBar();

		init();

		// Because rootView is reused, these checks skip refetching while adapters from an earlier
		// view are still attached.
		if (viewPager.getAdapter() == null) {
			// 广告轮换
			getBannerData();
		}
		if (rs_listview.getRefreshableView().getAdapter() == null) {
			getGoodsListData();
		}
	}

	/**
	 * 初始化actionbar中的标题和按钮
	 */
	public void initActionBar() {
		actionbar_btn_left.setVisibility(View.INVISIBLE);
		actionbar_btn_right.setVisibility(View.INVISIBLE);

		actionbar_title.setText(getActivity().getString(R.string.discovery));
	}

	private void init() {
		// Only pull-up loading is enabled; the pull-down callback just completes at once.
		rs_listview.setPullRefreshEnabled(false);
		rs_listview.setPullLoadEnabled(true);
		rs_listview.getRefreshableView().setDivider(null);
		// The divider drawable is removed but a height is kept, so rows are separated by an empty
		// gap of this dimension.
		int space = getActivity().getResources().getDimensionPixelOffset(R.dimen.main_actionbar_leftmargin);
		rs_listview.getRefreshableView().setDividerHeight(space);
		rs_listview.getRefreshableView().setSelector(R.color.transparent);
		rs_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				rs_listview.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Later pages load without the loading dialog.
				isShowLoadingDialog = false;
				getGoodsListData();
			}

		});
	}

	private void refreshGoodsView() {
		if (mAdapter == null) {
			mAdapter = new DiscoveryAdapter(getActivity(), mGoodsList);
			rs_listview.getRefreshableView().setAdapter(mAdapter);

			rs_listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the banner header, so item positions are shifted by one into
					// mGoodsList, and a click on the header is ignored.
					if (position - 1 >= 0) {
						if (mGoodsList.get(position - 1).getDataType().equals("product")) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), GoodsDetailActivity.class);
							intent.putExtra("goods_id", mGoodsList.get(position - 1).getDataId()); // 商品ID;
							startActivity(intent);
						} else if (mGoodsList.get(position - 1).getDataType().equals("cmsAtlas")) {
							String title = mGoodsList.get(position - 1).getTitle();
							// The article link is built from a fixed page address plus the item's
							// data id; clicks on items of any other type do nothing.
							String link_url = "http://www.wedding.example/plan-articles-584-1.html#id/"
									+ mGoodsList.get(position - 1).getDataId();

							Intent intent = new Intent();
							intent.setClass(getActivity(), WBWBDetailActivity.class);
							intent.putExtra("WB_TITLE", title);
							intent.putExtra("WB_LINKURL", link_url);
							startActivity(intent);
						}
					}
				}
			});
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after each successful non-empty banner response to rebuild the dots and both view
	 * rows. The images come from mList, while mlist only sets the count, so the two must be the
	 * same list, as getBannerData passes them.
	 */
	private void initViewPager(List<IjieBannerEntity> mlist) {
		imgIdArray = new String[mlist.size()];
		group.removeAllViews();
		// 显示的点
		for (int i = 0; i < imgIdArray.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dots are spaced 15 pixels on each side. The first starts focused to match the
			// initial page, which maps to image 0.
			layoutParams.setMargins(15, 0, 15, 0);
			imageView.setLayoutParams(layoutParams);
			if (i == 0) {
				imageView.setImageResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setImageResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageView);
		}

		// Both rows load every image, so displayImage runs once per row for each banner.
		mImageViews = new ImageView[2][];
		mImageViews[0] = new ImageView[imgIdArray.length];
		mImageViews[1] = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				final int index = j;
				final ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);

				String img_url;
				// A cover containing an http or https scheme is used as it is; any other value is
				// treated as a path and appended to the image host prefix.
				if (mList.get(j).getCover().contains("http://") || mList.get(j).getCover().contains("https://"))
					img_url = mList.get(j).getCover();
				else
					img_url = "http://img1.wedding.example/shopping/upload" + mList.get(j).getCover();

				ImageLoader.getInstance().displayImage(img_url, imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Until the real image arrives, the view and the pager are sized to the
						// screen width by the placeholder's height and show the placeholder
						// decoded from resources.
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ijie_img_default_big);
						ViewGroup.LayoutParams llp = imageView.getLayoutParams();
						llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
						llp.height = bmp.getHeight();

						imageView.setLayoutParams(llp);

						llp = viewPager.getLayoutParams();
						llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
						llp.height = bmp.getHeight();
						viewPager.setLayoutParams(llp);

						imageView.setImageBitmap(bmp);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ViewGroup.LayoutParams llp = imageView.getLayoutParams();
						llp.width = ScreenUtil.getInstance(getActivity()).getScreenWidth();
						// Height keeps the image's aspect ratio at full screen width, multiplying
						// before dividing so integer math keeps precision: a 750 x 300 image on a
						// 1080-pixel-wide screen gives 1080 * 300 / 750 = 432. The pager takes the
						// height of whichever image finished loading last.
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

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoBannerDetail(mList.get(index));
					}

				});

				// TouchListener
				imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning false lets the view's own handling, including the click
						// listener, still run while the flags pause the timer.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mTimerResume = false;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							// Resuming on both up and cancel matters, because a swipe ends in
							// cancel once the pager takes over the gesture; without that case the
							// rotation would stay paused.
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

		/**
		 * 设置Adapter
		 */
		MyAdapter adAdaper = new MyAdapter();
		viewPager.setAdapter(adAdaper);
		/**
		 * 设置监听，主要是设置点点的背景
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setDotsImage(arg0 % imgIdArray.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		/**
		 * 设置当前的页面，当然要设置成中间项，要保证下一项有资源
		 */
		if (imgIdArray.length == 1) {
			// A single banner stays at position 0 with a count of 1, and no rotation timer is
			// scheduled.
			viewPager.setCurrentItem(0);
		} else {
			// Starting at n * 20 lands on image 0 in row 0 with room to swipe backward. For 4
			// banners the start is position 80, and 80 % 4 = 0 matches the focused first dot.
			viewPager.setCurrentItem(imgIdArray.length * 20);

			if (!timerStarted) {
				timer.schedule(mTimerTask, TIMER_DURATION, TIMER_DURATION);
				timerStarted = true;
			}
		}
		// If no goods adapter exists yet, the banner layout is re-added as a header and a null
		// adapter is set so the list lays out the header; otherwise notifying the existing adapter
		// redraws the list along with the banner.
		if (mAdapter == null) {
			rs_listview.getRefreshableView().removeHeaderView(bannerView);
			bannerView.invalidate();
			rs_listview.getRefreshableView().addHeaderView(bannerView);
			rs_listview.getRefreshableView().setAdapter(null);
		} else {
			bannerView.invalidate();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fetches the banner block, asking only for the fields the banner uses. On status 200 with a
	 * non-empty list it rebuilds the carousel; an empty list leaves the current banner as it is,
	 * and any other status shows the server message.
	 */
	public void getBannerData() {
		AjaxParams params = new AjaxParams();
		params.put("code", "mobile_discovery_slideshow");
		params.put("fields", "cover,dataId,dataType,isInnerLink,title,url");

		VcyberAfinal.get(getActivity(), IjieWBBannerResult.class, "http://open.wedding.example:8080/shopping/blocks", params,
				new AjaxCallBack<IjieWBBannerResult>() {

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
							if (t.getStatus() == 200) {
								mList = t.getBannerList();
								if (mList != null && !mList.isEmpty()) {
									// 广告轮换
									initViewPager(mList);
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

	/**
	 * Requests page pageIndex of pageSize items. The result is merged into mGoodsList, and the
	 * pull-up list's paging state is updated from the page's size.
	 */
	public void getGoodsListData() {
		AjaxParams params = new AjaxParams();
		params.put("code", "mobile_discovery_list");
		params.put("page", "" + pageIndex);
		params.put("pageSize", "" + pageSize);

		VcyberAfinal.get(getActivity(), IJDiscoveryGoodsResult.class, "http://open.wedding.example:8080/shopping/blocks", params,
				new AjaxCallBack<IJDiscoveryGoodsResult>() {

					@Override
					public void onStart() {
						super.onStart();
						if (isShowLoadingDialog) {
							showLoadingDialog();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoadingDialog();
						rs_listview.onPullUpRefreshComplete();
						showHintMsg(R.string.network_error);
					}

					@Override
					public void onSuccess(IJDiscoveryGoodsResult t) {
						super.onSuccess(t);
						hideLoadingDialog();
						rs_listview.onPullUpRefreshComplete();

						if (t != null) {
							if (t.getStatus() == 200) {
								List<IJDiscoveryGoodsUtil> list = null;
								// Only the first entity of the result carries goods. An empty
								// result ends paging, and clears the list adapter only while no
								// goods are shown yet.
								if (t.getmList() != null && !t.getmList().isEmpty()) {
									list = t.getmList().get(0).getmList();
								} else {
									rs_listview.setHasMoreData(false);
									if (mGoodsList == null)
										rs_listview.getRefreshableView().setAdapter(null);
								}
								if (list != null && !list.isEmpty()) {

									// The first non-empty page becomes mGoodsList, which is then
									// passed to the adapter; later pages are appended to it in
									// place.
									if (mGoodsList == null) {
										mGoodsList = list;
									} else if (!mGoodsList.containsAll(list)) {
										mGoodsList.addAll(list);
									}

									refreshGoodsView();

									// A page shorter than pageSize is taken as the last. With
									// pageSize 10, a page of 7 stops paging and removes the
									// refresh listener, while a page of 10 moves pageIndex from 1
									// to 2 for the next pull-up.
									if (list.size() < pageSize) {
										rs_listview.setHasMoreData(false);
										rs_listview.setOnRefreshListener(null);
									} else {
										pageIndex++;
										rs_listview.setHasMoreData(true);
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

	public void gotoBannerDetail(IjieBannerEntity bannerEntity) {
		// Only banners that are inner links and whose type is neither product nor cmsAtlas open
		// the web detail screen; a click on any other banner does nothing.
		if (!bannerEntity.getDataType().equals("product") && !bannerEntity.getDataType().equals("cmsAtlas")
				&& bannerEntity.isInnerLink()) {
			// 打开内部H5，显示标题和返回按钮
			Intent inte = new Intent();
			inte.setClass(getActivity(), WBWBDetailActivity.class);
			inte.putExtra("WB_TITLE", bannerEntity.getTitle());
			inte.putExtra("WB_LINKURL", bannerEntity.getUrl());
			startActivity(inte);
		}
	}

	private void setDotsImage(int selectItemsIndex) {
		// Called with the page position modulo the banner count; for example, page 83 with 4
		// banners focuses dot 3.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (i == selectItemsIndex) {
				((ImageView) group.getChildAt(i)).setImageResource(R.drawable.page_indicator_focused);
			} else {
				((ImageView) group.getChildAt(i)).setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling both stops further ticks, so the handler no longer scrolls the pager of a
		// destroyed fragment.
		mTimerTask.cancel();
		timer.cancel();
		destoryBitmaps();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing only blocks the tick's message. The timer keeps firing, and advancing resumes
		// once onResume sets the flag again.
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
		// Also applies the action bar set-up again on each resume, in addition to the call in
		// onActivityCreated.
		mTimerResume = true;
		initActionBar();
	}

	private void destoryBitmaps() {
		// Clears the drawable callbacks of the dot views first and then those of both banner rows,
		// detaching the drawables from their views.
		for (int i = 0; i < group.getChildCount(); i++) {
			ImageView imageView = (ImageView) group.getChildAt(i);
			Drawable d = imageView.getDrawable();
			if (d != null)
				d.setCallback(null);
		}
		// banner images exist only once the banner data has loaded
		if (mImageViews == null)
			return;
		// Two is the row count that initViewPager allocates.
		for (int i = 0; i < 2; i++) {
			for (ImageView iv : Arrays.asList(mImageViews[i])) {
				Drawable d = iv.getDrawable();
				if (d != null)
					d.setCallback(null);
			}
		}
	}

}
