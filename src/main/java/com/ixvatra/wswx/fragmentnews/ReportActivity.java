/*
 * Lets a user report an item. Tapping list rows toggles reasons into a comma-terminated string,
 * and the send button posts that string with free text, the object ID, the report type and the
 * user ID. A positive integer reply hides the keyboard and closes the screen.
 */
package com.ixvatra.wswx.fragmentnews;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MyReportAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.ToastUtils;

/**
 * 
 * <p>Title:ReportActivity</p>
 * <p>Description:圈子举报</p>
 *
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imagereturn;
	private ListView listview;
	private MyReportAdapter reportadapter;
	private TextView textnexttb;
	private EditText edit_report;
	
	/**
	 * Reason labels; a row's position indexes this array in the click handler.
	 */
	private String[] ss={"发布色情图片,文字等信息","发布敏感图片,文字等信息","发布推销图片,文字等信息","涉嫌欺诈,骗钱",
			"语音暴力,粗俗"};
	
	/**举报类型*/
	private String reporttype="";
	/**被举报对象ID*/
	private String objectid="";
	/**举报原因*/
	private String reportreason="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_report, null);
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
	@Override
	protected void initDataSuccess(String jsonStr) {
		  // The reply must be a plain integer, or parseInt throws. Anything above 0 counts as
		  // success.
		  if(Integer.parseInt(jsonStr)>0){
			  ToastUtils.showToast(this, "举报成功", 1);
			  InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	          inputMethodManager.hideSoftInputFromWindow(edit_report.getWindowToken(),0);
			  finish();
		  }else{
			  ToastUtils.showToast(this, "举报失败", 1);
		  }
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
		hiddenHeaderView();
		// The launching intent must carry reporttype; if it is missing, the equals call below
		// throws.
		reporttype=this.getIntent().getStringExtra("reporttype");
		// Type "2" takes its target from picId; every other type uses objectid.
		if(reporttype.equals("2")){
			objectid= this.getIntent().getStringExtra("picId");
		}else{
			objectid= this.getIntent().getStringExtra("objectid");
		}
		 
		listview = (ListView)findViewById(R.id.reportlistview);
		textnexttb=(TextView) findViewById(R.id.textnexttb);
		reportadapter = new MyReportAdapter(this, ss);
		listview.setAdapter(reportadapter);
		imagereturn=(ImageView) findViewById(R.id.report_imagereturn);
		imagereturn.setOnClickListener(this);
		textnexttb.setOnClickListener(this);
		edit_report=(EditText) findViewById(R.id.edit_report);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles this reason in the string. For example, picking rows 0 and 3 gives
				// "A,D,", and picking row 0 again leaves "D,".
				if(reportreason.contains(ss[position])){
					reportreason=reportreason.replaceAll(ss[position]+",", "");
				}else{
					reportreason+=ss[position]+",";
				}
				 // The check mark is toggled separately from the string, based only on its current
				 // visibility.
				 ImageView image_report=(ImageView) view.findViewById(R.id.image_report);
				if(image_report.getVisibility()==View.GONE){
					image_report.setVisibility(View.VISIBLE);
				}else{
					image_report.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_imagereturn:
			InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
			finish();
			break;
		case R.id.textnexttb:
			String editreportreason=edit_report.getText().toString().trim();
			
			RequestParams params=new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("objectid", objectid);
			params.addBodyParameter("reporttype", reporttype);
			// The free text is appended after an extra comma. For example, "A,D," with the note
			// "x" is sent as "A,D,,x", and an empty note leaves a trailing comma.
			params.addBodyParameter("reportreason", reportreason+","+editreportreason);
			initDataPost("http://app.example/Help/Index/report",params);
			break;
		default:
			break;
		}
		
	}
}
