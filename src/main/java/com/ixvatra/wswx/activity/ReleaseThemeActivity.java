/*
 * Lets the user pick or type a theme title for a post. Setup fetches theme labels for the stored
 * userid, and each label becomes a button in a FlowLayout; tapping one marks it with its image and
 * copies its name into the edit box. A TextWatcher undoes any edit whose weighted length (Han
 * characters count twice) goes over 12. Confirming re-checks the length, stores the title in
 * BaseApplication and opens ReleaseActivity. onResume reads that stored title back into the box.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ReleaseTheme;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.FlowLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReleaseThemeActivity extends BaseActivity{
	
	private FlowLayout themeLinearlayout;
	List<ReleaseTheme> mReleaseThemeList;
	EditText mResleaseEditText;
	Button mThemeBtn;
	int index = 0;
	private String themeTitle;
	/**
	 * Limit shared by both checks on the confirm click: first the raw character count, then the
	 * weighted count.
	 */
	private int  maxLength=12;
	private boolean isLength=false;
	private  int countNum;
	/**
	 * These three counters are zeroed at the start of every confirm click, so counts never carry
	 * over from an earlier press.
	 */
	private int numberCount;//檢測是數字的個數
	private int letterCount;//檢測是字母的個數
	private int chinasesCount;//檢測是漢字的個數
	ImageView release_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.release_theme,null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// The response must be a JSON array of ReleaseTheme objects; each one gets its own
		// inflated item.
		mReleaseThemeList = JSONArray.parseArray(jsonStr, ReleaseTheme.class);
		int length = mReleaseThemeList.size();
		for (int i = 0; i < length; i++) {
			index=0;
			mReleaseThemeList.get(i).getThemename();
			
			View view = mInflater.inflate(R.layout.release_theme_layout_item, null);
			release_image = (ImageView) view.findViewById(R.id.release_image);
			Button themeBtn = (Button) view.findViewById(R.id.button11);
			themeBtn.setSingleLine();
			// Button ids run 0 to n-1 in list order.
			themeBtn.setId(i);
			themeBtn.setBackgroundColor(Color.WHITE);
			themeBtn.setText(mReleaseThemeList.get(i).getThemename());
			themeBtn.setTextColor(getResources().getColor(R.color.d_gray));
			// The tag holds the button itself, which mClick reads back to find both the text and
			// the parent item.
			themeBtn.setTag(themeBtn);
			themeBtn.setOnClickListener(mClick);
			
			themeLinearlayout.addView(view);
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		T.show(ReleaseThemeActivity.this, getResources().getString(R.string.no_error), 1);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Refills the box with a title stored by an earlier confirm; a null or empty stored title
		// leaves the box unchanged.
		if ((BaseApplication.getInstance().getmReleaseTitle()!=null)&&!BaseApplication.getInstance().getmReleaseTitle().equals("")) {
			themeTitle = BaseApplication.getInstance().getmReleaseTitle();
			mResleaseEditText.setText(themeTitle);
		} 
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		// Labels are requested only when a network is available; otherwise only the error toast is
		// shown and the layout stays empty.
		if (Utils.isNetworkConnected(ReleaseThemeActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			initDataPost("http://app.example/Help/Index/gethelpthemelable", params);
		} else {
			T.show(ReleaseThemeActivity.this, getResources().getString(R.string.net_error), 1);
		}
		
		themeLinearlayout = (FlowLayout) findViewById(R.id.theme_linearlayout);
		mResleaseEditText = (EditText) findViewById(R.id.theme_edit);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("确定");
		baseHeaderMiddleTextView.setText("确认主题");
	}
	
	
	@Override
	protected void initDataPost(String url, RequestParams params) {
		super.initDataPost(url, params);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		mResleaseEditText.addTextChangedListener(new TextWatcher() {
			 // Text captured just before each change, used as the value to restore; the
			 // onTextChanged parameter with the same name hides it only inside that method.
			 String before = "";  
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 before= s.toString();  
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 Editable editable = mResleaseEditText.getText();  
				 // Restoring calls the watcher again, but the restored text passed this check
				 // before, so the loop ends after one pass.
				 if (!namecheck(editable.toString())) {
                     String newStr = before;  
                    //超出长度时恢复为修改前的内容  
					 mResleaseEditText.setText(newStr);
				}
			}
		});
		
		baseHeaderRightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				numberCount =0;
				letterCount=0;
				chinasesCount=0;
				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.hideSoftInputFromWindow(
						baseHeaderRightTextView.getWindowToken(), 0);
				// The raw length check is made before the weighted one; a 13-character entry fails
				// here without any counting.
				if (mResleaseEditText.getText().length()<=maxLength) {
					
					int charCount = mResleaseEditText.getText().length();
					for (int i = 0; i < charCount; i++) {
						char c = mResleaseEditText.getText().charAt(i);
						// Digits and ASCII letters count 1 and every other character counts 2, so
						// "ab中文" weighs 2 + 2×2 = 6 and is accepted. Spaces and punctuation also
						// count 2 here, while namecheck counts them as 1.
						if(c>='0'&&c<='9'){
				              numberCount++;
				            }
						else if((c>='a'&&c<='z')||(c>='A'&&c<='Z')){
		                    letterCount++;  
		                }else{  
		                	chinasesCount++;  
		                } 
					} 
					if ((numberCount+letterCount+2*chinasesCount)<=maxLength) {
						Intent mIntent = new Intent(ReleaseThemeActivity.this,ReleaseActivity.class);
						BaseApplication.getInstance().setmReleaseTitle(mResleaseEditText.getText().toString());
						startActivity(mIntent);
						finish();
					}else {
						T.show(ReleaseThemeActivity.this, getResources().getString(R.string.fabuyouyoushuzi), 1);
					}
					
				} else {
					T.show(ReleaseThemeActivity.this, getResources().getString(R.string.fabuyouyoushuzi), 1);
				}
				// A filter that returns null accepts input unchanged; setting it replaces whatever
				// filters the box had before.
				InputFilter filters = new InputFilter(){ 
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						return null;
					}
				};
				mResleaseEditText.setFilters(new InputFilter[] { filters });
			}
		});
		
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(mResleaseEditText.getWindowToken(),0);
				finish();			
			}
		});
	}

	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int lenght = themeLinearlayout.getChildCount();
			for (int i = 0; i < lenght; i++) {
				// Each item root must be a FrameLayout whose child at index 1 is the marker image;
				// every marker is hidden first so only one shows at a time.
				FrameLayout mFragme = (FrameLayout) themeLinearlayout.getChildAt(i);
				mFragme.getChildAt(1).setVisibility(View.GONE);
			}
			Button mButton = (Button)v.getTag();
			FrameLayout parentView = (FrameLayout)mButton.getParent();
			((ImageView)(parentView.getChildAt(1))).setVisibility(View.VISIBLE);
			mResleaseEditText.setText(mButton.getText().toString());
			// Places the cursor after the copied theme name.
			mResleaseEditText.setSelection(mResleaseEditText.length());
		}
	};	
	
	//只允许指定字符，且输入框未满12字
	public class MyInputFilter extends LoginFilter.UsernameFilterGeneric
	 {
		/**
		 * A character is allowed only if it is in this set and the box holds fewer than 12
		 * characters; the else binds to the inner length check.
		 */
		private String mAllowedDigits;
	  public MyInputFilter(String digits)
	  {
	   mAllowedDigits = digits;
	  }
	  @Override
	  public boolean isAllowed(char c)
	  { 
	   if(mAllowedDigits.indexOf(c) != -1 )
	    if(mResleaseEditText.length()<12)//允許輸入字數
	     return true;  
	   else
	    return false;
	   return false;
	  }
	  
	 }

	
	/**
	 * Finds runs of characters in the U+4E00 to U+9FA5 range and adds their count once more, so
	 * each counts twice: "主题abc" has 5 characters with 2 in range, giving 7, which is within the
	 * limit.
	 */
	private Boolean namecheck(String str) {
		String regEx = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		int chinanum = 0;
		while (m.find()) {
			chinanum += m.group(0).length();
		}
		int strnum=str.length();
		strnum=strnum-chinanum+2*chinanum;
			if (strnum<= 12) {
				return true;
			}
		return false;
	}
	
}
