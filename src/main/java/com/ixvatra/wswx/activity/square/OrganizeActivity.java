/*
 * Lets the user start an activity from a practice template that arrives in the intent as a
 * PractiseBean under "data". findViews copies the template into the labels and sends the pick rows
 * to this class's onClick. The end-time, start-time, place and class rows open pickers whose
 * callbacks write into tv_pick1, tv_pick2, tv_position, tv_pick3 and classid, and the class picker
 * first loads its list from the server. The bottom bar runs oragization, which checks those fields
 * and posts them with the template ids and the stored user id and name. On a "01" result it opens
 * ActivityDetailRegister with a prefilled ActivityBean and closes this screen.
 */
package com.ixvatra.wswx.activity.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ActivityDetailEntiy;
import com.ixvatra.wswx.bean.ClassEntity;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.GradeProfessionDataCallBack;
import com.ixvatra.wswx.interf.IOnPositionListener;
import com.ixvatra.wswx.interf.IonClassPicker;
import com.ixvatra.wswx.utils.DialogUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 发起活动页面
 *
 */
public class OrganizeActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * These labels are filled from the incoming template, except tv_position, which the place
	 * pickers write and oragization reads.
	 */
	private TextView tv_topic, tv_teamName, tv_personNum, tv_useTime,
			tv_sportType, tv_position, tv_grade;
	private EditText  et_timeLength;
	private ImageView iv_pic, iv_pick_endTime, iv_pick_startTime,
			iv_pick_grade, iv_pick_useTime, iv_pick_position;
	private TextView tv_sureOk, tv_timeLength;
	/**
	 * tv_pick1 holds the sign-up end time, tv_pick2 the start time and tv_pick3 the chosen class
	 * name; oragization reads their displayed text directly.
	 */
	TextView tv_pick1, tv_pick2, tv_pick3;
	RelativeLayout rl_grade, rl_endTime, rl_position, rl_startTime;
	private RelativeLayout rl_timelength;
	PopupWindow pWindow;
	LinearLayout ll_hui;
	InputMethodManager	inputMethodManager;
	private List<String> mlistclassname;
	RelativeLayout rl_bottom;
	String start_temp,start_temp1;
	String end_temp,end_temp1;
	/**
	 * Class list from the last successful selcetclass response, handed to the class picker.
	 */
	List<ClassEntity> mlistclass;
    /**
     * Template from the launching intent; findViews dereferences it at once, so the intent must
     * carry it under "data".
     */
    PractiseBean entity;
    /**
     * Id of the class chosen in the picker; it stays null until a pick, and oragization refuses to
     * submit while it is empty.
     */
    private String classid;
    ActivityDetailEntiy activityDetailEntiy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 dealdate("2015年9月9日10时");
	}
    /**
     * Binds every field to its view, so it must run before setListeners and before findViews
     * writes the template into the labels.
     */
    private void initViews(){
    	   tv_topic = (TextView) findViewById(R.id.tv_topic);
		   tv_teamName = (TextView) findViewById(R.id.tv_teamName);
		   tv_personNum = (TextView) findViewById(R.id.tv_personNum);
		   tv_useTime = (TextView) findViewById(R.id.tv_useTime);
		   tv_sportType = (TextView) findViewById(R.id.tv_sportType);
		   tv_position = (TextView) findViewById(R.id.tv_position);
		   tv_grade = (TextView) findViewById(R.id.tv_grade);
		   et_timeLength = (EditText) findViewById(R.id.et_timeLength);
		   tv_sureOk = (TextView) findViewById(R.id.tv_sureOk);
		   iv_pic = (ImageView) findViewById(R.id.iv_pic);
		   iv_pick_endTime = (ImageView) findViewById(R.id.iv_pick_Endtime);
		   iv_pick_startTime = (ImageView) findViewById(R.id.iv_pick_StartTime);
		   iv_pick_grade = (ImageView) findViewById(R.id.iv_pick_grade);
		   iv_pick_useTime = (ImageView) findViewById(R.id.iv_pick_UseTime);
		   iv_pick_position = (ImageView) findViewById(R.id.iv_pick_position);
		   tv_pick1 = (TextView) findViewById(R.id.tv_pick1);
		   tv_pick2 = (TextView) findViewById(R.id.tv_pick2);
		   tv_pick3 = (TextView) findViewById(R.id.tv_pick3);
		   rl_position  = (RelativeLayout) findViewById(R.id.rl_position);
		   rl_grade = (RelativeLayout) findViewById(R.id.rl_grade1);
		   rl_endTime = (RelativeLayout) findViewById(R.id.rl_endTime);
           rl_startTime = (RelativeLayout) findViewById(R.id.rl_startTime);
           rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
           // setAlpha takes 0 to 255, so 51 leaves the bottom bar's background at 20% opacity.
           rl_bottom.getBackground().setAlpha(51);
           rl_timelength = (RelativeLayout) findViewById(R.id.rl_timelength); 
           // When the stored "wswxuserrolecode" is exactly "2" the submit bar is hidden, so this
           // screen cannot post; a missing value defaults to "" and keeps the bar visible.
           if(mSharedPrefreence.getString("wswxuserrolecode", "").equals("2")){
        	   rl_bottom.setVisibility(View.GONE);
           }
           // Cached so the place picker in onClick can be handed an input manager.
           inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
   /**
    * Needs initViews to have run first, or the rows are still null; the back button just closes
    * the screen, while the five rows all go through onClick.
    */
   private void setListeners(){
	   baseLeftBtn.setOnClickListener(new OnClickListener() {
		  @Override
		public void onClick(View v) {
			   finish();
		   }	
	   });
	   rl_bottom.setOnClickListener(this);
	   rl_position.setOnClickListener(this);
	   rl_grade.setOnClickListener(this);
	   rl_endTime.setOnClickListener(this);
	   rl_startTime.setOnClickListener(this); 
	   rl_timelength.setOnClickListener(this);
   }
	@Override
	protected void findViews() {
		super.findViews();
		baseHeaderMiddleTextView.setText("组织活动");
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseRightBtn.setVisibility(View.GONE);
		initViews();
		   // If the extra is absent, entity is null and the next line throws.
		   entity=(PractiseBean) getIntent().getSerializableExtra("data");
		   tv_personNum.setText(entity.getParticipantNum());
		   tv_teamName.setText(entity.getName());
		   // The template's photo path is appended to WswxConstant.PHOTOBASESTRING to form the
		   // full address.
		   UniversalImageLoadTool.disPlay(WswxConstant.PHOTOBASESTRING+entity.getPractisePhotoUrl(), new ImageViewAware(iv_pic), R.drawable.loading);
		   tv_useTime.setText(entity.getActivityTime());
		   tv_sportType.setText(entity.getPractiseModeType());
		   tv_topic.setText(entity.getName());
		   setListeners();
		   }

	/**
	 * Both helpers format the current device time in the default time zone, for example yyyy-MM-dd
	 * here and HH:mm below.
	 */
	public String nowString() {
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
	        return df.format(new Date());// new Date()为获取当前系统时间
	}
	public String nowHHMMString() {
		 SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
	        return df.format(new Date());// new Date()为获取当前系统时间
	}

	@Override
	protected View addContentView() {
		// Supplies the layout the base class shows; it is inflated without a parent.
		return mInflater.inflate(R.layout.activity_organize, null);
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
	@Override
	public void onClick(View v) {
		// The ids here must match the views registered in setListeners; the grade row is found and
		// matched as R.id.rl_grade1.
		switch (v.getId()) {
		case R.id.rl_bottom:
			oragization();
			break;
		case R.id.rl_endTime:
			// The picked text is stored verbatim and later passed through dealdate, so this dialog
			// must return the 年月日时 form that dealdate rewrites.
			new DialogUtils().createTimeChoiceDialog(this, new GradeProfessionDataCallBack() {
				
				@Override
				public void callback(String time) {
					tv_pick1.setText(time);
					
				}
			}, mInflater,1).show();
			break;
		case R.id.rl_startTime:
			new DialogUtils().createTimeChoiceDialog(this, new GradeProfessionDataCallBack() {
				
				@Override
				public void callback(String time) {
					tv_pick2.setText(time);
				}
			}, mInflater,0).show();
			break;
		// The place picker gets the cached input manager, and its result replaces the tv_position
		// text.
		case R.id.rl_position:
			DialogUtils
			.positionPicker(this,
					mInflater, new IOnPositionListener() {

						public void onPosition(String content) {
								tv_position.setText(content);
								
						}
					},inputMethodManager).show();
			break;
		// Class choice needs a network round trip first, so the picker is shown from selcetclass's
		// callback.
		case R.id.rl_grade1:
			selcetclass();
			break;
		case R.id.rl_timelength:
			   InputMethodManager inputMethodManager;
			   inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			   // SHOW_FORCED opens the keyboard for the duration field and keeps it up until it is
			   // hidden explicitly.
			   inputMethodManager.showSoftInput(et_timeLength,InputMethodManager.SHOW_FORCED);
			break;
		}
	}
 
   /**
    * Checks run in a fixed order and return at the first blank field, so one tap shows at most one
    * toast; text is trimmed, so whitespace alone counts as empty.
    */
   public void  oragization(){
	   if(TextUtils.isEmpty(tv_pick1.getText().toString().trim())){
		   ToastUtils.showCenterToast(this, "截止时间不能为空", 1);
		   return;
	   }
	   if(TextUtils.isEmpty(tv_pick2.getText().toString().trim())){
		   ToastUtils.showCenterToast(this, "开始活动时间不能为空", 1);
		   return;
	   }
	   if(TextUtils.isEmpty(et_timeLength.getText().toString().trim())){
		   ToastUtils.showCenterToast(this, "活动用时不能为空", 1);
		   return;
	   }
	   if(TextUtils.isEmpty(tv_position.getText().toString().trim())){
		   ToastUtils.showCenterToast(this, "活动地点用时不能为空", 1);
		   return;
	   }
	   if(TextUtils.isEmpty(classid)){
		   ToastUtils.showCenterToast(this, "活动班级不能为空，请选择活动班级", 1);
		   return;
	   }
	   RequestParams p = new RequestParams();
	   Log.e("classEntity.getClassId()", classid+"ClassId"+","+tv_pick3.getText().toString());
		   p.addBodyParameter("classId", classid);
		   p.addBodyParameter("practiseModelId", entity.getPractiseModelId());	
		   p.addBodyParameter("practiseModelName", entity.getName());
		   p.addBodyParameter("joinType", "1");
		   // The organizer id and name come from shared preferences; missing values are sent as
		   // empty strings.
		   p.addBodyParameter("organizerId", mSharedPrefreence.getString("wswxid", ""));
		   p.addBodyParameter("organizerName",  mSharedPrefreence.getString("wswxusername", ""));
		   // Both times go through dealdate, so the server receives the dashed form with minutes
		   // and seconds fixed at zero.
		   p.addBodyParameter("startTime", dealdate(tv_pick2.getText().toString()));
		   p.addBodyParameter("limitTime", et_timeLength.getText().toString());
		   p.addBodyParameter("place",  tv_position.getText().toString().trim());
		   p.addBodyParameter("stopJoinTime", dealdate(tv_pick1.getText().toString().trim()));		   
			// The request is asynchronous; on failure it is only logged, and the screen stays open
			// with its inputs.
			WswxHttpUtils.send(HttpMethod.POST,
					WswxConstant.ORAGNIZATION, p,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String message) {
							Log.e("onFailure","oragization======" + message);
						}

						@Override
						public void onSuccess(
							ResponseInfo<String> responseInfo) {
					Log.e("onSuccess", "oragization======" + responseInfo.result);					
					HttpResultBean loginResult = JSONObject.parseObject(
							responseInfo.result, HttpResultBean.class);
					// Only the success code "01" moves on; any other code leaves the screen
					// unchanged.
					if (loginResult.getSuccess().equals("01")) {
						Intent i=new Intent(OrganizeActivity.this,ActivityDetailRegister.class);
					// getResult holds a JSON object whose practiseId is passed both as an extra
					// keyed by ActivityDetailRegister's class name and inside the bean.
					JSONObject   json=JSONObject.parseObject(loginResult.getResult());
					   
					   i.putExtra(ActivityDetailRegister.class.getName(), json.getString("practiseId"));
                       // The bean repeats what was just posted, with join count "0", status "1"
                       // and the class name taken from tv_pick3.
                       ActivityBean bean=new ActivityBean();
                       bean.setJoinNum("0");
                       bean.setStatus("1");
                       bean.setPractiseId(json.getString("practiseId"));
                       bean.setStartTime(dealdate(tv_pick2.getText().toString()));
                       bean.setPractiseModelName(entity.getName());
                       bean.setLimitTime(et_timeLength.getText().toString());
                       bean.setClassName(tv_pick3.getText().toString());
                       bean.setJoinType("1");
                       bean.setStopJoinTime(dealdate(tv_pick1.getText().toString()));
                       bean.setPractisePhotoUrl(entity.getPractisePhotoUrl());
                       i.putExtra("activity", bean);
                       startActivity(i);
                       // Finishing here means going back from the detail screen skips this form.
                       finish();
					}}
			});	   
   }
   /**
    * 把XXXX年XX月XX日XX时 转化为XXXX-XX-XX XX:00:00
    */
   private String  dealdate(String date){
	   String date1=date.replace("年","-");
       Log.e("date",date1.toString());
	   String date4=date1.replace("月","-").replace("日", " ").replace("时","");
       Log.e("dealdate", "-===="+date4.toString());
	   return date4.toString()+":"+"00:00";
   }
   /**
    * Posts a fixed practice id with status "1" to STATUSCHANGE; both outcomes are only logged.
    */
   public void statuschange() {
					RequestParams p = new RequestParams();
					p.addBodyParameter("practiseId","e5056fa1159f11e5b34f77b19f987ad3");
					p.addBodyParameter("status", "1");
					WswxHttpUtils.send(HttpMethod.POST,
							WswxConstant.STATUSCHANGE, p,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception,
										String message) {
									Log.e("onFailure","headpage"+ exception.getMessage());							
									}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									Log.e("onSuccess", "headpage"+responseInfo.result);						
									}
							});		
  	  }
  /**
   * Fetches the classes for the stored user id on every tap, so the list is always refreshed
   * before the picker opens; failures or a non-"01" code leave the picker closed.
   */
  public void selcetclass(){
	   RequestParams p = new RequestParams();
		   p.addBodyParameter("teaId", mSharedPrefreence.getString("wswxid", ""));
		   WswxHttpUtils.send(HttpMethod.POST,
				   WswxConstant.SELECTCLASS, p,
				   new RequestCallBack<String>() {
					   @Override
					   public void onFailure(HttpException exception,
							   String message) {
						   Log.e("onFailure","selcetclass"+ exception.getMessage());							
					   }
					   @Override
					   public void onSuccess(
							   ResponseInfo<String> responseInfo) {
						   Log.e("onSuccess", "selcetclass" + responseInfo.result);					
						   HttpResultBean loginResult = JSONObject.parseObject(
								   responseInfo.result, HttpResultBean.class);
						   if (loginResult.getSuccess().equals("01")) {
							   // getResults carries a JSON array, parsed into ClassEntity items
							   // for the picker.
							   mlistclass=JSONObject.parseArray(loginResult.getResults(), ClassEntity.class);
							   DialogUtils
							  .gradePicker(OrganizeActivity.this,
									 mInflater, new IonClassPicker() {																					
									public void onClassPicker(
										String content,String classid) {				  
											tv_pick3.setText(content);
											// The qualified name is needed because the callback's
											// classid parameter hides the field.
											OrganizeActivity.this.classid=classid;
									}

							}, mlistclass).show();	

						   }
					   }
				   });		
   } 
 /**
  * Builds a popup with a text field; confirming closes it and copies the text into tv_position,
  * and dismissing hides ll_hui and toggles the keyboard again.
  */
 public void pickPosition(){
	 ll_hui.setVisibility(View.VISIBLE);
	 View v=mInflater.inflate(R.layout.organize_potion_pick, null);
	  pWindow=new PopupWindow(this);
	  pWindow=new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	  pWindow.setTouchable(true);
	  pWindow.setFocusable(true);
	  pWindow.setContentView(v);
	  pWindow.setOutsideTouchable(true);
	  // A non-null background together with focusable and outside-touchable lets taps outside the
	  // popup dismiss it.
	  pWindow.setBackgroundDrawable(new BitmapDrawable());
	 final	EditText  et=(EditText) v.findViewById(R.id.et_content);
	 // toggleSoftInput flips the keyboard state, so this call and the one in onDismiss open and
	 // close it as a pair.
	 inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	 TextView tv_sure=(TextView) v.findViewById(R.id.tv_sure);	 
	 tv_sure.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 pWindow.dismiss();
		tv_position.setText(et.getText().toString());
		}
	});
	 pWindow.setOnDismissListener(new OnDismissListener() {
		 @Override
		 public void onDismiss() {
			 ll_hui.setVisibility(View.GONE);	 
			 inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	});
	 // The popup is centred and shifted down 150dp, converted to pixels by Utils.dip2px.
	 pWindow.showAtLocation(rl_position, Gravity.CENTER, 0, Utils.dip2px(this, 150));
  }
}
