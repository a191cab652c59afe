/*
 * Shows a header with picture, sex, name, profession and grade above a list of evaluation texts,
 * with each row inflated from valuation_item_tv into tv_evalution_content, and binds everything
 * from findViews.
 */
package com.ixvatra.wswx.activity.square;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 别人给我的评论查看界面
 *
 */
public class OtherEvaluationActivity extends BaseActivity {

	ImageView iv_self_pic,iv_self_sex;
	TextView tv_self_name,tv_self_profession,tv_self_grade,tv_sure;
    ListView lv_other;
    /**
     * The adapter keeps this same list, so later changes to it appear after notifyDataSetChanged.
     */
    List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	/**
	 * Runs from findViews once the base class has inflated the layout; the list is created only
	 * when null, so a list set earlier is kept.
	 */
	private void initViews(){
		iv_self_pic=(ImageView) findViewById(R.id.iv_self_header_pic);
		iv_self_sex=(ImageView) findViewById(R.id.iv_self_header_sex);
		tv_self_name=(TextView) findViewById(R.id.tv_self_header_name);
		tv_self_profession=(TextView) findViewById(R.id.tv_self_header_profession);
		tv_self_grade=(TextView) findViewById(R.id.tv_header_grade);
		lv_other=(ListView) findViewById(R.id.lv_other);
		// ArrayAdapter needs a non-null list
		if(list==null){
			list=new ArrayList<String>();
		}
	    lv_other.setAdapter(new ArrayAdapter<String>(this,R.layout.valuation_item_tv,R.id.tv_evalution_content,list));
		tv_sure=(TextView) findViewById(R.id.tv_other_sureEvaluation);
		// The click handler does nothing yet.
		tv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_other_evaluation, null);
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		
		
	}
	@Override
	protected void findViews() {
		super.findViews();
		initViews();
	}
	@Override
	protected void initDataStart() {
		
	}
	@Override
	protected void initDataFail(String jsonStr) {
		
	}

}
