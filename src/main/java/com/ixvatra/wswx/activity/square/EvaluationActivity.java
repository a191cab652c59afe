/*
 * Lists a practice's evaluation labels in a pull-to-refresh list and lets one user role pick up to
 * five of them and submit them. findViews reads the "activity" and "stu" beans from the intent,
 * builds the header, attaches the adapter, then branches on the stored role code. Role "2" asks
 * the server for this user's evaluation; any other role loads the chosen student's evaluation and
 * hides the submit bar. The shared list field backs every adapter and is replaced by each
 * response. The map field holds the selected labels, and upEvaluation sends their ids joined by
 * commas.
 */
package com.ixvatra.wswx.activity.square;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.EvaluationEntity;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PractiseBean;
import com.ixvatra.wswx.wswxbean.SignUpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView pullToRefreshListView;
	ListView lv_self;
	ListView lv;
	ListView lv_teacher;
	String id;
	EvaluationAdapter adapter;
	/**
	 * Replaced wholesale by each response rather than filled in place, so it works only because
	 * the adapter reads this field on every call.
	 */
	List<EvaluationEntity> list;
	List<String> selflist = new ArrayList<String>();
	List<String> teacherlist = new ArrayList<String>();
	boolean isSelfEvaluation;
	boolean isTeacherEvaluation;
	List<EvaluationEntity> otherlist = new ArrayList<EvaluationEntity>();
	View viewhead;
	PractiseBean entity;
	/**
	 * Starts at 1 and is not reassigned in this class; the show methods use it to choose between
	 * two sets of views.
	 */
	int statusFlag = 1;
	RelativeLayout rl_bottom;
	LinearLayout ll_self_sureEvaluation;
	TextView tv_self_sureEvaluation;
	LinearLayout ll_self_noEvaluation;
	LinearLayout ll_teacher_sureEvaluation;
	TextView tv_teacher_sureEvaluation;
	LinearLayout ll_teacher_noEvaluation;
	/**
	 * Selected labels, keyed by label name with the label id as value. Selection checks use
	 * containsValue on the id, while deselection removes by the name key.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	private SignUpBean stu;
	private ActivityBean activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// The intent must carry "activity"; the practise id taken from it goes into every request
		// below.
		activity = (ActivityBean) getIntent().getSerializableExtra("activity");
		stu = (SignUpBean) getIntent().getSerializableExtra("stu");
		id =activity.getPractiseId();
		baseHeaderMiddleTextView.setText("测评");
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseRightBtn.setVisibility(View.GONE);
		initViews();
		initHeadData();
		setListeners();
		// Role codes are compared as strings, and a missing value defaults to "" and takes the
		// else branch.
		if(mSharedPrefreence.getString("wswxuserrolecode", "").equals("2")){
			seeEvaluation();	
		}else{
			THseeEvaluation();
			// Other roles only view an existing evaluation, so the submit bar is hidden.
			findViewById(R.id.rl_bottom).setVisibility(View.GONE);
		}


	}

	private void setListeners() {
		rl_bottom.setOnClickListener(this);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EvaluationActivity.this.finish();
			}
		});
	}

	private void initHeadData() {
		viewhead = mInflater.inflate(R.layout.evaluation_header, null);
		ImageView iv_self_pic = (ImageView) viewhead.findViewById(R.id.iv_self_header_pic);
		ImageView view = (ImageView) viewhead.findViewById(R.id.iv_self_header_sex);
		TextView tv_self_name = (TextView) viewhead.findViewById(R.id.tv_self_header_name);
		TextView tv_self_profession = (TextView) viewhead.findViewById(R.id.tv_self_header_profession);
		TextView tv_self_grade = (TextView) viewhead.findViewById(R.id.tv_self_header_grade);

		// The avatar URL is the fixed server prefix followed by the stored "area" value.
		getBitmapUtilsInstance().display(iv_self_pic, "http://app-server.example/"+ mSharedPrefreence.getString("area", ""));

		lv_self = (ListView) viewhead.findViewById(R.id.lv_self);
		tv_self_name.setText(mSharedPrefreence.getString("nickname", ""));
		tv_self_profession.setText("机电");
		tv_self_grade.setText("12商务");
		list = new ArrayList<EvaluationEntity>();
		adapter = new EvaluationAdapter();
		// The header is added before setAdapter, the order that older ListView versions need for
		// header views.
		lv.addHeaderView(viewhead);
		pullToRefreshListView.setAdapter(adapter);
	}

	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		lv = pullToRefreshListView.getRefreshableView();
		rl_bottom =  (RelativeLayout) findViewById(R.id.rl_bottom);
		// Alpha 51 out of 255 leaves the bottom bar background at about 20% opacity.
		rl_bottom.getBackground().setAlpha(51);
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_evaluation, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("log","json"+jsonStr);
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}
	/**
	 * Every method reads the outer list field at call time, so swapping the list and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	class EvaluationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = mInflater.inflate(R.layout.valuation_item_tv, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_evalution_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder1) convertView.getTag();
			}
			// Only the row for the last label shows the rl_bottom view inside the item layout.
			if(list.size()-1==position){
				convertView.findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);;
			}
			holder.tv_content.setText(list.get(position).getLabelName());
			// Selection is redrawn from the map on each bind, so recycled rows show grey (#e4e4e4)
			// only for labels whose id is currently selected.
			convertView.findViewById(R.id.ll_background).setBackgroundColor(Color.parseColor(map.containsValue(list.get(position).getLabelId()) ? "#e4e4e4" : "#ffffff"));
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			Log.e("log","notifyDataSetChanged"+list.size());
			super.notifyDataSetChanged();
		}

	}
	class ViewHolder1{
		TextView tv_content;
	}

	public void showTeacherEvalued() {
		if(statusFlag==1){
			lv_teacher.setVisibility(View.VISIBLE);
		}else if(statusFlag==2){
			lv_teacher.setVisibility(View.VISIBLE);
		}
	}
	public void showTeacherNoEvaluation() {
		if(statusFlag==1){
			ll_teacher_noEvaluation.setVisibility(View.VISIBLE);
		}else if(statusFlag==2){
			lv_teacher.setVisibility(View.VISIBLE);
			ll_teacher_sureEvaluation.setVisibility(View.VISIBLE);
		}
	}

	public void showSelfEvalued() {
		if(statusFlag==1){
			lv_self.setVisibility(View.VISIBLE);
		}else if(statusFlag==2){
			lv_self.setVisibility(View.VISIBLE);
		}
	}

	public void showSelfNoEvaluation() {
		if(statusFlag==1){
			lv_self.setVisibility(View.VISIBLE);
			ll_self_sureEvaluation.setVisibility(View.VISIBLE);
		}else if(statusFlag==2){
			ll_self_noEvaluation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the full label set to pick from. It runs only when seeEvaluation gets a "00" result,
	 * and it installs the click handler only after the list arrives.
	 */
	public void getEvaluationList() {
		RequestParams p = new RequestParams();
		p.addBodyParameter("practiseId", id);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.GET_EVALUATIONlIST, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("onSuccess", "getEvaluationList"+responseInfo.result);
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class );
				// The list is replaced and shown only on "01"; any other code leaves the current
				// list and adds no click handler.
				if(loginResult.getSuccess().equals("01")){
					list = JSONObject.parseArray(loginResult.getResults() ,EvaluationEntity.class );
					Log.e("list",list.toString());
					list.size();
					Log.e("log",list.size()+"");
					adapter.notifyDataSetChanged();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int arg2, long arg3) {
							Log.e("arg2","onItemClick"+arg2);
							// two header rows precede the label items
							EvaluationEntity entity = list.get(arg2-2);
							// Tapping toggles the label: a selected label is removed and its row
							// turned white; otherwise it is added and turned grey.
							if(map.containsValue(entity.getLabelId())){
								map.remove(entity.getLabelName());
								Log.e("getLabelName", "entity1.getLabelName()");
								view.findViewById(R.id.ll_background).setBackgroundColor(Color.parseColor("#ffffff"));
							}else{
								// With five labels already chosen, a sixth tap shows a toast and
								// leaves the map unchanged.
								if(map.size() == 5){
									Toast.makeText(EvaluationActivity.this, "最多选择评论标签数为5条", Toast.LENGTH_LONG).show();
								}else{
									map.put(entity.getLabelName(), entity.getLabelId());
									Log.e("getLabelName", "entity1.getLabelName()"+entity.getLabelName());
									view.findViewById(R.id.ll_background).setBackgroundColor(Color.parseColor("#e4e4e4"));
								}
							}
						}
					});
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure", "getEvaluationList"+msg);
			}
		});
	}
	/**
	 * 	提交评论
	 */
	public void upEvaluation(){
		// Sends the practise id, the stored user id and the chosen label ids.
		RequestParams p = new RequestParams();
		p.addBodyParameter("practiseId", id);
		p.addBodyParameter("userId", mSharedPrefreence.getString("wswxid", ""));
		StringBuilder labelIds = new StringBuilder();
		// Ids come out in HashMap iteration order, so two selected ids 3 and 7 may be sent as
		// "3,7" or "7,3".
		for (String key : map.keySet()) {
			labelIds.append(map.get(key) + ",");
		}
		// Removes the trailing comma. An empty selection skips this and sends an empty string.
		if (labelIds.length() > 0) {
			labelIds.deleteCharAt(labelIds.length()-1);
		}
		Log.e("labelIds", labelIds.toString());
		p.addBodyParameter("labelIds",labelIds.toString());
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.UP_EVALUATION, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("onSuccess", "upEvaluation" +responseInfo.result);
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class );
				if(loginResult.getSuccess().equals("01")){
					// Success is decided in two steps: the outer code must be "01", then the
					// nested result's "success" must be the string "true".
					JSONObject result = JSONObject.parseObject(loginResult.getResult());
					String string = result.getString("success");
					if(string.equals("true")){
						ToastUtils.showToast(EvaluationActivity.this, "提交成功", 2);
						// Result code 5 tells the caller that an evaluation was submitted before
						// this screen closes.
						EvaluationActivity.this.setResult(5);
						EvaluationActivity.this.finish();
					} else {
						// For a rejected submission, the server's errorMsg is shown and the screen
						// stays open so the user can try again.
						ToastUtils.showToast(EvaluationActivity.this, result.getString("errorMsg"), 2);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure", "upEvaluation" +msg);
			}
		});
	}
	/**
	 * Checks this user's evaluation for the practise. On "00" it loads the pickable labels; on
	 * "01" it shows the returned labels and hides the submit bar.
	 */
	public void seeEvaluation(){
		RequestParams p = new RequestParams();
		p.addBodyParameter("practiseId", id);
		p.addBodyParameter("userId", mSharedPrefreence.getString("wswxid", ""));
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.SEE_EVALUATION, p, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("seeEvaluation","seeEvaluation"+responseInfo.result);
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class );
				if(loginResult.getSuccess().equals("00")){
					getEvaluationList();
				}else if(loginResult.getSuccess().equals("01")){
					list = JSONObject.parseArray(loginResult.getResults() ,EvaluationEntity.class );
					adapter.notifyDataSetChanged();
					rl_bottom.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("log","onFailure===="+msg);
			}
		});
	}
	
	/**
	 * Fetches the evaluation of the student passed in the intent, using that student's user id
	 * rather than the stored one.
	 */
	public void THseeEvaluation() {
		RequestParams p = new RequestParams();
		p.addBodyParameter("practiseId", id);
		p.addBodyParameter("userId", stu.getUser_id());
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.SEE_EVALUATION, p, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("seeEvaluation", "seeEvaluation"+responseInfo.result);
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class );
				// Unlike the other handlers, the success code is not checked here, and a null
				// parse result is turned into an empty list.
				List<EvaluationEntity> list1 = JSONObject.parseArray(loginResult.getResults() ,EvaluationEntity.class );
				list = list1;
				if(list==null){
					list = new ArrayList<EvaluationEntity>();
				}
				// A fresh adapter is set instead of notifying the field adapter; rows still read
				// the shared list field.
				pullToRefreshListView.setAdapter(new EvaluationAdapter());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the bottom bar submits the current selection.
		case R.id.rl_bottom:
			upEvaluation();
			break;

		default:
			break;
		}
	}

}
