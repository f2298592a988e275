/*
 * Shows filter categories fetched from the server and keeps one filter string per category, then
 * hands the combined result to the Handler given at construction. initData requests the categories
 * for scId and the current city, and onSuccess fills the list. Tapping a row opens
 * FilterListActivity with that category's values and its earlier choice, and onActivityResult
 * stores the returned string in mapList by title. The OK button joins the stored strings and posts
 * them with the region entry; Cancel clears mapList and posts a toggle message.
 */
package com.syvibex.android.wedding_planner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.activity.FilterListActivity;
import com.syvibex.android.wedding_planner.adapter.FilterListAdapter;
import com.syvibex.android.wedding_planner.base.BaseFragment;
import com.syvibex.android.wedding_planner.interfaces.IRequest;
import com.syvibex.android.wedding_planner.manager.http.HttpParams;
import com.syvibex.android.wedding_planner.module.FilterObj;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListFragment extends BaseFragment implements IRequest, AdapterView.OnItemClickListener, View.OnClickListener {
    
    ListView lvFilter;
    ImageView ivOK, ivCancel;
    FilterListAdapter adapter;
    /**
     * Category id sent as sc_id; stays "3" unless the fragment's arguments are present, in which
     * case their "sc_id" entry replaces it.
     */
    String scId = "3";
    List<FilterObj> list;
    String filterStr = "";

    private final int GET_FILTER_CODE = 100;
    
    /**
     * Latest filter string per category title, filled by onActivityResult and read both when a
     * category is reopened and when OK builds filterStr.
     */
    Map<String, String> mapList = new HashMap<String, String>();
    
    /**
     * Message codes posted to mHandler: 1 after Cancel, 2 with the built filter after OK.
     */
    private final int TOGGLE = 1;
    private final int GET_FILTER_LIST = 2;

    Handler mHandler;
    
    public MenuListFragment() {
        
    }
    
    public MenuListFragment(Handler mHandler) {
        this.mHandler = mHandler;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showLog("onCreateView");
       
        mView = inflater.inflate(R.layout.menu_list, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public com.syvibex.android.wedding_planner.manager.http.HttpParams initParams(int requestCode) {

        // The request code goes into HttpParams; act=label, sc_id and the current city's area id
        // select which labels the server returns.
        HttpParams httpParams = new HttpParams(requestCode);
        httpParams.put("act", "label");
        httpParams.put("sc_id", scId);
        httpParams.put("city_id", C.CITY_OBJ.getCity().getArea_id());
        
        return httpParams;
    }

    @Override
    public void onLoading(int requestCode, long count, long current) {

    }

    @Override
    public void onSuccess(int requestCode, String strJSON) {
        
        list = new ParseJson<FilterObj>().parseListFromJson(strJSON, new TypeToken<List<FilterObj>>() {
        });
        
        // The parsed list is kept even when the fragment has no activity, but the adapter is only
        // built while attached, since FilterListAdapter needs a context.
        if (getActivity() != null) {
            
            adapter = new FilterListAdapter(getActivity(), list);
            lvFilter.setAdapter(adapter);
        }

    }

    @Override
    public void onHttpRequestStart(int requestCode) {

    }

    @Override
    public void onFailure(int requestCode, Throwable t, int errorNo, String strMsg) {

    }

    @Override
    public boolean isStopRequest() {

        return false;
    }

    @Override
    protected void initView() {

        lvFilter = (ListView) findViewById(R.id.filter_list);
        ivOK = (ImageView) findViewById(R.id.filter_ok);
        ivCancel = (ImageView) findViewById(R.id.filter_cancel);
    }

    @Override
    protected void initEvents() {

        lvFilter.setOnItemClickListener(this);
        ivOK.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        filterStr = "";
        if (getArguments() != null) {
            scId = getArguments().getString("sc_id");
        }
        
        // Request code 302 is used both to build the params and to send the request; the callbacks
        // here ignore the code.
        sendHttpRequest(this, initParams(302), 302, false, new String[]{C.CITY_CODE});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        
        TextView tvTitle = (TextView)(v.findViewById(R.id.menu_list_item_text));
        // The row's title view carries its FilterObj as a tag; its values go to FilterListActivity
        // as a parcelable list, and its name becomes both the screen title and the key into
        // mapList.
        showLog("onItemClick---" + ((FilterObj)tvTitle.getTag()).getValue().size());
        Bundle b = new Bundle();
        b.putParcelableArrayList("filter_array_list", (ArrayList) ((FilterObj)tvTitle.getTag()).getValue());
        String title = ((FilterObj)tvTitle.getTag()).getName();
        b.putString("actionbar_title", title);
        
        // Passing the earlier choice for this title, or "" if none, lets the filter screen start
        // from it.
        b.putString("FILTER_STRING", mapList.containsKey(title)? mapList.get(title): "");
        
        Intent intent = new Intent();
        intent.setClass(getActivity(), FilterListActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent, GET_FILTER_CODE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_FILTER_CODE) {
            // Only RESULT_OK results are stored; either branch leaves the returned FILTER_STRING
            // under the returned TITLE, replacing any earlier value.
            if (resultCode == getActivity().RESULT_OK) {
                showLog("requestCode==GET_FILTER_CODE");
                String title = data.getStringExtra("TITLE");
                if (mapList.containsKey(title)) {
                    mapList.remove(title);
                    mapList.put(title, data.getStringExtra("FILTER_STRING"));
                } else {
                    mapList.put(title, data.getStringExtra("FILTER_STRING"));
                }
                
            }
        }
    }

    @Override
    public void onClick(View v) {
        
        Message msg;
        switch (v.getId()) {
        case R.id.filter_ok:
            filterStr = "";
            if (this.mapList.size() > 0) {//有选中的值则组装参数传递出去
                
                for (String s: this.mapList.values()) {
                    // Only values containing "-" are joined, each followed by a comma; for example
                    // "1-2" and "3-4" give "1-2,3-4," before trimming.
                    if (s.contains("-")) {
                        
                        filterStr += s + ",";
                    }
                }
                // Trims one comma from each end; in the example the trailing comma goes, leaving
                // "1-2,3-4". A leading comma can only come from a stored value that itself starts
                // with one.
                if (filterStr.startsWith(",") && filterStr.endsWith(",")) {
                    
                    filterStr = filterStr.substring(1, filterStr.length() -1);
                } else if (filterStr.endsWith(",")) {
                    
                    filterStr = filterStr.substring(0, filterStr.length() -1);
                } else if (filterStr.startsWith(",")) {
                    
                    filterStr = filterStr.substring(1, filterStr.length());
                }
            }
            
            String filterAreaId = "";
            // The region entry is read whole, whether or not it contains "-", and sent in the
            // message's "area" extra; it stays "" when no region was chosen.
            if (this.mapList.containsKey("区域")) {
                
                filterAreaId = this.mapList.get("区域");
            }
            
            showLog(this.filterStr);
            msg = new Message();
            
            if (filterAreaId != null) {
                Bundle b = new Bundle();
                b.putString("area", filterAreaId);
                msg.setData(b);
            }
            // obj carries the joined string, which is empty when nothing was chosen.
            msg.obj = this.filterStr;
            msg.what = GET_FILTER_LIST;
            mHandler.sendMessage(msg);
            break;
        case R.id.filter_cancel:
            // Cancel forgets every stored choice, so reopening a category then starts with an
            // empty FILTER_STRING.
            this.filterStr = "";
            this.mapList.clear();
            mHandler.sendEmptyMessage(TOGGLE);
            break;

        default:
            break;
        }
    }
}
