/*
 * Runs the main tabbed screen after login. The bottom radio group switches between four fragment
 * instances by hiding every attached fragment and then showing or adding the chosen one. The find
 * button opens a separate activity instead of a tab. onCreate starts background services,
 * schedules two repeating alarms, logs into the chat SDK and registers a global receiver and three
 * local receivers. Those receivers update unread badges, switch tabs, show a forced-logout dialog
 * or open a per-user action popup. When no campus password is stored, a chain runs in this order:
 * getSchollIp fetches the school address on a worker thread, handler message 4 calls getPassWord,
 * and that calls loginwswx. State is shared through one SharedPreferences file and the
 * BaseApplication singleton.
 */
package com.ixvatra.wswx.fragment;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.fragment.RecentChatFragment;
import com.selrelio.service.AlarmBroadCast;
import com.selrelio.service.ConnectService;
import com.selrelio.service.IConnectionStatusCallback;
import com.selrelio.service.ReleasePomeloService;
import com.selrelio.service.UpdataDBService;
import com.selrelio.service.UpdateService;
import com.selrelio.service.WswxNotificationService;
import com.selrelio.ui.slidingmenu.SlidingMenu;
import com.selrelio.ui.view.CustomDialog;
import com.selrelio.ui.view.CustomDialog.Builder;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.InterestActivity;
import com.ixvatra.wswx.activity.LoginActivity;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.AutoMessageEntity;
import com.ixvatra.wswx.bean.ClassmateBean;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.PushMessage;
import com.ixvatra.wswx.bean.UpdaetVserionEntity;
import com.ixvatra.wswx.bean.UpdateEntity;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.interf.onLoadingOrFinish;
import com.ixvatra.wswx.interf.onTransDataBetweenFrag;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.DialogUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WebServiceUtil;
import com.ixvatra.wswx.utils.WswxHttpUtils;
import com.ixvatra.wswx.wswxbean.HttpResultBean;
import com.ixvatra.wswx.wswxbean.PwdBean;
import com.ixvatra.wswx.wswxbean.SchoolIpBean;
import com.ixvatra.wswx.wswxbean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the fragment callback interfaces so fragments can call back into the activity; each
 * of those callbacks is forwarded to the my fragment.
 */
@SuppressLint("HandlerLeak") @SuppressWarnings("deprecation") public class FragActivity extends FragmentActivity implements OnClickListener,
		IConnectionStatusCallback, OnCheckedChangeListener, onTransDataBetweenFrag, onLoadingOrFinish

