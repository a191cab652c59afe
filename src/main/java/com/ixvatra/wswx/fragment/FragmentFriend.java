/*
 * Shows the user's friend list from a local database, fetches it from the server when the database
 * holds none, and searches users by keyword. onCreateView inflates the root and the list header,
 * and onActivityCreated reads page 0 from DBUtils, wires the views once, then either posts the
 * "myfriends" request or calls setData. Server replies reach initDataSuccess, which branches on
 * isExe: a fetched list is saved on a background thread and message 2 then makes setData re-read
 * the database, while search results are matched against the loaded friends into mtemepList. One
 * FriendListViewAdapter is switched between mListEnetity and mtemepList, and broadcasts refresh
 * the list or the new-friend count.
 */
package com.ixvatra.wswx.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.AddFriend;
import com.ixvatra.wswx.activity.BlackListActivity;
import com.ixvatra.wswx.adapter.FriendExpandAdapter;
import com.ixvatra.wswx.adapter.FriendListViewAdapter;
import com.ixvatra.wswx.adapter.FriendListViewAdapter.OnLoadMoreListenner;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.MExapndListView;
import com.ixvatra.wswx.view.ResizeLayout;
import com.ixvatra.wswx.view.swipelistview.SwipeMenu;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuCreator;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuItem;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView;
import com.ixvatra.wswx.view.swipelistview.SwipeMenuListView.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友列表及搜索
 *
 */
public class FragmentFriend extends BaseFragment {
	
	private  ResizeLayout layout = null;       //根布局
	/**
	 * Set just before each initDataPost so initDataSuccess knows which request a reply belongs to;
	 * the values assigned in this class are 1 for the friend list fetch and 3 for a keyword
	 * search.
	 */
	private int isExe = 0;                     //标示分页  1好友列表  2好友广场  3 搜索
	private FragActivity mFrag = null;      	  //宿主fragactivity
	private View CreateView;
	private View headView;
	private MExapndListView mExpandAbleListView;   //好友列表
	private EditText mEditText;                   //搜索文本 
	RelativeLayout mFriendRlyt,voiceTop;  //添加好友 ，感兴趣的人
	private TextView cancel_tv;                   //取消提示
	private FriendExpandAdapter mFriendAdapter;
	/**
	 * Set true by the cancel and clear buttons just before they empty the search box;
	 * afterTextChanged turns it back to false once text is typed, and a search is posted only
	 * while it is false.
	 */
	private Boolean isDelete = false;              //是否取消搜索
	private InputMethodManager mInputMethodManager;
	private SwipeMenuListView  mListView;
	private ImageView mImageView;
	private TextView friendtip;
	private SwipeMenuCreator creator;

	private LinearLayout mRegisterLinearLayout;     //注册，登陆
	/**
	 * Page index passed to DBUtils.getFriendList; it is reset to 0 before a full reload and grows
	 * by one on each load-more.
	 */
	private int current = 0;
	//声明一个Handler的成员变量
	Handler myhandler= new Handler() {  
        public void handleMessage(Message msg) {   
        	 super.handleMessage(msg);   
           switch (msg.what) {   
              case 1:   
            	//调用接口获取好友列表，显示到ExpandList  如不能获取给出提示
  				  if(Utils.isNetworkConnected(getActivity()) && (mListEnetity == null || mListEnetity.size() == 0))
				  {	
						   isExe = 1;
							RequestParams params = new RequestParams();
							params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
							AuthUtils.setAuth( mSharedPrefreence.getString("userid", ""),params);
							initDataPost("http://app.friends.example/User/Friend/myfriends",params);		
							// Leaves the switch here so the error call below is skipped after a
							// request is posted.
							break;
                       }
				  T.show(getActivity(),getResources().getString(R.string.net_error), 1);
				  break;
              case 2:   
                setData();     
                break;  
              default:   
                break;  
           }   
        }   
   };  
        
    //好友列表
   	List<FriendEntity> mListEnetity; 
   	//选中的行条目实体
    List<FriendEntity> mSelectListEntity;
    //搜索展示列表
    List<FriendEntity> mtemepList ;
    private List<String> mListString;
    FriendListViewAdapter mListAdapter;
    
   	List<FriendEntity> mFriendEntity;
	ImageView friendAddUser;
	private LinearLayout freadListLayout;
	private TextView tipText;
	private ImageView noInfo;
	private LinearLayout tipLinearLayout;
	
