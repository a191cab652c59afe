/*
 * Edits one profile field picked by the integer "type" extra: 1 nickname, 2 height, 3 weight and 4
 * mobile, while 5 to 7 only set a header title. findViews reads the extras, prefills the field and
 * sets up the header and input type. A tap on the header's right text runs onClick, which
 * validates the input and posts it with initDataPost. The reply reaches initDataSuccess, which on
 * success stores the value in shared preferences, hands it back to the caller and finishes. The
 * type read in findViews steers the checks, the request parameter and the stored key.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.CmdMsgUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener{
	private EditText text;
	private TextView tip;
	private DbUtils db;
	private TextView ValueType;
	private int type;
	private int index;
	private String value;
	private InputMethodManager mInputMethodManager;

	// Chinese characters count as two; the total may not exceed 16
	private Boolean namecheck(String name)
	{
		// Counts the characters in the U+4E00 to U+9FA5 range, then weighs the length as the other
		// characters plus twice those; e.g. 6 of them plus 5 Latin letters gives 5 + 12 = 17 and
		// fails, while 8 of them alone gives exactly 16 and passes.
		int chinanum=0;
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]+"); 
		Matcher m = p.matcher(name);
		while(m.find())
		{
			// Each find returns one whole matching run, so adding the group length counts every
			// matching character once.
			chinanum+=m.group(0).length();
		}
		if((name.length()-chinanum)+chinanum*2>16)
		{
			return  false;
		}
		else
		{
			return true;
		}
	} 
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	};

	@Override
	public void onClick(View v) {
		// Without a network connection nothing is validated or sent; only the network toast is
		// shown.
		if(Utils.isNetworkConnected(this)){
			// A failing check shows its own toast but still adds the parameter; only isUp decides
			// whether the post goes out.
			Boolean isUp=true;
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		String input=text.getText().toString();
		if(input!=null&&input.length()>0)
		{
			// Integer.parseInt throws NumberFormatException on non-numeric text, which the catch
			// below turns into the generic input-error toast.
			try {
			if(type==1){
				if(!namecheck(input))
				{
					isUp=false;
					ToastUtils.showToast(this,"昵称输入有误，请重新输入！", 1);
				}
			param.addBodyParameter("nickname", text.getText().toString());
		}else if(type==2){
			// Height is accepted from 100 to 300 inclusive, so 99 or 301 is rejected.
			int num=Integer.parseInt(text.getText().toString());
				if(num<100||num>300)
				{
					isUp=false;
					ToastUtils.showToast(this,"身高输入有误，请重新输入！", 1);
				}
			param.addBodyParameter("height", text.getText().toString());
		}else if(type==3){
			int num=Integer.parseInt(text.getText().toString());
			// Weight is accepted from 30 to 300 inclusive.
			if(num<30||num>300)
			{
				isUp=false;
				ToastUtils.showToast(this,"体重输入有误，请重新输入！", 1);
			}
			param.addBodyParameter("weight", text.getText().toString());
		}
		else if(type==4){
			// The first character must parse as 1 and the text must have at least 11 characters;
			// an 11-digit string starting with 1 passes, 10 digits fail, and a first non-digit
			// throws into the catch.
			int num=Integer.parseInt(text.getText().toString().substring(0,1));
			
			if(text.getText().toString().length()<11||num!=1)
			{
				isUp=false;
				ToastUtils.showToast(this,"联系方式输入有误，请重新输入！", 1);
			}
			param.addBodyParameter("mobile", text.getText().toString());
		}
		// The reply arrives asynchronously and goes to initDataSuccess through the base class.
		if(isUp)initDataPost("http://server.example/User/Me/upadteInfo", param);
			}
			catch(Exception e)
			{
				ToastUtils.showToast(this,"输入有误，请重新输入！", 1);
			}
		}else
		{
			ToastUtils.showToast(this,"请输入数据！", 1);
		}
		}else
		{
			ToastUtils.showToast(this,"网络异常，请重新再试！", 1);
		}
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_myinfo_modifyname, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		
		// Success is a reply body of exactly "1"; any other body shows the failure toast and
		// leaves the screen open.
		if(jsonStr.equals("1")){
			ToastUtils.showToast(this, "修改成功!", 1);
			// Hides the keyboard before the activity closes.
			mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
			String temp=text.getText().toString();
			switch (type) {
			case 1:
				
				// The database handle is fetched on the first successful nickname change and then
				// kept in the field.
				if (db== null) {
					db = DBUtils.getDB(BaseApplication.getInstance()) ;
				}
				CmdMsgUtils.sendNickNameCmd(temp, db);
				
				mEditor.putString("nickname", temp);
				Intent intent=new Intent();
				intent.putExtra("nickname", temp);
				
				// Result code 100 plus the value under the same extra key is what the caller's
				// onActivityResult reads.
				this.setResult(100, intent);
				break;
			case 2:
			
				// The key "heigh" is used both in preferences and in the extra, and the receiving
				// side reads that same spelling.
				mEditor.putString("heigh", temp);
				Intent intent1=new Intent();
				intent1.putExtra("heigh", temp);
				this.setResult(100, intent1);
				break;
			case 3:
				Intent intent2=new Intent();
				intent2.putExtra("weight", temp);
				
				mEditor.putString("weight", temp);
			    this.setResult(100, intent2);

				break;
			case 4:
				
				// The mobile number is only written to preferences; no result intent is set for
				// this case.
				mEditor.putString("mobile", temp);
				break;
			default:
				break;
			}
			// One commit covers whichever case ran, and it happens before finish.
			mEditor.commit();
			finish();
		}else{
			ToastUtils.showToast(this, "修改失败!", 1);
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
		Intent mIntent = getIntent();
		// type defaults to 0 when missing, which matches none of the branches below, so only the
		// shared header setup runs.
		type = mIntent.getIntExtra("type", 0);
		value = mIntent.getStringExtra("value");
		tip = (TextView) findViewById(R.id.textView2);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
				ModifyNameActivity.this.finish();
			}
		});
		text = (EditText) findViewById(R.id.textname);
		ValueType = (TextView) findViewById(R.id.valuetype);

		if (value != null && !value.equals("")) {
			if(type!=1){
			 // For every type except the nickname, the last two characters of the passed value are
			 // cut before display; e.g. a 5-character value keeps its first 3 characters.
			 value = value.substring(0,value.length() - 2);}
			text.setText(value);
			CharSequence text1 = text.getText();
			if (text1 instanceof Spannable) {
				Spannable spanText = (Spannable) text1;
				// Moves the cursor to the end of the prefilled text.
				Selection.setSelection(spanText, text1.length());
			}

		}
		if (type == 1) {
			
			tip.setVisibility(View.VISIBLE);
			baseHeaderMiddleTextView.setText("修改昵称");
			text.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int count,
						int after) {
				
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// The text before each edit is saved so afterTextChanged can restore it.
					before=s.toString();
				}
				String before="";
				@Override
				public void afterTextChanged(Editable s) {
					// The whole current text is checked; setText with the earlier text runs this
					// watcher again with that text.
					Editable editable = text.getText();
					int len = editable.length();
					
					// restore the previous text when the new name is too long
					if(!namecheck(editable.toString()))
					{
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr=before;
						text.setText(newStr);
					}
				}
			});
			
			ValueType.setVisibility(View.GONE);
		} else if (type == 2) {
			baseHeaderMiddleTextView.setText("修改身高");
			ValueType.setText("CM");
			text.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		} else if (type == 3) {
			baseHeaderMiddleTextView.setText("修改体重");
			ValueType.setText("KG");
			text.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		} else if (type == 4) {
			baseHeaderMiddleTextView.setText("手机号码修改");
			text.setHint("11位手机号码");
			text.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}else if (type == 5) {
			baseHeaderMiddleTextView.setText("位置信息修改");
			
		}
		else if (type == 6) {
			baseHeaderMiddleTextView.setText("修改专业");
			
		}else if (type == 7) {
			baseHeaderMiddleTextView.setText("修改班级");
			
		}
		
		// The header's right text replaces the right button and is the view whose click runs
		// onClick.
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("完成");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setOnClickListener(this);
	}

}
