/*
 * Shows the chat settings screen for one conversation partner, whose id, avatar and nickname
 * arrive as intent extras. The id is used throughout: as an entry in the comma-separated
 * "notnotice" preference list driven by the toggle, and as the target of the search, clear-history
 * and report actions. Row clicks go through onClick, which either starts another activity or
 * builds the confirm popup. The popup is kept in the deleteSure field so its buttons can dismiss
 * it, and a mask layout is shown while it is open.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.regex.Pattern;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.chatUtils;

public class ChatInfoActivity extends BaseActivity implements OnClickListener{
	
	private RelativeLayout rl2_chatinfo;
	private RelativeLayout rl3_chatinfo;
	private RelativeLayout rl4_chatinfo;
	private ImageView headView;
	private TextView nickname;
	private String userid;
	private Button deleteButton;
	private PopupWindow deleteSure;
	private LinearLayout registerLinearLayout;
	private ToggleButton newsset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_chat_info, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		// Read once here; the toggle listener, onClick and the popup buttons all use this id
		// later.
		userid=getIntent().getStringExtra("userid");
		
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);	
		baseHeaderMiddleTextView.setText("聊天信息");
		baseRightBtn.setVisibility(View.GONE);
		baseLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatInfoActivity.this.finish();				
			}
		});
		
		headView=(ImageView) findViewById(R.id.head_chatinfo);
		nickname=(TextView) findViewById(R.id.nickname_chatinfo);
		rl2_chatinfo=(RelativeLayout) findViewById(R.id.rl2_chatinfo);
		rl3_chatinfo=(RelativeLayout) findViewById(R.id.rl3_chatinfo);
		rl4_chatinfo=(RelativeLayout) findViewById(R.id.rl4_chatinfo);
		newsset=(ToggleButton) findViewById(R.id.toggle_info);
		deleteButton=(Button)findViewById(R.id.delete_chatinfo);
		registerLinearLayout=(LinearLayout) findViewById(R.id.register_linearlayout);
		// The avatar extra is appended to a fixed base URL, so a missing extra produces a URL
		// ending in "null".
		getBitmapUtilsInstance().display(headView, "http://avatars.example/"+getIntent().getStringExtra("avatar"));
		nickname.setText(getIntent().getStringExtra("nickname"));
		
		rl2_chatinfo.setOnClickListener(this);
		rl3_chatinfo.setOnClickListener(this);
		rl4_chatinfo.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		
		//获取SharedPrefreences文件,判断是否是勿扰模式 ,用","分开
		if ((","+mSharedPrefreence.getString("notnotice","")).contains(","+userid+",")) {
			newsset.setChecked(false);
		}else {
			newsset.setChecked(true);
		}
		newsset.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String notnoticestr=mSharedPrefreence.getString("notnotice", "");
				// Checked turns notifications back on by removing this user's entry from the list.
				if (isChecked) {
					// replaceAll matches the quoted id plus comma only where it starts an entry,
					// so only whole entries are removed.
					mEditor.putString("notnotice", notnoticestr.replaceAll("(?<![^,])"+Pattern.quote(userid)+",",""));
					mEditor.commit();
				}else {
					// Unchecked adds "id," to the end of the list, which keeps the rule that every
					// entry ends with a comma.
					if (notnoticestr.equals("")) {
						mEditor.putString("notnotice", userid+",");
					}else {
						mEditor.putString("notnotice", notnoticestr+userid+",");
					}
					// commit writes synchronously, so the list is saved before the callback
					// returns.
					mEditor.commit();
				}
			}
		});
	}
	
	@Override
	protected void initDataSuccess(String jsonStr) {
		
	}

	/**
	 * All data comes from intent extras, so the base-class load callbacks do nothing here.
	 */
	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}
	
	@Override
	public void onClick(View v) {
		
		Intent intent=new Intent();
		
         // A new Intent is created on every click, but only the search and report branches use it.
         switch (v.getId()) {
		case R.id.rl2_chatinfo:
			intent.setClass(this, SearchMessageActivity.class);
			intent.putExtra("userid", userid);
			startActivity(intent);
			break;
         case R.id.rl3_chatinfo:
        	 // The row and the delete button open the same popup, and both anchor it to this row.
        	 CreatedeleteSure(rl3_chatinfo);
             break;
         case R.id.delete_chatinfo:
        	 CreatedeleteSure(rl3_chatinfo);
             break;
        case R.id.rl4_chatinfo:
        	intent.setClass(this, ReportActivity.class);;
        	// Report type "1" with objectid set to this user's id tells ReportActivity what is
        	// being reported.
        	intent.putExtra("reporttype", "1");
        	intent.putExtra("objectid", userid);
        	startActivity(intent);
			break;

		default:
			break;
		}
         
         
         
	}
	
	/**
	 * Reuses the password dialog layout, hiding its input and extra sections so only the title, a
	 * message and two buttons remain. Each call creates a new PopupWindow and overwrites
	 * deleteSure.
	 */
	private void CreatedeleteSure(View view) {
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog, null);
			  mViewType.findViewById(R.id.youzilayout).setVisibility(View.INVISIBLE);
			  ((TextView) mViewType.findViewById(R.id.title_text)).setText("确认清空吗？");
		Button mTypeSuccesnnBtn = (Button)mViewType.findViewById(R.id.negativeButton);//找到按钮并且设置事件
		Button mTypeFailBtn = (Button)mViewType.findViewById(R.id.positiveButton);
				 EditText et = (EditText)mViewType.findViewById(R.id.updateEditText);
				 et.setVisibility(View.GONE);
	TextView tv = (TextView)mViewType.findViewById(R.id.updateTextView);
		tv.setVisibility(View.VISIBLE);
	mViewType.findViewById(R.id.text_layout).setVisibility(View.GONE);
		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { //清空聊天记录
				// negativeButton is the confirm action: it deletes this user's conversation, then
				// closes the popup.
				chatUtils.deletefriendConversation(userid);
				ToastUtils.showToast(ChatInfoActivity.this, "聊天记录已清空", 1);
				deleteSure.dismiss();//取消掉窗口
			}
		});
		mTypeFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { //关闭窗口
				deleteSure.dismiss();
			}
		});
		deleteSure = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//实例化
		deleteSure.setTouchable(true);
		deleteSure.setFocusable(true);//让其获得焦点，这样弹出框外面的东西就不可用
		deleteSure.setContentView(mViewType);
		deleteSure.setOutsideTouchable(true);
		deleteSure.update();
		// A background drawable lets outside touches and the back key dismiss the popup on older
		// Android versions.
		deleteSure.setBackgroundDrawable(new BitmapDrawable());
		deleteSure.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时隐藏遮罩层
			@Override
			public void onDismiss() {
				// Every dismissal hides the mask again, whether it came from a button or an
				// outside touch.
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		// If showing the popup throws, the mask line is skipped, so the mask stays hidden.
		try{
			deleteSure.showAtLocation(view, Gravity.CENTER, 0, 0);//在父窗口上居中显示
			registerLinearLayout.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
