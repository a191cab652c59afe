/*
 * Shows other users' photos as a pull-to-refresh list in which each row holds six thumbnails,
 * loaded page by page from the server with the page number sent as "current". Each request goes
 * through initDataPost, and the inherited callbacks initDataStart, initDataSuccess and
 * initDataFail handle it. The shared field index tells those callbacks what the request was for: 1
 * is the first load, 2 appends the next page on scroll, and 4 clears and reloads from page one
 * after a pull-down or a delete result. Every loaded photo builds up in mAllList, which
 * FindGridAdapter slices into rows of six using two alternating layouts. Tapping a thumbnail opens
 * FindSomePhotoActivity for a result.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.FindPhotoEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照片浏览发现用户
 */
public class FindSomeoneActivity extends BaseActivity {
    /**
     * mFindPhotoList holds only the page parsed from the latest response. mAllList holds every
     * photo loaded so far, and the adapter reads only mAllList.
     */
    private List<FindPhotoEntity> mFindPhotoList, mAllList;
    /**
     * List of six-thumbnail rows, not a grid widget. Pulling down on it triggers the reload from
     * page one.
     */
    private PullToRefreshListView mGrdiView;// 显示网格布局
    /**
     * Request mode that initDataSuccess and initDataFail branch on: 1 for the first load, 2 for
     * appending a page, 4 for a full reload. Each request site must set it before calling
     * initDataPost.
     */
    private int index;
    private FindGridAdapter mFindPhotoAdapter;
    private ImageView loadingImageView;
    /**
     * Request code passed to startActivityForResult when a thumbnail is tapped. onActivityResult
     * checks it together with RESULT_PIC_DELETE.
     */
    private static final int REQUEST_PIC_DELETE = 1; //请求浏览图片标记
    private static final int RESULT_PIC_DELETE = -100; //浏览图片操作结果返回标记
    /**
     * Photo index shared across getView calls. initDataSuccess resets it to 0, and each filled row
     * leaves it at the last index that row displayed.
     */
    private int indexOf = 0;
    boolean isTrue = true;
    /**
     * Page number sent as "current". It starts at the default 0, and findViews raises it to 1.
     * Scrolling increments it, failures roll it back, and reloads reset it to 1.
     */
    private int positions;
    /**
     * Upper bound for positions, parsed from the allcount field of the first-load response only.
     */
    private int account;
    /**
     * Set while a load-more request is in flight, so repeated scroll events at the bottom do not
     * send the same page twice. Success, failure and the offline path all clear it.
     */
    private boolean isLoading;
    /**
     * Overwritten with the row position on every getView call.
     */
    int count = 0;
    int width;
    int height;