	private IntentFilter mIntentFilter;
	private ReceiverBroadCast mReceiverBroad;
	private DbUtils db;
  /**
   * 加载视图
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragmentfriend, null);
    CreateView = view;
    // The header is inflated here because initView adds it to the list view and reads its child
    // views.
    initHeadView(inflater);
    return view;
  }

  /**
   * 初始化组件
   */
  private void initView(View mView) {
	  // The host activity must be a FragActivity or this cast throws.
	  mFrag = (FragActivity) getActivity();   
	  layout=(ResizeLayout) mView.findViewById(R.id.friend_layout);
	  mListView= (SwipeMenuListView) mView.findViewById(R.id.friend_listview);
	  mListView.setIsOnlyListview(true);
	  // The header takes adapter position 0, which is why item clicks subtract one; it is added
	  // before any setAdapter call, as older list views require.
	  mListView.addHeaderView(headView);
	  friendAddUser = (ImageView) mView.findViewById(R.id.friend_commit);
	  mRegisterLinearLayout = (LinearLayout) mView.findViewById(R.id.register_linearlayout);

	   refreshFriendTip();
	   
	  // Leaves search mode: hides the keyboard, sets isDelete before clearing the text so no
	  // search is posted, restores the header rows and points the adapter back at mListEnetity.
	  cancel_tv.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
			isDelete = true;
			mEditText.setText("");
			mFriendRlyt.setVisibility(View.VISIBLE);
			voiceTop.setVisibility(View.VISIBLE);
			cancel_tv.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			freadListLayout.setVisibility(View.VISIBLE);
			// The adapter is still null when no friend data has been loaded yet.
			if(mListAdapter != null){
				mListAdapter.setIsfriend(true);
				mListAdapter.setExpandAdapter(getActivity(), mListEnetity);
				mListView.setAdapter(mListAdapter);
			}
			tipLinearLayout.setVisibility(View.GONE);
			

		}
	  });
	  // Clears only the keyword and stays in search mode, showing the search tip and emptying the
	  // previous results.
	  delete.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isDelete = true;
			tipText.setText(R.string.searchstr);
			tipLinearLayout.setVisibility(View.VISIBLE);
			freadListLayout.setVisibility(View.GONE);
			noInfo.setBackgroundResource(R.drawable.xunzhaoyouzi_03);
			mEditText.setText("");
			if(mtemepList != null && mtemepList.size() > 0){
				mtemepList.clear();
				if(mListAdapter != null){
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	});

	  // Touching an empty search box enters search mode; false is returned so the box still takes
	  // focus and opens the keyboard.
	  mEditText.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent event) 
		{
			noInfo.setBackgroundResource(R.drawable.xunzhaoyouzi_03);
			if(mEditText.getText().toString().length() == 0){
				// mListAdapter is normally created in setData, or in initDataSuccess when the list
				// comes back empty. If neither has run yet, an empty one is created here.
				if(mListAdapter == null){
					mListAdapter = new FriendListViewAdapter(getActivity(), new ArrayList<FriendEntity>());
					mListView.setAdapter(mListAdapter);
				}
				mListAdapter.setIsfriend(false);
				mtemepList = new ArrayList<FriendEntity>();
				mListAdapter.setExpandAdapter(getActivity(), mtemepList);
				mListAdapter.notifyDataSetChanged();
				tipText.setText(R.string.searchstr);
				freadListLayout.setVisibility(View.GONE);
				tipLinearLayout.setVisibility(View.VISIBLE);
				mFriendRlyt.setVisibility(View.GONE);
				cancel_tv.setVisibility(View.VISIBLE);
				delete.setVisibility(View.VISIBLE);
				// The delete icon's parent must be a RelativeLayout for this cast to hold.
				LayoutParams params = (LayoutParams) delete.getLayoutParams();
				params.rightMargin = Utils.dip2px(getActivity(), 20);
			}
			
			return false;
		}
	});
	  
	 mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
  }
  
  private ImageView delete;
  /**
   * Must run before initView, which attaches listeners to cancel_tv, delete and the other header
   * views found here.
   */
  private void initHeadView(LayoutInflater inflater){
	 headView = inflater.inflate(R.layout.friendlisthead, null);
	  mEditText = (EditText) headView.findViewById(R.id.friend_edit);
	  mFriendRlyt = (RelativeLayout) headView.findViewById(R.id.my_friend);
	  voiceTop = (RelativeLayout) headView.findViewById(R.id.voicetop);
	  cancel_tv = (TextView) headView.findViewById(R.id.cancel_tv);
	  blackListRlyt = (RelativeLayout) headView.findViewById(R.id.friend_blacklist);
	  delete = (ImageView) headView.findViewById(R.id.delete);
	  tipLinearLayout = (LinearLayout) headView.findViewById(R.id.tipLinearLayout);
	  noInfo = (ImageView) headView.findViewById(R.id.noInfo);
	  tipText = (TextView) headView.findViewById(R.id.tiptext);
	  friendtip = (TextView) headView.findViewById(R.id.friendtip2);
	  freadListLayout = (LinearLayout) headView.findViewById(R.id.friendlsit);
  }
  
  PopupWindow popupd;
  /**
   * 初始化监听
   */
  RelativeLayout blackListRlyt;
  private void initListener() {
	  // Creates the lists only when absent, so lists already loaded from the database are kept.
	  if(mFriendEntity == null){
		  mFriendEntity  = new ArrayList<FriendEntity>();
	  }
	  if(mListEnetity == null)
	  {
		  mListEnetity = new ArrayList<FriendEntity>();
	  }
	  
	  if(mtemepList == null){
		  mtemepList = new ArrayList<FriendEntity>();
	  }
	  if(mSelectListEntity == null)
	  {  mSelectListEntity = new ArrayList<FriendEntity>();
	  }
	  mFriendRlyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		  {
			turnActivity(getActivity(), AddFriend.class);
		 }
	});
	  
	  blackListRlyt.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			turnActivity(getActivity(), BlackListActivity.class);
		}
	});
	  
	  
	/*******************删除好友*****************/  
	  creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0XF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("删除好友");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
			}
	  }; 		
	//创建一个侧滑菜单，具体图标，文字，颜色，等看SwipeMenuItem这个类	
	mListView.setMenuCreator(creator);
	
	mListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(final int position,SwipeMenu menu, int index) {
			switch (index) {
            case 0:
            	// The id is read now because the row is removed below straight after the request
            	// is sent, before the reply arrives.
            	final String deluserid = mListEnetity.get(position).getUserid();
				//调用删除好友接口
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid",mSharedPrefreence.getString("userid", "000"));
				params.addBodyParameter("friendid", deluserid);
				AuthUtils.setAuth( mSharedPrefreence.getString("userid", ""),params);
				// The argument is the connection timeout in milliseconds.
				HttpUtils http= new HttpUtils(20000);
				http.send(HttpRequest.HttpMethod.POST,"http://app.friends.example/User/Friend/delfriend", params, new RequestCallBack<T>() {

					@Override
					public void onSuccess(ResponseInfo<T> responseInfo) {
						// After the server confirms, the friend's local row is deleted and a
						// command message with action "frienddelete" is sent to that user; results
						// of the send are ignored.
						DBUtils.delFriend(db,deluserid);
						//好友操作发出去的命令
						
						if(EMChatManager.getInstance().isConnected())
				        {
				        	
				        	//cmd表示这条消息是透传消息
					        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
					        String action ="frienddelete";//action可以自定义
					        CmdMessageBody cmdBody = new CmdMessageBody(action);
					        cmdMsg.setReceipt(deluserid);//设置要发给谁,用户username或者群聊groupid
					        cmdMsg.addBody(cmdBody);
					        //发送消息
					        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
					            @Override
					            public void onSuccess() {
					            }
					            @Override
					            public void onProgress(int i, String s) {
					            }
					            @Override
					            public void onError(int i, String s) {
					            }
					        });
				        
				   }
				        else
				        {
				        	// When the chat client is not connected it logs in first and sends the
				        	// same command from the login success callback; a failed login sends
				        	// nothing.
				        	EMChatManager.getInstance().login(mSharedPrefreence.getString("userid", ""), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {
					            @Override
					            public void onSuccess() {
					              //登录成功后发送删除好友命令
					            	//cmd表示这条消息是透传消息
							        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
							        String action ="frienddelete";//action可以自定义
							        CmdMessageBody cmdBody = new CmdMessageBody(action);
							        cmdMsg.setReceipt(deluserid);//设置要发给谁,用户username或者群聊groupid
							        cmdMsg.addBody(cmdBody);
							        //发送消息
							        EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
							            @Override
							            public void onSuccess() {
							            	
							            }
							            @Override
							            public void onProgress(int i, String s) {
							            }
							            @Override
							            public void onError(int i, String s) {
							            }
							        });
					            }
					            @Override
					            public void onProgress(int progress, String status) {
					            }
					            @Override
					            public void onError(int code, String message) {
					            }
					        });
				        }
						
					}
					// Nothing is done on failure; the row removed below is not put back.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
				// Runs as soon as the request is sent, without waiting for the reply.
				mListEnetity.remove(position);
				//刷新列表
				mListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
			return false;
		}
	});
	
	
	 //item好友状态点击事件,友聊页面处理
	mListView.setOnItemClickListener(new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts the header row, so a click on the header gives -1 and returns.
			int pos = position - 1;
			//点击的是列表头
			if(pos < 0)
			{
				return;
			}
			// The keyword decides the source list: text in the box means the row came from
			// mtemepList, otherwise from mListEnetity.
			if(mEditText.getText().toString().length() > 0)
			{
				String useridstr = mtemepList.get(pos).getUserid();
				Intent toChatIntent = new Intent(getActivity(), ChatSubActivity.class);
				toChatIntent.putExtra("titleName",mtemepList.get(pos).getNickname());
				toChatIntent.putExtra("userid",useridstr);
				toChatIntent.putExtra("index",4);
				// FriendEntity must be Serializable or Parcelable for this putExtra to compile.
				toChatIntent.putExtra(ChatSubActivity.class.getName(), mtemepList.get(pos));
				startActivity(toChatIntent);
				mRegisterLinearLayout.setVisibility(View.GONE);

		    }
			else
			{
			    String useridstr = mListEnetity.get(pos).getUserid();
			    Intent toChatIntent = new Intent(getActivity(), ChatSubActivity.class);
			    toChatIntent.putExtra("titleName", mListEnetity.get(pos).getNickname());
			    toChatIntent.putExtra("userid",useridstr);
			    toChatIntent.putExtra("index",4);
			    toChatIntent.putExtra(ChatSubActivity.class.getName(), mListEnetity.get(pos));
			    startActivity(toChatIntent);
			    mRegisterLinearLayout.setVisibility(View.GONE);
	   	}	
		}     
   });
		
		
	friendAddUser.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent(getActivity(),AddFriend.class);
				getActivity().startActivity(mIntent);
			}
			});
	mEditText.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>0)
			{
				isDelete = false;
			}
			// Typing "a" sets isDelete false, so isExe becomes 3 and "finduser" is posted with
			// keyword "a"; clearing the box gives an empty text and posts nothing.
			if(!isDelete && mEditText.length() > 0 && s.length() != 0)
			{
					  isExe = 3;
		 				RequestParams params = new RequestParams();
		 				params.addBodyParameter("userid",mSharedPrefreence.getString("userid",""));
		 				params.addBodyParameter("keyword",s.toString());
		 				//调用搜索接口
		 				if(Utils.isNetworkConnected(getActivity()))
		 				{
		 					initDataPost("http://app.friends.example/User/Friend/finduser",params);
		 					mSelectListEntity.size();
		 				}
		 				else
		 				{
		 					T.show(getActivity(),getResources().getString(R.string.net_error), 1);
		 				}
			}
			
		}
	});

   }

  @Override
	public void onStart() {
		super.onStart();
	}
	
  @Override
	public void onCreate(Bundle savedInstanceState) {
		// Two receivers are set up: a local one for the new-friend count and an activity-level one
		// for list refreshes.
		super.onCreate(savedInstanceState);
		
				// 注册一个广播，用于刷新新好友提示
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.pomelo.friend.CLEAN_NEW_FRIEND_POINT");
				BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						refreshFriendTip();
					}
				};
				broadcastManager.registerReceiver(mItemViewListClickReceiver,intentFilter);
				
				mIntentFilter = new IntentFilter("com.refresh.friend.action");
				if(mReceiverBroad == null)
					mReceiverBroad = new ReceiverBroadCast();
				// Paired with the unregister call in onDestroy.
				getActivity().registerReceiver(mReceiverBroad,mIntentFilter);
	}
  
   @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The database is opened before the page is read; onResume fetches it again.
		db = DBUtils.getDB(getActivity());
		current = 0;
		mListEnetity = DBUtils.getFriendList(db,current);
		if(mListAdapter !=null){
			mListAdapter.initLoadPosition();
		}
		// mListView is null only before the first wiring, so views and listeners are set up once
		// per fragment; initView must come first because initListener uses mListView and
		// friendAddUser.
		if(mListView == null){
			initView(CreateView);
			initListener();
		}
		// With no friend in the database the list is fetched from the server; otherwise setData
		// reads page current again and shows it.
		if(mListEnetity == null || mListEnetity.size() == 0 ){
			 if(Utils.isNetworkConnected(getActivity()))
			 {
					 	 isExe = 1;
				         RequestParams params = new RequestParams();
				         params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				         initDataPost("http://app.friends.example/User/Friend/myfriends",params);
			  }
			  else
			   {
				   T.show(getActivity(),getResources().getString(R.string.net_error), 1);
			    }
		}else{
			setData();
		} 
	}

  
    @Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("jsonStr", jsonStr);
		mEditor.putString("isinitfriend", "1");
		mEditor.commit();
		try {
			if(jsonStr != null && !jsonStr.equals("")
					&& !jsonStr.equals("null")
					&& !jsonStr.equals("false"))
			{
				tipLinearLayout.setVisibility(View.GONE);
				freadListLayout.setVisibility(View.GONE);
				if(mEditText.getText().toString().length() == 0){
					freadListLayout.setVisibility(View.VISIBLE);
				}
				if(isExe == 1)
				{
					mFriendRlyt.setVisibility(View.VISIBLE);
					voiceTop.setVisibility(View.VISIBLE);
					//解析好友列表，在后台线程更新本地数据库
					mListEnetity = JSONArray.parseArray(jsonStr,FriendEntity.class);
					if(mListEnetity != null && mListEnetity.size() != 0)
					{
						new Thread(new Runnable() {
							
							@Override
							public void run() 
							{
								DBUtils.saveFriends(db,mListEnetity);
								myhandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}else if(isExe == 2)
				{
					
				}
				else if(isExe == 3)
				{
					// Results of the previous search are cleared before the new ones are matched.
					if(mtemepList != null){
						mtemepList.clear();
						if(mListAdapter != null){
							mListAdapter.notifyDataSetChanged();
						}
					}
					//匹配查询名称
					mSelectListEntity = JSONArray.parseArray(jsonStr,FriendEntity.class);	
					if(mSelectListEntity != null)
					{
						freadListLayout.setVisibility(View.VISIBLE);
						voiceTop.setVisibility(View.GONE);
						if(mSelectListEntity.size() == 0)
						{
							
						}
						else
						{
							// A friend is kept when any result has the same userid or the same
							// nickname, and both nicknames must be non-null before anything is
							// compared. With result {7,"Li"} and friends {7,"Li"} and {9,"Li"},
							// both friends are added; a friend matching two results is added
							// twice.
							int i=0;int j=0;
							int listLength = mListEnetity.size();
							int selectLength = mSelectListEntity.size();
							for(i=0;i<listLength;i++)
							{
								for(j=0;j<selectLength;j++)
								{
									if(mSelectListEntity.get(j).getNickname() != null && mListEnetity.get(i).getNickname() != null){
										if(mSelectListEntity.get(j).getUserid().equals(mListEnetity.get(i).getUserid()) || mSelectListEntity.get(j).getNickname().equals(mListEnetity.get(i).getNickname()))
											mtemepList.add(mListEnetity.get(i));
									}
								}
							}
						}
						
						// The adapter is given the matches only when there is at least one.
						if(mtemepList != null && mtemepList.size() != 0)
						{
							
							mListAdapter.setExpandAdapter(getActivity(), mtemepList);
							mListAdapter.notifyDataSetChanged();
						}
					}
					
				}
				else
				{
					// Reached for any isExe other than 1, 2 or 3.
					freadListLayout.setVisibility(View.GONE);
					tipLinearLayout.setVisibility(View.VISIBLE);
					freadListLayout.setVisibility(View.GONE);
					noInfo.setBackgroundResource(R.drawable.noinfo);
					tipText.setText("这里什么也没有");
				}
			}
			else
			{
				// When the list fetch comes back empty, the list view is still given an adapter
				// with the empty list, so that the header with the "no friends" tip is still
				// shown and no friend of before stays.
				if(isExe == 1){
					if(mListAdapter == null){
						mListAdapter = new FriendListViewAdapter(getActivity(), new ArrayList<FriendEntity>());
					} else {
						mListAdapter.setExpandAdapter(getActivity(), new ArrayList<FriendEntity>());
					}
					mListView.setAdapter(mListAdapter);
				}
				tipLinearLayout.setVisibility(View.VISIBLE);
				noInfo.setBackgroundResource(R.drawable.noinfo);
				if(mEditText.getText().toString().length() == 0){
					freadListLayout.setVisibility(View.VISIBLE);
					tipText.setText("还没有好友，好孤单啊");
				}else{
					freadListLayout.setVisibility(View.GONE);
					tipText.setText("这里什么也没有");
				}
				// A search with no results empties the previous matches.
				if(isExe == 3){
					mtemepList.clear();
					mListAdapter.notifyDataSetChanged();
				}
				
			}
		}
		catch (Exception e1) {

		}
	}

	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}
  
  /**
   * Reads page current again from the database. The adapter and its load-more listener are created
   * once, on the first non-empty page, and reused after that; an empty page changes nothing, and a
   * null page sets whatever adapter exists.
   */
  private void setData(){
	  mListEnetity = DBUtils.getFriendList(db,current);
	  if(mListEnetity != null){
		  if(mListEnetity.size()!=0){
			  tipLinearLayout.setVisibility(View.GONE);
				if(mListAdapter == null){
					mListAdapter = new FriendListViewAdapter(getActivity(), mListEnetity,mListView);
					mListAdapter.setOnLoadMoreListenner(new OnLoadMoreListenner() {
						
						@Override
						public void loadMore() {
								// Each load-more appends the next page, so from current 0 the call
								// reads page 1 and adds its rows to the end; an empty page adds
								// nothing.
								current ++ ;
								List<FriendEntity> tempEnetity = DBUtils.getFriendList(db,current);
								mListEnetity.addAll(tempEnetity);
								mListAdapter.notifyDataSetChanged();
						}
					});
					mListView.setAdapter(mListAdapter);
				}else{
					mListAdapter.setExpandAdapter(getActivity(), mListEnetity);
					mListAdapter.notifyDataSetChanged();
				}
		  }
	  }else{
		  mListView.setAdapter(mListAdapter);
	  }
  }
  
  class ReceiverBroadCast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(mEditText == null){
			initView(CreateView);
			initListener();
		}
		if(intent.getAction().equals("com.refresh.friend.action"))
		{
          // A refresh restarts from page 0; an empty database goes to message 1 for a server
          // fetch, otherwise message 2 rebuilds from the database.
          current = 0;
		  mListEnetity = DBUtils.getFriendList(db,current);
		  if(mListAdapter !=null){
			  mListAdapter.initLoadPosition();
		  }
		  if(mListEnetity == null || mListEnetity.size() == 0 ){
			  myhandler.sendEmptyMessage(1);
		  }
		  else
		  {
			  myhandler.sendEmptyMessage(2);
		  }
		}else if(intent.getAction().equals("initfriend.action")){
			// The extra is cast to a list of FriendEntity without a check, so a sender must put
			// exactly that type.
			mListEnetity = (List<FriendEntity>) intent.getSerializableExtra("data");
			if(mListEnetity == null || mListEnetity.size() == 0 ){
				if(Utils.isNetworkConnected(getActivity()))
				{
					isExe = 1;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					initDataPost("http://app.friends.example/User/Friend/myfriends",params);
				}
				else
				{
					T.show(getActivity(),getResources().getString(R.string.net_error), 1);
				}
			}
			else
			{
				setData();
			}
		}
	}
	  
  }
  
  
  @Override
	public void onResume() 
	{
		super.onResume();
		
		 /**
		   * 统计开始
		   * */
		StatService.onResume(getActivity());
		  /**
		   * 统计结束
		   * */
		db = DBUtils.getDB(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		 /**
		   * 统计开始
		   * */
		StatService.onPause(getActivity());
		  /**
		   * 统计结束
		   * */
		
	}
  
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// getActivity is checked because unregistering needs the activity that registered the
		// receiver in onCreate.
		if(mReceiverBroad != null && getActivity() != null)
		   getActivity().unregisterReceiver(mReceiverBroad);
		
	}
	
	   /**
	    * The result is truncated to int; on a screen density of 2.0, 90 dp gives 180 px.
	    */
	   private int dp2px(int dp) {
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                dp, getActivity().getResources().getDisplayMetrics());
	    }




/**
 * Counts new friends from the database through the application context, so it works without an
 * attached activity; friendtip is null until the header is inflated, and then nothing is updated.
 * A count of 3 shows "3", while 0 hides the view and still sets its text to "0".
 */
public void refreshFriendTip() {
	
	DbUtils db =  DBUtils.getDB(BaseApplication.getInstance());
 	int newfriendcount =	DBUtils.getNewFriendCount(db);
	if(friendtip != null){
		if(newfriendcount > 0){
			friendtip.setVisibility(View.VISIBLE);
		}else{
			friendtip.setVisibility(View.GONE);
		}
		friendtip.setText(new StringBuilder().append(newfriendcount).toString());
	}
 }
	
}
