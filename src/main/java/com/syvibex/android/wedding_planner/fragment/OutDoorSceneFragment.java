/*
 * Shows a paged list of photo albums for one category picked from a horizontal Gallery, built from
 * the HomeJSON passed in the arguments. A gallery selection stores its catid, resets to page 1 and
 * requests that page; pull-to-refresh reloads page 1 and pull-up asks for the next page, all with
 * request code 304. onSuccess reads the "list" array and, guided by the isRefresh and isLoadMore
 * flags, replaces, appends to or rebuilds the adapter, whose type depends on isWeddingDress.
 * mHandler ends the list animations after each response and opens the album screen for TO_DETAIL
 * messages.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.OutDoorSceneImageListActivity;
import com.syvibex.android.wedding_planner.adapter.OutDoorFilterGalleryAdapter;
import com.syvibex.android.wedding_planner.adapter.PhotoCategoryListAdapter;
import com.syvibex.android.wedding_planner.adapter.WeddingDressListAdapter;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.HomeJSON;
import com.syvibex.android.wedding_planner.module.PhotosCategory;
import com.syvibex.android.wedding_planner.module.PhotosCategoryItem;
import com.syvibex.android.wedding_planner.util.ParseJson;
import com.syvibex.android.wedding_planner.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutDoorSceneFragment extends BaseFragment implements IRequest, RefreshListView.IXListViewListener{
    RefreshListView lvOutDoor;
    Gallery gal;
    OutDoorFilterGalleryAdapter galAdapter;
    
    PhotoCategoryListAdapter adapter;
    
    int checkId = 0;
    
    List<PhotosCategory> list;
    
    WeddingDressListAdapter dressAdapter;
    
    /**
     * Formats the last refresh time shown by the list, as yyyy-MM-dd HH:mm:ss.
     */
    SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Codes for mHandler: 1 ends the refresh and load animations, 2 opens
     * OutDoorSceneImageListActivity with the message's bundle.
     */
    private final int STOP_ANIMATION =  1;
    private final int TO_DETAIL = 2;
    List<PhotosCategoryItem> categoryList;
    
    /**
     * catid of the selected gallery item; null until the first selection, and sent as is by
     * initParams.
     */
    String strCatid;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.outdoor_fragment, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public HttpParams initParams(int requestCode) {

        // The params name the lists_atlas action and carry the current catid and 1-based page; the
        // request code is not used here.
        HttpParams params = new HttpParams();
        params.put("m", "getdata");
        params.put("c", "index");
        params.put("a", "lists_atlas");
        params.put("catid", strCatid);
        params.put("page", String.valueOf(page));
        
        return params;
    }

    @Override
    public void onLoading(int requestCode, long count, long current) {

        
    }

    @Override
    public void onSuccess(int requestCode, String strJSON) {
        // Every response ends the progress dialog and the pull animations before parsing.
        dismissProgressDialog();
        
        mHandler.sendEmptyMessage(STOP_ANIMATION);
        showLog(strJSON);
        // Clearing list first means a JSONException leaves it null, so the branches below never
        // reuse the previous page.
        if (list != null)
            list = null;
        try {
            JSONObject obj = new JSONObject(strJSON);
            list = new ParseJson<PhotosCategory>().parseListFromJson(obj.getJSONArray("list").toString(), new TypeToken<List<PhotosCategory>>(){});
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // The refresh and load-more flags pick the mode. With neither set (a gallery selection), or
        // on a refresh before any adapter exists (the first load failed), a new adapter replaces
        // the list's contents.
        if (isRefresh && (isWeddingDress ? dressAdapter : adapter) != null) {
            isRefresh = false;
            // A refresh whose parse failed keeps the rows already shown.
            if (list != null) {
                if (!isWeddingDress)
                    adapter.setNewDataAndNotify(list);
                else
                    dressAdapter.setNewDataAndNotify(list);
            }
        } else if (isLoadMore) {
            isLoadMore = false;
            // An empty or failed load-more shows a toast and gives the page back: if page 3
            // returns nothing, page drops to 2, so the next pull asks for 3 again.
            if (list != null && list.size() != 0) {
                if (!isWeddingDress)
                    adapter.AddNewDataAndNotify(list);
                else
                    dressAdapter.AddNewDataAndNotify(list);
            } else {
                showToast(R.string.no_more_to_update);
                page --;
            }
        } else {
            isRefresh = false;
            if (!isWeddingDress) {
                adapter = new PhotoCategoryListAdapter(getActivity(), list);
                lvOutDoor.setAdapter(adapter);
            } else {
                
                // Only the dress adapter also receives mHandler, the same Handler that serves
                // TO_DETAIL.
                dressAdapter = new WeddingDressListAdapter(getActivity(), list, mHandler);
                lvOutDoor.setAdapter(dressAdapter);
             }
        }
    }

    @Override
    public void onHttpRequestStart(int requestCode) {

        
    }

    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {

        // Failure stops the list animations and clears isRefresh and isLoadMore, so later pulls
        // send again; a failed load-more gives back its page.
        if (isLoadMore)
            page --;
        isRefresh = false;
        isLoadMore = false;
        dismissProgressDialog();
        mHandler.sendEmptyMessage(STOP_ANIMATION);
    }

    @Override
    public boolean isStopRequest() {

        return false;
    }

    @Override
    protected void initView() {

        lvOutDoor = (RefreshListView) findViewById(R.id.lv_outdoor);
        gal = (Gallery) findViewById(R.id.filter_gallery);
    }

    @Override
    protected void initEvents() {
        
        lvOutDoor.setPullLoadEnable(true);
        lvOutDoor.setPullRefreshEnable(true);
        lvOutDoor.setXListViewListener(this);
        
        lvOutDoor.setOnItemClickListener(onListItemClickListener);
    }

    @Override
    protected void initData() {

        // Without arguments no gallery is set up, and since this method sends no request itself,
        // nothing is loaded.
        if (getArguments() != null) {
            
            HomeJSON obj = new HomeJSON();
            obj = (HomeJSON) getArguments().getSerializable("home_json_tag");
            // The category name picks the adapter: a name containing this text selects
            // WeddingDressListAdapter, any other PhotoCategoryListAdapter.
            if (obj.getName().contains("婚纱礼服")) {
                isWeddingDress = true;
            } else {
                isWeddingDress = false;
            }
            if (obj.getPhotoCatagoryItems() != null && obj.getPhotoCatagoryItems().size() > 0) {
                
                
                // A trailing null item is dropped from the gallery: 5 items whose last is null
                // show as 4.
                if (obj.getPhotoCatagoryItems().get(obj.getPhotoCatagoryItems().size() - 1) == null) {
                    galAdapter = new OutDoorFilterGalleryAdapter(getActivity(), obj.getPhotoCatagoryItems().subList(0, obj.getPhotoCatagoryItems().size() - 1));
                } else {
                    galAdapter = new OutDoorFilterGalleryAdapter(getActivity(), obj.getPhotoCatagoryItems());
                }
                gal.setAdapter(galAdapter);
                gal.setCallbackDuringFling(false);
                gal.setOnItemSelectedListener(onGalItemSelectListener);
                
                // With more than two items the middle one is preselected, e.g. index 2 of 5; the
                // size still counts a dropped trailing null, so that case gives index 2 of the 4
                // shown.
                if (obj.getPhotoCatagoryItems().size() > 2) {
                    gal.setSelection(obj.getPhotoCatagoryItems().size() / 2);
                }
                // Logs a statistics event with the first item's name; the size check above keeps
                // get(0) in range.
                StatService.onEvent(getActivity(), "实拍图集", obj.getPhotoCatagoryItems().get(0).getName(), 1);
            }
        }
        
    }
    
    /**
     * 1-based page for lists_atlas; reset to 1 by gallery selection and refresh, raised by
     * load-more and lowered again when a load-more fails or comes back empty.
     */
    private int page = 1;
    
    @Override
    public void onRefresh() {
        
        // The flag drops refreshes while one is in flight; onSuccess or onFailure clears it.
        if (!isRefresh) {
            isRefresh = true;
            page = 1;
            sendHttpRequest(this, initParams(304), 304, true);
        }
    }

    @Override
    public void onLoadMore() {
        
        // Same guard for load-more; page is raised before sending so initParams asks for the next
        // page.
        if (!isLoadMore) {
            isLoadMore = true;
            page += 1;
            sendHttpRequest(this, initParams(304), 304, true);
        }
        
    }
    
    AdapterView.OnItemClickListener onListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            
            // Position 0 and the last position are ignored; only rows between them open the album
            // screen.
            if (position != 0 && position != lvOutDoor.getCount() - 1) {
                
                try {
                    StatService.onEvent(getActivity(), "实拍-各图集", ((PhotosCategory)lvOutDoor.getAdapter().getItem(position)).getTitle(), 1);
                    Bundle b = new Bundle();
                    // id and catid come from the PhotosCategory tagged on the row's image view; a
                    // missing view or tag throws NullPointerException, which the catch reduces to
                    // a printed stack trace.
                    b.putString("id", ((PhotosCategory)v.findViewById(R.id.iv_pic).getTag()).getId());
                    b.putString("catid", ((PhotosCategory)v.findViewById(R.id.iv_pic).getTag()).getCatid());
                    toActivity(OutDoorSceneImageListActivity.class, b);
                } catch (NullPointerException e) {
               
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case STOP_ANIMATION:
                stopLoading();
                break;
            case TO_DETAIL:

                toActivity(OutDoorSceneImageListActivity.class, msg.getData());
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Ends both the refresh and the load-more animation, whichever ran, and stamps the list with
     * the current time.
     */
    private void stopLoading() {

        lvOutDoor.stopLoadMore();
        lvOutDoor.stopRefresh();
        String nowtime = simpleDataFormat.format(new Date());
        lvOutDoor.setRefreshTime(nowtime);
    }
    /**
     * isRefresh and isLoadMore mark which kind of request is in flight; with neither set,
     * onSuccess builds a new adapter.
     */
    boolean isRefresh = false, isLoadMore = false;
    
    boolean isWeddingDress = false;
    
    AdapterView.OnItemSelectedListener onGalItemSelectListener = new AdapterView.OnItemSelectedListener() {
        
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position,
                long id) {
            // The gallery item's tag holds the catid, and the line view's tag holds the name
            // logged for statistics.
            strCatid = v.findViewById(R.id.gallery_item).getTag().toString();
            // Page restarts at 1 for the new category, and because neither flag is set here the
            // response builds a new adapter instead of appending.
            page = 1;
            StatService.onEvent(getActivity(), "实拍图集", v.findViewById(R.id.iv_line).getTag().toString(), 1);
            
            // The dialog covers the load; onSuccess and onFailure both dismiss it.
            showProgressDialog(R.string.progress_dialog_loading);
            sendHttpRequest(OutDoorSceneFragment.this, initParams(304), 304, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