{
	/**
	 * Lazily opened in onCreate under the BaseApplication class name; nearly every method reads
	 * the logged-in userid from it, so onCreate must assign it before anything else uses it.
	 */
	protected SharedPreferences mSharedPrefreence = null;
	protected Editor mEditor = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; a second press within
	 * 2000 ms of it closes the screen.
	 */
	protected long exitTime = 0;

	/**
	 * Registered on the application-wide context in initBroadcastReceiver and unregistered in
	 * onDestroy.
	 */
	private NewMessageBroadcastReceiver receiver;
	private RadioGroup group;

	private RelativeLayout fragRlyt;
	private TextView newsTip;
	private TextView friendTip;
	/**
	 * Overlay shown behind popups and dialogs; the changeback action and every popup dismiss path
	 * toggle it.
	 */
	public LinearLayout llHui;
	/**
	 * The tab fragments are created once in onCreate and reused; switching tabs only hides and
	 * shows these instances, so their state survives a switch.
	 */
	private FragmentNearBy2 nearby;
	private RecentChatFragment news;
	private FragmentFind find;
	private FragmentFriend friend;
	private FragmentMy2 my;
	/**
	 * Created on demand with a 20000 ms timeout by connect, getClassmate and getPassWord;
	 * loadFriendData and createDialog use it directly and rely on onStart having already run
	 * getClassmate.
	 */
	HttpUtils mHttpUtils;
	private Handler mainHandler = new Handler();
	private String navigation_bar_nearby = "nearby";
	private String navigation_bar_news = "news";
	private String navigation_bar_find = "find";
	private String navigation_bar_friend = "friend";
	private String navigation_bar_my = "my";
	private RadioButton myBtn;
	private List<AutoMessageEntity> mAutoMessageList = null;
	/**
	 * Counts onResume calls so the news list is reloaded only from the second resume on, because
	 * the first resume follows onCreate.
	 */
	private int resumetime = 0;
	private SlidingMenu mSlidingMenu;

	private static final int ID_CHAT = 0;
	private static final int ID_AVAILABLE = 1;
	private static final int ID_AWAY = 2;
	private static final int ID_XA = 3;
	private static final int ID_DND = 4;

	/**
	 * Maps presence keys to status icon drawables; offline maps to -1, which is not a drawable id.
	 */
	public static HashMap<String, Integer> mStatusMap = new HashMap<String, Integer>();
	private FragmentTransaction tran;
	private FragmentManager frag;
	/**
	 * Taken from the launching intent and consumed once in onResume, which resets it to 0: 1 opens
	 * the my tab at page 2, 2 opens it at page 1, and 3 opens the friend tab.
	 */
	private int pushTurnType = 0;
	private LinearLayout llWhite;
	private ImageView rbFind;
	private BroadcastReceiver mItemViewListClickReceiver;
	private int mLongPressGroupId;
	private int mLongPressChildId;
	/**
	 * Built in initPopwindow just before loadFriendData calls show on it; myhandler dismisses it
	 * on message 1 or 2.
	 */
	private Dialog loadingDialog=null;
	private DbUtils db;
	/**
	 * Id of the other user targeted by the action popup, taken from the SET_POMELO broadcast; the
	 * logged-in user's id is always read from preferences instead.
	 */
	private String userid;
	private BroadcastReceiver mBroadcastReceiver2;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Friend-request popup built by createDialog; its buttons and the send path dismiss it through
	 * this field.
	 */
	private PopupWindow newPsdWord;
	/**
	 * Written on the getSchollIp worker thread before message 4 is sent, then read on the main
	 * thread in myhandler.
	 */
	private SchoolIpBean ip;
	private BroadcastReceiver mStopUserReceiver;
	static {
		// A missing key makes the map's get return null, which is distinct from the offline value
		// of -1.
		mStatusMap.put("offline", -1);
		mStatusMap.put("dnd", R.drawable.status_shield);
		mStatusMap.put("xa", R.drawable.status_invisible);
		mStatusMap.put("away", R.drawable.status_leave);
		mStatusMap.put("available", R.drawable.status_online);
		mStatusMap.put("chat", R.drawable.status_qme);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		// Seeds the two filter configurations in preferences if they are missing, before any tab
		// reads them.
		initSelect();

		// An isMinie value of 1 asks for the my tab at page 0. onPause and onDestroy reset it to
		// 0, so it applies only to the next resume. If the fragment is attached, its pager is
		// moved directly; otherwise setVpIndex stores the index for later.
		if (BaseApplication.getInstance().getIsMinie()==1) {
			if (my.isAdded()) {
				my.vpContent.setCurrentItem(0);
			}else {
				my.setVpIndex(0);
			}
			((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
		}

		JPushInterface.onResume(this);
		JPushInterface.resumePush(getApplicationContext());
		// Registers the push alias again as the stored userid on every resume; the callback's
		// result is ignored.
		JPushInterface.setAliasAndTags(getApplicationContext(), mSharedPrefreence.getString("userid", ""), null,
				new TagAliasCallback()
		{

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2)
			{

			}
		});
		// Reopens the database on each resume and keeps it in the field; the message receiver and
		// the popup and handler code count and query through it.
		db = DBUtils.getDB(this );
		int count = DBUtils.getAllNoReadCount(db);

		try {
			// Sets isinitfriend to "1" once the local friend table has any rows, so the add-friend
			// path can skip downloading the list. On a DbException the flag stays unset and the
			// download happens later.
			if (!mSharedPrefreence.getString("isinitfriend","0").equals("1")) {
				if(db.count(FriendEntity.class)>0)
				{
					mSharedPrefreence.edit().putString("isinitfriend","1").commit();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A count of 3 shows a badge reading "3"; a count of 0 hides the badge, although its text
		// is still set to "0".
		if (count > 0)
		{
			newsTip.setVisibility(View.VISIBLE);
		} else
		{
			newsTip.setVisibility(View.GONE);
		}
		newsTip.setText(count + "");

		int newfriendcount=DBUtils.getNewFriendCount(db);
		if (newfriendcount > 0) {
			friendTip.setVisibility(View.VISIBLE);
		}else {
			friendTip.setVisibility(View.GONE);
		}
		friendTip.setText(newfriendcount + "");
		// Skips the reload on the first resume, because the news fragment is not attached until
		// its tab is chosen.
		if (resumetime > 0) {
			news.init();
		}
		resumetime++;
		JPushInterface.clearNotificationById(FragActivity.this, 999);
		// Each case resets pushTurnType before switching, so returning to this screen does not
		// repeat the jump.
		switch (pushTurnType) {
		case 1:
			pushTurnType = 0;
			if (my.isAdded()) {
				my.vpContent.setCurrentItem(2);
			}else {
				my.setVpIndex(2);
			}
			((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
			break;
		case 2:
			pushTurnType = 0;
			((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
			if (my.isAdded()) {
				my.vpContent.setCurrentItem(1);
			}else {
				my.setVpIndex(1);
			}
			break;
		case 3:
			pushTurnType = 0;
			((RadioButton)findViewById(R.id.radio_friend)).setChecked(true);
			break;
		default:break;
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		JPushInterface.onPause(this);
		// Clears the isMinie request so a later resume does not force the my tab again.
		BaseApplication.getInstance().setIsMinie(0);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		BaseApplication.getInstance().setIsMinie(0);
		// These unregister calls must match the three local receivers and one global receiver
		// registered in onCreate; a receiver added there must also be removed here.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		broadcastManager.unregisterReceiver(mBroadcastReceiver2);
		broadcastManager.unregisterReceiver(mStopUserReceiver);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read before onResume runs, which consumes and resets it.
		pushTurnType=getIntent().getIntExtra("pushTurnType", 0);
		// Each service is started only when no running service matches the class-name string, so
		// renaming a service class also requires changing its string here.
		if (!Utils.isServiceRunning(this, "com.selrelio.service.ConnectService")) {
			Intent connectService = new Intent(this, ConnectService.class);
			startService(connectService);
		}

		if (!Utils.isServiceRunning(this, "com.selrelio.service.ReleasePomeloService")) {
			Intent releaseService = new Intent(this, ReleasePomeloService.class);
			startService(releaseService);
		}
		if (!Utils.isServiceRunning(this, "com.selrelio.service.WswxNotificationService")) {
			Intent  NotificationService= new Intent(this, WswxNotificationService.class);
			startService( NotificationService);
		}

		// requestWindowFeature must come before setContentView; the platform throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}

		// Copies the stored userid into the singleton before any fragment or service reads it from
		// there.
		BaseApplication.getInstance().setUserid(mSharedPrefreence.getString("userid", ""));
		mAutoMessageList = new ArrayList<AutoMessageEntity>();
		frag = getSupportFragmentManager();
		FragmentTransaction transaction = frag.beginTransaction();
		nearby = new FragmentNearBy2();
		news = new RecentChatFragment();
		friend = new FragmentFriend();
		my = new FragmentMy2();
		// Only the nearby fragment is added at startup; the others are added lazily the first time
		// their tab is chosen in onCheckedChanged.
		transaction.add(R.id.frag_tab, nearby).commit();
		group = (RadioGroup) findViewById(R.id.bottom_group);
		llWhite= (LinearLayout) findViewById(R.id.ll_release_white);
		RadioButton rbNearby = (RadioButton) findViewById(R.id.radio_nearby);
		RadioButton rbNews = (RadioButton) findViewById(R.id.radio_news);
		rbFind = (ImageView) findViewById(R.id.radio_find);

		RadioButton rbFriend = (RadioButton) findViewById(R.id.radio_friend);
		RadioButton rbMy = (RadioButton) findViewById(R.id.radio_my);
		llHui = (LinearLayout) findViewById(R.id.ll_hui);
		// On devices with a smart bar, every tab button gets one twelfth of the screen height, for
		// example 1920 / 12 = 160 px, and the full width. All five buttons share one params
		// object.
		if (Utils.hasSmartBar())
		{
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int heightPixels = metric.heightPixels;
			int widthPixels = metric.widthPixels;

			ViewGroup.LayoutParams params = rbNearby.getLayoutParams();
			int heigh = heightPixels / 12;
			params.height = heigh;
			params.width = widthPixels;
			rbNearby.setLayoutParams(params);
			rbNews.setLayoutParams(params);
			rbFind.setLayoutParams(params);
			rbFriend.setLayoutParams(params);
			rbMy.setLayoutParams(params);
		}
		// Must run before onResume, which writes to newsTip and friendTip.
		findTabTip();
		// The listener is attached after the initial add, so adding nearby does not trigger a
		// switch.
		group.setOnCheckedChangeListener(this);

		// fire AlarmBroadCast every half hour
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);  
		      
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this receiver, so a repeated
		// onCreate reschedules rather than adds alarms; the first inexact firing is due
		// immediately.
		PendingIntent pi = PendingIntent.getBroadcast(FragActivity.this, 0,  
        		new Intent(FragActivity.this, AlarmBroadCast.class),  
		        PendingIntent.FLAG_CANCEL_CURRENT);  
		      
		long now = System.currentTimeMillis();  
		      
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, now,   
	            AlarmManager.INTERVAL_HALF_HOUR, pi);  
		initHxChat();
		initBroadcastReceiver();
		EMChat.getInstance().setAppInited();
		// The online-keys request is started from a worker thread; the response is ignored, so
		// nothing here depends on it.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				connect();
			}
		}).start();
		isStopReceiver();
		
		// start UpdataDBService hourly, first run in five minutes
		AlarmManager updataAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent connectIntent=new Intent(this,UpdataDBService.class);
		// With flags 0, a matching PendingIntent is reused, and setRepeating replaces any alarm
		// already scheduled for the same intent.
		PendingIntent updataPi = PendingIntent.getService(this, 0, connectIntent,0);
		long time = System.currentTimeMillis()+300*1000;

		updataAlarm.setRepeating(AlarmManager.RTC_WAKEUP, time, 60*60*1000, updataPi);
		// Kept in a field because onDestroy unregisters the local receivers through it.
		broadcastManager = LocalBroadcastManager.getInstance(FragActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.CLICK_RELEASE");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			private AnimationView animationView;
			private AnimationView animationView2;
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null && intent.getIntExtra("data", 0) != 0) {
					intent.getIntExtra("data", 0);
				}
			}

		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
		rbFind.setOnClickListener(this);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("com.pomelo.intent.SET_POMELO");
		// Stores the target user and opens the action popup anchored on the find button; the
		// content extra must hold a List<String>, because the cast is unchecked.
		mBroadcastReceiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				userid=intent.getStringExtra("userid");
				initPopwindow(rbFind, "操作", (List<String>) intent.getSerializableExtra("content"));
			}
		};
		broadcastManager.registerReceiver(mBroadcastReceiver2, intentFilter2);
		// An empty stored campus password starts the intranet login chain: school address, then
		// card password, then login.
		if (mSharedPrefreence.getString("wswxpwd", "").equals("")) {
			getSchollIp();
		}
	}

	/**
	 * LocalBroadcastManager.getInstance returns one instance per application, so onDestroy can
	 * unregister this receiver through the broadcastManager field even though it is registered
	 * through a local variable.
	 */
	private void isStopReceiver() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(FragActivity.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.STOP_USER");
		mStopUserReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Every STOP_USER broadcast builds and shows a new forced-logout dialog.
				createDiglog();
			}

		};
		broadcastManager.registerReceiver(mStopUserReceiver, intentFilter);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Records this activity as current, because the dialogs built by createUpdataDialog and
		// createDiglog inflate from and attach to the singleton's current activity.
		BaseApplication.getInstance().setNowActivity(this);
		// Refetches the classmate list on every start; this is also the first point at which
		// mHttpUtils is guaranteed to exist.
		getClassmate();
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason)
	{
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
		
		// Find is an ImageView outside the tab switching and opens a separate activity.
		case R.id.radio_find:
			Intent intent=new Intent(FragActivity.this, InterestActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Only the first back-key event is handled here; repeat events and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Example: a press at t = 10000 shows the hint and records 10000; a press at 11500 is
			// 1500 ms later, at most 2000, so the screen closes. A press at 12500 would show the
			// hint again instead.
			if (System.currentTimeMillis() - exitTime > 2000)
			{
				ToastUtils.showToast(this, getResources().getString(R.string.zaian), Toast.LENGTH_LONG);
				exitTime = System.currentTimeMillis();
			} else
			{
				finish();
				if (BaseApplication.getInstance().getmActivity() != null)
				{
					// Also closes the activity held by the singleton, so both screens leave
					// together.
					BaseApplication.getInstance().getmActivity().finish();
				}
			}
		} else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Last real tab selected; the find case checks it again so the group never stays on find.
	 */
	private int prePage = R.id.radio_nearby;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Hides every fragment the manager holds and then shows or adds only the chosen one.
		// commitAllowingStateLoss lets switches that come from broadcasts go through even after
		// the state has been saved.
		FragmentTransaction transaction = frag.beginTransaction();
		List<Fragment> fragments = frag.getFragments();
		for (int i = 0; i < fragments.size(); i++)
		{
			transaction.hide(fragments.get(i));
		}
		switch (checkedId)
		{
		case R.id.radio_nearby:prePage = R.id.radio_nearby;
		if (nearby.isAdded()) {
			transaction.show(nearby).commitAllowingStateLoss();
		}else {
			transaction.add(R.id.frag_tab, nearby).commitAllowingStateLoss();
		}
		new ToTopThread().start();
		break;
		case R.id.radio_news:prePage = R.id.radio_news;
		if (news.isAdded()) {
			transaction.show(news).commitAllowingStateLoss();
		}else {
			transaction.add(R.id.frag_tab, news).commitAllowingStateLoss();
		}
		// The news list is reloaded each time its tab is shown.
		news.init();
		new ToTopThread().start();
		break;
		case R.id.radio_find:
			new ToTopThread().start();
			// Checking the previous button fires this listener again with that id, which restores
			// the previous tab.
			group.check(prePage);
			break;
		case R.id.radio_friend:prePage = R.id.radio_friend;
		if (friend.isAdded()) {
			transaction.show(friend).commitAllowingStateLoss();
		}else {
			transaction.add(R.id.frag_tab, friend).commitAllowingStateLoss();
		}
		new ToTopThread().start();
		break;
		case R.id.radio_my:prePage = R.id.radio_my;
		if (my.isAdded()) {
			transaction.show(my).commitAllowingStateLoss();
		}else {
			transaction.add(R.id.frag_tab, my).commitAllowingStateLoss();
		}
		mSharedPrefreence.getBoolean("ismyFrist", true);
		// When the singleton reports that pomelo has been used, the my fragment's start logic is
		// run again to refresh it.
		if (BaseApplication.getInstance().isHasUsePomelo()
				) {
			my.onStart();
		}
		break;
		default:break;
		}
	}

	private void findTabTip()
	{
		newsTip = (TextView) findViewById(R.id.newstip);
		friendTip=(TextView) findViewById(R.id.friendtip);
	}

	private void initHxChat()
	{
		// An isregister value of "0" means no chat account exists yet. It is created on a worker
		// thread, and failure arrives as an exception; the UI work is posted back with
		// runOnUiThread.
		if (mSharedPrefreence.getString("isregister", "0").equals("0"))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						EMChatManager.getInstance().createAccountOnServer(mSharedPrefreence.getString("userid", "123"),
								"CHAT_PASSWORD_PLACEHOLDER");
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// isFinishing guards only the putString; the commit and the login
								// that follow run in every case.
								if (!isFinishing())
									mEditor.putString("isregister", "1");
								mEditor.commit();

								loginHXChar();

								Toast.makeText(getApplicationContext(), "注册成功", 0).show();
							}
						});

					} catch (final Exception e)
					{
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (!isFinishing())
								{
									if (e != null && e.getMessage() != null)
									{
										String errorMsg = e.getMessage();
										// The outcome is chosen by searching the exception
										// message: a network-unconnected message shows a toast and
										// does no login. A message containing conflict logs in and
										// marks the account registered. Any other message shows a
										// toast and still tries to log in. A null message only
										// shows a toast.
										if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1)
										{
											Toast.makeText(getApplicationContext(), "网络异常，请检查网络！", 
													0).show();
										} 
										else if (errorMsg.indexOf("conflict") != -1)
										{
											loginHXChar();

											mEditor.putString("isregister", "1");
											mEditor.commit();
										} else
										{
											Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), 
													1).show();
											loginHXChar();
										}
									} else
									{
										Toast.makeText(getApplicationContext(), "注册失败: 未知异常", 
												1).show();
									}

								}
							}
						});
					}
				}
			}).start();
		} else
		{
			loginHXChar();
		}
	}

	private void loginHXChar()
	{
		// Logs in with the stored userid. On success, the UI thread loads conversations, imports
		// queued push requests and updates the chat nickname; errors and progress are ignored.
		EMChatManager.getInstance().login(mSharedPrefreence.getString("userid", ""), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack()
		{
			@Override public void onSuccess()
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						EMChatManager.getInstance().loadAllConversations(new EMCallBack() {
							
							@Override
							public void onSuccess() {

								// Pushed requests queue in the singleton as a JSON array string.
								// It is cleared before the import, so each batch is imported only
								// once. An empty queue returns early, which also skips the delete
								// request below.
								String pushdata=BaseApplication.getInstance().getPushdata();
								if (pushdata.equals("")) {
									return;
								}
								BaseApplication.getInstance().setPushdata("");

								List<PushMessage> pushlist=JSONArray.parseArray(pushdata, PushMessage.class);
								for (PushMessage msg : pushlist) {
									// Each PushMessage becomes a received text message with
									// msgtype 2, carrying both users' nicknames, area and mask
									// images, and is imported into local chat storage.
									EMMessage kdmsg = EMMessage.createReceiveMessage(Type.TXT);
									TextMessageBody body = new TextMessageBody("对方发来开灯申请!");
									kdmsg.addBody(body);
									kdmsg.setFrom(msg.getCurrentuserid());
									kdmsg.setTo(mSharedPrefreence.getString("userid", ""));
									kdmsg.setMsgTime(System.currentTimeMillis());
									kdmsg.setAttribute("msgtype",2);
									kdmsg.setAttribute("nickName", msg.getNickname());
									kdmsg.setAttribute("mynickName", mSharedPrefreence.getString("nickname", ""));
									kdmsg.setAttribute("myfriendArea",mSharedPrefreence.getString("area", "")+"");
									kdmsg.setAttribute("friendArea",msg.getAvatar());
									kdmsg.setAttribute("friendMsk",msg.getMskimage());
									kdmsg.setAttribute("myfriendMsk",mSharedPrefreence.getString("mskimage", ""));
									EMChatManager.getInstance().importMessage(kdmsg, true);


									// Appends ",id" for each sender, so an empty value grows to
									// ",42" and then to ",42,57"; the list always starts with a
									// comma.
									String kdstr=	mSharedPrefreence.getString("kdstr", "");
									kdstr+=","+msg.getCurrentuserid();
									mEditor.putString("kdstr", kdstr);
									mEditor.commit();

								}

							// After importing, it asks the server to delete the pushed records
							// when a network is available; the response is ignored.
							if (Utils.isNetworkConnected(FragActivity.this)) {
									HttpUtils	http = new HttpUtils(20000);
									RequestParams params = new RequestParams();		
									params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
									AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
									http.send(HttpMethod.POST, "http://api.campus.example//User/Find/delpush", params,
											new RequestCallBack<String>() {
										@Override 
										public void onFailure(HttpException error, String msg) {
										}
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
										}
									});
								}

							}
							
							@Override
							public void onProgress(int progress, String status) {
								
							}
							
							@Override
							public void onError(int code, String message) {
								
							}
						});

						// Runs right after loadAllConversations is called, without waiting for its
						// callback.
						EMChatManager.getInstance().updateCurrentUserNick(mSharedPrefreence.getString("nickname", ""));
					}
				});
			}

			@Override public void onProgress(int progress, String status)
			{
			}

			@Override public void onError(int code, String message)
			{
			}
		});
	}

	/**
	 * Listens for the chat SDK's message actions plus the app's own custom actions; priority 5
	 * affects only ordered broadcasts.
	 */
	private void initBroadcastReceiver()
	{
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EMChatManager.getInstance().getOfflineMessageBroadcastAction());
		intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.addAction("newfriend.aciton");
		intentFilter.addAction("chat.aciton");
		intentFilter.addAction("changeback.action");
		intentFilter.addAction("com.selectwhere.action");
		intentFilter.setPriority(5);
		registerReceiver(receiver, intentFilter);
	}

	private void connect()
	{
		// Shares the lazily created client with getClassmate and getPassWord.
		if (mHttpUtils == null)
		{
			mHttpUtils = new HttpUtils(20000);
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		// Posts the user id with auth parameters from AuthUtils; failure and success are both
		// ignored.
		mHttpUtils.send(HttpMethod.POST, "http://api.campus.example/User/Index/onlineSendKeys", param, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
			}
		});
	}

	private void getClassmate() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20000);
		}
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		mHttpUtils.send(HttpMethod.POST, "http://api.campus.example//Index/Near/tjpeople", param, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String string = responseInfo.result;
				// The literal "null" and empty bodies are skipped, and malformed JSON returns
				// silently; in each case the singleton keeps its previous list.
				if (string != null && !string.equals("null") && !string.equals("")) {
					List<ClassmateBean> classmateList;
					try {
						classmateList = JSONArray.parseArray(string, ClassmateBean.class);
					}catch (Exception e) {
						return;
					}
					// The list is stored only when it holds exactly three entries; any other size
					// is dropped.
					if (classmateList.size()==3) {
						BaseApplication.getInstance().setClassmateList(classmateList);
					}
				}

			}
		});

	}

	@SuppressWarnings("unused")
	private void checkVersion()
	{
		mHttpUtils = new HttpUtils(10000);
		RequestParams param = new RequestParams();
		param.addBodyParameter("versionid", Utils.getVersionInfo(this) + "");
		param.addBodyParameter("from", "2");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		mHttpUtils.send(HttpMethod.POST, "http://api.campus.example/User/Me/checkUpdate", param, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
			}

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				UpdateEntity mUpdateEntity;
				UpdaetVserionEntity mVersionEntity;
				if (responseInfo.result != null && !responseInfo.result.equals("") && !responseInfo.result.equals("null"))
				{
					try
					{
						mUpdateEntity = JSONObject.parseObject(responseInfo.result, UpdateEntity.class);
					} catch (Exception e)
					{
						return;
					}
					if (mUpdateEntity.getCode().equals("-100"))
					{

						mEditor.putString("isShowNewInAbout", "-100");
						mEditor.commit();
					} else
					{

						mVersionEntity = JSONObject.parseObject(mUpdateEntity.getMsg(), UpdaetVserionEntity.class);
						if (mUpdateEntity.getCode().equals("100") && mVersionEntity.getIsforce().equals("1"))
						{
							createUpdataDialog(mVersionEntity);
							mEditor.putString("isShowNewInAbout", "100");
						} else if (mUpdateEntity.getCode().equals("100") && mVersionEntity.getIsforce().equals("0")
								&& !mSharedPrefreence.getString("needupdataversion", "")
								.equals(mVersionEntity.getVersionid()))
						{
							mEditor.putString("needupdataversion", mVersionEntity.getVersionid());
							mEditor.putString("isShowNewInAbout", "100");
							mEditor.commit();
							createUpdataDialog(mVersionEntity);
						}
					}

				}

			}
		});

	}

	CustomDialog mDialog = null;

	/**
	 * Builds a non-cancelable update dialog from the current activity's layout inflater.
	 */
	private void createUpdataDialog(final UpdaetVserionEntity entity)
	{
		Builder b = new Builder(BaseApplication.getInstance().getNowActivity());
		View view = BaseApplication
				.getInstance()
				.getNowActivity()
				.getLayoutInflater()
				.inflate(R.layout.newpwddialog,
						null);
		view.findViewById(R.id.title_icon_tv).setVisibility(View.GONE);
		view.findViewById(R.id.title_ic).setVisibility(View.GONE);
		view.findViewById(R.id.updateEditText).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_text)).setText("版本更新");
		view.findViewById(R.id.updateTextView).setVisibility(View.VISIBLE);
		TextView infoText = ((TextView) view
				.findViewById(R.id.updateTextView));
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utils.dip2px(this, 15.0F),
				20, 5, 20);
		infoText.setLayoutParams(params);
		if (entity.getExplain() != null)
		{
			((TextView) view.findViewById(R.id.updateTextView)).setText(entity.getExplain());
		}
		b.setView(view);
		b.HiddenTitle(false);

		view.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Starts the download service with the app name and the update URL. When isforce
				// is "1", the dialog stays open after the download starts.
				Intent updateIntent = new Intent(FragActivity.this, UpdateService.class);
				updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
				updateIntent.putExtra("url", entity.getAndroidurl());
				startService(updateIntent);
				if (!entity.getIsforce().equals("1"))
					mDialog.dismiss();
			}
		});
		view.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// On a forced update, the positive button also closes this activity; in every case
				// the dialog is dismissed.
				if (entity.getIsforce().equals("1"))
				{
					finish();
				}
				mDialog.dismiss();
			}
		});

		mDialog = b.create();
		mDialog.setCancelable(false);
		mDialog.show();
	}


	@Override
	public void onChooseUpload(View view)
	{
		// Forwarded to the my fragment, which does all the work.
		my.uploadPhoto(view);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Edit screens return result code 100. Request codes 1 to 3 each carry one field, and 4
		// carries school name and join year. The code is passed on so the fragment knows which
		// field changed, and any other combination is ignored.
		if (requestCode == 1 && resultCode == 100)
		{
			my.changeInfo(data.getStringExtra("nickname"), requestCode);
		} else if (requestCode == 2 && resultCode == 100)
		{
			my.changeInfo(data.getStringExtra("heigh"), requestCode);
		} else if (requestCode == 3 && resultCode == 100)
		{
			my.changeInfo(data.getStringExtra("weight"), requestCode);
		} else if (requestCode == 4 && resultCode == 100)
		{
			my.changeSchool(data.getStringExtra("schoolname"), data.getStringExtra("joinyear"), requestCode);
		}
	}

	@Override
	public void onChangeSingle(View view)
	{
		my.changeSingle(view);

	}

	@Override
	public void changeViewHeigh(int heigh)
	{
		my.setHeigh(heigh);
	}

	/**
	 * Shown when the account is logged in elsewhere. Only the negative button is visible, the
	 * dialog cannot be cancelled, and any exception while building it is swallowed.
	 */
	private void createDiglog()
	{
		try
		{

			Builder b = new Builder(BaseApplication.getInstance().getNowActivity());
			View view = BaseApplication
					.getInstance()
					.getNowActivity()
					.getLayoutInflater()
					.inflate(R.layout.newpwddialog,
							null);
			view.findViewById(R.id.title_icon_tv).setVisibility(View.GONE);
			view.findViewById(R.id.title_ic).setVisibility(View.GONE);
			view.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			view.findViewById(R.id.updateEditText).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.title_text)).setText("系统消息");
			view.findViewById(R.id.updateTextView).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.updateTextView)).setText("该账号在其他设备上登录");

			b.setView(view);
			b.HiddenTitle(false);

			view.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{

					
					// mDialog is assigned before show, so it is set by the time this button can be
					// clicked.
					if (mDialog != null)
					{
						JPushInterface.setAliasAndTags(FragActivity.this, "9999999999", null,
								new TagAliasCallback()
						{

							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2)
							{

							}
						});
						// Logs out of chat and stops push, opens the login screen, then wipes the
						// local pomelo, count and friend tables.
						EMChatManager.getInstance().logout();
						JPushInterface.stopPush(FragActivity.this);
						BaseApplication.getInstance().getNowActivity()
						.startActivity(new Intent(BaseApplication.getInstance().getNowActivity(), LoginActivity.class));
						DbUtils db = DBUtils.getDB(FragActivity.this );
						DBUtils.delAllPomelo(db);
						DBUtils.delAllCount(db);
						DBUtils.delFriendList(db);
						// Five first-run flags are read before the preferences are cleared and
						// written back afterwards. Their defaults differ: the near and my flags
						// default to false and the others to true, so a key that was never set
						// comes back with that default.
						boolean isNearFirst=mSharedPrefreence.getBoolean("isNearFrist", false);
						boolean isMyFirst=mSharedPrefreence.getBoolean("ismyFrist", false);
						boolean isAddFriend=mSharedPrefreence.getBoolean("isaddfriend", true);
						boolean isFindFirst=mSharedPrefreence.getBoolean("isfindfrist", true);
						boolean isHelpFirst=mSharedPrefreence.getBoolean("isHelpFrist", true);
						mEditor.clear().commit();
						mEditor.putBoolean("isNearFrist", isNearFirst);
						mEditor.putBoolean("ismyFrist", isMyFirst);
						mEditor.putBoolean("isaddfriend", isAddFriend);
						mEditor.putBoolean("isfindfrist", isFindFirst);
						mEditor.putBoolean("isHelpFrist", isHelpFirst);
						mEditor.commit();
						mDialog.dismiss();
						// Finishes the current activity from the singleton, which may be a
						// different screen from this one.
						BaseApplication.getInstance().getNowActivity().finish();
					} 
				}
			});

			mDialog = b.create();
			mDialog.setCancelable(false);
			mDialog.show();
		} catch (Exception e)
		{

		}
	}


	private void initSelect()
	{
		// Seeds the first filter only when it is missing. The sex filter is the opposite of the
		// stored sex: "0" gives 1, and anything else gives 0. The result is, for example,
		// {"sex":1,"region":1,"sort":1}; key order may vary because the source is a HashMap.
		if (mSharedPrefreence.getString("jsonStr", "").equals(""))
		{
			Map<String, Integer> mFragList = new HashMap<String, Integer>();
			if (mSharedPrefreence.getString("sex", "0").equals("0"))
			{
				mFragList.put("sex", 1);
			} else
			{
				mFragList.put("sex", 0);
			}
			mFragList.put("region", 1);
			mFragList.put("sort", 1);
			mEditor.putBoolean("video", false);
			mEditor.putBoolean("student", false);
			mEditor.putString("jsonStr", JSONObject.toJSONString(mFragList));
			mEditor.commit();
		}
		// Does the same for the second filter set, using its own sex2, video2 and student2 keys.
		if (mSharedPrefreence.getString("jsonStr2", "").equals(""))
		{
			Map<String, Integer> mFragList = new HashMap<String, Integer>();
			if (mSharedPrefreence.getString("sex2", "0").equals("0"))
			{
				mFragList.put("sex", 1);
			} else
			{
				mFragList.put("sex", 0);
			}
			mFragList.put("region", 1);
			mFragList.put("sort", 1);
			mEditor.putBoolean("video2", false);
			mEditor.putBoolean("student2", false);
			mEditor.putString("jsonStr2", JSONObject.toJSONString(mFragList));
			mEditor.commit();
		}
	}

	private class AnimationView extends View {
		public AnimationView(Context context, int type) {
			super(context);
			ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(
					FragActivity.this, type);
			objectAnimator.setEvaluator(new ArgbEvaluator());
			objectAnimator.setTarget(this);
			objectAnimator.start();
		}
	}
	/**
	 * Dispatches on the intent action and relies on the db field that onResume opens.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// On a new chat message, it reloads the news list and recounts the unread badge from
			// the database.
			if (intent.getAction().equals(EMChatManager.getInstance().getNewMessageBroadcastAction()))
			{
				getSupportFragmentManager();
				news.init();

				int count = DBUtils.getAllNoReadCount(db);
				if (count > 0)
				{
					newsTip.setVisibility(View.VISIBLE);
				} else
				{
					newsTip.setVisibility(View.GONE);
				}
				newsTip.setText(count + "");

			}
			else if (intent.getAction().equals("newfriend.aciton")) {
				int friendcount = DBUtils.getNewFriendCount(db);
				if (friendcount > 0)
				{
					friendTip.setVisibility(View.VISIBLE);
				} else
				{
					friendTip.setVisibility(View.GONE);
				}
				friendTip.setText(friendcount + "");
				getSupportFragmentManager();
				friend.refreshFriendTip();
			}
			else if(intent.getAction().equals("chat.aciton"))
			{

				int count = DBUtils.getAllNoReadCount(db);
				if (count > 0)
				{
					newsTip.setVisibility(View.VISIBLE);
				} else
				{
					newsTip.setVisibility(View.GONE);
				}
				newsTip.setText(count + "");
				getSupportFragmentManager();
				news.init();
			}

			else if (intent.getAction().equals("changeback.action"))
			{
				// A changetype of 0 hides the overlay, and any other value shows it.
				int type = intent.getIntExtra("changetype", 0);
				if (type == 0)
				{
					llHui.setVisibility(View.GONE);
				} else
				{
					llHui.setVisibility(View.VISIBLE);
				}
			}
			else if(intent.getAction().equals("com.selectwhere.action"))
			{
				FragmentTransaction transaction = frag.beginTransaction();
				// Values 1 and 2 open nearby at pager page 0 or 1. Value 3 shows or adds the
				// friend fragment directly, without touching the radio group or prePage. Values 4
				// to 6 open the my tab at pages 0, 1 and 2.
				switch (intent.getIntExtra("selectwhere", 0))
				{
				case 1:
					prePage = R.id.radio_nearby;
					nearby.setPagerSelect(0);
					((RadioButton)findViewById(R.id.radio_nearby)).setChecked(true);
					break;
				case 2:prePage = R.id.radio_nearby;
				nearby.setPagerSelect(1);
				((RadioButton)findViewById(R.id.radio_nearby)).setChecked(true);
				break;
				case 3:
					if (friend.isAdded()) {
						transaction.show(friend).commitAllowingStateLoss();
					}else {
						transaction.add(R.id.frag_tab, friend).commitAllowingStateLoss();
					}
					break;
				case 4:
					((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
					if (my.isAdded()) {
						my.vpContent.setCurrentItem(0);
					}else {
						my.setVpIndex(0);
					}
					break;
				case 5:((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
				if (my.isAdded()) {
					my.vpContent.setCurrentItem(1);
				}else {
					my.setVpIndex(1);
				}
				break;
				case 6:
					if (my.isAdded()) {
						my.vpContent.setCurrentItem(2);
					}else {
						my.setVpIndex(2);
					}
					((RadioButton)findViewById(R.id.radio_my)).setChecked(true);
					break;

				default:
					break;
				}
			}
		}
	}
	@Override
	public void onLoading()
	{
		// Starts the my fragment's loading animation without a null check, unlike onFinish.
		my.startAnima();
	}
	@Override
	public void onFinish()
	{
		if (my != null) {
			my.stopAnima();
		}
	}
	private void initPopwindow(View view,String title,List<String> content) {
		// The overlay is shown while the popup is open, and the dismiss listener hides it again.
		llHui.setVisibility(View.VISIBLE);
		View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout mLinearlayout=(LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView=(TextView) mViewType.findViewById(R.id.title_text);
		ListView mTypeListView=(ListView) mViewType.findViewById(R.id.mydialog_listview);
		final PopupWindow popupd = new PopupWindow(mViewType, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupd.setTouchable(true);
		popupd.setFocusable(true);

		// A background drawable is set so the popup accepts outside touches and can be dismissed
		// by them.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				llHui.setVisibility(View.GONE);

			}
		});
		mTypeTextView.setText(title);
		MydialogAdapter mDialogAdapter=new MydialogAdapter(FragActivity.this, content);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);

		mLinearlayout.setVisibility(View.GONE);
		mTypeListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 1 to 3 always mean visit, report and close. Position 0 depends on the
				// first label: if it matches the add-friend text, the add-friend path runs;
				// otherwise it opens a chat with the target user.
				switch (position) {
				case 0:
					if (content.get(0).equals("添加好友")) {
						popupd.dismiss(); 
						// If the friend list was never cached, a loading dialog is shown and the
						// list downloaded, and myhandler later decides between the request form
						// and the "already friends" toast. Once the list is cached, the request
						// form opens directly, without a friend check.
						if (!mSharedPrefreence.getString("isinitfriend", "0").equals("1"))
						{
							 
							loadingDialog=DialogUtils.createLoadingDialog(FragActivity.this, "正在加载好友列表...");
							loadFriendData();
						} else
						{
							createDialog();
						}
						
					} else {
						// The target user's entity is read from the local friend table and passed
						// to the chat screen together with index 4.
						FriendEntity entity = DBUtils.getFriend(db, userid);
						Intent intent = new Intent(FragActivity.this, ChatSubActivity.class);
						intent.putExtra("titleName", entity.getNickname());
						intent.putExtra("userid", userid);
						intent.putExtra("index", 4);
						intent.putExtra(ChatSubActivity.class.getName(), entity);
						startActivity(intent);
						llHui.setVisibility(View.GONE);
						popupd.dismiss();
					}
					break;
				case 1:
					Intent intent = new Intent(FragActivity.this, GuestActivity2.class);
					intent.putExtra("userid",userid);
					startActivity(intent);
					llHui.setVisibility(View.GONE);
					popupd.dismiss();
					break;
				case 2:
					Intent intent1 = new Intent(FragActivity.this, ReportActivity.class);
					intent1.putExtra("reporttype","1");
					intent1.putExtra("objectid",userid);
					startActivity(intent1);
					llHui.setVisibility(View.GONE);
					popupd.dismiss();
					break;


				case 3:llHui.setVisibility(View.GONE);
				popupd.dismiss();
				break;
				default:
					break;
				}

			}
		});

		popupd.setContentView(mViewType);

		popupd.setOutsideTouchable(true);
		popupd.update();

		popupd.showAtLocation(view, Gravity.CENTER, 0, 0);

	}
	private void createDialog(){
		// Opens the friend-request form. Both callers reach it only after isinitfriend is "1", so
		// the check in the send handler passes.
		llHui.setVisibility(View.VISIBLE);
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog, null);
		((TextView) mViewType.findViewById(R.id.title_text)).setText("好友验证");
		Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
		Button mTypeFailBtn= (Button) mViewType.findViewById(R.id.positiveButton);
		final EditText et=(EditText) mViewType.findViewById(R.id.updateEditText);
		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mSharedPrefreence.getString("isinitfriend", "0").equals("1"))
				{
					RequestParams param = new RequestParams();
					if (!mSharedPrefreence.getString("userid", "").equals("")) {
						param.addBodyParameter("proposer", mSharedPrefreence.getString("userid", ""));
						// An empty message is replaced by a fixed default request text.
						if (et.getText().length()==0) {
							param.addBodyParameter("checkmsg", "请求加你为好友");
						}else {
							param.addBodyParameter("checkmsg", et.getText().toString());
						}
						param.addBodyParameter("bproposer",userid);
						AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
						mHttpUtils.send(HttpMethod.POST, "http://api.campus.example/User/Friend/addfriend", param, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								llHui.setVisibility(View.GONE);

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// A "-1" response shows the out-of-pomelos toast and leaves the
								// overlay visible. Any other response counts as sent and
								// broadcasts CHANGE_POMELO_NUM with -1, so listeners lower their
								// count by one.
								if("-1".equals(responseInfo.result)){
									ToastUtils.showToast(FragActivity.this, "没有更多的柚子啦，明天来接受我们的救济吧", Toast.LENGTH_LONG);
								}else {
									llHui.setVisibility(View.GONE);
									ToastUtils.showToast(FragActivity.this, "发送成功!", Toast.LENGTH_LONG);
									Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
									intent.putExtra("changeNum", -1);
									LocalBroadcastManager.getInstance(FragActivity.this).sendBroadcast(intent);
								}
							}
						});
					}
					// The form closes as soon as the request is sent, without waiting for the
					// reply.
					newPsdWord.dismiss();
				} 

			}
		});

		mTypeFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newPsdWord.dismiss();
				llHui.setVisibility(View.GONE);
			}
		});

		newPsdWord = new PopupWindow(mViewType, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		newPsdWord.setBackgroundDrawable(new BitmapDrawable());
		newPsdWord.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// On dismiss, it toggles the soft keyboard and hides the overlay.
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				llHui.setVisibility(View.GONE);
			}
		}); 
		newPsdWord.setTouchable(true);

		newPsdWord.setFocusable(true);
		newPsdWord.setContentView(mViewType);
		newPsdWord.setOutsideTouchable(true);
		newPsdWord.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		newPsdWord.update();
		// The form is placed 150 dp from the top of the window, with rbFind supplying the window
		// token.
		newPsdWord.showAtLocation(rbFind, Gravity.TOP, 0, Utils.dip2px(FragActivity.this, 150));
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// Waits 500 ms before requesting the keyboard, giving the popup time to be
					// attached.
					Thread.sleep(500);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Utils.showInputMethod(FragActivity.this, et);
			}
		}).start();
	}

	private void loadFriendData()
	{
		// loadingDialog must already be built; initPopwindow creates it just before calling this
		// method.
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		mHttpUtils.send(HttpMethod.POST, "http://api.campus.example/User/Friend/myfriends", params, new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				List<FriendEntity> mListEnetity;
				String jsonStr = responseInfo.result;
				mListEnetity = JSONArray.parseArray(jsonStr, FriendEntity.class);
				// A null or empty list is reported as message 1 without saving anything. Otherwise
				// the friends are saved on a worker thread and message 1 is sent afterwards, so
				// the handler always sees the saved rows.
				if (mListEnetity == null || mListEnetity.size() == 0)
				{
					myhandler.sendEmptyMessage(1);
					return;
				}
				new Thread(new Runnable()
				{

					@Override
					public void run() {
						DBUtils.saveFriends(db, mListEnetity);
						myhandler.sendEmptyMessage(1);
					}
				}).start();
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				myhandler.sendEmptyMessage(2);

			}
		});
	}
	/**
	 * Created as a field initializer on the main thread, so messages from worker threads are
	 * handled on the main looper.
	 */
	Handler myhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// Marks the friend list as cached even when the download was empty, then opens the
			// request form unless the target user is already a friend.
			case 1:
				loadingDialog.dismiss();
				mEditor.putString("isinitfriend","1");
				mEditor.commit();
				if(!DBUtils.isFriend(db, userid))
				{
					createDialog();
				}
				else
				{
					ToastUtils.showToast(FragActivity.this, "已是好友", 2);
				}
				break;
			case 2:
				loadingDialog.dismiss();
				ToastUtils.showToast(FragActivity.this, "好友列表加载失败", 2);
				break;
			case 4:
				if(ip!=null)
				{
					if (ip.getSuccess().equals("true")) {
						mEditor.putString("wswxip","http://" + ip.getResult().getSchoolIp() + "/");
						mEditor.commit();
						getPassWord();
						Toast.makeText(FragActivity.this, "获取学校IP成功", 2).show();
					}
					else {
						Toast.makeText(FragActivity.this, "获取学校IP失败,公网验证失败", 2).show();
					}

				}
				else {
					Toast.makeText(FragActivity.this, "获取学校IP失败", 2).show();
				}
				break;
			default:
				break;
			}

		};
	};
	private void getSchollIp() {
		new Thread(new Runnable()
		{
			public void run()
			{
				// This web service call blocks, so it runs on a worker thread using the stored
				// account and raw password.
				String result = WebServiceUtil.showSchoolIp(mSharedPrefreence.getString("wswxuser",""), mSharedPrefreence.getString("wswxpwdraw",""));
				Log.e("Ip", "---Ip"+result);
				// ip is assigned before message 4 is sent, so the handler reads the new value.
				ip = JSONObject.parseObject(result, SchoolIpBean.class);
				myhandler.sendEmptyMessage(4);
			};
		}).start();

	}
	private void getPassWord() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20000);
		}
		RequestParams paramsmy = new RequestParams();
		paramsmy.addBodyParameter("card", mSharedPrefreence.getString("wswxuser", ""));
		// Posts the card number to the stored intranet base plus the password path. It only runs
		// after handler message 4 has saved wswxip.
		mHttpUtils.send(HttpMethod.POST,mSharedPrefreence.getString("wswxip", "") + "wswx/wswx/interface/u/stu/cardpassword", paramsmy,
				new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PwdBean pwd = JSONObject.parseObject(responseInfo.result, PwdBean.class);
				// On success, the decrypted password is stored, which also stops onCreate from
				// running this chain again, and the intranet login follows.
				if (pwd.getResult().getSuccess().equals("true")) {
					mEditor.putString("wswxpwd", WswxHttpUtils.decrypt(pwd.getResult().getPassword()));
					mEditor.commit();
					loginwswx();
				}else {
					Toast.makeText(FragActivity.this, "查询失败", 2).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}
	private void loginwswx() {
		// The account and password are appended as path segments to the login constant, separated
		// by a slash.
		mHttpUtils.send(HttpMethod.GET, WswxConstant.LOGIN + mSharedPrefreence.getString("wswxuser", "") + "/"
				+ mSharedPrefreence.getString("wswxpwd", ""), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(FragActivity.this, msg, 2).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultBean loginResult = JSONObject.parseObject(responseInfo.result, HttpResultBean.class);
				// A success code of "01" parses the user, stores its session id in the singleton
				// and saves the role, id, account and name to preferences.
				if (loginResult.getSuccess().equals("01")) {
					UserBean user = JSONObject.parseObject(loginResult.getResult(), UserBean.class);
					BaseApplication.getInstance().setSessionid(user.getJSESSIONID());
					mEditor.putString("wswxuserrolecode", user.getUserRoleCode());
					mEditor.putString("wswxid", user.getUserId());
					mEditor.putString("wswxuser", user.getUserAccount());
					mEditor.putString("wswxusername", user.getUserName());
					mEditor.commit();
					Toast.makeText(FragActivity.this, "内网登录成功", 2).show();
				} else {
					Toast.makeText(FragActivity.this, "内网登录失败", 2).show();
				}

			}
		});

	}
	/**
	 * Used after each tab switch: it waits 100 ms and then asks the my fragment to scroll to the
	 * top, if that fragment exists.
	 */
	private class ToTopThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				if (my != null) {
					my.scollToTop();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			super.run();
		}
	}
}
