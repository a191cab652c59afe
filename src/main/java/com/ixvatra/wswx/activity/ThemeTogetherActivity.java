/*
 * Shows a pull-to-refresh list of posts for one topic (the "title" extra) or one school (the
 * "schoolflag" extra), fetched page by page from the server. findViews sets the header text,
 * registers a receiver and calls initData, which requests page 1. The base class reports results
 * to initDataStart, initDataSuccess and initDataFail: success adds a topic header once, replaces
 * or appends the shared mList, and plays a sliding tip. Broadcasts open an action popup for a
 * chosen user, whose id is kept in userid for the popup and the friend-request dialog, or adjust a
 * post's like count. The page counter current is shared by the refresh callbacks and the success
 * handler.
 */
package com.ixvatra.wswx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.activity.ChatSubActivity;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.adapter.ThemeTogetherAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.ThemeDataBean;
import com.ixvatra.wswx.bean.ThemeTopBean;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

public class ThemeTogetherActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout tiplayout;
    private TextView refreshrtip;
    private PullToRefreshListView plvTogether;
    private ThemeTogetherAdapter themeTogetherAdapter;
    /**
     * Guards the topic header so it is added to the list only once across pages and refreshes. It
     * is set only when a response has non-empty topcontent, so an earlier response without it
     * leaves the flag false and a later one can still add the header.
     */
    private boolean isAddHead;
    private BroadcastReceiver myBroadcast;
    /**
     * Id of the user the action popup works on, set from each SET_POMELO_THEME broadcast. The
     * logged-in user's id is read from shared preferences instead.
     */
    private String userid;
    private DbUtils db;
    /**
     * Backing list held by themeTogetherAdapter. It must be changed in place with clear and
     * addAll, not reassigned, or the adapter keeps showing the old list.
     */
    private List<NearByEntity> mList;
    /**
     * Overlay shown while a popup is open and hidden again by every dismiss path.
     */
    private LinearLayout llHui;
    private ImageView ivLoading;
    private AnimationDrawable loadAnima;
    /**
     * Page number sent as "current". It starts at 1, is reset to 1 on pull-down and incremented on
     * pull-up; initDataSuccess reads it to choose between replacing and appending.
     */
    private int current = 1;
    /**
     * Friend-verification popup, kept in a field so both button listeners can dismiss it.
     */
    private PopupWindow newPsdWord;
    /**
     * Read from the intent in initData; when non-null, the header text is replaced with the school
     * name of the first loaded entry.
     */
    private String schoolflag;

    @Override
    protected View addContentView() {
        return mInflater.inflate(R.layout.activity_theme_together, null);
    }

    @Override
    protected void findViews() {
        super.findViews();
        baseLeftBtn.setVisibility(View.VISIBLE);
        baseRightBtn.setVisibility(View.GONE);
        baseRightBtn.setBackgroundResource(R.drawable.editbutton);
        baseLeftBtn.setBackgroundResource(R.drawable.leftback);
        // A missing or empty title shows the school name. With a title, "istalk" true adds the
        // topic prefix, so title "X" becomes "话题:X"; otherwise the title is shown as is.
        if (getIntent().getStringExtra("title") == null || "".equals(getIntent().getStringExtra("title"))) {
            baseHeaderMiddleTextView.setText(getIntent().getStringExtra("schoolname"));
        } else {
            if (getIntent().getBooleanExtra("istalk", false)) {
                baseHeaderMiddleTextView.setText("话题:" + getIntent().getStringExtra("title"));
            } else {
                baseHeaderMiddleTextView.setText(getIntent().getStringExtra("title"));
            }
        }


        ivLoading = (ImageView) findViewById(R.id.loading_iv);
        // The background of loading_iv must be an AnimationDrawable in the layout, otherwise this
        // cast throws ClassCastException.
        loadAnima = (AnimationDrawable) ivLoading.getBackground();

        plvTogether = (PullToRefreshListView) findViewById(R.id.rlv_theme_together);
        tiplayout = (RelativeLayout) findViewById(R.id.tiplayout);
        llHui = (LinearLayout) findViewById(R.id.ll_hui);
        refreshrtip = (TextView) findViewById(R.id.refreshrtip);

        // Registered with Context.registerReceiver, not LocalBroadcastManager, so these actions
        // reach it only through Context.sendBroadcast. It stays registered until onDestroy.
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.pomelo.intent.SET_POMELO_THEME");
        intentFilter2.addAction("com.pomelodetail.zanchange");
        myBroadcast = new myBroadcast();
        registerReceiver(myBroadcast, intentFilter2);
        db = DBUtils.getDB(this);
        // Runs after plvTogether and db are assigned, because initData sets the adapter on
        // plvTogether.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in findViews; without it the receiver would outlive the
        // activity.
        unregisterReceiver(myBroadcast);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        schoolflag = intent.getStringExtra("schoolflag");
        // initDataSuccess uses mList and themeTogetherAdapter, which are created just below, so
        // the response must not be handled before this method returns.
        getDataFromNet(title, schoolflag, current);

        mList = new ArrayList<NearByEntity>();
        themeTogetherAdapter = new ThemeTogetherAdapter(this, mList);
        plvTogether.setAdapter(themeTogetherAdapter);
        // BOTH enables pull-down and pull-up, which are handled separately by the
        // OnRefreshListener2 in setListener.
        plvTogether.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void setListener() {
        super.setListener();
        baseLeftBtn.setOnClickListener(this);
        baseRightBtn.setOnClickListener(this);
        plvTogether
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // 下拉刷新的回调
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Going back to page 1 makes initDataSuccess clear the list instead of
                        // appending.
                        current = 1;
                        // Re-reads the extras from the intent, which give the same values initData
                        // used.
                        getDataFromNet(getIntent().getStringExtra("title"), getIntent().getStringExtra("schoolflag"), current);
                    }

                    // 上拉加载更多的回调
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The counter advances before the request is sent, so the response is
                        // appended as the next page.
                        current++;
                        getDataFromNet(getIntent().getStringExtra("title"), getIntent().getStringExtra("schoolflag"), current);
                    }
                });


    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // Ends the pull indicator first, so it stops whatever the response contains.
        plvTogether.onRefreshComplete();
        loadAnima.stop();
        ivLoading.setVisibility(View.GONE);
        // The response is an object whose "theme" field holds a JSON string for the header and
        // whose "data" field holds a JSON array string of entries. Each is parsed in a second
        // step.
        ThemeDataBean themeDataBean = JSONObject.parseObject(jsonStr, ThemeDataBean.class);
        String theme = themeDataBean.getTheme();
        final ThemeTopBean parseObject = JSONObject.parseObject(theme, ThemeTopBean.class);
        if (!isAddHead) {
            if (parseObject.getTopcontent() != null && !"".equals(parseObject.getTopcontent())) {
                //添加头信息
                View view = mInflater.inflate(R.layout.theme_together_header, null);

                ImageView ivTopTitle = (ImageView) view.findViewById(R.id.iv_title);
                TextView tvTopContent = (TextView) view.findViewById(R.id.tv_theme_content);
                TextView tvTopPeople = (TextView) view.findViewById(R.id.tv_fav_people);
                // topimage is a relative path joined to the server base before loading, with the
                // loading drawable shown until the image arrives.
                UniversalImageLoadTool.disPlay("http://app.campusmate.example/" + parseObject.getTopimage(), new ImageViewAware(ivTopTitle), R.drawable.loading);
                tvTopContent.setText(parseObject.getTopcontent());
                // With helpnum 3 and lovenum 12 this reads "共3个话题，12人感兴趣".
                tvTopPeople.setText("共" + parseObject.getHelpnum() + "个话题，" + parseObject.getLovenum() + "人感兴趣");
                ListView refreshableView = plvTogether.getRefreshableView();
                refreshableView.addHeaderView(view);
                isAddHead = true;
            }
        }
        // tempList is null when "data" is absent. The list and adapter are then left untouched,
        // but the tip below still updates and animates.
        List<NearByEntity> tempList = JSONArray.parseArray(themeDataBean.getData(), NearByEntity.class);
        if (tempList != null) {
            // Page 1 replaces the list and later pages append. For example, page 1 returns 10
            // rows, pull-up adds 10 more for 20, and pull-down shows 10 again.
            if (current == 1) {
                mList.clear();
            }
            mList.addAll(tempList);
            // Only in school mode does the header switch to the first entry's school name,
            // replacing the name taken from the intent.
            if (mList != null && schoolflag != null && mList.size() > 0) {
                baseHeaderMiddleTextView.setText(mList.get(0).getSchoolname());
            }

            themeTogetherAdapter.notifyDataSetChanged();
        }

        //实时显示 N条柚柚，m人感兴趣
        refreshrtip.setText(parseObject.getHelpnum() + "条柚柚,共" + parseObject.getLovenum() + "人感兴趣");
        // 刷新后tip提示动画
        startAnimationTip();


    }

    /**
     * Slides the tip bar in from 50dp above its place over 1 second, holds it for 2 seconds, then
     * slides it back up over 1 second. setFillAfter keeps each end position, so the bar stays
     * hidden above after the second animation.
     */
    private void startAnimationTip() {
        tiplayout.setVisibility(View.VISIBLE);
        // 178 of 255 gives roughly 70% opacity.
        tiplayout.getBackground().setAlpha(178);//0~255透明度值
        final TranslateAnimation translateIn = new TranslateAnimation(0, 0,
                -Utils.dip2px(this, 50), 0);
        translateIn.setDuration(1000);
        translateIn.setFillAfter(true);
        final TranslateAnimation translateIn2 = new TranslateAnimation(0, 0,
                0, -Utils.dip2px(this, 50));
        translateIn2.setDuration(1000);
        translateIn2.setFillAfter(true);

        tiplayout.startAnimation(translateIn);
        // The slide-out listener does nothing; all sequencing is done by the slide-in listener
        // below.
        translateIn2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });
        translateIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The Handler is created inside an animation callback on the main thread, so the
                // delayed slide-out runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        tiplayout.startAnimation(translateIn2);
                    }
                }, 2000);

            }
        });
    }

    @Override
    protected void initDataStart() {
        // Called when a request starts. Both initDataSuccess and initDataFail stop and hide this
        // spinner.
        ivLoading.setVisibility(View.VISIBLE);
        loadAnima.start();
    }

    @Override
    protected void initDataFail(String jsonStr) {
        // A failed load only resets the pull indicator and spinner. The list, header and tip stay
        // as they were.
        plvTogether.onRefreshComplete();
        loadAnima.stop();
        ivLoading.setVisibility(View.GONE);
    }

    /**
     * A non-empty title takes precedence, and schoolflag is sent only when the title is null or
     * empty. The logged-in userid is sent, or an empty string if none is stored, along with the
     * page number as text.
     */
    private void getDataFromNet(String title, String schoolflag, int current) {
        RequestParams params = new RequestParams();
        if (title != null && !"".equals(title)) {
            params.addBodyParameter("title", title);
        } else {
            params.addBodyParameter("schoolflag", schoolflag);
        }
        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
        params.addBodyParameter("current", current + "");
        initDataPost("http://app.campusmate.example//Index/Near/themelist", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_header_left:
                finish();
                break;
            case R.id.base_header_Right:
                // Opens SelectWayActivity and then sends CLICK_RELEASE with data 1 through
                // LocalBroadcastManager, which reaches only receivers registered with that manager
                // in this process.
                llWhite.setVisibility(View.VISIBLE);
                Intent intent = new Intent(this, SelectWayActivity.class);
                startActivity(intent);
                Intent intent2 = new Intent("com.pomelo.intent.CLICK_RELEASE");
                intent2.putExtra("data", 1);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first entry whose helpid equals id. Type "0" lowers goodnum by one and marks it
     * not liked; any other type raises it and marks it liked. For example, goodnum "5" with type
     * "1" becomes "6" and iszan "1". The loop stops after the first match, and no match changes
     * nothing. goodnum must be an integer string for parseInt.
     */
    private void zanchange(String id, String type) {

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getHelpid() != null && mList.get(i).getHelpid().equals(id)) {
                int num = Integer.parseInt(mList.get(i).getGoodnum());

                if (type.equals("0")) {
                    num = num - 1;
                    mList.get(i).setIszan("0");
                } else {
                    num = num + 1;
                    mList.get(i).setIszan("1");
                }
                mList.get(i).setGoodnum(num + "");
                themeTogetherAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Shows a centered menu titled title with one row per string in content, dimming the screen
     * with llHui until dismissed. Row positions map to fixed actions, so the order of content must
     * match the switch below.
     */
    private void initPopwindow(View view, String title, final List<String> content) {
        llHui.setVisibility(View.VISIBLE);
        View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
        LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
        TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
        ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);

        final PopupWindow popupd = new PopupWindow(mViewType,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupd.setTouchable(true);
        popupd.setFocusable(true);

        // A non-null background drawable lets outside touches and the back key dismiss the popup
        // on older Android versions.
        popupd.setBackgroundDrawable(new BitmapDrawable());
        popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                llHui.setVisibility(View.GONE);

            }
        });

        mTypeTextView.setText(title);
        //ListView客户选择
        MydialogAdapter mDialogAdapter = new MydialogAdapter(this,
                content);
        mTypeListView.setAdapter(mDialogAdapter);
        mTypeListView.setFocusable(true);
        mTypeListView.setItemsCanFocus(true);
        // Hides the dialog's bottom button bar, so only list rows act.
        mLinearlayout.setVisibility(View.GONE);
        mTypeListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:
                        // Row 0 checks its label: the add-friend label opens the verification
                        // dialog; any other label opens a chat with the user looked up in the
                        // local database.
                        if (content.get(0).equals("添加好友")) {
                            popupd.dismiss();
                            createDialog();
                        } else {
                            FriendEntity friend = DBUtils.getFriend(db, userid);
                            Intent in = new Intent(ThemeTogetherActivity.this, ChatSubActivity.class);
                            in.putExtra("titleName", friend.getNickname());
                            in.putExtra("userid", userid);
                            in.putExtra("index", 4);
                            // The friend object is passed under the ChatSubActivity class name as
                            // its key.
                            in.putExtra(ChatSubActivity.class.getName(), friend);
                            startActivity(in);
                            llHui.setVisibility(View.GONE);
                            popupd.dismiss();
                        }

                        break;
                    case 1:
                        // Row 1 opens the profile screen for userid, row 2 a report of userid with
                        // report type "1", and row 3 only closes the menu.
                        Intent detailIntent = new Intent(ThemeTogetherActivity.this, GuestActivity2.class);
                        detailIntent.putExtra("userid", userid);
                        startActivity(detailIntent);

                        llHui.setVisibility(View.GONE);
                        popupd.dismiss();

                        break;
                    case 2:
                        Intent reportIntent = new Intent(ThemeTogetherActivity.this, ReportActivity.class);
                        reportIntent.putExtra("reporttype", "1");
                        reportIntent.putExtra("objectid", userid);
                        startActivity(reportIntent);
                        llHui.setVisibility(View.GONE);
                        popupd.dismiss();
                        break;

                    case 3:
                        llHui.setVisibility(View.GONE);
                        popupd.dismiss();
                        break;
                }
            }

        });
        popupd.setContentView(mViewType);
        popupd.setOutsideTouchable(true);
        popupd.update();
        popupd.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds and shows the friend-verification popup with a message field. The send button posts a
     * friend request from the logged-in user to userid; the other button just closes the popup.
     */
    private void createDialog() {
        llHui.setVisibility(View.VISIBLE);
        View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog, null);
        TextView mTitleTextView = (TextView) mViewType.findViewById(R.id.title_text);
        mTitleTextView.setText("好友验证");
        // The view named negativeButton acts as send and positiveButton as cancel.
        Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
        Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);

        final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);

        mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RequestParams param = new RequestParams();

                // The request is sent only when a logged-in userid is stored, but the popup is
                // dismissed either way.
                if (!mSharedPrefreence.getString("userid", "").equals("")) {
                    param.addBodyParameter("proposer", mSharedPrefreence.getString("userid", ""));
                    // An empty message falls back to the default request text.
                    if (et.getText().length() == 0) {
                        param.addBodyParameter("checkmsg", "请求加你为好友");
                    } else {
                        param.addBodyParameter("checkmsg", et.getText().toString());
                    }
                    param.addBodyParameter("bproposer", userid);
                    // Called after all body parameters are added, with the same logged-in id.
                    AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
                    mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campusmate.example/User/Friend/addfriend", param, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            // A body of exactly "-1" shows the first toast; any other body counts
                            // as sent and broadcasts CHANGE_POMELO_NUM with changeNum -1 to local
                            // receivers.
                            if ("-1".equals(arg0.result)) {
                                ToastUtils.showToast(ThemeTogetherActivity.this, "没有更多的柚子啦，明天来接受我们的救济吧", 1);
                            } else {
                                llHui.setVisibility(View.GONE);
                                ToastUtils.showToast(ThemeTogetherActivity.this, "发送成功!", 1);
                                Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
                                intent.putExtra("changeNum", -1);
                                LocalBroadcastManager.getInstance(ThemeTogetherActivity.this).sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            llHui.setVisibility(View.GONE);
                        }
                    });
                }
                // Dismissing runs the onDismiss listener below, which also hides llHui and toggles
                // the keyboard.
                newPsdWord.dismiss();
            }
        });
        mTypeFailBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                newPsdWord.dismiss();
                llHui.setVisibility(View.GONE);
            }
        });

        newPsdWord = new PopupWindow(mViewType,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newPsdWord.setBackgroundDrawable(new BitmapDrawable());
        newPsdWord.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llHui.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard that was opened for et.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        newPsdWord.setTouchable(true);
        newPsdWord.setFocusable(true);

        newPsdWord.setContentView(mViewType);
        newPsdWord.setOutsideTouchable(true);
        newPsdWord.setSoftInputMode(0);
        newPsdWord.update();
        // Anchored to the header button's window and placed 150dp below the top.
        newPsdWord.showAtLocation(baseLeftBtn, Gravity.TOP, 0, Utils.dip2px(this, 150));
        // Waits 500ms on a separate thread so the popup is on screen before the keyboard is
        // requested for et.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Utils.showInputMethod(ThemeTogetherActivity.this, et);
            }
        }).start();
    }

    /**
     * Handles the two actions registered in findViews.
     */
    class myBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.pomelo.intent.SET_POMELO_THEME")) {
                // userid is stored before the popup is built because every popup action reads this
                // field when tapped. The "content" extra must be a serializable List of strings.
                userid = intent.getStringExtra("userid");
                initPopwindow(baseLeftBtn, "操作", (List<String>) intent.getSerializableExtra("content"));
            } else if (intent.getAction().equals("com.pomelodetail.zanchange") && intent.getStringExtra("where").equals("detail")) {
                String helpid = intent.getStringExtra("helpid");
                String type = intent.getStringExtra("type");
                zanchange(helpid, type);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's playback when the activity is paused. The null check covers a pause
        // before initData has created the adapter.
        if (themeTogetherAdapter != null) {
            themeTogetherAdapter.stopPlay();
        }

    }
}
