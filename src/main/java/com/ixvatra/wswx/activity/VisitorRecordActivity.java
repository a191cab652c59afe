/*
 * Shows a paged list of the visitors of the user given by the "userid" extra, grouped under date
 * rows, with the total and today's counts in a list header. findViews builds the header and calls
 * initData, which binds an adapter to the shared mList and then either requests the first page or
 * shows a retry view when offline. Scrolling near the end increases current and requests the next
 * page. initDataSuccess merges each page into mList and sets noData once the server reports
 * nothing more. isLoading and noData keep scroll paging to one request at a time and stop it at
 * the end, and item clicks open a profile page.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.VisitorsAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ComeVisitorBean;
import com.ixvatra.wswx.bean.InfoBean;
import com.ixvatra.wswx.bean.VisitorsEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客记录
 */
public class VisitorRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private PinnedSectionListView plvVisitor;
    private TextView tvAllCount,tvToCount;
    private List<ComeVisitorBean> mList;
    private VisitorsAdapter visitorsAdapter;
    /**
     * Page number sent with each request, starting at the first page; scroll paging increases it
     * and initDataFail takes it back while it is above 1.
     */
    private int current = 1;
    private ImageView ivLoading;
    private AnimationDrawable loadAnima;
    private boolean noData;//没有数据了
    private boolean isLoading;//是否在加载

    @Override
    protected View addContentView() {
        baseLeftBtn.setVisibility(View.VISIBLE);
        baseLeftBtn.setBackgroundResource(R.drawable.leftback);
        // A flag extra of 0 gives the "my visitors" title; any other value, including the default
        // of 1 when the extra is missing, gives the "his or her visitors" title.
        int flag = getIntent().getIntExtra("flag", 1);
        if(flag == 0){
        	baseHeaderMiddleTextView.setText("我的访客");
        }else
            baseHeaderMiddleTextView.setText("TA的访客");
        baseRightBtn.setVisibility(View.GONE);
        return mInflater.inflate(R.layout.activity_visitor_record, null);
    }

    @Override
    protected void findViews() {
        super.findViews();
        plvVisitor = (PinnedSectionListView) findViewById(R.id.plv_visitor);
        ivLoading = (ImageView) findViewById(R.id.loading_iv);
        // The loading image's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        loadAnima = (AnimationDrawable) ivLoading.getBackground();
        View headerView = mInflater.inflate(R.layout.visitor_record_header, null);
        tvAllCount = (TextView) headerView.findViewById(R.id.tv_allvisit_count);
        tvToCount = (TextView) headerView.findViewById(R.id.tv_tovisit_count);
        // The header takes list position 0, so every row position in onItemClick is one more than
        // its index in mList.
        plvVisitor.addHeaderView(headerView);
        initData();
    }

    @Override
    protected void setListener() {
        super.setListener();
        baseLeftBtn.setOnClickListener(this);
        plvVisitor.setOnItemClickListener(this);
        plvVisitor.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set only while a finger drag or fling is under way, so onScroll calls that happen
            // while the list is idle never start a page load.
            boolean isScroll = false;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    isScroll = true;
                }else {
                    isScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging fires once the visible end comes within five rows of the total.
                if(firstVisibleItem + visibleItemCount >= totalItemCount - 5){
                    // With 30 rows in total, header included, a request starts once the visible
                    // end reaches 25, but only while scrolling, with no load running and before an
                    // empty page has been seen.
                    if(!noData && isScroll && !isLoading){
                        // The page number is increased before the request and is rolled back
                        // on failure, so a failed page is requested again on the next load.
                        current ++;
                        getDataFromNet();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter renders this same list object, so later code adds rows to mList and only
        // needs to call notifyDataSetChanged.
        mList = new ArrayList<ComeVisitorBean>();
        visitorsAdapter = new VisitorsAdapter(mList,this);
        plvVisitor.setAdapter(visitorsAdapter);
        if(!Utils.isNetworkConnected(this)){
            // While offline, the retry view's click loads the current page only if the network is
            // back; otherwise it shows a toast and the view stays.
            showNoNetView(new onLoadListener() {
                @Override
                public void onClick() {
                    if(Utils.isNetworkConnected(VisitorRecordActivity.this)){
                        showContnetView();
                        getDataFromNet();
                    }else{
                        ToastUtils.showToast(VisitorRecordActivity.this,getResources().getString(R.string.net_error), 1);
                    }
                }
            });
        }else{
            getDataFromNet();
        }
    }

    private void getDataFromNet(){
        // Set before the request so scroll events during it are ignored; both initDataSuccess and
        // initDataFail clear it.
        isLoading = true;
        RequestParams params = new RequestParams();
        // The user id is read from the intent on every request, and the page number is sent as a
        // decimal string.
        params.addBodyParameter("userid",getIntent().getStringExtra("userid"));
        params.addBodyParameter("current",current+"");
        initDataPost("http://app.campus.example//User/Me/getMeVisitor", params);
    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // The spinner is stopped before parsing so it goes away even when the body is empty or
        // parsing returns early.
        loadAnima.stop();
        ivLoading.setVisibility(View.GONE);
        isLoading = false;
        if(jsonStr != null && !"".equals(jsonStr)){
            VisitorsEntity visitorsEntity = JSONObject.parseObject(jsonStr,VisitorsEntity.class);
            if(visitorsEntity != null){
                // The info field holds its own JSON text and is parsed a second time; its counts
                // are shown as received strings.
                InfoBean infoBean = JSONObject.parseObject(visitorsEntity.getInfo(),InfoBean.class);
                tvAllCount.setText(infoBean.getCount());
                tvToCount.setText(infoBean.getToday());
                // A count of "0", an empty count or a null count means there are no visitors, so
                // paging stops and no rows are added.
                if("0".equals(infoBean.getCount()) || "".equals(infoBean.getCount()) || infoBean.getCount() == null){
                    noData = true;
                }else{
                    List<ComeVisitorBean> tempArray = null;
                    try{
                         tempArray = JSONArray.parseArray(visitorsEntity.getData(), ComeVisitorBean.class);
                    }catch (Exception e){
                        noData = true;
                        return;
                    }
                    if(tempArray != null && tempArray.size() != 0){
                        // Each visitor is compared with the last row in mList. With dates A, A, B
                        // arriving in an empty list, the result is [marker A, v1, v2, marker B,
                        // v3]. A next page that starts with date B continues under the existing
                        // marker B.
                        for (int i = 0;i < tempArray.size();i++){
                            if(mList.size() == 0){
                                // A marker row carries only a date and the user id "-1";
                                // onItemClick ignores it.
                                ComeVisitorBean comeVisitorBean = new ComeVisitorBean();
                                comeVisitorBean.setUserid("-1");
                                comeVisitorBean.setDatetime(tempArray.get(i).getDatetime());
                                mList.add(comeVisitorBean);
                                mList.add(tempArray.get(i));
                            }else {
                                if(mList.get(mList.size()-1).getDatetime().equals(tempArray.get(i).getDatetime())){
                                    mList.add(tempArray.get(i));
                                }else{
                                    ComeVisitorBean comeVisitorBean = new ComeVisitorBean();
                                    comeVisitorBean.setUserid("-1");
                                    comeVisitorBean.setDatetime(tempArray.get(i).getDatetime());
                                    mList.add(comeVisitorBean);
                                    mList.add(tempArray.get(i));
                                }
                            }
                        }
                        visitorsAdapter.notifyDataSetChanged();
                    }else{
                        // An empty page means the server has no more visitors, so scrolling stops
                        // asking.
                        noData = true;
                    }
                }
            }
        }
    }

    @Override
    protected void initDataStart() {
        ivLoading.setVisibility(View.VISIBLE);
        loadAnima.start();
    }

    @Override
    protected void initDataFail(String jsonStr) {
        loadAnima.stop();
        ivLoading.setVisibility(View.GONE);
        isLoading = false;
        // The rollback makes a scroll retry ask for the same failed page again; the check keeps
        // current at 1 or higher.
        if(current > 1){
            current --;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.base_header_left:
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the header and marker rows have user id "-1"; neither opens a page.
        if (position != 0 && !"-1".equals(mList.get(position - 1).getUserid())) {
            Intent intent = null;
            // A visitor whose id matches the "userid" stored in shared preferences opens the
            // viewer's own page; any other visitor opens the guest page with that id.
            if(mList.get(position-1).getUserid().equals(mSharedPrefreence.getString("userid", ""))){
                intent=new Intent(this, MyActivity.class);
                intent.putExtra("isMyActivity",true);
            }else{
                intent=new Intent(this, GuestActivity2.class);
                intent.putExtra("userid",mList.get(position-1).getUserid());
            }
            startActivity(intent);
        }
    }
}
