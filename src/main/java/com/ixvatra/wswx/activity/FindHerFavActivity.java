/*
 * Shows three friend lists, one per page of a ViewPager, each filled from the same selLover
 * endpoint with type 1, 2 or 3. findViews wires the views, places the tab indicator and asks for
 * page 1 of the first tab; tapping a title or swiping runs onPageSelected, which loads a tab the
 * first time its list is empty. Scrolling near the end of a list starts GetDataTask, which after a
 * short delay posts the next page if it does not pass that tab's count. The shared field indexs
 * tells which tab a request is for and whether its answer replaces (1-3) or appends to (4-6) that
 * tab's list. The isLoading flags stop a tab from starting a second load-more before the first one
 * ends.
 */
package com.ixvatra.wswx.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.FavAdapter;
import com.ixvatra.wswx.adapter.MyViewPagerAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现她选项卡
 */
public class FindHerFavActivity extends BaseActivity{
    private TextView find_her_fav_tv1;
    private TextView find_her_fav_tv2;
    private TextView find_her_fav_tv3;
    private ImageView find_her_fav_return; //返回按钮
    private ImageView find_her_fav_line; //选项卡底部滚动条图标
    private ViewPager find_her_fav_vp; //左右移动控件
    private ImageView loadingImageView;

    private List<View> listViews; //存放页卡View的集合

    PullToRefreshListView nearbylay1_lv;
    PullToRefreshListView nearbylay2_lv;
    PullToRefreshListView nearbylay3_lv;


    private int bmpW; //滚动图片宽度
    private int offset = 0; //图片移动的偏移量
    private int currIndex = 0; //当前页卡编号

    boolean refreshFlag = true;
    boolean refreshOfFlag = true;

    /**
     * Page counter for the first tab. InitViewPager increments it before the first request, so the
     * first request asks for page 1. Each load-more that succeeds adds 1.
     */
    int positions;//第一个页卡的页数
    /**
     * Routes a response in initDataSuccess: 1-3 replace the list of tab 1-3, and 4-6 append to it.
     * Set before each request; answerRoute gives each answer back the value its request was sent
     * with.
     */
    int indexs;//接口加载位置
    /**
     * Page counters for tabs two and three. They start at 1, the page the first load fetches, and
     * are only raised when a load-more page arrives, so the first load-more asks for page 2.
     */
    int refreshIndex = 1;//第二个页卡的页数
    int refreshIndexOf = 1;//第三个页卡的页数

    private List<FriendEntity> mLoveList;//每次请求解析出的数据
    private List<FriendEntity> mLoveList2;//ListView数据，第二个页卡
    private List<FriendEntity> mLoveList3;//ListView数据，第三个页卡
    private List<FriendEntity> mAllList;//ListView数据，第一个页卡

    FavAdapter mFavAdatper; //适配器 第一个页卡
    FavAdapter mFavAdapterLovae; //适配器 第二个页卡
    FavAdapter mFavAdapterLike; //适配器 第三个页卡

    /**
     * Page limits for tabs one to three, parsed from allcount of each replacing answer.
     * GetDataTask asks for page n only while n is at most this value, and while it is still 0 any
     * load-more ends with the "no more data" toast.
     */
    int account;
    int account2;
    int account3;

