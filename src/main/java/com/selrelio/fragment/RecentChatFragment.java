/*
 * Shows a recent-chat list: a swipeable list that mixes fixed rows (an optional system-message
 * row, comment and reply counters and one Pomelo row) with one row per friend conversation read
 * from the chat SDK, plus a search box that filters it. The first onStart opens the preferences
 * and an HTTP client, then starts a worker thread that may fetch profile data into the local
 * database. That thread builds the rows in initMsgData and posts a code to myhandler. The
 * handler's first message wires the search box and requests system messages, then binds the
 * adapter and sets up swiping. mReceList is the backing list that initMsgData, init,
 * initSystemMsg, refreshlist and the click routing all read or rebuild, and isSreach tells clicks
 * whether positions refer to mSearchList instead.
 */
package com.selrelio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.activity.ChatPomeloActivity;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.activity.ChatSystemActivity;
import com.selrelio.adapter.RecentChatAdapter;
import com.selrelio.ui.swipelistview.BaseSwipeListViewListener;
import com.selrelio.ui.swipelistview.SwipeListView;
import com.selrelio.util.XMPPHelper;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.NewMessageActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FileEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.Pomelo;
import com.ixvatra.wswx.bean.ReceiverMessageEntity;
import com.ixvatra.wswx.bean.SendMessageEntity;
import com.ixvatra.wswx.bean.SystemMessageEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;
import com.ixvatra.wswx.view.ResizeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecentChatFragment extends Fragment implements View.OnClickListener {
	
	private static final int BIGGER = 1;
	private static final int HEIGHT_THREADHOLD = 30;
	private static final int MSG_RESIZE = 1;
	private static final int SMALLER = 2;
	
	private LinearLayout noinfo;
	private DbUtils mDbUtils;
	private TextView mTitleView;
	private ImageView ivDelete;
	private TextView tvCancel;
	private ResizeLayout layout = null;

	String jsonCache;
	private List<FileEntity> mFileList;
	private FileEntity mFileEntity;
	private HttpUtils mHttpUtils;
	
	int index = 0;
	
	private Handler mainHandler = new Handler();
	private FragActivity mFrag = null;
	
	private List<SendMessageEntity> mSearchList;
	
	private List<SendMessageEntity> mReceList;
	/**
	 * Row built by initSystemMsg from the newest system message; when it is non-null, initMsgData
	 * and init put it back into the rebuilt list.
	 */
	SendMessageEntity mSendMist = null;
	
	/**
	 * True while the list shows mSearchList, so onClickFrontView must index that list instead of
	 * mReceList; the adapter and this flag must change together.
	 */
	private Boolean isSreach = false;
	
	private ImageView mTitleAddView;
	
	private RecentChatAdapter mRecentChatAdapter;
	private List<SendMessageEntity> mFriendList;
	private ReceiverMessageEntity mReceiverEntity;
	private List<SystemMessageEntity> mSystemList;
	private List<EMConversation> converlist;
	private FileEntity mFileEntitys;
	
	private EditText mSearchEdit;

	SharedPreferences mShared;
	SharedPreferences.Editor mEditor;
	private String[] jsonSplit;
	
    //添加view
    private TextView footerTitle;
    private Button footerBtn;
    private TextView footerTextView;
    private TextView footerMessage;
    private TextView footerRead;
    private TextView footerDate;
    private View footerView;
    
    private DbUtils db = null;
    
    //定义swipelistview
	private IntentFilter mIntentFilter;
	private SwipeListView mSwipeListView;
	
	/**
	 * When this equals 1, initMsgData and init remove the system row again right after appending
	 * it, so the row is left out of the rebuilt list.
	 */
	private int notifaction = -1;
	
	/**
	 * Message codes: 1 binds the adapter and configures swiping (first load), 2 shows the
	 * empty-state layout, and 3 only refreshes the adapter. Whatever the code, the first message
	 * also runs initView and initSystemMsg, because footerView stays null until initView inflates
	 * it. For example, the first message with what 1 runs initView, initSystemMsg, setAdapter and
	 * initSwipeListView in that order.
	 */
	Handler myhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// footerView doubles as a one-time flag, so the search listeners and the
			// system-message request are set up only once per fragment.
			if(footerView == null){
				initView();
				initSystemMsg();
			}
		    switch (msg.what) {
		    case 1://设置第一次进入聊天的数据
				setAdapter();
				initSwipeListView();
				break;
			case 2:
				mSwipeListView.setVisibility(View.GONE);
				noinfo.setVisibility(View.VISIBLE);
				break;
			case 3:
				setAdapter();
				break;
			default:
				break;
			}
		}
		
	};
	

	 @Override
	 public void onAttach(Activity activity) {
		 super.onAttach(activity);
	 }
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Sets an application-wide value through BaseApplication to 0 each time the fragment is
		 // created.
		 BaseApplication.getInstance().setIsMiyou(0);
	 }

	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
	 }
	 
	 // 初始化
	 @SuppressLint({ "InlinedApi", "NewApi" })
	private void initView() {
		 if (getActivity() != null) {
			 // Keeps the keyboard hidden at first and pans the window instead of resizing it when
			 // the keyboard opens.
			 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		 }
		 mSearchEdit.setEnabled(true);

		 // Touching the box shows the clear and cancel controls; returning false lets the EditText
		 // still handle the touch and take focus.
		 mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
			
		 	@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				ivDelete.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.VISIBLE);
				return false;
			}
		 });

		 mSearchList = new ArrayList<SendMessageEntity>();
		
		 mIntentFilter = new IntentFilter("com.notifaction.send.action");
		 mIntentFilter.addAction("com.receiver.delete.data");

		 mIntentFilter.addAction("com.notifaction.send.friend.action");
		 // Falls back to the application context for inflation when the fragment is no longer
		 // attached to an activity.
		 if(getActivity() != null){
			 footerView=LayoutInflater.from(getActivity()).inflate(R.layout.recent_listview_item, null);
		 }else{
			 footerView=LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.recent_listview_item, null);
		 }
		
		 footerTitle=(TextView) footerView.findViewById(R.id.recent_list_item_name);
		 
		 footerTextView=(TextView) footerView.findViewById(R.id.recent_list_item_name);
		 footerMessage=(TextView) footerView.findViewById(R.id.recent_list_item_msg);
		 footerDate=(TextView) footerView.findViewById(R.id.recent_list_item_time);
		 footerBtn=(Button) footerView.findViewById(R.id.recent_del_btn);
		 footerRead=(TextView) footerView.findViewById(R.id.unreadmsg);
		 
		 // The inflated row's unread badge is hidden from the start.
		 footerRead.setVisibility(View.GONE);
		
		 mSearchEdit.addTextChangedListener(new TextWatcher() {

		 @Override
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mSearchList != null) {
				mSearchList.clear();
			}
			if (s.length() > 0) {
				if (mReceList !=null&& mReceList.size() != 0) {
					for (SendMessageEntity mSends : mReceList) {
	
						if (mSends.getNickName() != null) {
							if (mSends.getNickName().contains(s.toString())||((mSends.getFromId()!=null)&&(mSends.getFromId().contains(s)))) {
								mSearchList.add(mSends);
							}
						}
					}
					// With no matches the previous adapter is left in place and isSreach keeps its
					// old value; a search adapter is refreshed so it shows the now empty results.
					if (mSearchList.size() != 0) {
						isSreach = true;
						mRecentChatAdapter = new RecentChatAdapter(getActivity(), mSearchList);
						mSwipeListView.setAdapter(mRecentChatAdapter);
					} else if (isSreach) {
						mRecentChatAdapter.notifyDataSetChanged();
					}
				}
				ivDelete.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.VISIBLE);
			} else {
				if (mReceList !=null&&mReceList.size() != 0) {
					isSreach = false;
					mRecentChatAdapter = new RecentChatAdapter(getActivity(), mReceList);
					mSwipeListView.setAdapter(mRecentChatAdapter);
				}
				tvCancel.setVisibility(View.GONE);
				ivDelete.setVisibility(View.GONE);
			}
		}
	
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
		}
	
		@Override
		public void afterTextChanged(Editable s) {
	
		}
	   });
	}
	
	/**
	 * The profile request runs only while "needgetmydata" is true (default true). The flag is
	 * cleared only on success, so a failed request leaves it set and is retried on the next fresh
	 * start; on failure initMsgData still runs with the data already stored.
	 */
	private void initFirstPomeloData(){
		// The database is opened lazily here because both DBUtils.updatePomeloList and initMsgData
		// need it; init() also waits until db is set.
		if(db == null){
			db = DBUtils.getDB(getActivity());
		}
		
		if(mShared.getBoolean("needgetmydata", true)){
			RequestParams params = new RequestParams();// 初始话请求参数
		    params.addBodyParameter("userid", mShared.getString("userid", ""));
		    // Auth uses the userid from the same preferences file as mShared, read again through
		    // the activity.
		    AuthUtils.setAuth(getActivity().getSharedPreferences(BaseApplication.class.getName(),Activity.MODE_PRIVATE).getString("userid", ""), params);
	        mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example//User/Find/getmydata", params,new RequestCallBack<String>() {
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	Log.e("needgetmydata", "onSuccess" + "---" + responseInfo.result);
					String jsonstr = responseInfo.result;
					mEditor.putBoolean("needgetmydata", false);
					mEditor.commit();
					// The response goes into the database before initMsgData runs, so the later
					// DBUtils.getPomeloList read can see it.
					DBUtils.updatePomeloList(jsonstr, db);
					initMsgData();
				}

		         @Override
		         public void onFailure(HttpException error, String msg) {
					Log.e("needgetmydata", "onFailure" + "---");
					initMsgData();
				 }
			});
		}else{
			initMsgData();
		}
	}
	
	/**
	 * Runs only when a network is connected; a failed request does nothing. On success the
	 * response is parsed as an envelope whose data field holds an array, and the array's last
	 * entry supplies the row's text and time. Any exception while parsing or updating the list is
	 * swallowed, so bad data leaves the list as it was. mSystemList is reset first, so a later
	 * response replaces it.
	 */
	private void initSystemMsg() {
		mSystemList = new ArrayList<SystemMessageEntity>();
		if (Utils.isNetworkConnected(getActivity())) {
			RequestParams param = new RequestParams();// 初始话请求参数
			param.addBodyParameter("userid", mShared.getString("userid", ""));
			AuthUtils.setAuth(getActivity().getSharedPreferences(BaseApplication.class.getName(),Activity.MODE_PRIVATE).getString("userid", ""), param);
			mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/User/Message/sysmessage_110", param,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("arg0.result", arg0.result + "系统消息---");
					try {
						if (arg0.result != null) {
							SystemMessageEntity mSystemEntity = JSONObject.parseObject(arg0.result, SystemMessageEntity.class);
							mSystemList = JSONArray.parseArray(mSystemEntity.getData(),SystemMessageEntity.class);
	
							if (mSystemList != null && mSystemList.size() != 0) {
								noinfo.setVisibility(View.GONE);
								mSwipeListView.setVisibility(View.VISIBLE);
								mSendMist = new SendMessageEntity();
	
								// The last array element is treated as the newest; with three
								// entries, index 2 supplies both the content and the time.
								mSendMist.setContent(mSystemList.get(mSystemList.size() - 1).getMsgcontent());
								mSendMist.setNickName("系统消息");
								mSendMist.setTime(mSystemList.get(mSystemList.size() - 1).getCreatetime());
								mSendMist.setHeadBgUrl("");
	
								if (mReceList != null) {
									if (mReceList.size() != 0) {
										if (mSendMist != null) {
											// Inserted at index 0 so the system row comes first;
											// onChangeSwipeMode keeps the first three positions
											// from swiping.
											mReceList.add(0, mSendMist);
										}
										mRecentChatAdapter = new RecentChatAdapter(getActivity(), mReceList);
										mSwipeListView.setAdapter(mRecentChatAdapter);
									} else {
										mReceList = new ArrayList<SendMessageEntity>();
										mReceList.add(0, mSendMist);
										if (mReceList.size() != 0) {
											mRecentChatAdapter = new RecentChatAdapter(getActivity(), mReceList);
											mSwipeListView.setAdapter(mRecentChatAdapter);
										}
									}
								} else {
									mReceList = new ArrayList<SendMessageEntity>();
									mReceList.add(mSendMist);
									if (mReceList.size() != 0) {
										mRecentChatAdapter = new RecentChatAdapter(getActivity(), mReceList);
										mSwipeListView.setAdapter(mRecentChatAdapter);
									}
								}
							}
						} else {
							// A null response body switches to the empty-state layout.
							mSwipeListView.setVisibility(View.GONE);
							noinfo.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
    /**
     * Rebuilds mFriendList from the chat SDK's friend conversations and then refills mReceList
     * with the fixed rows followed by the friend rows. On the path from onStart it runs on the
     * worker thread, and it hands the adapter work to myhandler with code 3, 1 or 2.
     */
    public void initMsgData(){
    	 if(mReceList==null){
    		 mReceList = new ArrayList<SendMessageEntity>();
		 }else{
		     mReceList.clear();
		 }
    	 if (mFriendList != null) {
 			mFriendList.clear();
	     }else{
	        mFriendList = new ArrayList<SendMessageEntity>();
	     }
  	   converlist = chatUtils.getAllFriendMessage();
	   
	   // One row per friend conversation. The shown text is the newest message whose "msgtype"
	   // attribute is 1, found by checking the last message first and then scanning from the
	   // oldest. If no message has msgtype 1, the last message is used.
	   if (converlist != null && converlist.size() != 0) {
			for (EMConversation conver : converlist) {

				SendMessageEntity mSends = new SendMessageEntity();
				// Unread count comes from the database, keyed by the conversation's user name with
				// the type "1".
				mSends.setNoReadCount(DBUtils.getNoReadCount(db, conver.getUserName(),"1")
						+ "");
				EMMessage message = conver.getLastMessage();
				try {
					// If reading "msgtype" throws, the catch leaves message as whatever it held at
					// that moment, and the null check below falls back to the last message.
					message = message.getIntAttribute("msgtype") == 1 ? message : null;
					if (message == null) {
						for (EMMessage msg : conver.getAllMessages()) {
							if (msg.getIntAttribute("msgtype") == 1) {
								message = msg;
								break;
							}
						}
					}

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				if (message == null) {
					message = conver.getLastMessage();
				}

				// Message types other than text and voice leave the row's content unset.
				if (message.getType() == EMMessage.Type.TXT) {
					mSends.setContent(((TextMessageBody) message.getBody()).getMessage());
				} else if (message.getType() == EMMessage.Type.VOICE) {
					mSends.setContent("语音消息");
				}
				mSends.setIdx("4");
				// Avatar and nickname come from the first received message only; the loop breaks
				// after it. If "friendArea" throws, "nickName" is never read for that row.
				for (EMMessage msg : conver.getAllMessages()) {
					if (msg.direct != EMMessage.Direct.RECEIVE) {
						continue;
					}
					try {
						mSends.setFromHeadPicUrl(msg.getStringAttribute("friendArea"));
						mSends.setNickName(msg.getStringAttribute("nickName"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					break;
				}
				// Without a received message, the first message's "myfriendArea" and "mynickName"
				// attributes are used instead.
				if (mSends.getFromHeadPicUrl() == null) {
					final EMMessage msg = conver.getMessage(0);

					try {
						mSends.setFromHeadPicUrl(msg.getStringAttribute("myfriendArea"));
						mSends.setNickName(msg.getStringAttribute("mynickName"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
				// A second pass covers an empty avatar string, which the null check above lets
				// through; it fills only the avatar.
				if (mSends.getFromHeadPicUrl() == null
						|| mSends.getFromHeadPicUrl().equals("")) {
					final EMMessage msg = conver.getMessage(0);

					try {
						mSends.setFromHeadPicUrl(msg.getStringAttribute("myfriendArea"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
				// The row time is the chosen message's timestamp, formatted in the device's
				// default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				mSends.setTime(formatter.format(message.getMsgTime()));
				mSends.setFromId(conver.getUserName());
				mFriendList.add(mSends);
			} 
		}
		// mReceList was created or cleared at the top of this method, so this null check always
		// passes.
		if (mReceList != null) {
			if (mReceList.size() != 0) {
				noinfo.setVisibility(View.GONE);
				mSwipeListView.setVisibility(View.VISIBLE);
				//系统消息
				
				if(mSendMist!=null){
					for (SendMessageEntity mSendMessage : mReceList) {
						mSendMessage.setNickName("秘柚消息");
					}
					mSendMist.setNickName("系统消息");
					mReceList.add(mSendMist);
					if(notifaction == 1){
						mReceList.remove(mSendMist);
					}
				}else{
					for (SendMessageEntity mSendMessage : mReceList) {
						mSendMessage.setNickName("秘柚消息");
					}
				}
		
				if(mFriendList!=null&&mFriendList.size()!=0){
					mReceList.addAll(mFriendList);
				}
				// Code 3 only refreshes the existing adapter and does not set up swiping again.
				myhandler.sendEmptyMessage(3);
			}else{
				//系统消息
				if(mSendMist!=null){
					mReceList.add(mSendMist);
				}

				//评论我的和回复我的初始化
				SendMessageEntity pinglun = new SendMessageEntity();
				SendMessageEntity aiteme = new SendMessageEntity();
				pinglun.setNickName("评论我的");
				// Comment and reply unread counts are read from the database each time the list is
				// rebuilt.
				pinglun.setNoReadCount(DBUtils.getPLCount(db)+"");
				
				aiteme.setNickName("回复我的");
				aiteme.setNoReadCount(DBUtils.getHfCount(db)+"");

				mReceList.add(pinglun);
				mReceList.add(aiteme);
				
				// Stored Pomelo records are used only when the chat SDK has no matching
				// conversation.
				List<Pomelo> Pomelolist = DBUtils.getPomeloList(db,0);
				
				// A live conversation wins over stored records; the first conversation in the
				// returned list supplies the row.
				if(chatUtils.getAllMiyouMessage().size()>0){
					SendMessageEntity mSendMist = new SendMessageEntity();
					mSendMist.setNickName("秘柚消息");
					mSendMist.setNoReadCount(DBUtils.getAllMyReadCount(db)+"");
					EMMessage message = null;
					EMConversation lastconversion = chatUtils.getAllMiyouMessage().get(0);
					List<EMMessage> list = lastconversion.getAllMessages();
					// Walks backwards to find the newest message with msgtype 2. If none has it,
					// the conversation's last message is used for the attribute reads that follow.
					for(int n=list.size()-1;n>=0;n--){
						try {
							if(list.get(n).getIntAttribute("msgtype") == 2){
							   message =  list.get(n);
							   break;
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}		
					if (message == null) {
						message = lastconversion.getLastMessage();
					}
					// Each avatar field takes the "my..." attribute unless it equals this user's
					// own stored value, in which case the "friend..." attribute is taken, so the
					// row shows the value that differs from the user's own.
					String picurl = message.getStringAttribute("myfriendMsk", "");
										   
					String truepic = message.getStringAttribute("myfriendArea", "");
					
					if(picurl.equals(mShared.getString("mskimage", ""))){
						picurl = message.getStringAttribute("friendMsk", "");
					}
					if(truepic.equals(mShared.getString("area", ""))){
						truepic = message.getStringAttribute("friendArea", "");
					}
					mSendMist.setFromHeadPicUrl(picurl);
					
					// When the database returns "1" for this conversation's user, the "Area"
					// picture replaces the "Msk" one.
					if(DBUtils.getIsOnLight(db,lastconversion.getUserName()).equals("1")){
						mSendMist.setFromHeadPicUrl(truepic);
					}
					// Unlike friend rows, image messages get a placeholder text here too.
					if(message.getType() == EMMessage.Type.TXT){
						mSendMist.setContent(((TextMessageBody) message.getBody()).getMessage());
					}else if(message.getType() == EMMessage.Type.VOICE){
						mSendMist.setContent("[语音消息]");
					}else if(message.getType() == EMMessage.Type.IMAGE){
						mSendMist.setContent("[图片]");
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mSendMist.setTime(formatter.format(message.getMsgTime()));
					mReceList.add(mSendMist);
				}else if(Pomelolist!=null&&Pomelolist.size()>0){
					SendMessageEntity mSendMist = new SendMessageEntity();
					mSendMist.setNickName("秘柚消息");
					mSendMist.setNoReadCount("0");
					String picurl = Pomelolist.get(0).getMskimage();
					if(DBUtils.getIsOnLight(db,Pomelolist.get(0).getObjectuserid()).equals("1")){
						mSendMist.setFromHeadPicUrl(Pomelolist.get(0).getAvatar());
					}else{
						mSendMist.setFromHeadPicUrl(picurl);
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mSendMist.setTime(Pomelolist.get(0).getCreatetime());
					mSendMist.setContent("");
					mReceList.add(mSendMist);
				}
				
				if(mFriendList!=null&&mFriendList.size()!=0){
					mReceList.addAll(mFriendList);
				}
				// Code 1 binds the adapter and configures the swipe list.
				myhandler.sendEmptyMessage(1);
			} 
		}else{
			myhandler.sendEmptyMessage(2);
		}
    }
	
	// 设置Adapter
	private void setAdapter() {
		if(mRecentChatAdapter==null){
			mRecentChatAdapter = new RecentChatAdapter(getActivity(), mReceList);
			mSwipeListView.setAdapter(mRecentChatAdapter);
		}else{
			mRecentChatAdapter.notifyDataSetChanged();
		}
	}
	/*
	 * 初始化SwipeListView
	 */
	@SuppressWarnings("deprecation")
	private void initSwipeListView() {
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
		
		// Any opened row closes as soon as the list scrolls.
		mSwipeListView.setSwipeCloseAllItemsWhenMoveList(true);
		DisplayMetrics dm = new DisplayMetrics();
		if(getActivity()!=null){
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			mSwipeListView.setOffsetLeft(width - Utils.dip2px(getActivity(), 86));
			BaseApplication.getInstance().mSwipeListView = mSwipeListView;
		}else {
			((Activity) BaseApplication.getInstance().getFgNearContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			mSwipeListView.setOffsetLeft(width - Utils.dip2px(getActivity(), 86));
			BaseApplication.getInstance().mSwipeListView = mSwipeListView;
		}
	}
	
	BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {
		
		/*
		 * 前面布局点击事件
		 */
		
		@Override
		public void onClickFrontView(int position) {
			if (isSreach) {
				if (mSearchList != null) {
					if (mSearchList.get(position).getNickName() != null) {
						if (mSearchList.get(position).getNickName().equals("秘柚消息")) {
							Intent toChatIntent = new Intent(getActivity(), ChatPomeloActivity.class);
							startActivity(toChatIntent);
						}else if(mSearchList.get(position).getNickName().equals("系统消息")){
							Intent toChatIntent = new Intent(getActivity(), ChatSystemActivity.class);
							startActivity(toChatIntent);
							}else if(mSearchList.get(position).getNickName().equals("评论我的")){
								// The counter is cleared before the screen opens, so the next list
								// rebuild shows zero unread for this row.
								DBUtils.deletePlCount(db);
								Intent intent = new Intent(getActivity(),
										NewMessageActivity.class);
								intent.putExtra("newMessageType", "1");
								startActivity(intent);
							}else if(mSearchList.get(position).getNickName().equals("回复我的")){
								DBUtils.deleteHfCount(db);
								Intent intent = new Intent(getActivity(),
										NewMessageActivity.class);
								intent.putExtra("newMessageType", "2");
								startActivity(intent);
							}else {
							Intent toChatIntent = new Intent(getActivity(),ChatSubActivity.class);
							toChatIntent.putExtra("titleName", mSearchList.get(position).getNickName());
							toChatIntent.putExtra("userid", mSearchList.get(position).getFromId());
							toChatIntent.putExtra("index", 4);
							FriendEntity entity = new FriendEntity();
							entity.setAvatar(mSearchList.get(position).getFromHeadPicUrl());
							toChatIntent.putExtra(ChatSubActivity.class.getName(),entity);
							startActivity(toChatIntent);
						}
					} else {
						// Rows without a nickname carry a JID; it becomes the intent's data and,
						// split by XMPPHelper, the user-name extra.
						Uri userNameUri = Uri.parse(mSearchList.get(position).getToJid());
						Intent toChatIntent = new Intent(getActivity(), ChatSubActivity.class);
						toChatIntent.setData(userNameUri);
						toChatIntent.putExtra("index", 3);
						toChatIntent.putExtra("titleName", mSearchList.get(position).getNickName());
						toChatIntent.putExtra(ChatSubActivity.class.getName(), mSearchList.get(position));
						toChatIntent.putExtra(ChatSubActivity.INTENT_EXTRA_USERNAME,XMPPHelper.splitJidAndServer(mSearchList.get(position).getToJid()));
						startActivity(toChatIntent);
					}
				}
			}else{
				if (mReceList != null && mReceList.size() != 0) {
					if (mReceList.get(position).getNickName() != null) {
						if (mReceList.get(position).getNickName().equals("秘柚消息")) {
							Intent toChatIntent = new Intent(getActivity(), ChatPomeloActivity.class);
							startActivity(toChatIntent);
						}else if(mReceList.get(position).getNickName().equals("系统消息")){
							Intent toChatIntent = new Intent(getActivity(), ChatSystemActivity.class);
							startActivity(toChatIntent);
						}else if(mReceList.get(position).getNickName().equals("评论我的")){
							// Same counter clearing as in the search branch, so both lists lead to
							// the same screen state.
							DBUtils.deletePlCount(db);
							Intent intent = new Intent(getActivity(),
									NewMessageActivity.class);
							intent.putExtra("newMessageType", "1");
							startActivity(intent);
						}else if(mReceList.get(position).getNickName().equals("回复我的")){
							DBUtils.deleteHfCount(db);
							Intent intent = new Intent(getActivity(),
									NewMessageActivity.class);
							intent.putExtra("newMessageType", "2");
							startActivity(intent);
						}else {
							Intent toChatIntent = new Intent(getActivity(),ChatSubActivity.class);
							toChatIntent.putExtra("titleName", mReceList.get(position).getNickName());
							toChatIntent.putExtra("userid", mReceList.get(position).getFromId());
							toChatIntent.putExtra("index", 4);
							FriendEntity entity = new FriendEntity();
							entity.setAvatar(mReceList.get(position).getFromHeadPicUrl());
							toChatIntent.putExtra(ChatSubActivity.class.getName(),entity);
							startActivity(toChatIntent);
						}
					} else {
						Uri userNameUri = Uri.parse(mReceList.get(position).getToJid());
						Intent toChatIntent = new Intent(getActivity(), ChatSubActivity.class);
						
						toChatIntent.setData(userNameUri);
						toChatIntent.putExtra("index", 3);
						
						toChatIntent.putExtra("titleName", mReceList.get(position).getNickName());
						toChatIntent.putExtra(ChatSubActivity.class.getName(), mReceList.get(position));
						toChatIntent.putExtra(ChatSubActivity.INTENT_EXTRA_USERNAME,XMPPHelper.splitJidAndServer(mReceList.get(position).getToJid()));
						startActivity(toChatIntent);
					}
				}
			}
			
		}
		
		//关闭打开的item
		@Override
		public void onClickBackView(int position) {
			super.onClickBackView(position);
			// Tapping the revealed back view just closes every opened row.
			mSwipeListView.closeOpenedItems();
		}
		
		// 前三项不可滑动
		@Override
		public int onChangeSwipeMode(int position) {
			// For example, position 2 returns SWIPE_MODE_NONE, while position 3 gets the default
			// mode from the base listener.
			if (position < 3) {
				return SwipeListView.SWIPE_MODE_NONE;
			}
			
			return super.onChangeSwipeMode(position);
		}
	};
	
	/**
	 * Sets the new content on every friend row whose fromId equals userid, then refreshes the
	 * current adapter. mFriendList and mRecentChatAdapter must already exist, which holds only
	 * after a rebuild and a first bind. The rows appended to mReceList are the same objects, so
	 * the change shows there too.
	 */
	public void refreshlist(String userid,String content){
		for(int n=0;n<mFriendList.size();n++){
			if(mFriendList.get(n).getFromId()!=null&&mFriendList.get(n).getFromId().equals(userid)){
				mFriendList.get(n).setContent(content);
			}
		}
		mRecentChatAdapter.notifyDataSetChanged();
	}
	/**
	 * Rebuilds the list the same way as initMsgData, but calls setAdapter directly instead of
	 * posting to myhandler. It touches views, so it belongs on the main thread, and it does
	 * nothing until db has been opened by initFirstPomeloData.
	 */
	public void init(){
		if(db != null){
			if (mReceList != null) {
				mReceList.clear();
			}else{
				mReceList = new ArrayList<SendMessageEntity>();
			}
			if (mFriendList != null) {
				// mFriendList is only cleared here; if it is null it is created lazily inside the
				// loop below.
				mFriendList.clear();
			}
			converlist = chatUtils.getAllFriendMessage();

			if (converlist != null && converlist.size() != 0) {
				for (EMConversation conver : converlist) {
					SendMessageEntity mSends = new SendMessageEntity();
		
					mSends.setNoReadCount(DBUtils.getNoReadCount(db,
							conver.getUserName(), "1")
							+ "");
					EMMessage message = conver.getLastMessage();
					try {
						// Trace: for messages with msgtype 1, 1, 3 (the last), the last fails this
						// test, so the loop from the oldest takes the message at index 0.
						message = message.getIntAttribute("msgtype") == 1 ? message : null;
						if (message == null) {
							for (EMMessage msg : conver.getAllMessages()) {
								if (msg.getIntAttribute("msgtype") == 1) {
									message = msg;
									break;
								}
							}
						}
					} catch (EaseMobException e1) {
						e1.printStackTrace();
					}
					if (message == null) {
						message = conver.getLastMessage();
					}

					if (message.getType() == EMMessage.Type.TXT) {
						mSends.setContent(((TextMessageBody) message.getBody()).getMessage());
					} else if (message.getType() == EMMessage.Type.VOICE) {
						mSends.setContent("语音消息");
					}
					mSends.setIdx("4");
					for (EMMessage msg : conver.getAllMessages()) {
						if (msg.direct != EMMessage.Direct.RECEIVE) {
							continue;
						}
						try {
							mSends.setFromHeadPicUrl(msg.getStringAttribute("friendArea"));
							mSends.setNickName(msg.getStringAttribute("nickName"));
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						break;
					}
					// Same avatar and nickname fallback as initMsgData: without a received
					// message, the first message's "my..." attributes are used.
					if (mSends.getFromHeadPicUrl() == null ) {
						final EMMessage msg = conver.getMessage(0);
						try {
							mSends.setFromHeadPicUrl(msg.getStringAttribute("myfriendArea"));
							mSends.setNickName(msg.getStringAttribute("mynickName"));
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
					if (mSends.getFromHeadPicUrl() == null || mSends.getFromHeadPicUrl().equals("")) {
						final EMMessage msg = conver.getMessage(0);
						try {
							mSends.setFromHeadPicUrl(msg.getStringAttribute("myfriendArea"));
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					mSends.setTime(formatter.format(message.getMsgTime()));
					mSends.setFromId(conver.getUserName());
					if (mFriendList == null) {
						mFriendList = new ArrayList<SendMessageEntity>();
					}
					mFriendList.add(mSends);
				} 
			}
			if (mReceList != null) {
				
				if (mReceList.size() != 0) {
					noinfo.setVisibility(View.GONE);
					mSwipeListView.setVisibility(View.VISIBLE);
					//系统消息
					if(mSendMist!=null){
						for (SendMessageEntity mSendMessage : mReceList) {
							mSendMessage.setNickName("秘柚消息");
						}
						mSendMist.setNickName("系统消息");
						mReceList.add(mSendMist);
						if(notifaction == 1){
							mReceList.remove(mSendMist);
						}
					}else{
						for (SendMessageEntity mSendMessage : mReceList) {
							mSendMessage.setNickName("秘柚消息");
						}
					}
			
					if(mFriendList!=null&&mFriendList.size()!=0){
						mReceList.addAll(mFriendList);
					}
					// Called directly here, so the adapter is refreshed at once instead of through
					// a handler message.
					setAdapter();
				}else{
					//系统消息
					if(mSendMist!=null){
						mReceList.add(mSendMist);
					}

					//评论我的和回复我的
					SendMessageEntity pinglun = new SendMessageEntity();
					SendMessageEntity aiteme = new SendMessageEntity();
					pinglun.setNickName("评论我的");
					pinglun.setNoReadCount(DBUtils.getPLCount(db)+"");
					
					aiteme.setNickName("回复我的");
					aiteme.setNoReadCount(DBUtils.getHfCount(db)+"");

					mReceList.add(pinglun);
					mReceList.add(aiteme);
					
					List<Pomelo> Pomelolist = DBUtils.getPomeloList(db,0);
					
					// Same choice as in initMsgData: a live conversation is preferred over stored
					// Pomelo records.
					if(chatUtils.getAllMiyouMessage().size()>0){
						SendMessageEntity mSendMist = new SendMessageEntity();
						mSendMist.setNickName("秘柚消息");
						mSendMist.setNoReadCount(DBUtils.getAllMyReadCount(db)+"");
						EMMessage message = null;
						EMConversation lastconversion = chatUtils.getAllMiyouMessage().get(0);
						List<EMMessage> list = lastconversion.getAllMessages();
						for(int n=list.size()-1;n>=0;n--){
							try {
								if(list.get(n).getIntAttribute("msgtype") == 2){
								   message =  list.get(n);
								   break;
								}
							} catch (EaseMobException e) {
								e.printStackTrace();
							}
						}		
						if (message == null) {
							message = lastconversion.getLastMessage();
						}
						// The avatar is picked as in initMsgData: the field that differs from the
						// user's own stored value wins.
						String picurl = message.getStringAttribute("myfriendMsk", "");
											   
						String truepic = message.getStringAttribute("myfriendArea", "");
						
						if(picurl.equals(mShared.getString("mskimage", ""))){
							picurl = message.getStringAttribute("friendMsk", "");
						}
						if(truepic.equals(mShared.getString("area", ""))){
							truepic = message.getStringAttribute("friendArea", "");
						}
						mSendMist.setFromHeadPicUrl(picurl);
						
						if(DBUtils.getIsOnLight(db,lastconversion.getUserName()).equals("1")){
							mSendMist.setFromHeadPicUrl(truepic);
						}
						if(message.getType() == EMMessage.Type.TXT){
							mSendMist.setContent(((TextMessageBody) message.getBody()).getMessage());
						}else if(message.getType() == EMMessage.Type.VOICE){
							mSendMist.setContent("[语音消息]");
						}else if(message.getType() == EMMessage.Type.IMAGE){
							mSendMist.setContent("[图片]");
						}
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						mSendMist.setTime(formatter.format(message.getMsgTime()));
						mReceList.add(mSendMist);
					}else if(Pomelolist!=null&&Pomelolist.size()>0){
						SendMessageEntity mSendMist = new SendMessageEntity();
						mSendMist.setNickName("秘柚消息");
						mSendMist.setNoReadCount("0");
						String picurl = Pomelolist.get(0).getMskimage();
						if(DBUtils.getIsOnLight(db,Pomelolist.get(0).getObjectuserid()).equals("1")){
							mSendMist.setFromHeadPicUrl(Pomelolist.get(0).getAvatar());
						}else{
							mSendMist.setFromHeadPicUrl(picurl);
						}
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						mSendMist.setTime(Pomelolist.get(0).getCreatetime());
						mSendMist.setContent("");
						mReceList.add(mSendMist);
					}
					if(mFriendList!=null&&mFriendList.size()!=0){
						mReceList.addAll(mFriendList);
					}
					setAdapter();
				} 
				
			}else{
				mSwipeListView.setVisibility(View.GONE);
				noinfo.setVisibility(View.VISIBLE);
			}
			// Swipe settings and the global list reference are applied again after each rebuild.
			initSwipeListView();
			}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are tracked in pairs: resume here and pause in onPause.
		StatService.onResume(getActivity());
	}

	 @Override
	 public void onStart() {
		 super.onStart();
		 // mShared doubles as a first-start flag, so preferences, the list, the HTTP client and
		 // the loading thread are set up once per fragment instance.
		 if(mShared == null){
			 mShared = getActivity().getSharedPreferences(BaseApplication.class.getName(), Activity.MODE_PRIVATE);
			 mEditor = mShared.edit();
			 
			 mReceList = new ArrayList<SendMessageEntity>();
			 
			 // The xUtils client is given a 20000 ms timeout.
			 mHttpUtils = new HttpUtils(20000);
			 // Loading runs on a separate thread so the network check, database and chat SDK reads
			 // do not block the main thread.
			 new Thread(new Runnable(){
				@Override
				public void run() {
					initFirstPomeloData();
				}
			 }).start()
			 ;
		 }
		 
	 }
	 @Override
	 public void onPause() {
		 super.onPause();
		 StatService.onPause(getActivity());
	 }

		 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Only binds views and the two click handlers; the search listeners are attached
			// later, in initView, when the first handler message arrives.
			View mView = inflater.inflate(R.layout.recent_chat_fragment, container, false);
			
			mSwipeListView = (SwipeListView) mView.findViewById(R.id.recent_listview);
			mSearchEdit = (EditText) mView.findViewById(R.id.friend_edit);
			noinfo = (LinearLayout)mView.findViewById(R.id.noinfo);
			layout = (ResizeLayout) mView.findViewById(R.id.recent_linearlayout);
			ivDelete = (ImageView) mView.findViewById(R.id.delete);
			tvCancel = (TextView) mView.findViewById(R.id.message_cancel_tv);
			TextView recommend = (TextView) mView.findViewById(R.id.custom_setting_tv);
			// INVISIBLE keeps the hidden view's space in the layout, unlike GONE.
			recommend.setVisibility(View.INVISIBLE);

			ivDelete.setOnClickListener(this);
			tvCancel.setOnClickListener(this);
			return mView;
		 }
		 
		 @Override
		 public void onViewCreated(View view, Bundle savedInstanceState) {
			 super.onViewCreated(view, savedInstanceState);
		 }

		 @Override
		 public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				// Clearing the text fires onTextChanged with empty input, which restores the full
				// list and hides both controls.
				mSearchEdit.setText("");
				break;
			case R.id.message_cancel_tv:
				tvCancel.setVisibility(View.GONE);
				mSearchEdit.setText("");
				ivDelete.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Cancel also closes the keyboard, using the search box's window token.
				inputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
				break;

			default:
				break;
			}
		 }

		 class InputHandler extends Handler {
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
					super.handleMessage(msg);
				}
			}

			private InputHandler mHandler = new InputHandler();

				@Override
					public void onDestroy() {
						super.onDestroy();
					}

}
