/*
 * Shows and edits the signed-in user's profile inside a host activity, which onAttach picks as
 * MyActivity or FragActivity from the launching intent's isMyActivity extra. On start it fills the
 * fields from values cached in SharedPreferences, using a worker thread that posts to a Handler,
 * and also posts a request for the server profile, whose reply fills the same fields plus up to
 * seven visitor avatars. Replies handled in initDataSuccess are read according to the index field,
 * which is set just before each request. Rows open editor or verification screens, a constellation
 * picker popup, or the host's single-status handler, and edited values come back through
 * onActivityResult or the public change methods. Three local broadcast receivers, registered in
 * onCreate and removed in onDestroy, keep the verification labels in step with statuses saved in
 * preferences elsewhere.
 */
package com.ixvatra.wswx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ModifyNameActivity;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.VisitorRecordActivity;
import com.ixvatra.wswx.adapter.ConnectionAdapter;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.bean.VisitorAvatarBean;
import com.ixvatra.wswx.fragmentmys.StudentIdActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.guest.ShowGuestPhotoActivity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息
 *
 */
public class FragmentMyInfo2 extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed with startActivityForResult and matched again in onActivityResult,
     * changeInfo and changeSchool; both sides must use the same value or the returned text is
     * ignored.
     */
    private static final int CHANGENICKNAME = 1;
    private static final int CHANGEHEIGH=2;
    private static final int CHANGEWEIGHT=3;
    private static final int CHANGESCHOOL=4;
    private static final int CHANGEPROFESSION = 5;
    private static final int CHANGEGRADE=6;

    /** 修改成功 */
    private static final int CHANGECOMPLETE = 100;
    /**
     * Shared Intent field, written only by the video-verification click; the other clicks build
     * local intents that shadow it.
     */
    private Intent intent;
    private TextView tvUserId;
    private TextView tvVideoAuth, tvStudenAuth, tvSex, tvConstellation,
            tvName, tvSingle, tvSchoolTime, tvSchool,tvAccountID,tv_grade,tv_profession;
    private RelativeLayout rlStudentAuth, rlSchool, rlSingle, rlConstellation,
            rlNickName, rlVideoAuth, rlVistor,rlShareAccount;
    private MyActivity myActivity;
    private FragActivity fragActivity;
    /**
     * Current profile, replaced whole by the cached copy from setLocalData and by each parsed
     * server profile, whichever arrives last; the click handlers read its authstatus and the
     * receivers write authtype and authstatus back into it.
     */
    private MyEntity mEntity;
    private ConnectionAdapter mArrayAdapter;
    /**
     * Parallel arrays of twelve constellation names and their date ranges; the picker lists
     * names[i] joined with timers[i], and a picked position indexes back into names, so only the
     * bare name is sent and shown.
     */
    private String[] names;
    private String[] timers;
    /**
     * Constellation chosen in the picker; it is sent on confirm and copied into tvConstellation
     * when the index 3 reply reports success, so it must stay unchanged between the request and
     * its reply.
     */
    private String resultName;
    /**
     * Says how the next reply in initDataSuccess is read: 1 is an upload result, 2 a signature
     * update, 3 a constellation update, and any other value a full profile (initData sets 4). Only
     * one pending request is tracked, because each request overwrites this value.
     */
    private int index;
    /**
     * Row last highlighted in the picker, reset to its normal selector when another row is
     * clicked; as a field it keeps its value between popups.
     */
    private View lastView;
    private PopupWindow popupd;
    private View view;
    /**
     * Seven avatar slots in layout order, filled by initVisitorViewList and indexed by visitor
     * position in setVisitors.
     */
    private List<CircleImageView> visitorViewList;
    private BroadcastReceiver mStudentReceiver;
    private BroadcastReceiver mVideoReceiver;
    private BroadcastReceiver mAuthReceiver;

    /**
     * True when the host is MyActivity and false when it is FragActivity; decides whether
     * myActivity or fragActivity receives the single-status change and supplies the popup overlay.
     */
    private Boolean isMy;

    public Bundle getMyInfoBundle(){
        return myInfoBundle;
    }
    private Bundle myInfoBundle;


    /**
     * The inflated root is kept in view because initView, setListener, getHeigh and the avatar
     * lookups all call findViewById on it rather than on getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.my_personal3,null);
        return view;
    }

    /**
     * Views are looked up before initData because the Handler message posted by the local-data
     * thread calls setInfo on those TextViews; listeners are attached last, once the row fields
     * exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        setListener();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on MyLocalDataThread and builds a profile from the values cached in preferences, using
     * an empty string for any missing key. It then posts message 1 so that setInfo updates the
     * views on the Handler's thread rather than on the worker.
     */
    private void setLocalData(){
        mEntity = new MyEntity();
        mEntity.setAuthtype(mSharedPrefreence.getString("authtype", ""));
        mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus", ""));
        mEntity.setNickname(mSharedPrefreence.getString("nickname", ""));
        mEntity.setSex(mSharedPrefreence.getString("sex", ""));
        mEntity.setConstellation(mSharedPrefreence.getString("constellation", ""));
        mEntity.setHeight(mSharedPrefreence.getString("height",""));
        mEntity.setWeight(mSharedPrefreence.getString("weight", ""));
        mEntity.setIssingle(mSharedPrefreence.getString("issingle", ""));
        mEntity.setCurrentloginarea(mSharedPrefreence.getString("currentloginarea",""));
        mEntity.setJoinyear(mSharedPrefreence.getString("joinyear",""));
        mEntity.setSchoolname(mSharedPrefreence.getString("schoolname",""));
        mEntity.setXynum(mSharedPrefreence.getString("xynum",""));
        handler.sendEmptyMessage(1);
    }

    /**
     * Fills the picker arrays and marks the next reply as a profile fetch. It posts the server
     * request with the user id as both userid and currnetuserid, then starts the cached-data
     * thread, so the cached copy can appear first and the server copy replace it.
     */
    private void initData() {
        names = new String[] { "白羊座","金牛座","双子座","巨蟹座","狮子座","处女座","天秤座","天蝎座","射手座","摩羯座","水瓶座","双鱼座" };
        timers = new String[]{"（03.21-04.19）","（04.20-05.20）","（05.21-06.21）","（06.22-07.22）","（07.23-08.22）","（08.23-09.22）",
                "（09.23-10.23）","（10.24-11.22）","（11.23-12.21）","（12.22-01.19）",
                "（01.20-02.18）","（02.19-03.20）"};
        /** 表示获取个人数据 */
        index = 4;

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
        params.addBodyParameter("currnetuserid", mSharedPrefreence.getString("userid", ""));
        initDataPost("http://app.friends.example/User/Me/getuserinfo", params);

        new MyLocalDataThread().start();
    }

    /**
     * Every row shares this fragment as its listener and is told apart by view id in onClick; the
     * profession and grade rows have no fields, so they are looked up here.
     */
    private void setListener() {
        rlVideoAuth.setOnClickListener(this);
        rlStudentAuth.setOnClickListener(this);
        rlConstellation.setOnClickListener(this);
        rlSingle.setOnClickListener(this);
        rlSchool.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlShareAccount.setOnClickListener(this);
        rlVistor.setOnClickListener(this);

        view.findViewById(R.id.rl_profession).setOnClickListener(this);
        view.findViewById(R.id.rl_grade).setOnClickListener(this);
    }

    /**
     * Caches every label and row used by setInfo, onClick and the receivers; each id must exist in
     * my_personal3 with the cast type used here.
     */
    private void initView() {
        tvUserId = (TextView) view.findViewById(R.id.tv_usernameid);
        tvVideoAuth = (TextView) view.findViewById(R.id.video_persional_textview);
        tvStudenAuth = (TextView) view.findViewById(R.id.student_persional_textview);
        rlStudentAuth = (RelativeLayout) view.findViewById(R.id.relative_studentid);
        rlVideoAuth = (RelativeLayout) view.findViewById(R.id.relative_tv);
        rlShareAccount = (RelativeLayout) view.findViewById(R.id.rl_share_account);
        rlConstellation = (RelativeLayout) view.findViewById(R.id.rl3);
        rlNickName = (RelativeLayout) view.findViewById(R.id.rl1);
        rlSingle = (RelativeLayout) view.findViewById(R.id.rl6);
        rlVistor = (RelativeLayout) view.findViewById(R.id.rl7);
        rlSchool = (RelativeLayout) view.findViewById(R.id.rl9);
        tvSex = (TextView) view.findViewById(R.id.sex_personal);
        tvConstellation = (TextView) view.findViewById(R.id.xingzuo_personal);
        tvName = (TextView) view.findViewById(R.id.name_personal);
        tvSingle = (TextView) view.findViewById(R.id.isdanshen_personal);
        tvAccountID = (TextView) view.findViewById(R.id.tv_account_id);
        tvSchoolTime = (TextView) view.findViewById(R.id.nianji_personal);
        tvSchool = (TextView) view.findViewById(R.id.school_personal);
        tv_profession=(TextView)view.findViewById(R.id.tv_profession);
        tv_grade=(TextView)view.findViewById(R.id.tv_grade);

        initVisitorViewList();
    }

    /**
     * Adds the avatars in id order 1 to 7, so visitor i from the server goes to iv_visitor_(i+1).
     */
    private void initVisitorViewList() {
        visitorViewList=new ArrayList<>();
        CircleImageView ivVistor1= (CircleImageView) view.findViewById(R.id.iv_visitor_1);
        CircleImageView ivVistor2= (CircleImageView) view.findViewById(R.id.iv_visitor_2);
        CircleImageView ivVistor3= (CircleImageView) view.findViewById(R.id.iv_visitor_3);
        CircleImageView ivVistor4= (CircleImageView) view.findViewById(R.id.iv_visitor_4);
        CircleImageView ivVistor5= (CircleImageView) view.findViewById(R.id.iv_visitor_5);
        CircleImageView ivVistor6= (CircleImageView) view.findViewById(R.id.iv_visitor_6);
        CircleImageView ivVistor7= (CircleImageView) view.findViewById(R.id.iv_visitor_7);
        visitorViewList.add(ivVistor1);
        visitorViewList.add(ivVistor2);
        visitorViewList.add(ivVistor3);
        visitorViewList.add(ivVistor4);
        visitorViewList.add(ivVistor5);
        visitorViewList.add(ivVistor6);
        visitorViewList.add(ivVistor7);
    }

    @Override
    protected void initDataStart() {
    }

    @SuppressWarnings("unused")
    @Override
    protected void initDataSuccess(String jsonStr) {
        // A null or empty reply returns before index is read, which leaves index unchanged for the
        // next reply.
        if (jsonStr == null || "".equals(jsonStr)) {
            return;
        }

        // 上传音频
        if (index == 1) {
            // For branch 1, the upload reply's data becomes the signature of a follow-up update.
            // index moves to 2 before that post so its reply is read as an update result.
            UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
                    UpLoadEntity.class);
            if (mLoadEntity.getData() != null) {
                if (Utils.isNetworkConnected(getActivity())) {

                    index = 2;
                    RequestParams param = new RequestParams();
                    param.addBodyParameter("userid",
                            mSharedPrefreence.getString("userid", ""));
                    param.addBodyParameter("signature", mLoadEntity.getData());
                    initDataPost("http://app.friends.example/User/Me/upadteInfo", param);
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", 1);
                }
            } else {
                ToastUtils.showCenterToast(getActivity(),
                        mLoadEntity.getError(), 1);
            }
        } else if (index == 2) {
            // The update endpoints reply with the bare string 1 on success; anything else,
            // including a JSON body, counts as failure.
            if (jsonStr.equals("1")) {// 修改成功
                ToastUtils.showToast(getActivity(), "语音上传成功!", 1);
            } else {
                ToastUtils.showToast(getActivity(), "语音上传失败!", 1);
            }
        } else if (index == 3) {
            // resultName still holds the choice sent with the request, so the label changes only
            // after the server accepts it.
            if (jsonStr.equals("1")) {// 修改成功
                /** 设置本类的值*/
                tvConstellation.setText(resultName);
                ToastUtils.showToast(getActivity(), "星座修改成功!", 1);
            } else {
                ToastUtils.showToast(getActivity(), "修改失败!", 1);
            }
        } else {// 获取数据
            // Any other index, including the 4 set in initData, treats the reply as a full
            // MyEntity; its visitavatar field is a JSON array string, parsed again in setVisitors.
            mEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
            setInfo(mEntity);
            setVisitors(mEntity.getVisitavatar());
        }
    }

    /**
     * visitorViewList holds exactly seven views, so visitors beyond the seventh are not shown.
     * A null or empty array leaves the avatars unchanged.
     */
    private void setVisitors(String visitavatar) {
        List<VisitorAvatarBean> parseArray = JSONArray.parseArray(visitavatar, VisitorAvatarBean.class);
        if(parseArray==null||parseArray.size()==0){
            return;
        }
        for (int i = 0; i < parseArray.size() && i < visitorViewList.size(); i++) {
            CircleImageView imageView = visitorViewList.get(i);
            // Each slot becomes a square whose side comes from getImageWidth, set by changing its
            // existing LinearLayout params, so the avatars' parent must be a LinearLayout.
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height=getImageWidth();
            params.width=getImageWidth();
            // Avatar paths from the server are relative and get the app host prepended; the
            // loading drawable shows until the image arrives.
            UniversalImageLoadTool.disPlay("http://app.friends.example/"+parseArray.get(i).getVavatar(),new ImageViewAware(imageView),R.drawable.loading);
        }
    }

    @Override
    protected void initDataFail(String jsonStr) {
    }

    /**
     * authstatus is read as two flags: 1 and 3 mark video as pending, and 2 and 3 mark student ID
     * as pending. authtype says what is already verified: 1 means video, 2 student ID, 3 both, and
     * anything else neither. For example, authtype 2 with authstatus 3 shows student ID as
     * verified and video as pending. The same table is repeated in mAuthReceiver, so both must
     * change together.
     */
    public void setInfo(MyEntity mEntity) {
        if ("1".equals(mEntity.getAuthtype())) {
            tvVideoAuth.setText("有图有真相");
            // 未认证
            if ("0".equals(mEntity.getAuthstatus())) {
                tvStudenAuth.setText("未认证");
            } else if ("1".equals(mEntity.getAuthstatus())) {
                tvStudenAuth.setText("未认证");
            } else if ("2".equals(mEntity.getAuthstatus())) {
                tvStudenAuth.setText("待审核");
            } else if ("3".equals(mEntity.getAuthstatus())) {
                tvStudenAuth.setText("待审核");
            }
        } else if ("2".equals(mEntity.getAuthtype())) {
            tvStudenAuth.setText("已认证");
            // 未认证
            if ("0".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("未认证");
            } else if ("1".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("待审核");
            } else if ("2".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("未认证");
            } else if ("3".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("待审核");
            }
        } else if ("3".equals(mEntity.getAuthtype())) {
            tvVideoAuth.setText("有图有真相");
            tvStudenAuth.setText("已认证");
        } else {
            // 未认证
            if ("0".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("未认证");
                tvStudenAuth.setText("未认证");
            } else if ("1".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("待审核");
                tvStudenAuth.setText("未认证");
            } else if ("2".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("未认证");
                tvStudenAuth.setText("待审核");
            } else if ("3".equals(mEntity.getAuthstatus())) {
                tvVideoAuth.setText("待审核");
                tvStudenAuth.setText("待审核");
            }
        }

        // Sex and single values other than 0 or 1 leave the previous text in place instead of
        // clearing it.
        if ("0".equals(mEntity.getSex())) {
            tvSex.setText("男");
        } else if ("1".equals(mEntity.getSex())) {
            tvSex.setText("女");
        }

        tvConstellation.setText(mEntity.getConstellation());

        if ("0".equals(mEntity.getIssingle())) {
            tvSingle.setText("否");
        } else if ("1".equals(mEntity.getIssingle())) {
            tvSingle.setText("是");
        }
        tvName.setText(mEntity.getNickname());

        tvSchoolTime.setText(mEntity.getJoinyear());
        tvSchool.setText(mEntity.getSchoolname());

        // If the cached xynum matches the server's, both id labels show it. Otherwise tvUserId
        // gets the server value and the cache is updated with commit, which writes synchronously.
        if (mSharedPrefreence.getString("xynum", "").equals(mEntity.getXynum())) {
            tvUserId.setText(mSharedPrefreence.getString("xynum", ""));
            tvAccountID.setText(mSharedPrefreence.getString("xynum", ""));
        } else {
            tvUserId.setText(mEntity.getXynum());
            mEditor.putString("xynum", mEntity.getXynum());
            mEditor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share card is built from the cached nickname, user id and the image path stored
            // under area, not from the latest server profile.
            case R.id.rl_share_account:{
                Intent intent = new Intent(getActivity(),com.ixvatra.wswx.activity.ShareDialog.class);
                intent.putExtra("title", mSharedPrefreence.getString("nickname", "") + "的小柚名片");
                intent.putExtra("shareurl", "http://www.friends.example/share/Index/Index/cardshare?userid=" + mSharedPrefreence.getString("userid", ""));
                intent.putExtra("shareContext", "点击查看详情");
                intent.putExtra("sharetype", "1");
                intent.putExtra("imageUrl", "http://app.friends.example/" + mSharedPrefreence.getString("area", ""));
                getActivity().startActivity(intent);
                break;
            }
            case R.id.relative_tv: {
                // The branch is chosen by the label text that setInfo or the receivers wrote, so
                // changing that verified label string in either place changes which screen opens.
                if (tvVideoAuth.getText().equals("有图有真相")) {
                    intent = new Intent(getActivity(),
                            ShowGuestPhotoActivity.class);
                    intent.putExtra("userid",
                            mSharedPrefreence.getString("userid", ""));
                    intent.putExtra("currnetuserid",
                            mSharedPrefreence.getString("userid", ""));
                    startActivity(intent);
                } else {
                    // A status of 1 or 3 means a video review is pending, which matches the flags
                    // read in setInfo; a null profile or null status falls through and opens the
                    // recording screen.
                    if (mEntity != null
                            && mEntity.getAuthstatus() != null
                            && (mEntity.getAuthstatus().equals("1") || mEntity
                            .getAuthstatus().equals("3"))) {
                        ToastUtils.showToast(getActivity(), "视频认证审核中 请耐心等待",
                                1);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                VideoApproveActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.relative_studentid: {
                // A status of 2 or 3 means a student ID review is pending; otherwise the student
                // ID screen opens, whatever the authtype is.
                if (mEntity != null && mEntity.getAuthstatus() != null
                        && ("2".equals(mEntity.getAuthstatus())
                        || "3".equals(mEntity.getAuthstatus()))) {
                    ToastUtils.showToast(getActivity(), "学生证认证审核中 请耐心等待",
                            1);
                } else {
                    // 进入学生证认证
                    Intent intent = new Intent(getActivity(), StudentIdActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rl9: {// 所在学校
                Toast.makeText(getActivity(), "学校信息不可修改", Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.rl_profession:{
                Intent intent = new Intent(getActivity(), ModifyNameActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("value", tv_profession.getText().toString());
                // Started from the host activity, so the result arrives in the host's
                // onActivityResult, and this fragment's handler sees it only if the host forwards
                // it. The type code and the current text are passed along, and the reply's new
                // text is read under the nickname key.
                getActivity().startActivityForResult(intent, CHANGEPROFESSION);
                break;
            }
            case R.id.rl_grade:{
                Intent intent = new Intent(getActivity(), ModifyNameActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("value", tv_grade.getText().toString());
                getActivity().startActivityForResult(intent, CHANGEGRADE);
                break;
            }
            case R.id.rl6: {// 是否单身
                // The host owns the single-status change and is handed tvSingle;
                // changeSingleComplete is the public way to set that label from a 0 or 1 result.
                if (isMy) {
                    myActivity.onChangeSingle(tvSingle);
                } else {
                    fragActivity.onChangeSingle(tvSingle);
                }
                break;
            }
            case R.id.rl3: {// 星座修改
                /** 初始化pop视图*/
                List<String> tempList=new ArrayList<String>();
                // Rows are built in the same order as names, so a row position also works as an
                // index into names.
                for (int i = 0; i < names.length; i++) {
                    tempList.add(names[i] + "      " + timers[i]);
                }
                initPopwindow(rlConstellation,"请选择个人星座：", tempList);
                break;
            }
            case R.id.rl7: {//  访客记录
                Intent intent=new Intent(getActivity(), VisitorRecordActivity.class);


                // Passes flag 0 together with the signed-in user's id to the visitor record
                // screen.
                intent.putExtra("flag", 0);
                intent.putExtra("userid", mSharedPrefreence.getString("userid", ""));

                getActivity().startActivity(intent);
                break;
            }
            case R.id.rl1: {// 昵称
                Intent intent = new Intent(getActivity(), ModifyNameActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", tvName.getText().toString());
                // CHANGENICKNAME pairs with the nickname branch of onActivityResult and with
                // changeInfo.
                getActivity().startActivityForResult(intent, CHANGENICKNAME);
                break;
            }
            default:
                break;
        }
    }

    public interface onInfoClick {
        /** 录音按钮的点击*/
        void onRecordSoundClick();
    }

    /**
     * Casts the host according to the isMyActivity extra, which throws ClassCastException if the
     * host is not the matching type. The stored reference is the one used by the single-status row
     * and the constellation popup.
     */
    @Override
    public void onAttach(Activity activity) {
        if(activity.getIntent()!=null) {
            isMy=activity.getIntent().getBooleanExtra("isMyActivity",false);
            if(isMy){
                myActivity= (MyActivity) activity;
            }else{
                fragActivity = (FragActivity) activity;
            }
        }else{
            fragActivity= (FragActivity) activity;
        }
        super.onAttach(activity);
    }




    /**
     * A label changes only when data is non-null and resultCode is CHANGECOMPLETE; all three
     * branches read the nickname extra, whichever field was edited.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 接收编辑界面返回来的值
        if (data != null) {
            if (requestCode == CHANGENICKNAME
                    && resultCode == CHANGECOMPLETE) {
                // 设置值
                tvName.setText(data.getStringExtra("nickname"));
            }else if(requestCode == CHANGEPROFESSION && resultCode == CHANGECOMPLETE){
                tv_profession.setText(data.getStringExtra("nickname"));
            }else if(requestCode==CHANGEGRADE&& resultCode == CHANGECOMPLETE){
                tv_grade.setText(data.getStringExtra("nickname"));
            }
        }
    }

    /** 接收是否单身的改变返回值*/
    public void changeSingleComplete(String result) {
        // 0 shows no and 1 shows yes; null or any other value leaves the label as it is.
        if (result != null) {
            if ("0".equals(result)) {
                tvSingle.setText("否");
            } else if ("1".equals(result)) {
                tvSingle.setText("是");
            }
        }
    }

    /**
     * Entry point for the host; it acts only for CHANGENICKNAME and ignores null text.
     */
    public void changeInfo(String info,int requestCode) {
        if(info!=null&&requestCode==CHANGENICKNAME) {
            tvName.setText(info);
        }
    }

    /**
     * Updates school and enrolment year together, and only when both are non-null and the code is
     * CHANGESCHOOL.
     */
    public void changeSchool(String name ,String time,int requestCode){
        if (name!=null&&time!=null&&requestCode==CHANGESCHOOL) {
            tvSchool.setText(name);
            tvSchoolTime.setText(time);
        }
    }


    /**
     * Created during field initialisation with the looper of the thread that constructs the
     * fragment. Message 1 is the only one handled, and it applies mEntity to the views after
     * setLocalData.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    setInfo(mEntity);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs the preference reads of setLocalData off the calling thread; the view updates come back
     * through handler.
     */
    private class MyLocalDataThread extends Thread{
        @Override
        public void run() {
            super.run();
            setLocalData();
        }
    }

    /**
     * Delegates to Utils.getHeight with the root kept from onCreateView, so it is meaningful only
     * after onCreateView.
     */
    public int getHeigh(){
        return Utils.getHeight(view);
    }

    /**
     * Receivers are registered with the local broadcast manager here and removed in onDestroy, so
     * they outlive the view; they write to the TextViews found in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager broadcastManager= LocalBroadcastManager.getInstance(getActivity());

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("pomelo.intent.action.STUDENT_IN_AUTH");
        // On student ID submission it shows pending at once and copies the saved status into
        // mEntity, so a later click on the student row finds the review pending.
        mStudentReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tvStudenAuth.setText("待审核");
                mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus",""));
            }
        };
        broadcastManager.registerReceiver(mStudentReceiver,intentFilter);


        IntentFilter intentFilter2=new IntentFilter();
        intentFilter2.addAction("pomelo.intent.action.VIDEO_IN_AUTH");
        // Counterpart for video submission; when the saved status is 1 or 3, the video row then
        // shows the pending toast instead of reopening the recording screen.
        mVideoReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tvVideoAuth.setText("待审核");
                mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus",""));
            }
        };
        broadcastManager.registerReceiver(mVideoReceiver,intentFilter2);


        IntentFilter intentFilter3=new IntentFilter();
        intentFilter3.addAction("com.pomelo.my.CHANGE_MY_AUTH");
        // Re-reads authtype and authstatus from preferences and applies the same label table as
        // setInfo; it returns early if the profile or the labels are not yet set.
        mAuthReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(mEntity==null||tvVideoAuth==null||tvStudenAuth==null){
                    return;
                }
                mEntity.setAuthtype(mSharedPrefreence.getString("authtype",""));
                mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus",""));
                if ("1".equals(mEntity.getAuthtype())) {
                    tvVideoAuth.setText("有图有真相");
                    // 未认证
                    if ("0".equals(mEntity.getAuthstatus())) {
                        tvStudenAuth.setText("未认证");
                    } else if ("1".equals(mEntity.getAuthstatus())) {
                        tvStudenAuth.setText("未认证");
                    } else if ("2".equals(mEntity.getAuthstatus())) {
                        tvStudenAuth.setText("待审核");
                    } else if ("3".equals(mEntity.getAuthstatus())) {
                        tvStudenAuth.setText("待审核");
                    }
                } else if ("2".equals(mEntity.getAuthtype())) {
                    tvStudenAuth.setText("已认证");
                    // 未认证
                    if ("0".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("未认证");
                    } else if ("1".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("待审核");
                    } else if ("2".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("未认证");
                    } else if ("3".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("待审核");
                    }
                } else if ("3".equals(mEntity.getAuthtype())) {
                    tvVideoAuth.setText("有图有真相");
                    tvStudenAuth.setText("已认证");
                } else {
                    // 未认证
                    if ("0".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("未认证");
                        tvStudenAuth.setText("未认证");
                    } else if ("1".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("待审核");
                        tvStudenAuth.setText("未认证");
                    } else if ("2".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("未认证");
                        tvStudenAuth.setText("待审核");
                    } else if ("3".equals(mEntity.getAuthstatus())) {
                        tvVideoAuth.setText("待审核");
                        tvStudenAuth.setText("待审核");
                    }
                }
            }
        };

        broadcastManager.registerReceiver(mAuthReceiver,intentFilter3);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same three receiver objects that onCreate registered.
        LocalBroadcastManager broadcastManager= LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(mStudentReceiver);
        broadcastManager.unregisterReceiver(mVideoReceiver);
        broadcastManager.unregisterReceiver(mAuthReceiver);
        super.onDestroy();
    }

    /**
     * Falls back to the application context when detached, so the WindowManager lookup still has a
     * context. It takes the screen width minus 40 dp, keeps 9/11 of it after integer division,
     * subtracts 30 dp, and splits the result into seven slots capped at 50 dp. Example: width
     * 1080, with dip2px giving 120, 150 and 90 for 40, 50 and 30, gives (1080-120)/11 = 87, times
     * 9 = 783, minus 90 = 693, divided by 7 = 99; that is below 150, so each avatar is 99 px.
     */
    private int  getImageWidth(){
        Context context = null;
        if(getActivity()==null){
            context= BaseApplication.getInstance().getBaseContext();
        }else{
            context=getActivity();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        width=(width- Utils.dip2px(getActivity(), 40))/11*9;
        int height= Utils.dip2px(getActivity(),50);
        width-=Utils.dip2px(getActivity(),30);
        if(width/7<=height){
            height=width/7;
        }
        return height;
    }

    /**
     * 弹出星座选择框
     */
    private void initPopwindow(View view, String title, List<String> content) {
        // The popup shows and hides the dimming overlay of whichever host onAttach recorded.
        final LinearLayout llHui = isMy ? myActivity.llHui : fragActivity.llHui;
        // The overlay is shown before the popup opens, and the dismiss listener and both buttons
        // hide it, so every close path clears it.
        llHui.setVisibility(View.VISIBLE);
        View mViewType = getActivity().getLayoutInflater().inflate(R.layout.mydialog, null);
        LinearLayout layout=(LinearLayout)mViewType.findViewById(R.id.dialot_bottom_linearlayout);
        TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
        ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mTypeListView.getLayoutParams();
        // Fixes the list at 300 dp high and full width, so the twelve rows scroll inside the popup
        // instead of stretching it.
        layoutParams.height= Utils.dip2px(getActivity(),300);
        layoutParams.width=LinearLayout.LayoutParams.MATCH_PARENT;
        mTypeListView.setLayoutParams(layoutParams);
        Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
        Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
        popupd = new PopupWindow(mViewType, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupd.setTouchable(true);
        popupd.setFocusable(true);
        // A background drawable is set so that, together with outside touch enabled below,
        // touching outside the popup dismisses it.
        popupd.setBackgroundDrawable(new BitmapDrawable());
        popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llHui.setVisibility(View.GONE);
            }
        });

        mTypeTextView.setText(title);
        final MydialogAdapter mDialogAdapter=new MydialogAdapter(getActivity(),content);

        mTypeListView.setAdapter(mDialogAdapter);
        // 设置可以获取焦点
        mTypeListView.setFocusable(true);
        // 可以获取集点
        mTypeListView.setItemsCanFocus(true);

        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click resets the previous row's background, highlights this row, tells the
                // adapter which row is selected and records names[position] as the choice; nothing
                // is sent until confirm.
                if (lastView != null) {
                    lastView.setBackgroundResource(R.drawable.selector_itemclick);
                }
                lastView=view;
                lastView.setTag(position);
                LinearLayout rootView=(LinearLayout)view.findViewById(R.id.ll_rootview);
                rootView.setBackgroundResource(R.drawable.click_hui);
                mDialogAdapter.setSelectedPosition(position);
                resultName=names[position];

            }
        });

        // Cancel only closes the popup; no request is sent and the constellation label keeps its
        // value.
        mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llHui.setVisibility(View.GONE);
                popupd.dismiss();
            }
        });

        mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llHui.setVisibility(View.GONE);
                popupd.dismiss();
                // index is set to 3 before posting so the reply updates tvConstellation from
                // resultName; with no connection only the toast shows and index stays as it was.
                if (Utils.isNetworkConnected(getActivity())) {
                    index = 3;
                    RequestParams param = new RequestParams();
                    param.addBodyParameter("userid",
                            mSharedPrefreence.getString("userid", ""));
                    param.addBodyParameter("constellation", resultName);
                    initDataPost("http://app.friends.example/User/Me/upadteInfo", param);
                } else {
                    ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", 1);
                }
                popupd.dismiss();

            }
        });

        popupd.setContentView(mViewType);
        popupd.setOutsideTouchable(true);
        popupd.update();
        // The popup is shown centred relative to the window of the view argument (the
        // constellation row), which shadows the fragment's root field here.
        popupd.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


}