    /**
     * Tab to open first, read from the "pagernum" intent extra with 0 as default; read in
     * findViews before InitViewPager uses it.
     */
    private int pagernum = 0;
    /**
     * Set when a tab's scroll listener starts GetDataTask, and cleared when that tab's page is
     * handled, when any request fails, or when GetDataTask sends nothing; while it is set, further
     * near-end scrolls on that tab start nothing.
     */
    private  boolean isLoading1 = false;
    private boolean isLoading2= false;
    private boolean isLoading3= false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenHeaderView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 初始化图片
     */
    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line_pink).getWidth();// 获取图片宽度
        find_her_fav_line.getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Each tab owns one third of the screen width, and onPageSelected moves the indicator by
        // multiples of it; a 1080 px wide screen gives 360 per tab.
        offset = screenW / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate((offset/3-com.ixvatra.wswx.utils.Utils.dip2px(this,94))/2, 0);
        //设置滚动条左边距
        android.view.ViewGroup.LayoutParams ps = find_her_fav_line.getLayoutParams();
        android.widget.RelativeLayout.LayoutParams linearParams = new android.widget.RelativeLayout.LayoutParams(ps);
        // The left margin is half of what is left of one third after subtracting dip2px(this,65);
        // with offset 360 and 195 from dip2px this is (360-195)/2 = 82 after integer division.
        linearParams.setMargins((offset-com.ixvatra.wswx.utils.Utils.dip2px(this,65))/2, 0, 0, 0);
        find_her_fav_line.setLayoutParams(linearParams);
    }


    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        //初始化第一页数据
        positions ++;
        // Must be set before initDataPost, because requestRoute reports this value for the request
        // and the answer is then handled as a replacing load of tab one.
        indexs = 1;
        // Without a network no request is sent and no spinner starts; tab one then stays empty
        // until onPageSelected finds mAllList empty and loads it.
        if(com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)){
            RequestParams params=new RequestParams();//创建请求参数
            params.addBodyParameter("userid",mSharedPrefreence.getString("userid",""));//获取用户id
            params.addBodyParameter("type", "1");
            // positions is 1 here on the first call, so the first page requested is page 1.
            params.addBodyParameter("current", positions+"");//请求页数
            initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
        }else{
            T.show(this, this.getResources().getString(R.string.net_error), 1);
        }


        // All three pages come from the same nearbylay2 layout; each findViewById below searches
        // only its own inflated page, so the three list fields refer to three different lists.
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        View nearbylay1 = mInflater.inflate(R.layout.nearbylay2, null);
        View nearbylay2 = mInflater.inflate(R.layout.nearbylay2,null);
        View nearbylay3 = mInflater.inflate(R.layout.nearbylay2,null);
        listViews.add(nearbylay1);
        listViews.add(nearbylay2);
        listViews.add(nearbylay3);

        nearbylay1_lv = (PullToRefreshListView) nearbylay1.findViewById(R.id.nearbylay2_lv);
        nearbylay2_lv = (PullToRefreshListView) nearbylay2.findViewById(R.id.nearbylay2_lv);
        nearbylay3_lv = (PullToRefreshListView) nearbylay3.findViewById(R.id.nearbylay2_lv);



        find_her_fav_vp.setAdapter(new MyViewPagerAdapter(this, listViews));
        // The listener is registered before setCurrentItem, so opening on a non-zero pagernum can
        // run onPageSelected, which then loads that tab.
        find_her_fav_vp.setOnPageChangeListener(new MyOnPageChangeListener());
        find_her_fav_vp.setCurrentItem(pagernum);

        //关闭下拉刷新
        nearbylay1_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        nearbylay2_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        nearbylay3_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        /**
         * 利用setOnScrollListener，当ListView快滑动到底部时执行异步任务
         */
        nearbylay1_lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // True only while the user drags or flings; onScroll also fires with no user scroll
            // (layout, adapter changes), and this flag keeps those calls from starting a load.
            boolean isSrcoll = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
                {
                    isSrcoll = true;
                } else{
                    isSrcoll = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // 滚动到接近底部时加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount-5 && !isLoading1 && isSrcoll)
                {
                    // Example: 20 rows, first visible 12, 4 visible gives 16 >= 15, so a load
                    // starts. The flag is set at once, so the many onScroll calls of the same
                    // fling find it set and start nothing.
                    isLoading1 = true;
                    // Must come before new GetDataTask(), because the task copies indexs into
                    // taskIndex when it is constructed.
                    indexs = 4;
                    new GetDataTask().execute();
                }
            }
        });

        // Same scheme as tab one, using isLoading2 and route 5.
        nearbylay2_lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            boolean isSrcoll = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
                {
                    isSrcoll = true;
                } else{
                    isSrcoll = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // 滚动到接近底部时加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount-5 && !isLoading2 && isSrcoll)
                {
                    indexs = 5;
                    isLoading2 = true;
                    new GetDataTask().execute();
                }
            }
        });

        // Same scheme as tab one, using isLoading3 and route 6.
        nearbylay3_lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            boolean isSrcoll = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING)
                {
                    isSrcoll = true;
                } else{
                    isSrcoll = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // 滚动到接近底部时加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount-5 && !isLoading3 && isSrcoll)
                {
                    indexs = 6;
                    isLoading3 = true;
                    new GetDataTask().execute();
                }
            }
        });

    }

    @Override
    protected View addContentView() {
        return mInflater.inflate(R.layout.find_her_fav, null);
    }

    @Override
    protected Object requestRoute() {
        // Returns whatever indexs holds at the moment of the call, which is why every caller sets
        // indexs just before initDataPost.
        return indexs;
    }

    @Override
    protected boolean answerRoute(Object route) {
        // An answer that comes late still goes to its own tab.
        indexs = (Integer) route;
        return true;
    }

    @Override
    protected void initDataLoading() {
        super.initDataLoading();
    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // Empties the scratch list first, so an answer whose data is null adds nothing to the
        // tab's list.
        if(mLoveList.size()!=0){
            mLoveList.clear();
        }
        // A null body skips all handling, so lists, counters, flags and the loading animation keep
        // their state.
        if(jsonStr !=null){
            mAnimationDrawable.stop();
            loadingImageView.setVisibility(View.GONE);
            FindEntity mFindEntity = JSONObject.parseObject(jsonStr, FindEntity.class);//把json转换为FindEntity的实体类

            // Routes 1-3 replace a tab's list with the page just received and reset that tab's
            // page limit; routes 4-6 append to it.
            if (indexs ==1) {
                //判断数据不为空
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }
                if(mAllList !=null){
                    mAllList.clear();
                }
                // Integer.parseInt throws NumberFormatException when allcount is missing or not a
                // number, so the list below would not be updated.
                account = Integer.parseInt(mFindEntity.getAllcount());//获取返回的总数
                mAllList.addAll(mLoveList);


                // Each tab's adapter is made once, on its first answer; later replacing answers
                // point the existing adapter at the list again and redraw it.
                if(mFavAdatper == null){
                    mFavAdatper = new FavAdapter(mAllList,FindHerFavActivity.this);
                    nearbylay1_lv.setAdapter(mFavAdatper);
                }else{
                    mFavAdatper.setFavAdapter(mAllList,FindHerFavActivity.this);
                    mFavAdatper.notifyDataSetChanged();//刷新适配器
                }
            }
            else if(indexs == 2){
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }
                if(mLoveList2 != null){
                    mLoveList2.clear();
                }
                account2 = Integer.parseInt(mFindEntity.getAllcount());
                mLoveList2.addAll(mLoveList);


                if(mFavAdapterLovae == null){
                    mFavAdapterLovae = new FavAdapter(mLoveList2,FindHerFavActivity.this);
                    nearbylay2_lv.setAdapter(mFavAdapterLovae);
                }else{
                    mFavAdapterLovae.setFavAdapter(mLoveList2,FindHerFavActivity.this);
                    mFavAdapterLovae.notifyDataSetChanged();//刷新适配器
                }
            }
            else if(indexs == 3){
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }
                if(mLoveList3 != null){
                    mLoveList3.clear();
                }
                account3 = Integer.parseInt(mFindEntity.getAllcount());
                mLoveList3.addAll(mLoveList);


                if(mFavAdapterLike == null){
                    mFavAdapterLike = new FavAdapter(mLoveList3,FindHerFavActivity.this);
                    nearbylay3_lv.setAdapter(mFavAdapterLike);
                }else{
                    mFavAdapterLike.setFavAdapter(mLoveList3,FindHerFavActivity.this);
                    mFavAdapterLike.notifyDataSetChanged();//刷新适配器
                }
            }
            else if (indexs == 4) {
                // positions rises only here, when a page has arrived, so a page whose request
                // failed is asked for again on the next load-more. Example with account 3:
                // positions 1 asks for 2, then 3 after it arrives; then page 4 > 3 gives the "no
                // more data" toast.
                isLoading1 = false;
                positions++;//页数加一
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }
                // Appends to the list the adapter already holds, so notifyDataSetChanged alone
                // shows the new rows.
                mAllList.addAll(mLoveList);
                if(mFavAdatper == null){
                    mFavAdatper = new FavAdapter(mAllList,FindHerFavActivity.this);
                    nearbylay1_lv.setAdapter(mFavAdatper);
                }else{
                    mFavAdatper.notifyDataSetChanged();//刷新适配器
                }
            }
            else if(indexs == 5){
                // Tab two's load-more is done: the flag is cleared and its page counter rises only
                // now that the page has been received.
                isLoading2 = false;
                refreshIndex++;
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }else{
                    mLoveList.clear();
                }
                mLoveList2.addAll(mLoveList);

                if(mFavAdapterLovae == null){
                    mFavAdapterLovae = new FavAdapter(mLoveList2,FindHerFavActivity.this);
                    nearbylay2_lv.setAdapter(mFavAdapterLovae);
                }else{
                    mFavAdapterLovae.notifyDataSetChanged();//刷新适配器
                }
            }
            else if(indexs ==6){
                // Tab three's load-more is done, handled like tab two with its own flag and
                // counter.
                isLoading3 = false;
                refreshIndexOf++;
                if (mFindEntity.getData() != null) {
                    mLoveList = JSONArray.parseArray(mFindEntity.getData(), FriendEntity.class);
                }else{
                    mLoveList.clear();
                }
                mLoveList3.addAll(mLoveList);
                if(mFavAdapterLike == null){
                    mFavAdapterLike = new FavAdapter(mLoveList3,FindHerFavActivity.this);
                    nearbylay3_lv.setAdapter(mFavAdapterLike);
                }else{
                    mFavAdapterLike.notifyDataSetChanged();//刷新适配器
                }
            }
        }
    }

    @Override
    protected void initDataStart() {
        // The full-screen spinner runs only for a tab's first load; load-more requests (4-6) leave
        // the list visible.
        if(indexs ==1||indexs == 2||indexs==3){
            mAnimationDrawable.start();
            loadingImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataFail(String jsonStr) {
        // Any failure clears every tab's flag.
        isLoading1 = false;
        isLoading2 = false;
        isLoading3 = false;
        // Stopping is done for every failure, even a load-more that never started the spinner.
        mAnimationDrawable.stop();
        loadingImageView.setVisibility(View.GONE);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The spinner view is found before its background is taken as the AnimationDrawable that
        // initDataStart, initDataSuccess and initDataFail start and stop.
        loadingImageView = (ImageView)findViewById(R.id.loading_iv);
        mAnimationDrawable = (AnimationDrawable)loadingImageView.getBackground();
        find_her_fav_tv1 = (TextView) findViewById(R.id.find_her_fav_tv1);
        find_her_fav_tv2 = (TextView) findViewById(R.id.find_her_fav_tv2);
        find_her_fav_tv3 = (TextView) findViewById(R.id.find_her_fav_tv3);
        find_her_fav_line = (ImageView) findViewById(R.id.find_her_fav_line);
        find_her_fav_vp = (ViewPager) findViewById(R.id.find_her_fav_vp);
        find_her_fav_return = (ImageView) findViewById(R.id.find_her_fav_return);
        // pagernum is read before InitViewPager, which passes it to setCurrentItem.
        pagernum = getIntent().getIntExtra("pagernum",0);
        // InitImageView needs find_her_fav_line, so it runs after the lookups above.
        InitImageView();
        InitViewPager();
        // The lists are created after InitViewPager has already sent the first request, so they
        // exist only when its answer arrives after findViews returns.
        mLoveList = new ArrayList<FriendEntity>();
        mLoveList2 = new ArrayList<FriendEntity>();
        mLoveList3 = new ArrayList<FriendEntity>();
        mAllList = new ArrayList<FriendEntity>();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The back image closes this screen.
        find_her_fav_return.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        // Titles one to three open pages 0 to 2.
        find_her_fav_tv1.setOnClickListener(new MyOnClickListener(0));
        find_her_fav_tv2.setOnClickListener(new MyOnClickListener(1));
        find_her_fav_tv3.setOnClickListener(new MyOnClickListener(2));
    }

    //加载更多数据方法
    private class GetDataTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * A field initializer, so it runs in the constructor on the UI thread; the task keeps its
         * own tab even if indexs changes while it waits.
         */
        private final int taskIndex = indexs;//创建任务时的加载位置
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Only a half-second delay on a background thread; the real work is in
                // onPostExecute, which runs on the UI thread after it.
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (taskIndex == 4) {
                    // The next page is computed here; the counter advances only when that page's
                    // response is handled.
                    int page = positions + 1;
                    //当前页数不大于服务器返回总数
                    if(page<=account) {
                        // Without a network the flag is cleared, so the next near-end scroll tries
                        // again.
                        if (com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)) {
                            // Set again because another tab may have changed indexs during the
                            // delay, and requestRoute must report route 4 for this request.
                            indexs = 4;
                            RequestParams params = new RequestParams();//创建请求参数
                            params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));//获取用户id
                            params.addBodyParameter("type", "1");
                            params.addBodyParameter("current", page + "");//不断变化传入的页数
                            initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                        } else {
                            isLoading1 = false;
                            T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                        }
                    }else{
                        // The flag is cleared here too, so each further near-end scroll starts a
                        // new task and shows the toast again.
                        isLoading1 = false;
                        ToastUtils.showToast(FindHerFavActivity.this,"没有更多数据了",1);
                        nearbylay1_lv.onRefreshComplete();
                    }

            }
            else if(taskIndex == 5){
                // Tab two's next page is its counter plus one; the counter advances only in
                // initDataSuccess route 5.
                int page = refreshIndex + 1;
                //当前页数不大于服务器返回总数
                if(page<=account2) {
                    if (com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)) {
                        // Set again so requestRoute reports route 5 even if another tab changed
                        // indexs during the delay.
                        indexs = 5;
                        RequestParams params = new RequestParams();//创建请求参数
                        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));//获取用户id
                        params.addBodyParameter("type", "2");
                        params.addBodyParameter("current", page + "");//页数
                        initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                    } else {
                        isLoading2 = false;
                        T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                    }
                }else{
                    // No more pages for tab two: the flag is cleared and the list's refresh state
                    // is ended.
                    isLoading2 = false;
                    ToastUtils.showToast(FindHerFavActivity.this,"没有更多数据了",1);
                    nearbylay2_lv.onRefreshComplete();
                }

            }
            else if(taskIndex == 6){
                // Tab three's next page, checked against account3; the counter advances only in
                // initDataSuccess route 6.
                int page = refreshIndexOf + 1;
                //当前页数不大于服务器返回总数
                if(page<=account3) {
                    if (com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)) {
                        // Set again so requestRoute reports route 6 even if another tab changed
                        // indexs during the delay.
                        indexs = 6;
                        RequestParams params = new RequestParams();//创建请求参数
                        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));//获取用户id
                        params.addBodyParameter("type", "3");
                        params.addBodyParameter("current", page + "");//页数
                        initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                    } else {
                        isLoading3 = false;
                        T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                    }
                }else{
                    isLoading3 = false;
                    ToastUtils.showToast(FindHerFavActivity.this,"没有更多数据了",1);
                    nearbylay3_lv.onRefreshComplete();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 头标点击监听
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page this title opens: 0, 1 or 2.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing page also runs onPageSelected; the colours are set here as well because
            // onPageSelected recolours only when a network is connected, and re-tapping the
            // current title changes no page.
            find_her_fav_vp.setCurrentItem(index);
            if (index == 0) {
                find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dds));
                find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dark));
                find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dark));
            } else if (index == 1) {
                find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dark));
                find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dds));
                find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dark));
            } else  {
                find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dark));
                find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dark));
                find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dds));
            }
        }

    }

    /**
     * 页卡切换监听
     *
     */
    public  class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position) {
            int two = offset * 2;
            // Slides the indicator from the old tab's slot to the new one; with offset 360, going
            // from tab 0 to tab 2 moves it from 0 to 720.
            Animation animation = new TranslateAnimation(currIndex * offset,offset * position,0,0);
            // Updated only after the animation is built, because its start position needs the old
            // index.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            find_her_fav_line.startAnimation(animation);//启动动画

                if(currIndex == 0){
                    if(com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)){
                        // Set even when no request follows; answerRoute routes each answer by
                        // its own request.
                        indexs = 1;
                        RequestParams params=new RequestParams();//创建请求参数
                        params.addBodyParameter("userid",mSharedPrefreence.getString("userid",""));//获取用户id
                        params.addBodyParameter("type", "1");
                        // Tab one is fetched here only while its list is empty, so returning to a
                        // filled tab sends no request.
                        if(mAllList.size()==0){
                            initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                        }
                        find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dds));
                        find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dark));
                        find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dark));
                    }else{
                        T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                    }
                }
                else if (currIndex == 1){
                    if(com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)){
                        // Tab two's first page is loaded only while its list is null or empty, so
                        // later visits keep the rows already loaded.
                        indexs = 2;
                        RequestParams params=new RequestParams();//创建请求参数
                        params.addBodyParameter("userid",mSharedPrefreence.getString("userid",""));//获取用户id
                        params.addBodyParameter("type", "2");
                        // The null check matters because this can run before findViews has created
                        // mLoveList2.
                        if(mLoveList2==null||mLoveList2.size()==0){
                            initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                        }
                        find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dark));
                        find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dds));
                        find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dark));
                    }else{
                        T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                    }
                }
                else if (currIndex == 2){
                    if(com.ixvatra.wswx.utils.Utils.isNetworkConnected(FindHerFavActivity.this)){
                        // Tab three's first page is loaded only while its list is null or empty,
                        // and is routed to initDataSuccess as a replacing answer.
                        indexs = 3;
                        RequestParams params=new RequestParams();//创建请求参数
                        params.addBodyParameter("userid",mSharedPrefreence.getString("userid",""));//获取用户id
                        params.addBodyParameter("type", "3");
                        // The null check matters because this can run before findViews has created
                        // mLoveList3.
                        if(mLoveList3==null||mLoveList3.size()==0){
                            initDataPost("http://api.campus-app.example/User/Find/selLover", params);//请求服务器
                        }

                        find_her_fav_tv1.setTextColor(getResources().getColor(R.color.gray_dark));
                        find_her_fav_tv2.setTextColor(getResources().getColor(R.color.gray_dark));
                        find_her_fav_tv3.setTextColor(getResources().getColor(R.color.gray_dds));
                    }else{
                        T.show(FindHerFavActivity.this, FindHerFavActivity.this.getResources().getString(R.string.net_error), 1);
                    }
                }
        }
    }

}
