/*
 * Shows nearby help posts in two pages of a ViewPager: a pull-to-refresh grid on page 0 and a
 * pull-to-refresh list on page 1. setDatas builds a filtered POST from stored preferences. Grid
 * requests (type 0) go through the base class initDataPost and are handled in initDataSuccess,
 * chosen by the shared idx field. List requests (type 1) are sent directly and handled in inline
 * callbacks. Each page keeps the full fetched list (mNearEntity, mNearEntity2) apart from the
 * slice its adapter shows (mTempNearEntity, mTempNearEntity2): pull-up reveals more of the fetched
 * list, and once it is used up the next server page is requested.
 */
package com.ixvatra.wswx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ReleaseActivity;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.activity.UpperclassmanActivity;
import com.ixvatra.wswx.adapter.FragPhotoAdapter;
import com.ixvatra.wswx.adapter.FragPhotoSubAdapter;
import com.ixvatra.wswx.adapter.MyViewPagerAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.JsonEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.Upper;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment behind the nearby screen. Paging, filter and scroll state are kept in the fields below
 * and shared by the refresh listeners, the AsyncTasks and the HTTP callbacks, all of which finish
 * on the UI thread.
 */
public class FragmentNearby extends BaseFragment implements OnClickListener
{

    /**
     * End index in mNearEntity of the window last revealed when a server page was appended in
     * initDataSuccess; the grid pull-up resumes from here whenever psInterger is non-zero.
     */
    int positionOf = 0;
    /**
     * List counterpart of positionOf, set when a later list page is appended in the setDatas
     * callbacks.
     */
    int positionOf2 = 0;
    /**
     * Pixel top of the first visible list row, captured in onPause and passed to
     * setSelectionFromTop in onResume so the list returns to the exact offset, not just the row.
     */
    int listviewtop;
    /**
     * Horizontal pixel offset of the tab cursor, set in initImageView. MyOnPageChangeListener
     * copies it when constructed, so it must be computed before onActivityCreated creates the
     * listener.
     */
    int offset = 0;
    int bmpW;
    ImageView cursorImage;
    /**
     * Selected pager page: 0 is the grid, 1 is the list. init uses it to pick which adapter to
     * rebuild, onPause to pick which position to save, and GetDataTask to pick which view to
     * finish.
     */
    int currIndex = 0;

    /**
     * Tells initDataSuccess which branch to run: grid pull-down sets 2 and setDatas sets 4. It
     * must be assigned before the request it describes is sent.
     */
    int idx = 0;

    /**
     * Set by the grid pull-up when the next step would run past the fetched list; GetDataTask then
     * asks the server for the next page.
     */
    private boolean isLoading = false;
    private boolean isLoading2 = false;

    private PullToRefreshGridView mGridView = null;
    private FragPhotoAdapter mFragPhotoAdapter = null;
    private FragPhotoSubAdapter mFragPhotoSubAdapter;

    private PullToRefreshListView mListView = null;
    private ListView mRefreshListView = null;
    private GridView mRefreshGridView = null;

    private ImageView loadingImageView;

    /**
     * mListEntity is created in onActivityCreated; view is the inflated root and view1/view2 are
     * the two pager pages.
     */
    List<NearByEntity> mListEntity, mListEntity2;
    View view, view1, view2;
    /**
     * Full grid result set, replaced by a first-page response and grown by later pages;
     * mTempNearEntity is the prefix actually given to the grid adapter.
     */
    List<NearByEntity> mNearEntity;
    /**
     * Full list result set fetched with selecttype 1, grown by listLoadMore and later pages.
     */
    List<NearByEntity> mNearEntity2;
    /**
     * Displayed slices of the two result sets. The adapters are built from these lists, so code
     * that clears and refills them must call init or notify the adapter afterwards.
     */
    List<NearByEntity> mTempNearEntity, mTempNearEntity2;
    /**
     * Start position in mNearEntity from which GetDataTask copies the next grid items; reset to 0
     * on pull-down and on reload in onResume.
     */
    int index = 0;
    int index2 = 0;
    /**
     * Filter values; the value 5 fails every range check in the request builders, so the matching
     * parameter goes out as an empty string. For example sortGroupIndex 3 sends orderby 3, while
     * regoinGroupIndex 5 sends an empty areatype.
     */
    private int sexGroupIndex = 5;
    private int regoinGroupIndex = 5;
    private int sortGroupIndex = 1;
    
    /**
     * Server page number sent as current for the grid; starts at 1 and is increased each time the
     * fetched grid list has been fully revealed.
     */
    private int childIndex=1;
    /**
     * Server page number for the list; a value of 1 or less makes the setDatas list callbacks
     * replace the list rather than append to it.
     */
    private int childIndex2=1;

    /**
     * Student and video filter flags. setDatas sets both to 0 or 1, so after it has run xszauth
     * and spauth are always sent as 0 or 1; until then the default 5 sends them empty.
     */
    private int studentIndex = 5;
    private int videoIndex = 5;
    private int current = 1;

    ImageButton imageissue, imageset;
    private LinearLayout noneDataImageView;
    private TextView tiptext;
    private LinearLayout tiplayout;
    /**
     * Size of the fetched grid list at the moment its last item was revealed, or 0. A non-zero
     * value means a next page was requested, and initDataSuccess appends from this offset.
     */
    private int psInterger = 0, psInterger2 = 0;
    /**
     * Number of displayed list items recorded at the start of each list pull-up.
     */
    private int listselect;
    private List<NearByEntity> mListNear;
    private List<NearByEntity> mListRegoi;
    private List<NearByEntity> mListRole;
    private List<NearByEntity> mTempList;
    private int gridPosition;

    /**
     * Copies of the student and video preference flags taken in setDatas.
     */
    private boolean studentFlag;
    private boolean videoFlag;
    private ViewPager viewpager;
    private BroadcastReceiver mBroadCast;
    private IntentFilter mIntentFilter;
    List<View> views;
    private MyViewPagerAdapter pagerAdapter;
    TextView photoTab, listTab;
    private HashSet<NearByEntity> mHashSetSoler;
    private HashSet<NearByEntity> mHashSetValue;
    /**
     * Index of the selected page as a string, updated in onPageSelected.
     */
    private String selecttype = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        getActivity().getWindow().setSoftInputMode(34);
        // Inflated without a parent, so the layout root is returned as is; the two pager pages are
        // inflated separately in onActivityCreated.
        view = inflater.inflate(R.layout.fragmentnearby, null);
        loadingImageView = (ImageView) view.findViewById(R.id.loading_iv);
        noneDataImageView = (LinearLayout) view
                .findViewById(R.id.none_data_linearlayout);
        imageset = (ImageButton) view.findViewById(R.id.imageset);
        imageissue = (ImageButton) view.findViewById(R.id.imageissue);
        tiplayout = (LinearLayout) view.findViewById(R.id.tiplayout);
        tiptext = (TextView) view.findViewById(R.id.receivertip);

