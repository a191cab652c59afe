/*
 * Shows a pull-to-refresh grid of nearby people. The grid is first filled from a cached JSON list
 * that arrives with the "pomelopeople.action" broadcast, then replaced by pages fetched from the
 * server. Requests go through initDataPost with filters read from shared preferences, and replies
 * come back in initDataSuccess or initDataFail. Every path shares the fields current and
 * isCacheData: current is the next page to ask for, and isCacheData stops the adapter's load-more
 * while cached rows are on screen. An empty or short first page widens the saved region filter and
 * asks again.
 */
package com.ixvatra.wswx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.service.AppInitService;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.adapter.FragPhotoAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.JsonEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.NearbyBean;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近人
 */
public class FragmentPomeloPeople extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View view;
    private PullToRefreshGridView gvRen;
    /**
     * Next page to request. getDataFromNet posts it and then increments it, so while a reply is
     * handled it is one more than the page answered; current == 2 means the reply is for page 1.
     */
    private int current = 1;
    private List<NearByEntity> mGvList;
    /**
     * True while the grid shows rows from the broadcast cache. Load-more calls are ignored until
     * the first server success clears it, and initDataFail shows its error panel only once it is
     * false.
     */
    private Boolean isCacheData = true;
    private FragPhotoAdapter fragPhotoAdapter;

    private LinearLayout llNoData;
    private ImageView ivLoading, ivProblem;
    private TextView tvConfirn, tvProblem;
    /**
     * Pixel width of one grid column, computed in onCreateView and passed to each
     * FragPhotoAdapter.
     */
    private int width = 0;

    private initBroadCase initbroadcase;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreateView.
        getActivity().unregisterReceiver(initbroadcase);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pomelo_people, null);
        initView();
        setListener();
        // The receiver hands cached JSON to setAdapter, which builds the adapter and then starts
        // the first network request.
        initbroadcase = new initBroadCase();
        IntentFilter intentFilter = new IntentFilter("pomelopeople.action");
        getActivity().registerReceiver(initbroadcase, intentFilter);

        Intent serviceintent = new Intent(BaseApplication.getInstance(), AppInitService.class);
        getActivity().startService(serviceintent);
        if (getActivity() != null) {
            WindowManager wm = (WindowManager)
                    getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Example: on a 1080 px wide screen where Utils.dip2px gives 90 px for 30dp, each
            // column is (1080 - 90) / 3 = 330 px.
            width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
            // 每列宽度：屏幕宽度减去30dp后分为3列
            width = (width - Utils.dip2px(getActivity(), 30)) / 3;
        }
        return view;
    }

    private void setListener() {
        gvRen.setOnItemClickListener(this);
        tvConfirn.setOnClickListener(this);
        // Tints the button text while pressed and restores it on release; returning false lets the
        // click listener still fire.
        tvConfirn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvConfirn.setTextColor(0xff2ecc71);
                        break;

                    case MotionEvent.ACTION_UP:
                        tvConfirn.setTextColor(0xff262626);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        gvRen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // When offline, pull-down only ends the spinner, so the list on screen stays as it
                // is.
                if (!Utils.isNetworkConnected(getActivity())) {
                    gvRen.onRefreshComplete();
                } else {
                    // Resets paging and the adapter's load position before asking for page 1
                    // again.
                    current = 1;
                    tempPosition = 0;
                    fragPhotoAdapter.initLoadPosition();
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up only ends the spinner; further pages are requested through the adapter's
                // load-more callback instead.
                gvRen.onRefreshComplete();
            }
        });
    }

    /**
     * Runs on each cache broadcast. It replaces mGvList and the adapter with the cached list, or
     * with an empty list for an empty string, then calls initData so server data follows.
     */
    private void setAdapter(String jsonStr) {
        if (!jsonStr.equals("")) {
            try {
                mGvList = JSONArray.parseArray(jsonStr, NearByEntity.class);
            } catch (Exception e) {
                isCacheData = false;
            }
            isCacheData = true;
        } else {
            mGvList = new ArrayList<NearByEntity>();
        }
        if (mGvList == null) {
            mGvList = new ArrayList<NearByEntity>();
        }
        if (mGvList == null) {
            mGvList = new ArrayList<NearByEntity>();
        }
        fragPhotoAdapter = new FragPhotoAdapter(getActivity(), mGvList, 0, gvRen, width);
        gvRen.setAdapter(fragPhotoAdapter);
        fragPhotoAdapter.setLoadMoreListener(new FragPhotoAdapter.LoadMoreListener() {

            @Override
            public void loadMore() {
                // Cached rows are not paged; load-more fetches the next page only after a server
                // page has replaced them.
                if (!isCacheData) {
                    getDataFromNet();
                }
            }
        });
        initData();
    }

    /**
     * Reloads from page 1; the retry button also uses it.
     */
    void initData() {
        current = 1;
        getDataFromNet();
    }

    // 按本地保存的筛选条件请求下一页附近的人
    private void getDataFromNet() {
        RequestParams params = new RequestParams();
        if (mSharedPrefreence == null) {
            mSharedPrefreence = BaseApplication.getInstance().getApplicationContext()
                    .getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
        }
        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
        params.addBodyParameter("current", current + "");
        // Incremented right after posting, even if the request later fails; initDataSuccess undoes
        // it with current-- when a page comes back empty.
        current++;
        String sex = "";
        String areatype = "";
        // Without a saved filter JSON, sex and areatype stay empty and are sent as empty strings.
        if (mSharedPrefreence.getString("jsonStr2", null) != null) {
            JsonEntity mJsonEntity = JSONObject.parseObject(mSharedPrefreence.getString("jsonStr2", null),
                    JsonEntity.class);
            sex = mJsonEntity.getSex();
            areatype = mJsonEntity.getRegion();
            mJsonEntity.getSort();
        } else {
            Log.e(getActivity().getPackageName(), "shareprefreence json may be null");
        }
        String spauth;
        if (mSharedPrefreence.getBoolean("video2", false) == true) {
            spauth = "1";
        } else {
            spauth = "0";
        }
        String xszauth;
        if (mSharedPrefreence.getBoolean("student2", false) == true) {
            xszauth = "1";
        } else {
            xszauth = "0";
        }
        // Only 0 and 1 are passed through for sex, and only 1 and 2 for areatype; any other value,
        // including empty, is sent as an empty string.
        if ("1".equals(sex) || "0".equals(sex)) {
            params.addBodyParameter("sex", sex);
        } else {
            params.addBodyParameter("sex", "");
        }

        if ("1".equals(areatype) || "2".equals(areatype)) {
            params.addBodyParameter("areatype", areatype);
        } else {
            params.addBodyParameter("areatype", "");
        }

        // Sort order defaults to 1 when none is stored.
        String orderby = mSharedPrefreence.getString("pomelosort", "1");
        params.addBodyParameter("orderby", orderby);
        params.addBodyParameter("spauth", spauth);
        params.addBodyParameter("xszauth", xszauth);
        params.addBodyParameter("selecttype", "0");
        initDataPost("http://app.nearby.example//Index/Near/selectpeople", params);
    }

    private void initView() {

        ivLoading = (ImageView) view.findViewById(R.id.loading_iv);
        // The loading animation drawable is kept in the base-class field mAnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) ivLoading.getBackground();
        gvRen = (PullToRefreshGridView) view.findViewById(R.id.gv_u_ren);
        llNoData = (LinearLayout) view.findViewById(R.id.none_data_linearlayout);
        ivProblem = (ImageView) view.findViewById(R.id.iv_some_problem);
        tvProblem = (TextView) view.findViewById(R.id.tv_some_problem);
        tvConfirn = (TextView) view.findViewById(R.id.tv_to_confir);
        // BOTH turns on the pull-up gesture too, although onPullUpToRefresh only ends it.
        gvRen.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initDataStart() {

    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // When ivLoading was never set, the layout is inflated again so the widget fields can be
        // used. If the fragment has no activity, the reply is dropped instead.
        if (ivLoading == null) {
            if (getActivity() == null) {
                return;
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_pomelo_people, null);
            }
            initView();
        }
        ivLoading.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        try {
            // A body that fastjson cannot parse is dropped with no change to the UI.
            data = JSONObject.parseObject(jsonStr, NearbyBean.class);
        } catch (Exception e) {
            return;
        }

        if (jsonStr != null && !"null".equals(jsonStr) && !"false".equals(jsonStr)) {
            gvRen.setVisibility(View.VISIBLE);
            // The first server success discards the cached rows and turns on load-more.
            if (isCacheData) {
                mGvList.clear();
                isCacheData = false;
            }

            tempList = JSONArray.parseArray(data.getData(), NearByEntity.class);
            // current == 2 means this reply answers page 1. The list is rebuilt from scratch, the
            // data is cached, the count is broadcast, and the region may be widened.
            if (current == 2) {
                if (mGvList != null) {
                    mGvList.clear();

                } else {
                    mGvList = new ArrayList<NearByEntity>();
                }
                // 首页结果不足时逐步放宽地区筛选，放宽到"3"后不再调整
                if (mSharedPrefreence.getBoolean("isneedchanselect2", true)) {
                    // If the first page has fewer than 9 people, the stored region widens 1→2→3
                    // and page 1 is requested again. At "3" the flag is cleared so widening stops.
                    // Any other region, or no saved filter, also clears the flag before the retry.
                    if (tempList.size() < 9) {
                        // This short first page is still appended below. The retried page 1 comes
                        // back with current == 2 and clears the list again.
                        current = 1;

                        JsonEntity mJsonEntity = JSONObject.parseObject(
                                mSharedPrefreence.getString("jsonStr2", null),
                                JsonEntity.class);
                        if (mJsonEntity == null) {
                            mEditor.putBoolean("isneedchanselect2", false);
                        } else if (mJsonEntity.getRegion().equals("1")) {
                            mJsonEntity.setRegion("2");
                        } else if (mJsonEntity.getRegion().equals("2")) {
                            mJsonEntity.setRegion("3");
                            mEditor.putBoolean("isneedchanselect2", false);
                            mEditor.commit();
                        } else {
                            mEditor.putBoolean("isneedchanselect2", false);
                        }
                        if (mJsonEntity != null) {
                            mEditor.putString("jsonStr2", JSONObject.toJSONString(mJsonEntity));
                        }
                        mEditor.commit();
                        Log.e("\u4fee\u6539\u7b5b\u90091", "\u4fee\u6539\u7b5b\u90091");
                        getDataFromNet();
                    } else {
                        mEditor.putBoolean("isneedchanselect2", false);
                        mEditor.commit();
                    }
                }
                // Saves the raw page-1 JSON off the UI thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        DataCacheUtils.setNearbyPeopleCache(data.getData());

                    }
                }).start();

                // Broadcasts the total count from the reply on the nearby refresh action. When the
                // fragment is detached, it sends through the application context instead.
                Intent tipIntent = new Intent("com.nearbyrefresh.action");
                tipIntent.putExtra("peoplecount", data.getCount());
                tipIntent.putExtra("type", "people");
                if (getActivity() == null) {
                    BaseApplication.getInstance().sendBroadcast(tipIntent);
                } else {
                    getActivity().sendBroadcast(tipIntent);
                }

                // Scrolls the grid to the top once if the application flag asks for it.
                handler.sendEmptyMessage(0);
            }
            // A reply with fewer than 48 rows gets a trailing entry flagged isNoData, which
            // onItemClick sends to the filter screen instead of a profile. Example: 20 rows become
            // 21 items.
            if (tempList.size() < 48) {
                NearByEntity entity = new NearByEntity();
                entity.setIsNoData(true);
                tempList.add(entity);
            }
            mGvList.addAll(tempList);
            // If no cache broadcast has built an adapter yet, the server data builds it here with
            // the same load-more rule.
            if (fragPhotoAdapter == null) {
                if (mGvList == null) {
                    mGvList = new ArrayList<NearByEntity>();
                }
                fragPhotoAdapter = new FragPhotoAdapter(getActivity(), mGvList, 0, gvRen, width);
                gvRen.setAdapter(fragPhotoAdapter);
                fragPhotoAdapter.setLoadMoreListener(new FragPhotoAdapter.LoadMoreListener() {

                    @Override
                    public void loadMore() {
                        if (!isCacheData) {
                            Log.e("loadMore", "loadMore");
                            getDataFromNet();
                        }
                    }
                });
            } else {
                fragPhotoAdapter.notifyDataSetChanged();
            }
            gvRen.onRefreshComplete();
        } else {
            // An empty page 1 widens the region the same way as a short one, whatever the row
            // count.
            if (mSharedPrefreence.getBoolean("isneedchanselect2", true) && current == 2) {
                current = 1;
                JsonEntity mJsonEntity = JSONObject.parseObject(
                        mSharedPrefreence.getString("jsonStr2", null),
                        JsonEntity.class);
                if (mJsonEntity == null) {
                    mEditor.putBoolean("isneedchanselect2", false);
                } else if (mJsonEntity.getRegion().equals("1")) {
                    mJsonEntity.setRegion("2");
                } else if (mJsonEntity.getRegion().equals("2")) {
                    mJsonEntity.setRegion("3");
                    mEditor.putBoolean("isneedchanselect2", false);
                    mEditor.commit();
                } else {
                    mEditor.putBoolean("isneedchanselect2", false);
                }
                if (mJsonEntity != null) {
                    mEditor.putString("jsonStr2", JSONObject.toJSONString(mJsonEntity));
                }
                mEditor.commit();
                Log.e("\u4fee\u6539\u7b5b\u9009nodata", "\u4fee\u6539\u7b5b\u9009nodata");
                getDataFromNet();
            } else {
                // Undoes the increment made for this request. Example: posting page 3 leaves
                // current at 4, and an empty reply sets it back to 3, so the next load-more asks
                // for page 3 again. For page 1 it returns to 1, and the no-data panel replaces the
                // grid.
                current--;
                if (current == 1) {
                    llNoData.setVisibility(View.VISIBLE);
                    tvProblem.setText(getResources().getString(R.string.no_data_near));
                    // This text differs from the retry literal, so a tap on the button opens the
                    // filter screen.
                    tvConfirn.setText("\u53bb\u7b5b\u9009");
                    ivProblem.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.no_data_pomelo, Utils.getCommonCompress()));
                    gvRen.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    /**
     * Last parsed reply; the cache thread started for page 1 also reads it.
     */
    NearbyBean data = null;
    private int tempPosition;
    private List<NearByEntity> tempList;

    @Override
    protected void initDataFail(String jsonStr) {
        if (ivLoading == null) {
            if (getActivity() == null) {
                return;
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.fragment_pomelo_people, null);
            }
            initView();
        }
        // While cached rows are still shown, a failed request leaves them in place and shows no
        // error panel.
        if (!isCacheData) {
            llNoData.setVisibility(View.VISIBLE);
            tvProblem.setText(getResources().getString(R.string.no_net_near));
            // onClick compares the button text with this same literal to decide between retrying
            // and opening the filter screen.
            tvConfirn.setText("\u91cd\u65b0\u52a0\u8f7d");
            ivProblem.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_net_light,
                    Utils.getCommonCompress()));
            gvRen.setVisibility(View.INVISIBLE);
            gvRen.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mGvList directly, including the trailing isNoData entry.
        if (mGvList.get(position).getIsNoData()) {
            Intent intent = new Intent(getActivity(), ScreenActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), GuestActivity2.class);
            intent.putExtra("userid", mGvList.get(position).getUserid());
            startActivity(intent);

        }


    }

    private class initBroadCase extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            setAdapter(arg1.getStringExtra("data"));
        }
    }

    /**
     * This class only ever sends message 0. Any other code refreshes the adapter and ends the pull
     * spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The flag is cleared after one use, so later page-1 loads keep the current
                    // scroll position.
                    if (BaseApplication.getInstance().getIsNeedTopPople()) {
                        ((GridView) gvRen.getRefreshableView()).setSelection(0);
                        BaseApplication.getInstance().setIsNeedTopPople(false);

                    }
                    break;
                default:
                    fragPhotoAdapter.notifyDataSetChanged();
                    gvRen.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_confir:
                if ("\u91cd\u65b0\u52a0\u8f7d".equals(tvConfirn.getText().toString())) {
                    initData();
                    return;
                }
                // Any other button text, such as the no-data one, opens ScreenActivity with type
                // 2, just as the isNoData grid entry does.
                Intent nearbyset = new Intent(getActivity(), ScreenActivity.class);
                nearbyset.putExtra("type", "2");
                startActivity(nearbyset);
                break;

            default:
                break;
        }

    }
}
