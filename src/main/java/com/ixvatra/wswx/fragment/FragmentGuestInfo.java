/*
 * Fills another user's profile screen from a MyEntity. It first applies any cached JSON for the
 * user id passed in the arguments, and a host can call setInfo later with fresh data. setInfo sets
 * the verification rows, the personal fields and up to seven visitor avatars, then reports the
 * measured height to a GuestActivity2 host. Clicks open a share dialog, a photo viewer or the
 * visitor record screen, using the last entity given to setInfo. The fragment must be built with
 * getInstance, since initData reads the user id from its arguments.
 */
package com.ixvatra.wswx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.VisitorRecordActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.VisitorAvatarBean;
import com.ixvatra.wswx.guest.ShowGuestPhotoActivity;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentGuestInfo extends BaseFragment implements View.OnClickListener{

	private TextView tvConstellation;
	private TextView tvContact;
	private TextView tvSchoolTime;
	private TextView tvSchool;
	private TextView tvSex;
	private TextView tvSingle;
	private TextView tvVideoAuth;
	private TextView tvStudenAuth;
	private TextView tvAddSend;
	private TextView tvAccount;
	private TextView tvLineSp;
	private TextView tvLineStu;
	private TextView tvLineRz;
	private TextView tv_profession,tv_grade;
	private RelativeLayout rlVideoAuth;
	private RelativeLayout rlStudentAuth;
	private RelativeLayout rlHeAuth;
	private RelativeLayout rlShareAccount;
	private RelativeLayout llVisitors;
	private TextView tvUserId;
	private View view;
	private String curUserid;
	private MyEntity mGuestEntity;                                                                                      
	private List<CircleImageView> visitorViewList;
	
	/**
	 * Stores the profile owner's id in the arguments so it survives re-creation; initData reads it
	 * back.
	 */
	public static FragmentGuestInfo getInstance(String curUserid){
		FragmentGuestInfo mFragment = new FragmentGuestInfo();
		Bundle b = new Bundle();
		b.putString("curUserid", curUserid);
		mFragment.setArguments(b);
		return mFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_guest_info, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: views must be bound before the avatar slots and the listeners, and
		// initData must set curUserid before setLocalData reads the cache.
		initView();
		initVisitorViewList();
		initData();
		
		//本地数据
		setLocalData();
		setListener();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Shows the cached profile at once. Any exception inside the try, whether from parsing or from
	 * setInfo, deletes the cache entry so it is not tried again next time.
	 */
	private void setLocalData() {
		String cache = DataCacheUtils.getGuestInfoCache(curUserid);
		if(cache!=null && !"".equals(cache)){
			MyEntity localGuestInfoEntity;
			try {
				localGuestInfoEntity = JSONObject.parseObject(cache, MyEntity.class);
				setInfo(localGuestInfoEntity);
				
			} catch (Exception e) {
				DataCacheUtils.deleteGuestInfoCache(curUserid);
			}
			
		}
	}
	private void setListener() {
		rlVideoAuth.setOnClickListener(this);
		rlShareAccount.setOnClickListener(this);
		llVisitors.setOnClickListener(this);
	}
	private void initData() {
		curUserid = getArguments().getString("curUserid");
	}
	/**
	 * Binds every field from view. If setInfo runs before onCreateView, view is still null and a
	 * detached copy is inflated with the application context. onCreateView later replaces it, and
	 * onActivityCreated binds the fields again.
	 */
	private void initView() {
		if(view == null){
			view = LayoutInflater.from(BaseApplication.getInstance().getApplicationContext()).inflate(R.layout.fragment_guest_info, null);
		}
		tvUserId = (TextView) view.findViewById(R.id.tv_usernameid);
		tvVideoAuth = (TextView) view.findViewById(R.id.video_persional_textview);
		tvStudenAuth = (TextView) view.findViewById(R.id.student_persional_textview);

		rlVideoAuth = (RelativeLayout) view.findViewById(R.id.relative_tv);
		rlStudentAuth = (RelativeLayout) view.findViewById(R.id.relative_studentid);
		rlShareAccount = (RelativeLayout) view.findViewById(R.id.rl_share_account);
		llVisitors = (RelativeLayout) view.findViewById(R.id.rl7);
		tvAccount = (TextView) view.findViewById(R.id.tv_account_id);
		rlHeAuth = (RelativeLayout) view.findViewById(R.id.hisrzlayout);
		tvSex = (TextView) view.findViewById(R.id.sex_personal);
		tvConstellation = (TextView) view.findViewById(R.id.xingzuo_personal);
		tvSingle = (TextView) view.findViewById(R.id.isdanshen_personal);
		tvContact = (TextView) view.findViewById(R.id.phone_personal);
		tvSchoolTime = (TextView) view.findViewById(R.id.nianji_personal);
		tvSchool = (TextView) view.findViewById(R.id.school_personal);
		tvAddSend = (TextView) view.findViewById(R.id.tv_add_send);
		tvLineSp = (TextView) view.findViewById(R.id.tv_line_sp);
		tvLineStu = (TextView) view.findViewById(R.id.tv_line_stu);
		tvLineRz = (TextView) view.findViewById(R.id.tv_line_rz);
		tv_profession = (TextView) view.findViewById(R.id.tv_profession);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		
	}

	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}

	/**
	 * Keeps the entity for click handling, so it must not be null. It also binds views lazily when
	 * called before the fragment has its own.
	 */
	public void setInfo(MyEntity mEntity) {
		this.mGuestEntity = mEntity;
		if(tvVideoAuth==null){
			initView();
		}
		// Authtype "1" hides the student row and its line, "2" hides the video row and its line,
		// and "3" keeps both. Any other value, null included, hides all three rows and lines.
		// Nothing here shows a row again once an earlier call has hidden it.
		if("1".equals(mEntity.getAuthtype())){
			//视频
			tvVideoAuth.setText("有图有真相");
			tvStudenAuth.setText("未认证");
			rlStudentAuth.setVisibility(View.GONE);
			rlHeAuth.setVisibility(View.VISIBLE);
			tvLineStu.setVisibility(View.GONE);
		}else if("2".equals(mEntity.getAuthtype())){
			//学生
			tvVideoAuth.setText("未认证");
			tvStudenAuth.setText("已认证");
			rlVideoAuth.setVisibility(View.GONE);
			rlHeAuth.setVisibility(View.VISIBLE);
			tvLineSp.setVisibility(View.GONE);
		}else if("3".equals(mEntity.getAuthtype())){
			//视频且学生
			tvVideoAuth.setText("有图有真相");
			tvStudenAuth.setText("已认证");
			rlHeAuth.setVisibility(View.VISIBLE);
		}else{
			//未实名认证
			if(tvLineRz==null){
				initView();
			}
			tvLineRz.setVisibility(View.GONE);
			tvLineStu.setVisibility(View.GONE);
			tvLineSp.setVisibility(View.GONE);
			rlVideoAuth.setVisibility(View.GONE);
			rlStudentAuth.setVisibility(View.GONE);
			rlHeAuth.setVisibility(View.GONE);
		}
		
		// Sex and single values other than "0" or "1" leave the previous text in place.
		if("0".equals(mEntity.getSex())){
			tvSex.setText("男");
		}else if("1".equals(mEntity.getSex())){
			tvSex.setText("女");
		}
		tvConstellation.setText(mEntity.getConstellation());
		if("0".equals(mEntity.getIssingle())){
			tvSingle.setText("否");
		}else if("1".equals(mEntity.getIssingle())){
			tvSingle.setText("是");
		}
		tvSchoolTime.setText(mEntity.getJoinyear());
		tvSchool.setText(mEntity.getSchoolname());
		// The id line and the account line both show the same xynum value.
		tvUserId.setText(mEntity.getXynum());
		tvAccount.setText(mEntity.getXynum());
		setVisitors(mEntity.getVisitavatar());
		// Only a GuestActivity2 host is told the new height, and only after all text is set, so
		// the measurement includes it.
		if(getActivity() instanceof GuestActivity2){
			GuestActivity2 activity = (GuestActivity2) getActivity();
			activity.changeViewHeigh(getHeigh());
		}
	}
	/**
	 * Delegates to Utils.getHeight on the current root view.
	 */
	public int getHeigh() {
		return Utils.getHeight(view);
	}

	@Override
	public void onClick(View v) {
		// Share and photo clicks do nothing until setInfo has supplied an entity. The visitor
		// click always opens its screen, with an empty userid when none is known.
		switch (v.getId()) {
		case R.id.rl_share_account://分享名片
			if(mGuestEntity!=null){
				Intent intent = new Intent(getActivity(), ShareDialog.class);
				intent.putExtra("title",mGuestEntity.getNickname()+"的小柚名片");
				intent.putExtra("shareurl","http://www.campus.example/share/Index/Index/cardshare?userid="+mGuestEntity.getUserid());
				intent.putExtra("shareContext","点击查看详情");
				intent.putExtra("sharetype","1");
				// The avatar field is a path relative to the app host.
				intent.putExtra("imageUrl","http://app.campus.example/"+mGuestEntity.getAvatar());
				getActivity().startActivity(intent);
			}
			break;
		case R.id.relative_tv://图片认证
			if(mGuestEntity!=null && mGuestEntity.getUserid()!=null){
				Intent intent = new Intent(getActivity(), ShowGuestPhotoActivity.class);
				intent.putExtra("userid", mGuestEntity.getUserid());
				// Passes the viewer's own id alongside the profile owner's.
				intent.putExtra("currnetuserid", mSharedPrefreence.getString("userid", ""));
				startActivity(intent);
			}
			break;
		
			case R.id.rl7:
			Intent intent = new Intent(getActivity(), VisitorRecordActivity.class);
			intent.putExtra("flag", 1);
			if(mGuestEntity!=null){
				String uid = mGuestEntity.getUserid();
				if(uid!=null && !"".equals(uid)){
					intent.putExtra("userid", mGuestEntity.getUserid());
				}else{
					intent.putExtra("userid","");
				}
			}else{
				intent.putExtra("userid","");
			}
			getActivity().startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Collects the seven avatar slots in display order; setVisitors fills them by index.
	 */
	private void initVisitorViewList() {
		visitorViewList = new ArrayList<CircleImageView>();
		CircleImageView ivVistor1 = (CircleImageView) view.findViewById(R.id.iv_visitor_1);
		CircleImageView ivVistor2 = (CircleImageView) view.findViewById(R.id.iv_visitor_2);
		CircleImageView ivVistor3 = (CircleImageView) view.findViewById(R.id.iv_visitor_3);
		CircleImageView ivVistor4 = (CircleImageView) view.findViewById(R.id.iv_visitor_4);
		CircleImageView ivVistor5 = (CircleImageView) view.findViewById(R.id.iv_visitor_5);
		CircleImageView ivVistor6 = (CircleImageView) view.findViewById(R.id.iv_visitor_6);
		CircleImageView ivVistor7 = (CircleImageView) view.findViewById(R.id.iv_visitor_7);
		visitorViewList.add(ivVistor1);
		visitorViewList.add(ivVistor2);
		visitorViewList.add(ivVistor3);
		visitorViewList.add(ivVistor4);
		visitorViewList.add(ivVistor5);
		visitorViewList.add(ivVistor6);
		visitorViewList.add(ivVistor7);
	}
	
	/**
	 * Parses the JSON array of visitors and loads each avatar into the slot with the same index,
	 * sized by getImageWidth, with a loading drawable shown meanwhile. Null or empty input changes
	 * nothing, and slots beyond the list keep their previous image.
	 */
	private void setVisitors(String visitavatar){
		if(visitavatar!=null && !"".equals(visitavatar)){
			List<VisitorAvatarBean> parseArray = JSONArray.parseArray(visitavatar, VisitorAvatarBean.class);
			if(parseArray!=null && parseArray.size()!=0){
				// visitorViewList has seven entries, so visitors beyond the seventh are not
				// shown.
				for (int i = 0; i < parseArray.size() && (visitorViewList == null || i < visitorViewList.size()); i++) {
					// Rebuilds the slots if they were never collected; the loop bound already
					// allows for this case.
					if(visitorViewList==null){
						initVisitorViewList();
					}
					CircleImageView imageView = visitorViewList.get(i);
					// The new width and height are written into the slot's existing layout params.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					params.height = getImageWidth();
					params.width = getImageWidth();
					UniversalImageLoadTool.disPlay("http://app.campus.example/"+parseArray.get(i).getVavatar(), new ImageViewAware(imageView), R.drawable.loading);
				}
			}
			
		}
	}
	/**
	 * Fits seven square avatars into the row and caps them at 50 dp. It takes the screen width
	 * less 40 dp, keeps nine elevenths of it, subtracts 30 dp and divides by 7. Example: if dip2px
	 * gives 80, 100 and 60 px for 40, 50 and 30 dp, a 1080 px screen gives (1000/11)*9 = 810, then
	 * 750, then 107, which is above 100, so 100 is returned. A 720 px screen gives 640/11 = 58, *9
	 * = 522, -60 = 462, /7 = 66.
	 */
	private int getImageWidth() {
		Context tempContext = getActivity();
		// Falls back to the application's base context when the fragment has no activity.
		if(getActivity()==null){
			tempContext = BaseApplication.getInstance().getBaseContext();
		}
		WindowManager wm = (WindowManager) tempContext  
		            .getSystemService(Context.WINDOW_SERVICE);  
		      int width = wm.getDefaultDisplay().getWidth();  
		// The integer division comes first, so the remainder of /11 is dropped before multiplying
		// by 9.
		width = ((width-Utils.dip2px(tempContext, 40))/11)*9;
		int height = Utils.dip2px(tempContext, 50);
		width -= Utils.dip2px(tempContext, 30);
		if((width/7)<=height){
			return (width/7);
		}else{
			return height;
		}
	}
	
}