    /**
     * The Display width and height getters are deprecated, hence the suppression. The screen size
     * is read once when the activity is created.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap();
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Sets up the header and the list, sends the first page request, and wires pull-down reload
     * and scroll-to-bottom paging. The request is sent before mGrdiView, the lists and the adapter
     * exist, so initDataSuccess must only run after this method has returned.
     */
    @Override
    protected void findViews() {
        getBitmapUtilsInstance();
        super.findViews();
        loadingImageView = (ImageView) findViewById(R.id.loading_iv);
        mAnimationDrawable = (AnimationDrawable) loadingImageView
                .getBackground();
        // Marks the first request as a first load, so its response sets account and creates the
        // adapter.
        index = 1;
        // positions is still 0 here, so this makes the first requested page 1.
        positions++;
        baseLeftBtn.setVisibility(View.VISIBLE);
        baseRightBtn.setVisibility(View.GONE);
        baseLeftBtn.setBackgroundResource(R.drawable.leftback);
        baseHeaderMiddleTextView.setText(getResources().getString(
                R.string.find_someone));
        // Offline at start: nothing is requested. A retry view is shown instead, and it repeats
        // the network check on each tap.
        if (Utils.isNetworkConnected(FindSomeoneActivity.this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("current", positions + "");
            initDataPost("http://app.photoapp.example/User/Find/selPhotoes_110", params);
        } else {
            ToastUtils.showToast(FindSomeoneActivity.this,
                    getResources().getString(R.string.net_error), 1);
            showNoNetView(new onLoadListener() {

                @Override
                public void onClick() {
                    if (Utils.isNetworkConnected(FindSomeoneActivity.this)) {
                        // Switches back from the no-network view to the content before the
                        // request, so the response has a visible list to fill.
                        showContnetView();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("current", positions + "");
                        initDataPost("http://app.photoapp.example/User/Find/selPhotoes_110", params);
                    } else {
                        ToastUtils.showToast(FindSomeoneActivity.this,
                                getResources().getString(R.string.net_error),
                                1);
                    }

                }
            });


        }
        // Looked up after the request above was sent. Callbacks that touch the list depend on the
        // response arriving after this point.
        mGrdiView = (PullToRefreshListView) findViewById(R.id.find_soneone_gridview);
        baseLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here, not at field declaration, so mAllList exists before initDataSuccess
        // appends to it.
        mFindPhotoList = new ArrayList<FindPhotoEntity>();
        mAllList = new ArrayList<FindPhotoEntity>();
        // Only pull-from-start is enabled, so onPullUpToRefresh below is never reached. Paging is
        // driven by the scroll listener instead.
        mGrdiView.setMode(Mode.PULL_FROM_START);
        mGrdiView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down is a full reload: index 4 makes initDataSuccess clear
                        // mAllList, and positions restarts at page 1.
                        index = 4;
                        positions = 1;
                        if (Utils.isNetworkConnected(FindSomeoneActivity.this)) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("current", positions + "");
                            initDataPost("http://app.photoapp.example/User/Find/selPhotoes_110", params);
                        } else {
                            ToastUtils
                                    .showToast(FindSomeoneActivity.this,
                                            getResources()
                                                    .getString(R.string.net_error),
                                            1);
                            // Offline there is no response to end the refresh, so this task closes
                            // the pull-down header after a short delay.
                            new GetDataTask().execute();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        mGrdiView.setOnScrollListener(new OnScrollListener() {
            // True only while the finger drags or the list flings. Paging then needs real user
            // scrolling, not just layout events that happen to reach the end.
            boolean isSrcoll = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading is paused while the list moves and resumed once it settles, so
                // image decoding does not compete with scrolling.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    isSrcoll = true;
                    mBitmapUtils.pause();
                } else {
                    mBitmapUtils.resume();
                    isSrcoll = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen during a user scroll. It asks for the next
                // page only if no load-more request is pending.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount
                        && isSrcoll) {
                    if (!isLoading) {
                        // The page is advanced before the bound check. With account 3 and pages 1
                        // to 3 already loaded, positions becomes 4, fails the check and reaches
                        // the "no data" branch.
                        positions++;
                        if (positions <= account) {
                            index = 2;
                            if (Utils
                                    .isNetworkConnected(FindSomeoneActivity.this)) {
                                // isLoading is set only when a request actually goes out. This
                                // blocks further scroll events until initDataSuccess or
                                // initDataFail clears it.
                                isLoading = true;
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("current", positions
                                        + "");
                                initDataPost(
                                        "http://app.photoapp.example/User/Find/selPhotoes_110",
                                        params);
                            } else {
                                isLoading = false;
                                // Offline: the increment is undone, so the same page is asked for
                                // again on the next scroll to the bottom.
                                positions--;
                                ToastUtils
                                        .showToast(FindSomeoneActivity.this,
                                                getResources()
                                                        .getString(R.string.net_error),
                                                1);
                                new GetDataTask().execute();
                            }
                        } else {
                            // Past the last page: a "no data" toast is shown and the header is
                            // closed after a delay. positions keeps its incremented value here.
                            isLoading = false;
                            ToastUtils.showToast(FindSomeoneActivity.this,
                                    "暂无数据！", 1);
                            new GetDataTask().execute();
                        }
                    }

                }

            }
        });

    }


    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * The screen layout is returned to the base class, which places it as the content view.
     */
    @Override
    protected View addContentView() {
        return mInflater.inflate(R.layout.find_someone, null);
    }

    /**
     * Reports this screen to the Baidu statistics service. It is paired with StatService.onPause
     * in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * On returning from another activity, scrolls to the row just after the number held by
     * BaseApplication's getFindNum. This is skipped when that number is 999.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (BaseApplication.getInstance().getFindNum() != 999) {
            mGrdiView.getRefreshableView().setSelection(BaseApplication.getInstance().getFindNum() + 1);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void initDataLoading() {
        super.initDataLoading();
    }

    /**
     * Hides the loading animation, then merges the parsed page into mAllList according to index. A
     * null response only hides the animation, so no list, adapter or pull-to-refresh state is
     * touched.
     */
    @Override
    protected void initDataSuccess(String jsonStr) {
        loadingImageView.setVisibility(View.GONE);
        mAnimationDrawable.stop();
        if (jsonStr != null) {
            // getView's guards compare against indexOf, so the leftover value is reset before the
            // rows are rebuilt from the new data.
            indexOf = 0;
            FindEntity mFindEntity = JSONObject.parseObject(jsonStr,
                    FindEntity.class);
            // A missing or unparsable data array gives null here, which each branch below checks
            // before appending.
            mFindPhotoList = JSONArray.parseArray(mFindEntity.getData(),
                    FindPhotoEntity.class);
            // 首次加载数据
            if (index == 1) {
                showContnetView();
                // Integer.parseInt throws NumberFormatException if allcount is absent or not
                // numeric. This is the only place account is set, so reloads keep the first value.
                account = Integer.parseInt(mFindEntity.getAllcount());
                if (mFindPhotoList != null) {
                    mAllList.addAll(mFindPhotoList);
                }
                // The adapter is created on the first successful load. Later loads only notify it,
                // because it reads mAllList directly.
                if (mFindPhotoAdapter == null) {
                    mFindPhotoAdapter = new FindGridAdapter();
                    mGrdiView.setAdapter(mFindPhotoAdapter);
                } else {
                    mFindPhotoAdapter.notifyDataSetChanged();

                }

            } else if (index == 2) {// 往上啦加载更多数据
                // The page request has finished, so paging is unblocked whatever the response
                // contains.
                isLoading = false;
                // Pages are appended only after a first load has filled mAllList. With an empty
                // mAllList this response is dropped and the adapter is not notified.
                if (mAllList.size() != 0) {
                    if (mFindPhotoList != null) {
                        if (mFindPhotoList.size() != 0) {
                            mAllList.addAll(mFindPhotoList);
                        }
                    } else {
                        T.show(this, "暂无数据！", 1);
                    }

                    mFindPhotoAdapter.notifyDataSetChanged();
                }
            } else if (index == 4) {
                // A reload replaces everything. The list is cleared in place so the adapter, which
                // holds no copy, sees the new contents.
                if (null != mAllList) {
                    mAllList.clear();
                } else {
                    mAllList = new ArrayList<FindPhotoEntity>();
                }
                isLoading = false;
                if (mFindPhotoList != null) {
                    mAllList.addAll(mFindPhotoList);
                }
                if (mFindPhotoAdapter == null) {
                    mFindPhotoAdapter = new FindGridAdapter();
                    mGrdiView.setAdapter(mFindPhotoAdapter);
                } else {
                    mFindPhotoAdapter.notifyDataSetChanged();
                }
                // Closes the pull-down header. Reloads started from onActivityResult also pass
                // through here, where it has no open header to close.
                mGrdiView.onRefreshComplete();
            }
        }

    }

    /**
     * Runs before each request and shows the loading animation that initDataSuccess and
     * initDataFail hide again.
     */
    @Override
    protected void initDataStart() {
        loadingImageView.setVisibility(View.VISIBLE);
        mAnimationDrawable.start();
    }

    /**
     * Undoes the per-mode state of the request that failed, then hides the loading animation and
     * shows an error toast.
     */
    @Override
    protected void initDataFail(String jsonStr) {
        isLoading = false;
        // A failed load-more undoes the page increment from onScroll, so the next scroll asks for
        // the same page.
        if (index == 2) {
            positions--;
        } else if (index == 4) {
            mGrdiView.onRefreshComplete();
        }
        loadingImageView.setVisibility(View.GONE);
        mAnimationDrawable.stop();
        T.show(this, getResources().getString(R.string.no_error),
                1);
    }

    /**
     * Presents mAllList as rows of six thumbnails. It keeps no data of its own and reads the
     * activity's list on every call.
     */
    class FindGridAdapter extends BaseAdapter {

        final int View_TYPE = 3;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;
        ViewHolder1 mViewHolder1;
        ViewHolder2 mViewHolder2;

        /**
         * One row per started group of six. For example, 14 photos give 14 / 6 = 2 full rows plus
         * 1 for the remainder, which is 3 rows. An empty list gives 0.
         */
        public int getCount() {
            if (mAllList.size() % 6 == 0) {
                return mAllList.size() / 6;
            } else {
                return mAllList.size() / 6 + 1;
            }
        }

        /**
         * Rows alternate layouts: even positions use find_someone_item and odd positions use
         * find_someone_items.
         */
        @Override
        public int getItemViewType(int position) {
            int p = position % 2;
            switch (p) {
                case 0:
                    return TYPE_1;
                case 1:
                    return TYPE_2;
                default:
                    return TYPE_1;
            }
        }

        /**
         * Evaluates to 2, matching TYPE_1 = 0 and TYPE_2 = 1. ListView needs every type below this
         * count, and it recycles a view only into a row of the same type, so each getTag cast in
         * getView gets the holder class it expects.
         */
        @Override
        public int getViewTypeCount() {
            return View_TYPE - 1;
        }

        /**
         * Rows are not tied to single items, so item lookup and ids are not provided. getView
         * reads mAllList by index itself.
         */
        public Object getItem(int paramInt) {
            return null;
        }

        public long getItemId(int paramInt) {
            return 0;
        }

        /**
         * Binds row position to photos position * 6 through position * 6 + 5, or fewer in the last
         * row. Each photo slot gets its thumbnail and a tap handler, and unfilled slots get the
         * placeholder.
         */
        public View getView(final int position, View paramView,
                            ViewGroup paramViewGroup) {
            int type = getItemViewType(position);
            count = position;
            // A fresh display config per call is passed to every thumbnail shown in this row.
            BitmapDisplayConfig mBitmapConfig = new BitmapDisplayConfig()
                    .cloneNew();
            switch (type) {
                case TYPE_1:
                    // A new view is inflated only when the list has none to recycle. Otherwise the
                    // holder stored in its tag gives the six image views without repeated lookups.
                    if (paramView == null) {
                        paramView = mInflater.inflate(R.layout.find_someone_item, null);
                        mViewHolder1 = new ViewHolder1();
                        mViewHolder1.item_image1 = (ImageView) paramView.findViewById(R.id.item_image1);
                        mViewHolder1.item_image2 = (ImageView) paramView.findViewById(R.id.item_image2);
                        mViewHolder1.item_image3 = (ImageView) paramView.findViewById(R.id.item_image3);
                        mViewHolder1.item_image4 = (ImageView) paramView.findViewById(R.id.item_image4);
                        mViewHolder1.item_image5 = (ImageView) paramView.findViewById(R.id.item_image5);
                        mViewHolder1.item_image6 = (ImageView) paramView.findViewById(R.id.item_image6);
                        paramView.setTag(mViewHolder1);
                    } else {
                        mViewHolder1 = (ViewHolder1) paramView.getTag();
                    }

                    // A full row: either the total divides by six, or this row lies before the
                    // last partial one. With 14 photos, 14 / 6 = 2, so rows 0 and 1 take this
                    // branch and show indices 0 to 5 and 6 to 11.
                    if ((mAllList.size() % 6 == 0 && indexOf < mAllList.size()) || position < mAllList.size() / 6) {
                        // Row start index. Each following get uses ++indexOf, so the six calls
                        // walk position * 6 up to position * 6 + 5 and leave indexOf at the last
                        // index shown.
                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        // The index passed here is the photo's place in mAllList. The tap handler
                        // uses it to fetch the user id and nickname when tapped.
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image5, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image5, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image6, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image6, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                    } else if (mAllList.size() % 6 == 5 && indexOf < mAllList.size()) {
                        // Last row with five photos: slots 1 to 5 are filled and slot 6 is
                        // blanked. The remaining branches drop one photo each down to a single
                        // photo. With 14 photos, row 2 lands in the remainder-2 branch and shows
                        // indices 12 and 13.
                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image5, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image5, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        // Slots past the end of mAllList are set to the placeholder. Otherwise a
                        // recycled row would keep a previous photo and its tap handler.
                        setEmpView(mViewHolder1.item_image6);
                    } else if (mAllList.size() % 6 == 4 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder1.item_image5);
                        setEmpView(mViewHolder1.item_image6);
                    } else if (mAllList.size() % 6 == 3 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder1.item_image4);
                        setEmpView(mViewHolder1.item_image5);
                        setEmpView(mViewHolder1.item_image6);
                    } else if (mAllList.size() % 6 == 2 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder1.item_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder1.item_image3);
                        setEmpView(mViewHolder1.item_image4);
                        setEmpView(mViewHolder1.item_image5);
                        setEmpView(mViewHolder1.item_image6);
                    } else if (mAllList.size() % 6 == 1 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder1.item_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder1.item_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder1.item_image2);
                        setEmpView(mViewHolder1.item_image3);
                        setEmpView(mViewHolder1.item_image4);
                        setEmpView(mViewHolder1.item_image5);
                        setEmpView(mViewHolder1.item_image6);
                    }
                    break;
                // Odd rows use the second layout and the same slicing of mAllList as even rows, so
                // the row contents follow the same rules whatever the layout.
                case TYPE_2:
                    if (paramView == null) {
                        paramView = mInflater.inflate(
                                R.layout.find_someone_items, null);
                        mViewHolder2 = new ViewHolder2();
                        mViewHolder2.items_image1 = (ImageView) paramView.findViewById(R.id.items_image1);
                        mViewHolder2.items_image2 = (ImageView) paramView.findViewById(R.id.items_image2);
                        mViewHolder2.items_image3 = (ImageView) paramView.findViewById(R.id.items_image3);
                        mViewHolder2.items_image4 = (ImageView) paramView.findViewById(R.id.items_image4);
                        mViewHolder2.items_image5 = (ImageView) paramView.findViewById(R.id.items_image5);
                        mViewHolder2.items_image6 = (ImageView) paramView.findViewById(R.id.items_image6);
                        paramView.setTag(mViewHolder2);
                    } else {
                        mViewHolder2 = (ViewHolder2) paramView.getTag();
                    }
                    // Same full-row test as for even rows. indexOf again starts at position * 6
                    // and is walked up with pre-increments.
                    if ((mAllList.size() % 6 == 0 && indexOf < mAllList.size()) || position < mAllList.size() / 6) {
                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image5, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image5, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image6, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image6, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                    } else if (mAllList.size() % 6 == 5 && indexOf < mAllList.size()) {

                        // Partial last row on an odd position: the same remainder cases as for
                        // even rows, applied to the second layout's image views.
                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image5, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image5, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder2.items_image6);
                    } else if (mAllList.size() % 6 == 4 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image4, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image4, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder2.items_image5);
                        setEmpView(mViewHolder2.items_image6);
                    } else if (mAllList.size() % 6 == 3 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image3, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image3, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder2.items_image4);
                        setEmpView(mViewHolder2.items_image5);
                        setEmpView(mViewHolder2.items_image6);
                    } else if (mAllList.size() % 6 == 2 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        mBitmapUtils.display(mViewHolder2.items_image2, "http://app.photoapp.example/" + mAllList.get(++indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image2, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder2.items_image3);
                        setEmpView(mViewHolder2.items_image4);
                        setEmpView(mViewHolder2.items_image5);
                        setEmpView(mViewHolder2.items_image6);
                    } else if (mAllList.size() % 6 == 1 && indexOf < mAllList.size()) {

                        indexOf = position * 6;
                        mBitmapUtils.display(mViewHolder2.items_image1, "http://app.photoapp.example/" + mAllList.get(indexOf).getSmallpic(), mBitmapConfig);
                        setTouvhView(mViewHolder2.items_image1, mAllList.get(indexOf).getPicid().toString().trim(), indexOf);

                        setEmpView(mViewHolder2.items_image2);
                        setEmpView(mViewHolder2.items_image3);
                        setEmpView(mViewHolder2.items_image4);
                        setEmpView(mViewHolder2.items_image5);
                        setEmpView(mViewHolder2.items_image6);
                    }
                    break;
                default:
                    break;
            }
            return paramView;
        }

        /**
         * Attaches a tap handler that opens FindSomePhotoActivity for one photo. It passes the
         * photo id and its absolute index in mAllList, and waits for a result under
         * REQUEST_PIC_DELETE.
         */
        private void setTouvhView(View mView, final String picId,
                                  final int position) {
            mView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntents = new Intent(FindSomeoneActivity.this,
                            FindSomePhotoActivity.class);
                    mIntents.putExtra("picId", picId);
                    mIntents.putExtra("idx", position);
                    // User id and nickname are read from mAllList when the tap happens, not when
                    // the row was bound, so they come from whatever the list holds at that moment.
                    mIntents.putExtra("userid", mAllList.get(position).getUserid());
                    mIntents.putExtra("nickname", mAllList.get(position).getNickname());
                    startActivityForResult(mIntents, REQUEST_PIC_DELETE);
                }
            });
        }

        /**
         * Shows the noinfo drawable in an unused slot, decoding it from resources on each call.
         */
        private void setEmpView(View mView) {
            ImageView mImageView = (ImageView) mView;
            mImageView.setImageBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.noinfo));
            // Replaces any handler left from an earlier binding of this recycled view with one
            // that does nothing, so a blank slot cannot open a photo.
            mView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    /**
     * When the photo screen returns RESULT_PIC_DELETE, the list is rebuilt from page one in reload
     * mode, so the changed photo set is fetched again. Offline, only a toast is shown and the
     * current list stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PIC_DELETE
                && resultCode == RESULT_PIC_DELETE)//删除图片视图
        {
            // Same state as a pull-down: mode 4 and page 1. initDataSuccess then clears mAllList
            // before adding the fresh page.
            index = 4;
            positions = 1;
            if (Utils.isNetworkConnected(FindSomeoneActivity.this)) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("current", positions + "");
                initDataPost("http://app.photoapp.example/User/Find/selPhotoes_110", params);
            } else {
                ToastUtils.showToast(FindSomeoneActivity.this, getResources()
                        .getString(R.string.net_error), 1);
            }
        }

        // Called after the reload request is sent, for every request and result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the pull-down header after a short pause in cases where no network response will
     * arrive to do it.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {

            try {
                // Runs off the UI thread, so the half-second wait does not block the screen. If
                // interrupted, it logs the stack trace and still finishes.
                Thread.sleep(500);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, where the refresh header may be changed.
            mGrdiView.onRefreshComplete();
        }
    }

    /**
     * Six image views of an even-row layout, saved as the row view's tag when it is first
     * inflated.
     */
    class ViewHolder1 {
        ImageView item_image1;
        ImageView item_image2;
        ImageView item_image3;
        ImageView item_image4;
        ImageView item_image5;
        ImageView item_image6;
    }

    /**
     * Six image views of an odd-row layout. It is kept separate from ViewHolder1 because the two
     * row types use different view ids.
     */
    class ViewHolder2 {
        ImageView items_image1;
        ImageView items_image2;
        ImageView items_image3;
        ImageView items_image4;
        ImageView items_image5;
        ImageView items_image6;
    }

}