        photoTab = (TextView) view.findViewById(R.id.photo);
        listTab = (TextView) view.findViewById(R.id.list_add);
        // Computes the cursor offset now, before onActivityCreated builds MyOnPageChangeListener,
        // which reads offset once at construction.
        initImageView();
        initTextView();
        // Hands the host activity to the application object so other code can reach this screen's
        // context.
        BaseApplication.getInstance().setFgNearContext(getActivity());
        return view;
    }

    /**
     * Records in preferences that the gift was received, then shows the tip bar with the received
     * count. It slides the bar 50 dp down over one second, holds it, and after 3000 ms slides it
     * back up with the reverse animation.
     */
    private void presentPomelo(String num)
    {
        mEditor.putString("pomeloisreceive", "1");
        mEditor.commit();
        tiplayout.setVisibility(View.VISIBLE);
        tiptext.setText("Hi，恭喜你成功领到" + num + "个柚子");
        // Both animations use setFillAfter so the bar stays at the end position of each slide
        // instead of snapping back to its layout position.
        final Animation translateIn = new TranslateAnimation(0, 0, 0,
                Utils.dip2px(getActivity(), 50));
        translateIn.setDuration(1000);
        translateIn.setFillAfter(true);
        final Animation translateIn2 = new TranslateAnimation(0, 0,
                Utils.dip2px(getActivity(), 50), 0);
        translateIn2.setDuration(1000);
        translateIn2.setFillAfter(true);
        tiplayout.startAnimation(translateIn);
        // The reverse slide is chained from onAnimationEnd, so it can start only after the first
        // slide has finished and the 3000 ms delay has passed.
        translateIn.setAnimationListener(new AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation arg0)
            {
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // slide the tip back out after it has been shown for a while
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        tiplayout.startAnimation(translateIn2);
                    }
                }, 3000);

            }
        });

    }

    /**
     * Registers the broadcast receiver, builds the two pager pages and their pull-to-refresh
     * listeners, then starts the first grid and list requests.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.refresh.pinglun.action");
        mIntentFilter.addAction("com.sendpomelo.action");
        
        mBroadCast = new ReceiverBoradCast();
        // The receiver registered here is unregistered in onDestroy; the two calls must stay
        // paired.
        getActivity().registerReceiver(mBroadCast, mIntentFilter);
        // The loading image's background animation is started by initDataStart and stopped by
        // initDataSuccess and initDataFail.
        mAnimationDrawable = (AnimationDrawable) loadingImageView
                .getBackground();

        mListEntity = new ArrayList<NearByEntity>();
        view1 = View.inflate(getActivity(), R.layout.nearbylay1, null);
        view2 = View.inflate(getActivity(), R.layout.nearbylay2, null);
        mGridView = (PullToRefreshGridView) view1.findViewById(R.id.gv);
        mListView = (PullToRefreshListView) view2
                .findViewById(R.id.nearbylay2_lv);


        // An existing displayed grid list is reused but emptied, so posts from an earlier view do
        // not appear before the new response arrives.
        if (mTempNearEntity == null)
        {
            mTempNearEntity = new ArrayList<NearByEntity>();
        } else
        {
            mTempNearEntity.clear();
        }
        mListRole = new ArrayList<NearByEntity>();
        mListRegoi = new ArrayList<NearByEntity>();
        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        mHashSetSoler = new HashSet<NearByEntity>();
        mHashSetValue = new HashSet<NearByEntity>();
        mListNear = new ArrayList<NearByEntity>();
        mListRegoi = new ArrayList<NearByEntity>();
        mListRole = new ArrayList<NearByEntity>();

        mTempList = new ArrayList<NearByEntity>();

        // Page order matters: index 0 is the grid and index 1 is the list, which matches currIndex
        // and the tab click handler.
        pagerAdapter = new MyViewPagerAdapter(getActivity(), views);
        viewpager = (ViewPager) view.findViewById(R.id.vPager);

        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(0);
        // The listener is created here, after initImageView has set offset, because it captures
        // offset in its own field.
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        imageset.setOnClickListener(this);
        imageissue.setOnClickListener(this);
        mGridView.setPullToRefreshOverScrollEnabled(true);
        mListView.setPullToRefreshEnabled(true);
        mRefreshGridView = mGridView.getRefreshableView();
        // Mode.BOTH enables pull-down and pull-up, which reach the two callbacks below.
        mGridView.setMode(Mode.BOTH);
        mGridView
                .setOnRefreshListener(new OnRefreshListener2<GridView>()
                {
                    // Grid pull-down resets all grid paging state to page 1 and sets idx to 2. The
                    // response then takes the idx 2 branch of initDataSuccess, which replaces the
                    // grid with the first 24 results.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> detail)
                    {
                        psInterger = 0;
                        index = 0;
                        isLoading = false;
                        idx = 2;
                        childIndex=1;
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("userid", mSharedPrefreence
                                .getString("userid", ""));
                        params.addBodyParameter("current", childIndex + "");
                        // Each filter is sent only when it holds a value the server range allows;
                        // otherwise the parameter is sent empty. Unlike setDatas, no selecttype is
                        // added here.
                        if (sortGroupIndex == 2 || sortGroupIndex == 1
                                || sortGroupIndex == 3)
                            params.addBodyParameter("orderby", sortGroupIndex
                                    + "");
                        else
                        {
                            params.addBodyParameter("orderby", "");
                        }
                        if (regoinGroupIndex == 1 || regoinGroupIndex == 2)
                            params.addBodyParameter("areatype", regoinGroupIndex
                                    + "");
                        else
                        {
                            params.addBodyParameter("areatype", "");

                        }
                        if (studentIndex == 1 || studentIndex == 0)
                            params.addBodyParameter("xszauth", studentIndex
                                    + "");
                        else
                        {

                            params.addBodyParameter("xszauth", "");
                        }
                        if (videoIndex == 1 || videoIndex == 0)
                            params.addBodyParameter("spauth", videoIndex + "");
                        else
                        {
                            params.addBodyParameter("spauth", "");
                        }

                        if (sexGroupIndex == 1 || sexGroupIndex == 0)
                            params.addBodyParameter("sex", sexGroupIndex + "");
                        else
                        {
                            params.addBodyParameter("sex", "");
                        }
                        // With no network, a message is shown and GetDataTasks ends the refresh
                        // animation after one second, so the pull header does not keep spinning.
                        if (Utils.isNetworkConnected(getActivity()))
                        {
                            initDataPost(
                                    "http://app.nearby-service.example/Index/Near/selecthelp_110",
                                    params);
                        } else
                        {
                            T.show(getActivity(), getResources().getString(
                                    R.string.net_error), 1);
                            new GetDataTasks().execute();
                        }

                    }

                    // Grid pull-up picks the next start index into mNearEntity, and GetDataTask
                    // then copies up to 24 items from there into the grid.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> detail)
                    {
                        if (mNearEntity != null && mTempNearEntity != null)
                        {
                            // More can be revealed only while the fetched list is longer than both
                            // the start index and the displayed list.
                            if (index < mNearEntity.size() && mTempNearEntity.size() < mNearEntity.size())
                            {
                                 
                            	// A non-zero psInterger means a server page was just appended, so
                            	// the grid continues from positionOf rather than stepping from
                            	// index.
                            	if(psInterger!=0)
                            	{
                            		isLoading = false;
                            		index=positionOf;
                            		// pad the start so the grid rows of three stay filled
                            		if (mTempNearEntity.size() % 3 != 0)
                            		{
                            			if (mTempNearEntity.size() % 3 == 1)
                            			{
                            				index=index+2;							
                            			} else if (mTempNearEntity.size() % 3 == 2)
                            				index++;
                            		}
                            	}else
                            	{
                            		// Steps index by 24, 14 or 13 depending on how many cells the
                            		// last grid row holds. For example, with index 0, 24 shown and
                            		// 30 fetched, 24 % 3 is 0 and 0 + 24 < 30, so index becomes 24
                            		// and GetDataTask adds items 24 to 29.
                            		if (mTempNearEntity.size() % 3 == 0)
                                    {
                                        if (index + 24 < mNearEntity.size())
                                        {
                                            index = index + 24;
                                            isLoading = false;
                                        } else
                                        {
                                            // The step would pass the end of the fetched list, so
                                            // GetDataTask is told to request the next server page.
                                            isLoading = true;
                                        }
                            		}else if (mTempNearEntity.size() % 3 == 1)
                                    {
                                        if (index + 14 < mNearEntity.size())
                                        {
                                            index = index + 14;
                                        } else
                                        {
                                            isLoading = true;
                                        }
                                    } else if (mTempNearEntity.size() % 3 == 2)
                                    {
                                        if (index + 13 < mNearEntity.size())
                                        {
                                            index = index + 13;
                                        } else
                                        {
                                            isLoading = true;
                                        }
                            		}
                            		
                            	}
                            	new GetDataTask().execute();
                               
                            } 
                            else
                            {
                                isLoading = true;
                                new GetDataTasks().execute();
                                T.show(getActivity(), "已加载完所有数据!", 1);
                            }
                        } else
                        {
                            new GetDataTasks().execute();
                        }
                    }

                });
        mListView.setMode(Mode.BOTH);
        mRefreshListView = mListView.getRefreshableView();
        mRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3)
                    {

                    }
                });

         
        mListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>()
                {
  
                    // List pull-down resets list paging to page 1 and sends the request directly
                    // with selecttype 1. The response is handled here, not in initDataSuccess, and
                    // the list is replaced with the first 12 results.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        
                        psInterger2 = 0;
                        index2 = 0;
                        isLoading2 = false;
                        childIndex2=1;
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("userid", mSharedPrefreence
                                .getString("userid", ""));
                        params.addBodyParameter("current", childIndex2 + "");
                        if (sortGroupIndex == 2 || sortGroupIndex == 1
                                || sortGroupIndex == 3)
                            params.addBodyParameter("orderby", sortGroupIndex
                                    + "");
                        else
                        {
                            params.addBodyParameter("orderby", "");
                        }
                        if (regoinGroupIndex == 1 || regoinGroupIndex == 2)
                            params.addBodyParameter("areatype", regoinGroupIndex
                                    + "");
                        else
                        {
                            params.addBodyParameter("areatype", "");

                        }
                        if (studentIndex == 1 || studentIndex == 0)
                            params.addBodyParameter("xszauth", studentIndex
                                    + "");
                        else
                        {

                            params.addBodyParameter("xszauth", "");
                        }
                        if (videoIndex == 1 || videoIndex == 0)
                            params.addBodyParameter("spauth", videoIndex + "");
                        else
                        {
                            params.addBodyParameter("spauth", "");
                        }

                        if (sexGroupIndex == 1 || sexGroupIndex == 0)
                            params.addBodyParameter("sex", sexGroupIndex + "");
                        else
                        {
                            params.addBodyParameter("sex", "");
                        }

                        
                        params.addBodyParameter("selecttype", "1");
                        if (Utils.isNetworkConnected(getActivity()))
                        {
                            AuthUtils.setAuth(
                                    mSharedPrefreence.getString("userid", ""),
                                    params);
                            getHttpUtilsInstance().send(HttpMethod.POST,
                                    "http://app.nearby-service.example/Index/Near/selecthelp_110",
                                    params, new RequestCallBack<String>()
                                    {

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> arg0)
                                        {
                                            String jsonStr = arg0.result;

                                            // The displayed list is emptied before parsing, so a
                                            // refresh replaces its content instead of adding to
                                            // it.
                                            if (mTempNearEntity2 != null)
                                                mTempNearEntity2.clear();
                                            else
                                            {
                                                mTempNearEntity2 = new ArrayList<NearByEntity>();
                                            }
                                            if (jsonStr != null)
                                            {
                                                mNearEntity2 = JSONArray
                                                        .parseArray(
                                                                jsonStr,
                                                                NearByEntity.class);
                                                if (mNearEntity2 != null)
                                                {
                                                    // Keeps only the first 12 results on screen; for
                                                    // example, 30 results show items 0 to 11 and the
                                                    // other 18 wait for pull-up.
                                                    if (mNearEntity2.size() >= 12)
                                                    {
                                                        int length = mNearEntity2
                                                                .size();
                                                        for (int i = 0; i < length; i++)
                                                        {
                                                            if (i < 12)
                                                            {
                                                                mTempNearEntity2
                                                                        .add(mNearEntity2
                                                                                .get(i));
                                                            }
                                                        }
                                                        // init rebuilds the adapter for whichever page
                                                        // currIndex selects, so a list response that arrives
                                                        // while the grid is showing rebuilds the grid
                                                        // adapter.
                                                        init();
                                                    } else
                                                    {
                                                        mTempNearEntity2
                                                                .addAll(mNearEntity2);
                                                        init();
                                                    }
                                                } else
                                                {
                                                    showData();
                                                }

                                            }
                                            // Ends the pull animation after handling, including
                                            // when the body is null.
                                            mListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onFailure(
                                                HttpException arg0, String arg1)
                                        {

                                        }
                                    });
                        } else
                        {
                            T.show(getActivity(), getResources().getString(
                                    R.string.net_error), 1);
                            new GetDataTasks().execute();
                        }
                    }

                    // List pull-up first reveals up to 12 more already-fetched items. Only when
                    // all fetched items are shown does it ask the server for the next page through
                    // listLoadMore.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                	
                        listselect=mTempNearEntity2.size();
                        if (mNearEntity2 != null && mTempNearEntity2 != null)
                        {
                            if (mTempNearEntity2.size() < mNearEntity2.size())
                            {

                                // Appends at most 12 items and stops at the end of the fetched
                                // list. For example, with 12 shown and 20 fetched, items 12 to 19
                                // are added and the loop breaks at i = 20.
                                int length = mTempNearEntity2.size() + 12;
                                for (int i = mTempNearEntity2.size(); i < length; i++)
                                {
                                    if (i>mNearEntity2.size()-1)
                                    {
                                        break;
                                    }
                                    else {
                                        mTempNearEntity2.add(mNearEntity2
                                                .get(i));
									}
                                }

                                new GetDataTasks2().execute();
                            } 
                            else 
                            {
                            	
                            	// listIsLoad blocks a second page request while one is in flight;
                            	// the page counter advances before the call, so listLoadMore asks
                            	// for the following page.
                            	if(mTempNearEntity2.size() == mNearEntity2.size() && !listIsLoad) {   
                            		
                            		listIsLoad=true;
                            		childIndex2++;
                            		listLoadMore(childIndex2);
                            	}else {
                            		// Nothing to reveal or a request is pending, so only the
                            		// refresh animation is ended.
                            		new GetDataTasks2().execute();
 
                            	}
                            }
                           
                        }

                    }

                });
        // Grid positions index mTempNearEntity, the list given to the grid adapter. The tapped
        // post goes to UpperclassmanActivity as the helpUser extra, with indexOf set to 1.
        mGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id)
                    {
                        gridPosition = position;
                        Intent intent = new Intent(getActivity(),
                                UpperclassmanActivity.class);
                        intent.putExtra("helpUser", mTempNearEntity
                                .get(position));
                        intent.putExtra("indexOf", 1);
                        startActivity(intent);

                    }

                });
        // Loads page 1 for the grid (type 0) and then for the list (type 1). mTempNearEntity2 is
        // created here because onResume, which runs next, builds the list adapter only when it is
        // non-null.
        setDatas(1, 0);
        if (mTempNearEntity2 == null)
        {
            mTempNearEntity2 = new ArrayList<NearByEntity>();
        }
        // Blocks the calling thread for one second between the grid request and the list request;
        // an interrupt is printed and otherwise ignored.
        try
        {
            Thread.sleep(1000);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        setDatas(1, 1);


    }
    /**
     * True while a listLoadMore request is in flight; both of its HTTP callbacks set it back to
     * false.
     */
    private boolean listIsLoad=false;
    /**
     * Requests list page index with the current filters and selecttype 1. On success it appends
     * the page to mNearEntity2 and reveals up to 12 more items, then ends the refresh through
     * GetDataTasks2.
     */
    private void listLoadMore(int index) {
        RequestParams params = new RequestParams();
        params.addBodyParameter(
                "userid",
                mSharedPrefreence.getString("userid", ""));
        params.addBodyParameter("current", index + "");
        if (sortGroupIndex == 2 || sortGroupIndex == 1
                || sortGroupIndex == 3)
            params.addBodyParameter("orderby", sortGroupIndex
                    + "");
        else
        {
            params.addBodyParameter("orderby", "");
        }
        if (regoinGroupIndex == 1 || regoinGroupIndex == 2)
            params.addBodyParameter("areatype", regoinGroupIndex
                    + "");
        else
        {
            params.addBodyParameter("areatype", "");

        }
        if (studentIndex == 1 || studentIndex == 0)
            params.addBodyParameter("xszauth", studentIndex
                    + "");
        else
        {

            params.addBodyParameter("xszauth", "");
        }
        if (videoIndex == 1 || videoIndex == 0)
            params.addBodyParameter("spauth", videoIndex + "");
        else
        {
            params.addBodyParameter("spauth", "");
        }

        if (sexGroupIndex == 1 || sexGroupIndex == 0)
            params.addBodyParameter("sex", sexGroupIndex + "");
        else
        {
            params.addBodyParameter("sex", "");
        }

        
        params.addBodyParameter("selecttype", "1");
        if (Utils.isNetworkConnected(getActivity()))
        {
            AuthUtils.setAuth(
                    mSharedPrefreence.getString("userid", ""),
                    params);
            getHttpUtilsInstance().send(HttpMethod.POST,
                    "http://app.nearby-service.example/Index/Near/selecthelp_110",
                    params, new RequestCallBack<String>()
                    {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> arg0)
                        {
                            String jsonStr = arg0.result;

                            // A null body or the literal text null is treated as no more results
                            // and only the all-data-loaded message is shown.
                            if(jsonStr!=null&&!jsonStr.equals("null")){
                                ToastUtils.showToast(getActivity(),"数据加载成功!",1);
                                // The new page is appended to the full list and the next window of
                                // at most 12 is copied, as in pull-up. For example, with 24 shown
                                // and 24 fetched, a page of 10 gives 34 fetched and items 24 to 33
                                // are added.
                                mNearEntity2.addAll(JSONArray.parseArray(jsonStr,NearByEntity.class));
                                int length = mTempNearEntity2.size() + 12;
                                for (int i = mTempNearEntity2.size(); i < length; i++)
                                {
                                    if (i>mNearEntity2.size()-1)
                                    {
                                        break;
                                    }
                                    else {
                                        mTempNearEntity2.add(mNearEntity2
                                                .get(i));
                                    }
                                }

                            } else {
                             ToastUtils.showToast(getActivity(),"已加载完所有数据!",1);
                            }

                         // Clears the in-flight flag before ending the refresh, so the next
                         // pull-up at the end can request the page after this one.
                         listIsLoad = false;
                            new GetDataTasks2().execute();
                        }

                        @Override
                        public void onFailure(
                                HttpException arg0, String arg1)
                        {
                            listIsLoad = false;
                            new GetDataTasks2().execute();

                            ToastUtils.showToast(getActivity(),"数据加载失败!",1);
                        }
                    });
        } else
        {
            T.show(getActivity(), getResources().getString(
                    R.string.net_error), 1);
            new GetDataTasks().execute();
        }
    }

    /**
     * Rebuilds the list adapter on every resume. If the application flags ask for a reload or a
     * position restore, it reloads both pages from page 1 and scrolls back to positions saved in
     * onPause.
     */
    public void onResume()
    {
        super.onResume();
        StatService.onResume(getActivity());


        if(mTempNearEntity2 != null && mListView != null)
        {

            mFragPhotoSubAdapter = new FragPhotoSubAdapter(
                    getActivity(), mTempNearEntity2,
                    1);
            mListView.setAdapter(mFragPhotoSubAdapter);


        }


        // An isLoading flag of 1 in the application object resets grid paging and requests page 1
        // for both pages. onPause and onDestroy reset the flag to 0.
        if (BaseApplication.getInstance().getIsLoading() == 1)
        {
            psInterger = 0;
            index = 0;
            isLoading = false;
            idx = 2;
            childIndex=1;
            setDatas(1, 0);
            setDatas(1, 1);

            // -1 is the default used when no position was saved, so the restore runs only after
            // onPause has stored one; the list and grid keys are the adapter class names.
            if(mSharedPrefreence.getInt(FragPhotoSubAdapter.class.getName(), -1)!=-1)
            {
                mListView.getRefreshableView().setSelection(mSharedPrefreence.
                        getInt(FragPhotoSubAdapter.class.getName(), -1));
                mGridView.getRefreshableView().setSelection(mSharedPrefreence.
                        getInt(FragPhotoAdapter.class.getName(), -1));
            }


        }
        // An isLoveNum flag of 1 restores the saved positions without reloading.
        if (BaseApplication.getInstance().getIsLoveNum() == 1)
        {
            if(mSharedPrefreence.getInt(FragPhotoSubAdapter.class.getName(), -1)!=-1)
            {
                mListView.getRefreshableView().setSelection(mSharedPrefreence.
                        getInt(FragPhotoSubAdapter.class.getName(), -1));
                mGridView.getRefreshableView().setSelection(mSharedPrefreence.
                        getInt(FragPhotoAdapter.class.getName(), -1));
            }

        }

        // On the list page, restores both the saved first row and the pixel offset stored in
        // listviewtop.
        if (currIndex == 1)
        {
            mRefreshListView.setSelectionFromTop(mSharedPrefreence.getInt(FragPhotoSubAdapter.class.getName(), -1), listviewtop);
        }

    }

    @Override
    public void onDestroy()
    {
        // Clears both application flags so a later instance does not reload or restore because of
        // this one.
        super.onDestroy();
        BaseApplication.getInstance().setIsLoading(0);
        BaseApplication.getInstance().setIsLoveNum(0);
        // Unregisters the receiver that onActivityCreated registered.
        if (mBroadCast != null)
            getActivity().unregisterReceiver(mBroadCast);
        // Removes the tab-switch positions so the next instance of the screen does not jump to
        // rows from this one; getInt with default -1 serves as the presence test.
        if (mSharedPrefreence.getInt("locationx", -1) != -1)
        {
            mEditor.remove("locationx");
            mEditor.commit();
        }
        if (mSharedPrefreence.getInt("locationy", -1) != -1)
        {
            mEditor.remove("locationy");
            mEditor.commit();
        }
    }

    public void onStart()
    {
        super.onStart();

    }

    /**
     * Saves the first visible position of the active page under its adapter class name for
     * onResume and clears the application flags.
     */
    public void onPause()
    {
        super.onPause();
        StatService.onPause(getActivity());
        BaseApplication.getInstance().setIsLoading(0);
        BaseApplication.getInstance().setIsLoveNum(0);

        if(currIndex == 1)
        {
            mEditor.putInt(FragPhotoSubAdapter.class.getName(),
                    mRefreshListView.getFirstVisiblePosition());
            mEditor.commit();
            // Keeps the pixel top of the first list row in memory, or 0 when the list has no rows,
            // for setSelectionFromTop in onResume.
            View view = mRefreshListView.getChildAt(0);
            listviewtop = (view==null)?0:view.getTop();


        }

       if(currIndex == 0)
        {
            mEditor.putInt(FragPhotoAdapter.class.getName(),
                    mRefreshGridView.getFirstVisiblePosition());
            mEditor.commit();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The two header buttons open ScreenActivity and ReleaseActivity.
        switch (v.getId())
        {
            case R.id.imageset:
                Intent nearbyset = new Intent(getActivity(),
                        ScreenActivity.class);
                startActivity(nearbyset);
                break;
            case R.id.imageissue:
                Intent nearbyissue = new Intent(getActivity(),
                        ReleaseActivity.class);
                startActivity(nearbyissue);
                break;

        }
    }

    /**
     * Sets up the tab cursor: bmpW is the width of the cursor bitmap and offset is one third of
     * the screen width minus 47 dp. For example, on a 1080-pixel screen where 47 dp is 141 pixels,
     * offset is 360 - 141 = 219.
     */
    private void initImageView()
    {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.seldback)
                .getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW / 3 - Utils.dip2px(getActivity(), 47));
        // Moves the cursor image right by offset through its image matrix.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursorImage.setImageMatrix(matrix);
    }

    /**
     * Both tab labels share one listener, which switches the pager; the tab styling happens in
     * onPageSelected.
     */
    private void initTextView()
    {
        photoTab.setOnClickListener(listener);
        listTab.setOnClickListener(listener);
    }

    /**
     * Maps the photo tab to page 0 and the list tab to page 1.
     */
    OnClickListener listener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.photo:
                    viewpager.setCurrentItem(0);

                    break;
                case R.id.list_add:
                    viewpager.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * Handles responses of requests sent through initDataPost. It hides the empty and loading
     * views, shows the pager, and then uses idx to decide whether to replace the grid content or
     * append a later page.
     */
    @Override
    protected void initDataSuccess(String jsonStr)
    {

        Log.e("jsonStr", idx + "------" + jsonStr);
        noneDataImageView.setVisibility(View.GONE);
        mAnimationDrawable.stop();
        loadingImageView.setVisibility(View.GONE);
        viewpager.setVisibility(View.VISIBLE);
        // Pull-down branch: replaces the displayed grid with at most the first 24 results. A parse
        // error is caught and ignored by the surrounding try.
        if (idx == 2)
        {
            try
            {
                if (mTempNearEntity != null)
                    mTempNearEntity.clear();
                if (jsonStr != null)
                {
                    mNearEntity = JSONArray.parseArray(jsonStr, NearByEntity.class);
                    if (mNearEntity != null)
                    {

                        // For example, 40 results put items 0 to 23 on screen and leave 16 for
                        // pull-up.
                        if (mNearEntity.size() >= 24)
                        {
                            int length = mNearEntity.size();
                            for (int i = 0; i < length; i++)
                            {
                                if (i < 24)
                                {
                                    mTempNearEntity.add(mNearEntity.get(i));
                                }
                            }
                            init();
                        } else
                        {
                            mTempNearEntity.addAll(mNearEntity);
                            init();
                        }
                    } else
                    {
                        showData();
                    }
                }
                mGridView.onRefreshComplete();
            } catch (Exception e)
            {
            }
        } else if (idx == 3)
        {
            try
            {
                if (mTempNearEntity != null)
                    mTempNearEntity.clear();
                if (jsonStr != null)
                {
                    mNearEntity = JSONArray.parseArray(jsonStr, NearByEntity.class);
                    if (mNearEntity != null)
                    {
                        if (mNearEntity.size() >= 24)
                        {
                            int length = mNearEntity.size();
                            for (int i = 0; i < length; i++)
                            {
                                if (i < 24)
                                {
                                    mTempNearEntity.add(mNearEntity.get(i));
                                }
                            }
                            init();
                        } else
                        {
                            mTempNearEntity.addAll(mNearEntity);
                            init();
                        }
                    } else
                    {
                        showData();
                    }
                }
                mListView.onRefreshComplete();
            } catch (Exception e)
            {
            }

        } else if (idx == 4)
        {
            if (jsonStr != null)
            {
                if (childIndex == 1 || childIndex <= 1)
                {
                    if (mTempNearEntity != null)
                        mTempNearEntity.clear();
                    if (jsonStr != null)
                    {
                        try
                        {
                            mNearEntity = JSONArray.parseArray(jsonStr, NearByEntity.class);
                            if (mNearEntity != null)
                            {
                                if (mNearEntity.size() >= 24)
                                {
                                    int length = mNearEntity.size();
                                    for (int i = 0; i < length; i++)
                                    {
                                        if (i < 24)
                                        {
                                            mTempNearEntity.add(mNearEntity.get(i));
                                        }
                                    }
                                    init();
                                } else
                                {
                                    mTempNearEntity.addAll(mNearEntity);
                                    init();
                                }
                            } else
                            {
                                showData();
                            }
                        } catch (Exception e2)
                        {
                        }
                    }
                } else
                {
                    try
                    {
                        int length = 0;
                        if (JSONArray.parseArray(jsonStr, NearByEntity.class).size() != 0)
                        {
                            List<NearByEntity> helplist = JSONArray.parseArray(jsonStr, NearByEntity.class);
                            mNearEntity.addAll(helplist);
                            if (mNearEntity != null)
                            {
                                // Example: psInterger 30 gives 54 % 3 = 0, so items 30 to 53 are
                                // shown and positionOf is 54. psInterger 31 gives 55 % 3 = 1, so
                                // items 31 to 44 are shown and positionOf is 45.
                                if (mNearEntity.size() >= psInterger + 24)
                                {
                                    length = mNearEntity.size();
                                    for (int i = psInterger; i < length; i++)
                                    {
                                        if ((psInterger + 24) % 3 == 0)
                                        {
                                            positionOf = psInterger + 24;
                                            if (i < psInterger + 24)
                                            {
                                                mTempNearEntity.add(mNearEntity
                                                        .get(i));
                                            }

                                        } else if ((psInterger + 24) % 3 == 1)
                                        {
                                            positionOf = psInterger + 14;
                                            if (i < psInterger + 14)
                                            {
                                                mTempNearEntity.add(mNearEntity
                                                        .get(i));
                                            }
                                        } else if ((psInterger + 24) % 3 == 2)
                                        {
                                            positionOf = psInterger + 13;
                                            if (i < psInterger + 13)
                                            {
                                                mTempNearEntity.add(mNearEntity
                                                        .get(i));
                                            }
                                        }

                                    }
                                    init();
                                    // Scrolls so the newly added cells are near the top: the grid
                                    // moves to size - 48 and the list view to size - 24.
                                    mGridView
                                            .getRefreshableView().setSelection(mTempNearEntity.size() - 48);
                                    mListView.getRefreshableView().setSelection(mTempNearEntity
                                            .size() - 24);
                                } else
                                {
                                    // When fewer than psInterger + 24 items have been fetched, the
                                    // whole of mNearEntity is appended to the displayed list.
                                    mTempNearEntity.addAll(mNearEntity);
                                    init();
                                    mGridView
                                            .getRefreshableView().setSelection(mTempNearEntity.size() - 48);
                                    mListView.getRefreshableView().setSelection(mTempNearEntity
                                            .size() - 24);
                                }
                            } else
                            {
                                showData();
                                T.show(getActivity(), "已加载完所有数据!", 1);
                            }

                        } else
                        {
                            T.show(getActivity(), "已加载完所有数据!", 1);
                        }
                    } catch (Exception e)
                    {
                    }

                }
            } else
            {
                showData();
                T.show(getActivity(), "已加载完所有数据!", 1);
            }

        } else
        {
            mNearEntity = JSONArray.parseArray(jsonStr, NearByEntity.class);
            if (mNearEntity != null)
            {
                if (mNearEntity.size() != 0)
                {
                    init();
                } else
                {
                    showData();
                }
            } else
            {
                showData();
            }
        }
    }

    @Override
    protected void initLoadint(long total, long current, boolean isUploading)
    {
        super.initLoadint(total, current, isUploading);
    }

    /**
     * Shows the loading animation and hides the empty view while a base-class request runs.
     */
    @Override
    protected void initDataStart()
    {
        mAnimationDrawable.start();
        loadingImageView.setVisibility(View.VISIBLE);
        noneDataImageView.setVisibility(View.GONE);
    }

    /**
     * Stops the loading animation and shows the empty state. The message is shown inside a try
     * because getResources throws IllegalStateException once the fragment is detached.
     */
    @Override
    protected void initDataFail(String msg)
    {
        mAnimationDrawable.stop();
        loadingImageView.setVisibility(View.GONE);
        showData();
        try {
            T.show(getActivity(), getResources().getString(R.string.no_error), 1);
        } catch (Exception e) {

        }
       
    }

    /**
     * Builds a filtered request for server page current. With type 0 it goes through initDataPost
     * and lands in initDataSuccess as idx 4 (grid); with type 1 it is sent directly and updates
     * the list data in the callback. Stored filter JSON under jsonStr overrides sex, sort and
     * region.
     */
    private void setDatas(int current, int type)
    {
        if (mSharedPrefreence.getString("jsonStr", null) != null)
        {
            JsonEntity mJsonEntity = JSONObject.parseObject(
                    mSharedPrefreence.getString("jsonStr", null),
                    JsonEntity.class);
            // A stored value of 5 leaves the current filter unchanged; otherwise it replaces it.
            // For example, a stored sex of 0 makes the request send sex 0. A field that is not
            // numeric makes Integer.parseInt throw.
            if (Integer.parseInt(mJsonEntity.getSex()) != 5)
                sexGroupIndex = Integer.parseInt(mJsonEntity.getSex());
            if (Integer.parseInt(mJsonEntity.getSort()) != 5)
                sortGroupIndex = Integer.parseInt(mJsonEntity.getSort());
            if (Integer.parseInt(mJsonEntity.getRegion()) != 5)
                regoinGroupIndex = Integer.parseInt(mJsonEntity.getRegion());
            // The student and video preferences set their filters to 1 when true and 0 otherwise.
            if (mSharedPrefreence.getBoolean("student", false))
            {
                studentFlag = mSharedPrefreence.getBoolean("student", false);
                studentIndex = 1;
            } else
            {
                studentIndex = 0;
            }
            if (mSharedPrefreence.getBoolean("video", false))
            {
                videoFlag = mSharedPrefreence.getBoolean("student", false);
                videoIndex = 1;
            } else
            {
                videoIndex = 0;
            }
            // idx is set to 4 on both paths, so the next initDataSuccess call takes the setDatas
            // branch.
            idx = 4;
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid",
                    mSharedPrefreence.getString("userid", ""));
            params.addBodyParameter("current", current + "");
            if (sortGroupIndex == 2 || sortGroupIndex == 1
                    || sortGroupIndex == 3)
                params.addBodyParameter("orderby", sortGroupIndex + "");
            else
            {
                params.addBodyParameter("orderby", "");
            }
            if (regoinGroupIndex == 1 || regoinGroupIndex == 2)
                params.addBodyParameter("areatype", regoinGroupIndex + "");
            else
            {
                params.addBodyParameter("areatype", "");

            }

            if (studentIndex == 1 || studentIndex == 0)
                params.addBodyParameter("xszauth", studentIndex + "");
            else
            {

                params.addBodyParameter("xszauth", "");
            }
            if (videoIndex == 1 || videoIndex == 0)
                params.addBodyParameter("spauth", videoIndex + "");
            else
            {
                params.addBodyParameter("spauth", "");
            }

            if (sexGroupIndex == 1 || sexGroupIndex == 0)
                params.addBodyParameter("sex", sexGroupIndex + "");
            else
            {
                params.addBodyParameter("sex", "");
            }
            if (Utils.isNetworkConnected(getActivity()))
            {
                // Grid requests use selecttype 0 through the base class, which calls initDataStart
                // and the result handlers.
                if (type == 0)
                {
                    params.addBodyParameter("selecttype", "0");
                    initDataPost(
                            "http://app.nearby-service.example/Index/Near/selecthelp_110",
                            params);
                } else
                {
                    // List requests use selecttype 1, get auth parameters from AuthUtils, and are
                    // handled in the callback below instead of initDataSuccess.
                    params.addBodyParameter("selecttype", "1");
                    AuthUtils.setAuth(
                            mSharedPrefreence.getString("userid", ""), params);
                    getHttpUtilsInstance().send(HttpMethod.POST,
                            "http://app.nearby-service.example/Index/Near/selecthelp_110",
                            params, new RequestCallBack<String>()
                            {

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0)
                                {
                                    String jsonStr = arg0.result;
                                    if (jsonStr != null)
                                    {
                                        // A list page number of 1 or less means a first page, so
                                        // the displayed list is emptied and refilled with at most
                                        // 12 items.
                                        if (childIndex2 == 1 || childIndex2 <= 1)
                                        {
                                            if (mTempNearEntity2 != null)
                                                mTempNearEntity2.clear();
                                            if (jsonStr != null)
                                            {
                                                mNearEntity2 = JSONArray
                                                        .parseArray(
                                                                jsonStr,
                                                                NearByEntity.class);
                                                if (mNearEntity2 != null)
                                                {
                                                    if (mNearEntity2.size() >= 12)
                                                    {
                                                        int length = mNearEntity2
                                                                .size();
                                                        for (int i = 0; i < length; i++)
                                                        {
                                                            if (i < 12)
                                                            {
                                                                mTempNearEntity2
                                                                        .add(mNearEntity2
                                                                                .get(i));
                                                            }
                                                        }
                                                        init();
                                                    } else
                                                    {
                                                        mTempNearEntity2
                                                                .addAll(mNearEntity2);
                                                        init();
                                                    }
                                                } else
                                                {
                                                    showData();
                                                }
                                            }
                                        } else
                                        {
                                            try
                                            {
                                                int length = 0;
                                                if (JSONArray.parseArray(
                                                        jsonStr,
                                                        NearByEntity.class)
                                                        .size() != 0)
                                                {

                                                    List<NearByEntity> helplist = JSONArray
                                                            .parseArray(
                                                                    jsonStr,
                                                                    NearByEntity.class);
                                                    mNearEntity2
                                                            .addAll(helplist);
                                                    if (mNearEntity2 != null)
                                                    {
                                                        if (mNearEntity2.size() >= psInterger2 + 12)
                                                        {
                                                            length = mNearEntity2
                                                                    .size();
                                                            for (int i = psInterger2; i < length; i++)
                                                            {
                                                                if ((psInterger2 + 12) % 3 == 0)
                                                                {
                                                                    positionOf2 = psInterger2 + 12;
                                                                    if (i < psInterger2 + 12)
                                                                    {
                                                                        mTempNearEntity2
                                                                                .add(mNearEntity2
                                                                                        .get(i));
                                                                    }
                                                                } else if ((psInterger2 + 12) % 3 == 1)
                                                                {
                                                                    positionOf2 = psInterger2 + 14;
                                                                    if (i < psInterger2 + 14)
                                                                    {
                                                                        mTempNearEntity2
                                                                                .add(mNearEntity2
                                                                                        .get(i));
                                                                    }
                                                                } else if ((psInterger2 + 12) % 3 == 2)
                                                                {
                                                                    positionOf2 = psInterger2 + 13;
                                                                    if (i < psInterger2 + 13)
                                                                    {
                                                                        mTempNearEntity2
                                                                                .add(mNearEntity2
                                                                                        .get(i));
                                                                    }
                                                                }

                                                            }
                                                            init();
                                                            // Scrolls the list so the last 12 displayed rows
                                                            // start at the top.
                                                            mListView
                                                                    .getRefreshableView().setSelection(mTempNearEntity2
                                                                            .size() - 12);
                                                        } else
                                                        {
                                                            mTempNearEntity2
                                                                    .addAll(mNearEntity2);
                                                            init();
                                                            mListView
                                                                    .getRefreshableView().setSelection(mTempNearEntity2
                                                                            .size() - 12);
                                                        }
                                                    } else
                                                    {
                                                        showData();
                                                        T.show(getActivity(),
                                                                "已加载完所有数据!",
                                                                1);
                                                    }

                                                } else
                                                {
                                                    T.show(getActivity(),
                                                            "已加载完所有数据!",
                                                            1);
                                                }
                                            } catch (Exception e)
                                            {
                                            }

                                        }

                                    } else
                                    {
                                        // A null body shows the empty state and the
                                        // all-data-loaded message.
                                        showData();
                                        T.show(getActivity(), "已加载完所有数据!", 1);
                                    }

                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1)
                                {

                                }
                            });
                }

            } else
            {
                // Without network, the empty state and the network error message are shown and no
                // request is sent.
                showData();
                T.show(getActivity(),
                        getResources().getString(R.string.net_error), 1);
            }
        } else
        {

            if (mSharedPrefreence.getBoolean("student", false))
            {
                studentFlag = mSharedPrefreence.getBoolean("student", false);
                studentIndex = 1;
            } else
            {
                studentIndex = 0;
            }
            if (mSharedPrefreence.getBoolean("video", false))
            {
                videoFlag = mSharedPrefreence.getBoolean("student", false);
                videoIndex = 1;
            } else
            {
                videoIndex = 0;
            }
            idx = 4;
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid",
                    mSharedPrefreence.getString("userid", ""));
            params.addBodyParameter("current", current + "");
            if (sortGroupIndex == 2 || sortGroupIndex == 1
                    || sortGroupIndex == 3)
                params.addBodyParameter("orderby", sortGroupIndex + "");
            else
            {
                params.addBodyParameter("orderby", "");
            }
            if (regoinGroupIndex == 1 || regoinGroupIndex == 2)
                params.addBodyParameter("areatype", regoinGroupIndex + "");
            else
            {
                params.addBodyParameter("areatype", "");

            }

            if (studentIndex == 1 || studentIndex == 0)
                params.addBodyParameter("xszauth", studentIndex + "");
            else
            {

                params.addBodyParameter("xszauth", "");
            }
            if (videoIndex == 1 || videoIndex == 0)
                params.addBodyParameter("spauth", videoIndex + "");
            else
            {
                params.addBodyParameter("spauth", "");
            }

            if (sexGroupIndex == 1 || sexGroupIndex == 0)
                params.addBodyParameter("sex", sexGroupIndex + "");
            else
            {
                params.addBodyParameter("sex", "");
            }
            if (Utils.isNetworkConnected(getActivity()))
            {
                if (type == 0)
                {
                    params.addBodyParameter("selecttype", "0");
                    initDataPost(
                            "http://app.nearby-service.example/Index/Near/selecthelp_110",
                            params);
                } else
                {
                    params.addBodyParameter("selecttype", "1");
                    AuthUtils.setAuth(
                            mSharedPrefreence.getString("userid", ""), params);
                    getHttpUtilsInstance().send(HttpMethod.POST,
                            "http://app.nearby-service.example/Index/Near/selecthelp_110",
                            params, new RequestCallBack<String>()
                            {

                                // This callback wraps its handling in a try and logs a JSON parse
                                // error, so a bad body leaves the list as it was.
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0)
                                {
                                    try
                                    {
                                        String jsonStr = arg0.result;
                                        if (jsonStr != null)
                                        {
                                            if (childIndex2 == 1 || childIndex2 <= 1)
                                            {
                                                if (mTempNearEntity2 != null)
                                                    mTempNearEntity2.clear();
                                                if (jsonStr != null)
                                                {
                                                    mNearEntity2 = JSONArray
                                                            .parseArray(
                                                                    jsonStr,
                                                                    NearByEntity.class);
                                                    if (mNearEntity2 != null)
                                                    {
                                                        if (mNearEntity2.size() >= 12)
                                                        {
                                                            int length = mNearEntity2
                                                                    .size();
                                                            for (int i = 0; i < length; i++)
                                                            {
                                                                if (i < 12)
                                                                {
                                                                    mTempNearEntity2
                                                                            .add(mNearEntity2
                                                                                    .get(i));
                                                                }
                                                            }
                                                            init();
                                                        } else
                                                        {
                                                            mTempNearEntity2
                                                                    .addAll(mNearEntity2);
                                                            init();
                                                        }
                                                    } else
                                                    {
                                                        showData();
                                                    }
                                                }
                                            } else
                                            {
                                                try
                                                {
                                                    int length = 0;
                                                    if (JSONArray.parseArray(
                                                            jsonStr,
                                                            NearByEntity.class)
                                                            .size() != 0)
                                                    {
                                                        List<NearByEntity> helplist = JSONArray
                                                                .parseArray(
                                                                        jsonStr,
                                                                        NearByEntity.class);
                                                        mNearEntity2
                                                                .addAll(helplist);
                                                        if (mNearEntity2 != null)
                                                        {
                                                            if (mNearEntity2.size() >= psInterger2 + 12)
                                                            {
                                                                length = mNearEntity2
                                                                        .size();
                                                                for (int i = psInterger2; i < length; i++)
                                                                {
                                                                    if ((psInterger2 + 12) % 3 == 0)
                                                                    {
                                                                        positionOf2 = psInterger2 + 12;
                                                                        if (i < psInterger2 + 12)
                                                                        {
                                                                            mTempNearEntity2
                                                                                    .add(mNearEntity2
                                                                                            .get(i));
                                                                        }
                                                                    } else if ((psInterger2 + 12) % 3 == 1)
                                                                    {
                                                                        positionOf2 = psInterger2 + 14;
                                                                        if (i < psInterger2 + 12)
                                                                        {
                                                                            mTempNearEntity2
                                                                                    .add(mNearEntity2
                                                                                            .get(i));
                                                                        }
                                                                    } else if ((psInterger2 + 12) % 3 == 2)
                                                                    {
                                                                        positionOf2 = psInterger2 + 13;
                                                                        if (i < psInterger2 + 13)
                                                                        {
                                                                            mTempNearEntity2
                                                                                    .add(mNearEntity2
                                                                                            .get(i));
                                                                        }
                                                                    }

                                                                }
                                                                init();
                                                                // After a later list page is appended, this path
                                                                // also moves the grid to mTempNearEntity.size() -
                                                                // 24.
                                                                mGridView
                                                                        .getRefreshableView().setSelection(mTempNearEntity
                                                                                .size() - 24);
                                                                mListView
                                                                        .getRefreshableView().setSelection(mTempNearEntity2
                                                                                .size() - 12);
                                                            } else
                                                            {
                                                                mTempNearEntity2
                                                                        .addAll(mNearEntity2);
                                                                init();
                                                                mGridView
                                                                        .getRefreshableView().setSelection(mTempNearEntity
                                                                                .size() - 24);
                                                                mListView
                                                                        .getRefreshableView().setSelection(mTempNearEntity2
                                                                                .size() - 12);
                                                            }
                                                        } else
                                                        {
                                                            showData();
                                                            T.show(getActivity(),
                                                                    "已加载完所有数据!",
                                                                    1);
                                                        }
                                                    } else
                                                    {
                                                        T.show(getActivity(),
                                                                "已加载完所有数据!",
                                                                1);
                                                    }

                                                } catch (Exception e)
                                                {
                                                }

                                            }
                                        } else
                                        {
                                            showData();
                                            T.show(getActivity(),
                                                    "已加载完所有数据!", 1);
                                        }
                                    } catch (Exception e)
                                    {
                                        Log.e("Nearby", "json解析异常");
                                    }

                                }

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String arg1)
                                {

                                }
                            });
                }
            } else
            {
                showData();
                T.show(getActivity(),
                        getResources().getString(R.string.net_error), 1);
            }
        }
    }

    /**
     * Rebuilds the adapter of the page selected by currIndex: the grid adapter reads
     * mTempNearEntity and the list adapter reads mTempNearEntity2. Callers invoke it after
     * changing either list.
     */
    private void init()
    {
        if(currIndex == 0)
        {
            // Column width is the screen width minus 30 dp, split into three; for example, 1080
            // pixels with 30 dp equal to 90 pixels gives 330-pixel cells.
            mFragPhotoAdapter = new FragPhotoAdapter(getActivity(), mTempNearEntity, currIndex, mGridView,
                    (getActivity().getWindowManager().getDefaultDisplay().getWidth() - Utils.dip2px(getActivity(), 30)) / 3);
            mGridView.setAdapter(mFragPhotoAdapter);
        }else {
            mFragPhotoSubAdapter = new FragPhotoSubAdapter(
                    getActivity(), mTempNearEntity2,
                    currIndex);
            mListView.setAdapter(mFragPhotoSubAdapter);
        }

    }


    /**
     * Empty state: shows the no-data view and hides the pager and the loading image.
     */
    private void showData()
    {
        noneDataImageView.setVisibility(View.VISIBLE);
        viewpager.setVisibility(View.INVISIBLE);
        loadingImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Grid pull-up worker: waits one second off the UI thread, then appends the next window of
     * fetched items and requests another server page when the fetched list has run out.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NearByEntity>>
    {



        @Override
        protected List<NearByEntity> doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
            
            return mNearEntity;
        }

        @Override
        protected void onPostExecute(List<NearByEntity> result)
        {
            if (currIndex == 0)
            {
                int length;
                // Copies up to 24 items starting at index. For example, with index 24 and 30
                // fetched, items 24 to 29 are added; at item 29 psInterger becomes 30 and page 2
                // is requested, and initDataSuccess appends it from offset 30.
                if (index <= result.size() )
                {
                    length = result.size();
                    for (int i = index; i < length; i++)
                    {
                        if (i < index + 24)
                        {
                                mTempNearEntity.add(result.get(i));

                            // Reaching the last fetched item marks where the next page will start
                            // and requests it. Other items reset psInterger to 0, so it stays
                            // non-zero only if the window reached the end.
                            if (i == length - 1)
                            {
                                psInterger = length;
                                childIndex++;
                                setDatas(childIndex, 0);
                                isLoading = false;
                                ToastUtils.showToast(getActivity(), "加载成功！", 1);
                            } else
                                psInterger = 0;
                        }
                    }
                    // Requests the next page when the pull-up step had overshot. The branch above
                    // clears isLoading, so at most one request is made per run.
                    if (isLoading)
                    {
                        psInterger = mNearEntity.size();
                        childIndex++;
                        setDatas(childIndex, 0);
                    }
                } else
                {
                    ToastUtils.showToast(getActivity(), "已加载完数据！", 1);
                }
                mGridView.onRefreshComplete();
                init();
                // Rebuilds the adapter and scrolls so the last 24 cells are at the top of the
                // grid.
                mGridView.getRefreshableView().setSelection(mTempNearEntity.size() - 24);
            } else
            {
                int length;
                if (index <= result.size())
                {
                    length = result.size();
                    for (int i = index; i < length; i++)
                    {
                        if (i < index + 24)
                        {
                                mTempNearEntity.add(result.get(i));

                            if (i == length - 1)
                            {
                               
                                psInterger = length;
                                childIndex++;
                                setDatas(childIndex, 0);
                                isLoading = false;
                                ToastUtils.showToast(getActivity(), "加载成功！", 1);
                            } else
                                psInterger = 0;
                        }
                    }
                    if (isLoading)
                    {
                        psInterger = mNearEntity.size();
                        childIndex++;
                        setDatas(childIndex, 0);
                    }
                } else
                {
                		ToastUtils.showToast(getActivity(), "已加载完数据！", 1);
                }
                mListView.onRefreshComplete();
                init();
                mListView.getRefreshableView().setSelection(mTempNearEntity.size() - 24);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * List version of GetDataTask: after one second it appends up to 12 items from index2 to
     * mTempNearEntity2 and scrolls to the last 12 rows.
     */
    private class GetDataTask2 extends AsyncTask<Void, Void, List<NearByEntity>>
    {


        @Override
        protected List<NearByEntity> doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
            return mNearEntity2;
        }

        @Override
        protected void onPostExecute(List<NearByEntity> result)
        {

            int length;
            if (index2 <= result.size() )
            {
                length = result.size();
                for (int i = index2; i < length; i++)
                {
                    if (i < index2 + 12)
                    {

                        
                        mTempNearEntity2.add(result.get(i));
    
                        if (i == length)
                        {
                        	psInterger2= length;
                            childIndex2++;
                            setDatas(childIndex2,1);
                            isLoading2 = false;
                            ToastUtils.showToast(getActivity(), "加载成功！",
                                    1);
                        } else
                        	psInterger2= 0;
                    }
                }
                if (isLoading2)
                {
                	psInterger2 = mNearEntity2.size();
                	childIndex2++;
                    setDatas(childIndex2, 1);
                }
            } else
            {
            	ToastUtils.showToast(getActivity(), "已加载完数据！", 1);
            }
            mListView.onRefreshComplete();
            init();
            mListView.getRefreshableView().setSelection(mTempNearEntity2.size() - 12);

            super.onPostExecute(result);
        }
    }

    /**
     * Only ends the pull animation of both views one second after a pull that loaded nothing; the
     * returned list is ignored.
     */
    private class GetDataTasks extends AsyncTask<Void, Void, List<NearByEntity>>
    {

        @Override
        protected List<NearByEntity> doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
            return mNearEntity;
        }

        @Override
        protected void onPostExecute(List<NearByEntity> result)
        {
            mListView.onRefreshComplete();
            mGridView.onRefreshComplete();
        }
    }

    /**
     * Ends only the list view's pull animation one second after the list was extended or a request
     * finished.
     */
    private class GetDataTasks2 extends AsyncTask<Void, Void, List<NearByEntity>>
    {

        @Override
        protected List<NearByEntity> doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
            return mNearEntity;
        }

        @Override
        protected void onPostExecute(List<NearByEntity> result)
        {
            mListView.onRefreshComplete();
        }
    }



    /**
     * Moves the tab cursor, recolours the tab labels and swaps saved scroll positions when the
     * page changes.
     */
    public class MyOnPageChangeListener implements OnPageChangeListener
    {
        /**
         * Copied once at construction, so it holds the offset computed in initImageView.
         */
        private int one = offset;
        private Boolean isSet = false;

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageSelected(final int arg0)
        {

            // Records the selected page index as a string.
            selecttype=""+arg0;
            if (Utils.hasSmartBar() && !isSet)
            {

                isSet = true;
            }

            // The start position uses the old currIndex, so the update below must come after this
            // line. For example, with offset 219, going from page 0 to 1 animates from 0 to 219
            // pixels.
            Animation animation = new TranslateAnimation(one * currIndex, one
                    * arg0, 0, 0);
            // From here on init, onPause and the task post-handlers target the newly selected
            // page.
            currIndex = arg0;
            animation.setFillAfter(true);
            animation.setDuration(200);
            cursorImage.startAnimation(animation);
            if (arg0 == 0)
            {
                listTab.setTextColor(0xff97e6b8);
                photoTab.setTextColor(Color.WHITE);
                // Leaving the list saves its first visible row as locationx, then restores the
                // grid to locationy, or -1 if none was saved.
                mEditor.putInt("locationx",
                        mRefreshListView.getFirstVisiblePosition());
                mEditor.commit();
                mGridView.getRefreshableView().setSelection(mSharedPrefreence.getInt("locationy", -1));

            } else
            {
                // The list adapter is notified if it exists, or created on the first visit to the
                // list page.
                if (mFragPhotoSubAdapter != null)
                    mFragPhotoSubAdapter.notifyDataSetChanged();
                else {
                    mFragPhotoSubAdapter = new FragPhotoSubAdapter(getActivity(), mTempNearEntity2,
                            arg0);
                    mListView.setAdapter(mFragPhotoSubAdapter);
                }
                // Restores the list to locationx and saves the grid's first visible row as
                // locationy, the reverse of the branch above.
                mListView.getRefreshableView().setSelection(mSharedPrefreence.getInt("locationx", -1));
                mEditor.putInt("locationy",
                        mRefreshGridView.getFirstVisiblePosition());
                mEditor.commit();
                listTab.setTextColor(Color.WHITE);
                photoTab.setTextColor(0xff97e6b8);
            }

        }

    }

    /**
     * Handles the two actions registered in onActivityCreated: the gift action shows the gift tip,
     * and any other action copies a post's updated comment count into both displayed lists.
     */
    class ReceiverBoradCast extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.sendpomelo.action"))
            {
                // The received count comes from the pomelonum extra and is shown in the tip text.
                String num = intent.getStringExtra("pomelonum");
                presentPomelo(num);
            } else
            {
                // The updated post arrives as an Upper serialized under its class name; nothing is
                // updated unless the grid's displayed list is non-empty.
                Upper mUpper = (Upper) intent.getSerializableExtra(Upper.class
                        .getName());
                if (mTempNearEntity != null && mTempNearEntity.size() != 0)
                {
                    for (NearByEntity mNear : mTempNearEntity)
                    {
                        // Posts are matched by helpid, and every match in both lists gets the new
                        // comment count.
                        if (mNear.getHelpid().equals(mUpper.getHelpid()))
                        {
                            mNear.setDiscussnum(mUpper.getDiscussnum());
                        }
                    }
                    if (mTempNearEntity2 != null)
                    {
                        for (NearByEntity mNear : mTempNearEntity2)
                        {
                            if (mNear.getHelpid().equals(mUpper.getHelpid()))
                            {
                                mNear.setDiscussnum(mUpper.getDiscussnum());
                            }
                        }
                    }
                    // Creates the list adapter if none exists yet; otherwise it hands over
                    // mTempNearEntity2 again and refreshes the rows.
                    if (mFragPhotoSubAdapter == null) {
                        mFragPhotoSubAdapter = new FragPhotoSubAdapter(getActivity(), mTempNearEntity2, currIndex);
                        mListView.setAdapter(mFragPhotoSubAdapter);
                    }else {
                        mFragPhotoSubAdapter.setSubAdapter(mTempNearEntity2);
                        mFragPhotoSubAdapter.notifyDataSetChanged();
                    }

                    // Scrolls the list using the grid's displayed count minus 24.
                    mListView.getRefreshableView().setSelection(mTempNearEntity.size() - 24);
                }

            }

        }

    }
}
