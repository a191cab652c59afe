/*
 * Screen where a teacher searches students and switches each result in or out of a practice. Each
 * edit of the search box posts the text to a search endpoint, and a successful reply replaces the
 * rows shown by one adapter that is created on the first non-null result and reused afterwards.
 * Each row's button checks addedStudents to decide whether to send an add or a remove request.
 * That set outlives the search results, so labels stay consistent across searches. teaId and
 * practiseId stay null until findViews reads them from the intent.
 */
package com.ixvatra.wswx.activity.square;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.StudentInfoBean;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加学生
 */
public class AddStudentActivity extends BaseActivity {
	private StudentAdapter adapter;
	private ListView lv_Student;
	private EditText et_research;//输入框
	private ImageView iv_delete; //删除
	private List<StudentInfoBean> mlist;
	/**
	 * True until the first non-null search result creates the adapter; after that, results are
	 * swapped into the same adapter instead of building a new one.
	 */
	private boolean isfirst = true;
	private String practiseId;
	private String teaId;
	/**
	 * getView overwrites this for every row it binds, so it holds the id of the most recently
	 * bound row; click handlers use their own final copy instead.
	 */
	private String userid;
	// 已添加的学生ID，每个学生各自记录
	private Set<String> addedStudents = new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_add, null);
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
	protected void findViews() {
		super.findViews();
		baseHeaderMiddleTextView.setText("添加学生");
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("确认");
		// getStringExtra gives null when the extra is absent, and that null is then posted as the
		// parameter value.
		teaId = getIntent().getStringExtra("teaId");
		practiseId = getIntent().getStringExtra("practiseId");
		Log.e("teaId====","====="+teaId+"===="+practiseId);
		lv_Student = (ListView) findViewById(R.id.lv_add);
		et_research= (EditText) findViewById(R.id.editText1);
		iv_delete = (ImageView) findViewById(R.id.delete);
		// Must run after the lookups above, since the listeners dereference et_research and
		// iv_delete.
		initListener();

	}

	private void initListener() {
		et_research.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edit) {
				// Every edit fires its own request, so fast typing sends several and whichever
				// reply is handled last decides the list.
				reSearchStudent(et_research.getText().toString());
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also triggers afterTextChanged, which searches with an empty
				// string.
				et_research.setText("");
				et_research.setHint("输入昵称或ID快速查找");
			}
		});
	}

	/**
	 * 查看学生列表
	 */
	private void getStudentList(){
		// Posts the teacher and practice ids and only logs the raw reply.
		RequestParams params = new RequestParams();
		params.addBodyParameter("teaId",teaId);
		params.addBodyParameter("practiseId",practiseId);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.STUDENTSLIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("onFailure","==="+arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("onSuccess",arg0.result);
			}
		});
	}
	
	/**
	 * 添加学生
	 */
	private void addStudent(String stuId){
		RequestParams params = new RequestParams();
		params.addBodyParameter("teaId", teaId);
		params.addBodyParameter("practiseId", practiseId);
		params.addBodyParameter("stuId", stuId);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.ADDSTUDENTLIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("onFailure","==="+arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("onSuccess",arg0.result);
				 HttpResultBean bean = JSONObject.parseObject(arg0.result,HttpResultBean.class);
				   // Success needs the outer code "01" and a nested JSON string in result whose
				   // own success field is "true"; any other reply only gets logged.
				   if ("01".equals(bean.getSuccess())) {
					   JSONObject json = (JSONObject) JSONObject.parse(bean.getResult());
						if (json.getString("success")!=null && json.getString("success").equals("true")) {
						Toast.makeText(AddStudentActivity.this, "拉学生参加活动成功", Toast.LENGTH_LONG).show();
						}
				}
			}
		});		
	}
	
	/**
	 * 查找学生
	 */
	public void reSearchStudent(String name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("arg", name);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.ADDSTUDENTRESEARCH, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("onSuccess","add"+responseInfo.result);
				HttpResultBean bean = JSONObject.parseObject(responseInfo.result,HttpResultBean.class);
				// Null check first so a reply without a success code is ignored rather than
				// failing on equals.
				if (bean.getSuccess()!=null && bean.getSuccess().equals("01")) {
					mlist = JSONArray.parseArray(bean.getResults(),StudentInfoBean.class);
					Log.e("mlist","add--"+(mlist == null ? 0 : mlist.size()));
					// A null parse result leaves the current adapter and rows as they were.
					if (mlist!=null) {
						if (isfirst) {
							adapter = new StudentAdapter(mlist);
							lv_Student.setAdapter(adapter);
							isfirst = false;
						}else {
							// 新的查找结果交给已有的适配器
							adapter.list = mlist;
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure","==="+msg);
			}
		});
	}
	
	/**
	 * 移除学生
	 * @param studentid
	 */
	public void removeStudent(String studentid) {
		RequestParams params = new RequestParams();
		// The teacher id here comes from the shared preference "wswxid" (empty if unset), not from
		// the intent extra that addStudent sends.
		params.addBodyParameter("teaId", mSharedPrefreence.getString("wswxid", ""));
		params.addBodyParameter("practiseId", practiseId);
		params.addBodyParameter("stuId", studentid);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST, WswxConstant.REMOVESTUDENTS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				Log.e("onFailure","==="+msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("onSuccess",responseInfo.result);
				HttpResultBean bean = JSONObject.parseObject(responseInfo.result,HttpResultBean.class);
				   if ("01".equals(bean.getSuccess())) {
					   JSONObject json = (JSONObject) JSONObject.parse(bean.getResult());
						if (json.getString("success")!=null && json.getString("success").equals("true")) {
							Toast.makeText(AddStudentActivity.this, "移除学生参加活动成功", Toast.LENGTH_LONG).show();
						}
				}
			}
		});
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_grade;//班级
		TextView tv_profession;
		TextView tv_add;
	}

	class StudentAdapter extends BaseAdapter {
		List<StudentInfoBean> list;

		public StudentAdapter(List<StudentInfoBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// list is never null here because the adapter is only given non-null search results.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId are placeholders; getView reads list directly by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its holder attached.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_studentlist, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
				holder.tv_profession = (TextView) convertView.findViewById(R.id.tv_profession);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			userid = list.get(position).getUser_id();
			// 本行学生的ID，点击时使用
			final String stuId = userid;
			TextView add = holder.tv_add;
			// The label is derived from the set rather than kept in the view, so a recycled row
			// never shows another student's state.
			add.setText(addedStudents.contains(stuId) ? "取消添加" : "添加");
			holder.tv_grade.setText(list.get(position).getClass_name());
			holder.tv_name.setText(list.get(position).getUser_name());
			//隐藏专业字段
			holder.tv_profession.setVisibility(View.INVISIBLE);
			holder.tv_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Each tap on a row's button alternates between sending add and remove for
					// that row's own student, starting with add.
					if (addedStudents.add(stuId)) {
						addStudent(stuId);
						add.setText("取消添加");
					}else {
						addedStudents.remove(stuId);
						removeStudent(stuId);
						add.setText("添加");
					}
				}
			});
			return convertView;
		}

	}
}
