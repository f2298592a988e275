/*
 * Shows the user's favourites as one list under a header with two tabs, goods and weddings. The
 * FavType extra picks the first tab, and tapping a tab picks later ones. Saved favourites come
 * from local IJFavUtil rows, where type 0 marks goods and type 1 marks weddings. Their product ids
 * are joined into one ids parameter and sent to the server, and the returned items fill pList or
 * rList. Those two lists act as a per-tab cache, so going back to a loaded tab only rebuilds the
 * adapter. Every method reads the shared fav_type, so it must be set before changeView and
 * getFavInfo run.
 */
package com.syvibex.android.wedding_planner;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvibex.android.wedding_planner.activity.GoodsDetailActivity;
import com.syvibex.android.wedding_planner.adapter.DiscoveryAdapter;
import com.syvibex.android.wedding_planner.adapter.MineWeddingFavAdapter;
import com.syvibex.android.wedding_planner.entity.IJDiscoveryGoodsUtil;
import com.syvibex.android.wedding_planner.entity.IJFavUtil;
import com.syvibex.android.wedding_planner.entity.IJProductFavResult;
import com.syvibex.android.wedding_planner.entity.IJRSResult;
import com.syvibex.android.wedding_planner.entity.IJRSUtil;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshBase;
import com.syvibex.android.wedding_planner.refresh.widgets.PullToRefreshListView;
import com.vcyber.afinal.VcyberAfinal;
import com.vcyber.log.Log;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineFavouriteActivity extends BaseActivity {
	PullToRefreshListView fav_listview;
	LinearLayout fav_goods, fav_wedding;
	TextView fav_goods_num, fav_wedding_num;
	ImageView fav_goods_tag, fav_wedding_tag;
	int fav_type;// 0=商品;1=婚礼
	/**
	 * Goods returned by the server for the goods tab. It stays null until the first successful
	 * load, after which getFavInfo reuses it instead of asking again.
	 */
	List<IJDiscoveryGoodsUtil> pList;
	/**
	 * Wedding albums returned by the server for the wedding tab, cached the same way as pList.
	 */
	List<IJRSUtil> rList;
	private DiscoveryAdapter dAdapter = null;
	private MineWeddingFavAdapter madapter = null;

	AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the header view
			if (position - 1 >= 0) {
				// The tapped row indexes whichever list the current tab shows, so fav_type picks
				// both the list and the detail screen.
				if (fav_type == 0) {
					Intent intent = new Intent();
					intent.setClass(MineFavouriteActivity.this,
							GoodsDetailActivity.class);
					// The favourite's data id arrives as a string, as GoodsDetailActivity reads it.
					intent.putExtra("goods_id",
							pList.get(position - 1)
									.getDataId());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MineFavouriteActivity.this,
							RSDetailActivity.class);
					// The album id becomes a string by appending an empty string, and its title
					// travels along under altastitle.
					intent.putExtra(
							"altasid",
							rList.get(position - 1).getId()
									+ "");
					intent.putExtra("altastitle", rList.get(position - 1)
							.getTitle());
					startActivity(intent);
				}
			}

		}

	};
	PullToRefreshBase.OnRefreshListener<PullToRefreshListView> mRListener = new PullToRefreshBase.OnRefreshListener<PullToRefreshListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<PullToRefreshListView> refreshView) {
			fav_listview.onPullDownRefreshComplete();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<PullToRefreshListView> refreshView) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_fav);
		// The intent must carry FavType, since equals is called on it directly; any value other
		// than Goods opens the wedding tab.
		if (getIntent().getStringExtra("FavType").equals("Goods")) {
			fav_type = 0;
		} else {
			fav_type = 1;
		}
		// Views must be found before init and changeView touch them. The counts and tab look are
		// set before the list loads, and the tab clicks are wired last.
		findViews();
		init();
		changeView();
		getFavInfo();
		registEvents();
	}

	/**
	 * 获取收藏夹中的信息
	 */
	private void getFavInfo() {
		if (fav_type == 0) {
			// A null pList means this tab has not loaded yet; once it is loaded, later visits skip
			// the database and network and only rebuild the adapter.
			if (pList == null) {
				if (mFinalDb != null) {
					List<IJFavUtil> mList = mFinalDb.findAllByWhere(
							IJFavUtil.class, "type=0");
					if (mList != null && mList.size() > 0) {
						// Clearing the adapter removes the other tab's rows while the request
						// runs, leaving only the header.
						fav_listview.getRefreshableView().setAdapter(null);
						// The count is the number of local favourites, so three saved rows show 3
						// even before the server answers.
						fav_goods_num.setText(mList.size() + "");
						getFavProductsList(mList);
					} else {
						fav_goods_num.setText("0");
						showHintMessage("您暂未收藏商品");
						fav_listview.getRefreshableView().setAdapter(null);
					}
				}
			} else {
				refreshFavView();
			}

		} else {
			// Here the database check wraps the cache check, so with no database nothing is shown,
			// not even a cached rList.
			if (mFinalDb != null) {
				if (rList == null) {
					List<IJFavUtil> mList = mFinalDb.findAllByWhere(
							IJFavUtil.class, "type=1");
					if (mList != null && mList.size() > 0) {
						fav_listview.getRefreshableView().setAdapter(null);
						fav_wedding_num.setText(mList.size() + "");
						getFavRealShowList(mList);
					} else {
						fav_wedding_num.setText("0");
						showHintMessage("您暂未收藏婚礼");
						fav_listview.getRefreshableView().setAdapter(null);
					}
				} else {
					refreshFavView();
				}

			}
		}
	}

	/**
	 * 初始化加载数据
	 */
	private void init() {
		// Both tab counts are filled from the local database up front, so the inactive tab also
		// shows its number; a null result shows as 0.
		if (mFinalDb != null) {
			List<IJFavUtil> pList = mFinalDb.findAllByWhere(IJFavUtil.class,
					"type=0");
			if (pList != null) {
				fav_goods_num.setText(pList.size() + "");
			} else {
				fav_goods_num.setText("0");
			}
			List<IJFavUtil> rList = mFinalDb.findAllByWhere(IJFavUtil.class,
					"type=1");
			if (rList != null) {
				fav_wedding_num.setText(rList.size() + "");
			} else {
				fav_wedding_num.setText("0");
			}
		}
		// 初始化listview
		fav_listview.getRefreshableView().setDivider(null);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.main_actionbar_leftmargin);
		fav_listview.getRefreshableView().setDividerHeight(padding);
		// 设置下拉刷新
		fav_listview.setPullRefreshEnabled(false);
		// 设置上拉加载
		fav_listview.setPullLoadEnabled(true);
		// 设置滚动条是否显示
		fav_listview.getRefreshableView().setVerticalScrollBarEnabled(false);
		// 设置listview选中为透明
		fav_listview.getRefreshableView().setSelector(R.color.transparent);
		// Item clicks go to mListener, which maps the row to pList or rList by the current tab.
		fav_listview.getRefreshableView().setOnItemClickListener(mListener);
	}

	/**
	 * 重设界面布局
	 */
	private void changeView() {
		// The active tab gets the select tag image and mine_icon_color for its count, and the
		// other tab gets the normal image and white text.
		if (fav_type == 0) {
			setTitle(getResources().getString(R.string.mine_goods_fav));
			fav_goods_num
					.setTextColor(getResources().getColor(R.color.mine_icon_color));
			fav_goods_tag.setBackgroundResource(R.drawable.mine_goods_fav_tag_select);
			fav_wedding_tag.setBackgroundResource(R.drawable.mine_wedding_fav_tag_normal);
			fav_wedding_num.setTextColor(getResources().getColor(R.color.white));
		} else {
			setTitle(getResources().getString(R.string.mine_wedding_fav));
			fav_goods_num.setTextColor(getResources().getColor(R.color.white));
			fav_goods_tag.setBackgroundResource(R.drawable.mine_goods_fav_tag_normal);
			fav_wedding_tag.setBackgroundResource(R.drawable.mine_wedding_fav_tag_select);
			fav_wedding_num
					.setTextColor(getResources().getColor(R.color.mine_icon_color));
		}
	}

	/**
	 * 重新加载收藏夹界面
	 */
	public void refreshFavView() {
		// A new adapter is built from the current list on each call, so switching tabs swaps the
		// whole adapter rather than updating one in place.
		if (fav_type == 0) {
			dAdapter = new DiscoveryAdapter(this, pList);
			fav_listview.getRefreshableView().setAdapter(dAdapter);
		} else {
			madapter = new MineWeddingFavAdapter(this, rList);
			fav_listview.getRefreshableView().setAdapter(madapter);
		}
	}

	public void registEvents() {
		// One listener serves both tab views and the back button, telling them apart by view id.
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fav_goods: {
					// fav_type is changed first because changeView and getFavInfo both read it.
					fav_type = 0;
					changeView();
					getFavInfo();
				}
					break;
				case R.id.wedding_fav:
					fav_type = 1;
					changeView();
					getFavInfo();
					break;
				case R.id.main_actionbar_leftbtn:
					finish();
					break;
				}

			}
		};
		actionbar_btn_left.setOnClickListener(mListener);
		fav_goods.setOnClickListener(mListener);
		fav_wedding.setOnClickListener(mListener);
	}

	public void findViews() {
		fav_listview = (PullToRefreshListView) findViewById(R.id.mine_fav_listview);
		// headview
		View mView = LayoutInflater.from(this).inflate(
				R.layout.activity_mine_fav_type, null);
		fav_goods = (LinearLayout) mView.findViewById(R.id.fav_goods);
		fav_goods_num = (TextView) mView.findViewById(R.id.fav_goods_num);
		fav_goods_tag = (ImageView) mView.findViewById(R.id.mine_goods_fav_tag);
		fav_wedding = (LinearLayout) mView.findViewById(R.id.wedding_fav);
		fav_wedding_num = (TextView) mView.findViewById(R.id.fav_wedding_num);
		fav_wedding_tag = (ImageView) mView
				.findViewById(R.id.mine_wedding_fav_tag);
		// The header holding the tabs is added before any adapter is set, because ListView on
		// older Android versions rejects addHeaderView after setAdapter; the null adapter then
		// leaves only the header showing.
		fav_listview.getRefreshableView().addHeaderView(mView);
		fav_listview.getRefreshableView().setAdapter(null);
	}

	// ----------------------------服务器交互------------------------------

	/**
	 * 获取收藏的商品列表
	 */
	public void getFavProductsList(List<IJFavUtil> mList) {
		AjaxParams apParams = new AjaxParams();
		// ids carries the comma-joined product ids of the saved favourites, and fields limits each
		// product to the values the list rows use.
		apParams.put("ids", componentsJoinedByString(mList));
		apParams.put("fields", "id,coverImg,pName,price,totalSold,like");
		apParams.put("preview", "1");
		com.vcyber.log.Log
				.i("wedding_planner",
						"获取收藏列表："
								+ "http://api.wedding-planner.example:8080/shopping/products/"
								+ "?ids="
								+ componentsJoinedByString(mList)
								+ "&fields=id,coverImg,pName,price,totalSold,like&preview=1");
		VcyberAfinal.get(this, IJProductFavResult.class,
				"http://api.wedding-planner.example:8080/shopping/products/", apParams,
				new AjaxCallBack<IJProductFavResult>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(IJProductFavResult t) {
						super.onSuccess(t);
						hideLoadingDialog();
						if (t != null) {
							// The whole favourite list arrives in one response, so once it is
							// shown pull-up loading is switched off. A status other than 200 shows
							// the server's message instead, and a null result is ignored.
							if (t.getStatus() == 200) {
								if (t.getpList() != null) {
									pList = t.getpList();
									refreshFavView();
									fav_listview.setHasMoreData(false);
								}
							} else {
								showHintMessage(t.getMessage());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoadingDialog();
						// Any transport failure hides the dialog and shows the generic network
						// error, and pList stays null, so the next visit to this tab tries again.
						showHintMessage(getString(R.string.network_error));
					}

				});
	}

	/**
	 * Fetches the favourite wedding albums in one request, sending the saved rows' productId
	 * values as the ids parameter.
	 */
	private void getFavRealShowList(List<IJFavUtil> fList) {
		AjaxParams apParams = new AjaxParams();
		apParams.put("ids", componentsJoinedByString(fList));
		VcyberAfinal.get(this, IJRSResult.class,
				"http://api.wedding-planner.example:8080/cms/atlas/rw_list", apParams,
				new AjaxCallBack<IJRSResult>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(IJRSResult t) {
						super.onSuccess(t);
						hideLoadingDialog();
						if (t != null) {
							if (t.getStatus() == 200) {
								if (t.getData() != null
										&& t.getData().size() > 0) {
									// Only the first element of data is read, and its atlaslist
									// becomes rList.
									if (t.getData().get(0) != null) {
										rList = t.getData().get(0)
												.getAtlaslist();
										refreshFavView();
										fav_listview.setHasMoreData(false);
									}
								}
							} else {
								showHintMessage(t.getMessage());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						hideLoadingDialog();
						showHintMessage(getString(R.string.network_error));
					}

				});

	}

	/**
	 * Appends each product id plus a comma, then cuts the last character, so ids 3 and 7 build
	 * "3,7," and return "3,7". The list must not be empty, because substring(0, -1) would then
	 * throw; getFavInfo only calls the fetch methods with non-empty lists.
	 */
	private String componentsJoinedByString(List<IJFavUtil> mList) {
		String ids = "";
		for (int i = 0; i < mList.size(); i++) {
			ids = ids + mList.get(i).getProductId();
			ids = ids + ",";
		}
		ids = ids.substring(0, ids.length() - 1);
		return ids;
	}
}
