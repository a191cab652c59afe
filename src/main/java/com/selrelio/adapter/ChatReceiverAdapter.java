/*
 * Binds a chat conversation's list of message entities to list rows. Each entity's type string
 * picks one of six row layouts: "1" to "6" are sent text, received text, sent voice, received
 * voice, sent image and received image. getView inflates a new row per position, fills it through
 * a per-type holder, formats a relative timestamp, and reuses avatar bitmaps cached after their
 * first load. For sent text it drives delivery through handleTextMessage, sendMsgInBackground and
 * updateSendedView, which redraw the list on the UI thread of the Activity given to setContext.
 * Voice rows share one MediaPlayer and animation state through setTouchView, and a broadcast
 * receiver flips isSendFailed and redraws. The activity and registerLinearLayout fields are
 * dereferenced by the send, image and retry-popup paths, so setContext and setRegisterLinearLayout
 * have to be called before those rows are shown or tapped.
 */
package com.selrelio.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.selrelio.ui.emoji.EmojiTextView;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.ShowBigImage;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ReceiverMessageEntity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;
import com.ixvatra.wswx.view.CircleImageView;

import java.io.File;
import java.util.List;

/**
 * Display.getWidth/getHeight and the no-argument BitmapDrawable constructor used below are
 * deprecated platform APIs, and this annotation silences their warnings for the whole class.
 */
@SuppressWarnings("deprecation")
public class ChatReceiverAdapter extends BaseAdapter {
	/**
	 * Starts false in the constructor and in setChatReceiverAdapter, and only
	 * ChatReceiverBraodCast sets it to true. Nothing in this class clears it again until the
	 * adapter is rebound.
	 */
	private boolean isSendFailed = false;
	private String currentTime;
	/**
	 * The holder fields below hold only the holder of the most recently built row of each type,
	 * because getView replaces them on every call.
	 */
	private ReceiverVoiceHolder mReceiverVoiceHolder;
	private LayoutInflater mInflater = null;
	private Activity activity;
	private boolean flag = false;
	private ReceiverTextHolder mReceiverTextHolder;
	private SendTextHolder mSendTextHolder;
	private ReceiverImgHolder mReceiverImgHolder;
	private SendImgHolder mSendImgHolder;
	private SendVoiceHolder mSendVoiceHolder;
	private AnimationDrawable mAnimationDrawable;
	private LinearLayout registerLinearLayout;
	private MediaPlayer mPlayer;
	/**
	 * Play/stop toggle shared by all voice rows: 0 means the next tap starts playback, 1 means the
	 * next tap stops it. setTouchView forces it back to 0 when a different voice file is tapped.
	 */
	private int isflag;
	private ChatReceiverBraodCast mChatRecevier;
	private IntentFilter mIntentFilter;
	private Context mContext;
	private List<ReceiverMessageEntity> mReceiverLsit;
	private BitmapUtils mBitmapUtils;
	private Activity mActivity;
	private int width;
	private int height;
	private MediaPlayer lastPlay;//缓存上一次mediaplayer播放对象
	private AnimationDrawable lastAnimation;//缓存上一次animationDrawable对象;
	private String lastPlayPath="";//缓存上一次播放音频地址
	/**
	 * Avatar shown on every sent row. It stays null until the first BitmapUtils load completes, so
	 * each sent row drawn before then starts its own load.
	 */
	private Bitmap bitmapRight=null;
	/**
	 * Avatar shown on every received row, filled the same way as bitmapRight but from the to-head
	 * URL.
	 */
	private Bitmap bitmapLeft=null;
	/**
	 * Icon view of the last tapped voice row, tagged with its list position so that the next tap
	 * can restore its static background.
	 */
	View preView = null;
	private onVoiceLongClick onvoicelongclick=null;
	/**
	 * Read only by setGuestClick, which gates opening the profile screen on it.
	 */
	private int chatType;     //聊天类型，为1时查看资料前需检查对方的状态
	/**
	 * Database handle passed to DBUtils.getIsOnLight when a received avatar is tapped.
	 */
	private DbUtils db ;  
	/**
	 * Casts context to Activity, so it must be an Activity or a ClassCastException is thrown. The
	 * broadcast receiver is created here but not registered; only setChatReceiverAdapter registers
	 * it.
	 */
	public ChatReceiverAdapter(Context context,
			List<ReceiverMessageEntity> mReceiverLsit,boolean flag,int chatType) {
		this.flag=flag;
		this.chatType=chatType;
		if (mChatRecevier == null) {
			mChatRecevier = new ChatReceiverBraodCast();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter("send.message.fail.action");
		}
		isSendFailed = false;
		mContext = context;
		this.mReceiverLsit = mReceiverLsit;
		mActivity = (Activity) mContext;
		// The screen size is captured once per binding from the default display.
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		if (mBitmapUtils == null) {
			// BitmapUtils caches downloaded avatars in this folder on external storage, which is
			// created first if it is missing.
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(mContext, mFile.getAbsolutePath());
			// The loading drawable is shown in an avatar view while its download is in progress.
			mBitmapUtils.configDefaultLoadingImage(R.drawable.loading);
		}
		 // Fetched once here and reused for every avatar tap.
		 db = DBUtils.getDB( context);
	}

   /**
    * This is the Activity used for runOnUiThread, toasts and image display. It is separate from
    * mActivity, which the constructor derives from its context.
    */
   public void setContext(Activity activity){
	   this.activity = activity;
   }
    /**
     * The given layout is shown while the resend popup is open and hidden on every way the popup
     * closes.
     */
    public void setRegisterLinearLayout(LinearLayout registerLinearLayout){
    	this.registerLinearLayout = registerLinearLayout;
    }
	/**
	 * This rebinds the adapter to a new context, list and flag, and registers the fail broadcast
	 * receiver. Each call first unregisters it from the previous context.
	 */
	public void setChatReceiverAdapter(Context context,
			List<ReceiverMessageEntity> mReceiverLsit,boolean flag) {
		// The first time this runs the receiver is not yet registered, so unregisterReceiver
		// throws IllegalArgumentException, which recycle swallows.
		recycle();
		mContext = context;
		this.flag= flag;
		this.mReceiverLsit = mReceiverLsit;
		if (mChatRecevier == null) {
			mChatRecevier = new ChatReceiverBraodCast();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter("send.message.fail.action");
		}
		isSendFailed = false;
		// This registration stays active until recycle runs, either from the next call to this
		// method or from the owner.
		mContext.registerReceiver(mChatRecevier, mIntentFilter);
		mActivity = (Activity) mContext;
		width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		if (mBitmapUtils == null) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(mContext, mFile.getAbsolutePath());
		}
	}

	@Override
	public int getCount() {
		// The list passed in must be non-null, because the count comes straight from it.
		return mReceiverLsit.size();
	}

	@Override
	public Object getItem(int position) {
		return mReceiverLsit.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable identity, so the row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
		mView.setBackgroundColor(Color.RED);
		PopupWindow mPoup = new PopupWindow(mView, 180, 70);
		// 根据样式来加载布局，这样就实现了两种布局显示在同一页面的效果。
		if (mReceiverLsit.get(position).getType().equals("1")) {// 发送人文本
			convertView = mInflater.inflate(R.layout.chat_item_right, null);
			mSendTextHolder = new SendTextHolder();
			mSendTextHolder.sendContent = (EmojiTextView) convertView
					.findViewById(R.id.send_content_tv);
			mSendTextHolder.sendHeadBg = (ImageView) convertView
					.findViewById(R.id.send_icon_iv);
			mSendTextHolder.sendTime = (TextView) convertView
					.findViewById(R.id.send_time_tv);
			mSendTextHolder.sendFailIv = (ImageView) convertView
					.findViewById(R.id.chat_item_send_fail_iv);
			mSendTextHolder.sendBgIv = (CircleImageView) convertView
					.findViewById(R.id.send_icon_ivs);
			mSendTextHolder.pb = (ProgressBar)convertView.findViewById(R.id.pb_sending);
			mSendTextHolder.staus_iv = (ImageView)convertView.findViewById(R.id.msg_status);
			mSendTextHolder.sendContent
					.setText(""+mReceiverLsit.get(position).getContent());
			// The URL comes from the last list entry's from-head picture, not from this row's
			// entry, so every sent row shows one shared avatar that is cached in bitmapRight.
			if (bitmapRight==null) {
				mBitmapUtils.display(mSendTextHolder.sendBgIv, "http://app.chatserver.example/"
						 + mReceiverLsit.get(mReceiverLsit.size()-1).getFromHeadPicUrl(),
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								((ImageView) container).setImageBitmap(bitmap);
								bitmapRight = bitmap;
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}else{
				mSendTextHolder.sendBgIv.setImageBitmap(bitmapRight);
			}
			// Picks a label by comparing day values from Utils. For example, if the created date
			// plus 1 equals today's, the row shows "昨天 " followed by the hour, a colon and the
			// minute. Earlier years use the year-month-day format and other dates the second full
			// format. Any exception only prints a stack trace, leaving the layout's default text.
			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == Utils
						.getNowDate()) {
					mSendTextHolder.sendTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 1 == Utils.getNowDate()) {
					mSendTextHolder.sendTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 2 == Utils.getNowDate()) {
					mSendTextHolder.sendTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateYY(mReceiverLsit.get(position)
						.getTime()) < (Utils.getNowYear())) {
					mSendTextHolder.sendTime.setText(Utils
							.getCreateYYMMDD(mReceiverLsit.get(position)
									.getTime()));
				} else {
					mSendTextHolder.sendTime.setText(Utils
							.getCreateYYMMSS(mReceiverLsit.get(position)
									.getTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Rows 0 and 1 always show their time. Later rows show it only when this message is
			// more than 60000 ms after the previous row's. For example, 45000 ms apart hides the
			// time and 90000 ms shows it. getMessage() must be non-null for both rows here.
			if (position == 0||position == 1) {
				mSendTextHolder.sendTime.setVisibility(View.VISIBLE);
			}else {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mSendTextHolder.sendTime.setVisibility(View.VISIBLE);
				}else {
					mSendTextHolder.sendTime.setVisibility(View.GONE);
				}
			}
			
			// isSendFailed is set true by ChatReceiverBraodCast when a "send.message.fail.action"
			// broadcast arrives. From then on, every sent text row shows the fail icon.
			if (isSendFailed) {
				mSendTextHolder.sendFailIv.setVisibility(View.VISIBLE);
			} else {
				mSendTextHolder.sendFailIv.setVisibility(View.GONE);
			}
			// When flag is true the sender avatar is hidden on this row type.
			if (flag) {
				mSendTextHolder.sendBgIv.setVisibility(View.GONE);
			} else {
				mSendTextHolder.sendBgIv.setVisibility(View.VISIBLE);
			}

		} else if (mReceiverLsit.get(position).getType().equals("2")) {// 接收文本
			convertView = mInflater.inflate(R.layout.chat_item_left, null);
			mReceiverTextHolder = new ReceiverTextHolder();
			mReceiverTextHolder.receiverContent = (EmojiTextView) convertView
					.findViewById(R.id.receiver_content_tv);
			mReceiverTextHolder.receiverHeadBg = (ImageView) convertView
					.findViewById(R.id.receiver_icon_iv);
			mReceiverTextHolder.receiverTime = (TextView) convertView
					.findViewById(R.id.receiver_time_tv);
			mReceiverTextHolder.receiver_icon_ivs = (CircleImageView) convertView
					.findViewById(R.id.receiver_icon_ivs);
			// The content is set here without the null-to-text conversion used on sent rows.
			mReceiverTextHolder.receiverContent.setText(mReceiverLsit.get(position).getContent());
			mReceiverTextHolder.newfriendtip_chatitem=(TextView) convertView.findViewById(R.id.newfriendtip_chatitem);
			mReceiverTextHolder.relativeLayout1=(RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
            // Tapping the received avatar may open the sender's profile, depending on chatType.
            setGuestClick(mReceiverTextHolder.receiver_icon_ivs, position);     //设置  点击查看游客
			// Same caching scheme as bitmapRight, but keyed on the last entry's to-head picture.
			if (bitmapLeft==null) {
				mBitmapUtils.display(mReceiverTextHolder.receiver_icon_ivs,"http://app.chatserver.example/" + mReceiverLsit.get(mReceiverLsit.size()-1).getToHeadPicUrl(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								((ImageView) container).setImageBitmap(bitmap);
								bitmapLeft = bitmap;
							}
							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}else{
				mReceiverTextHolder.receiver_icon_ivs.setImageBitmap(bitmapLeft);
			}
			// When flag is true the received avatar is hidden here too.
			if(flag){
			    mReceiverTextHolder.receiver_icon_ivs.setVisibility(View.GONE);
			}else {
				mReceiverTextHolder.receiver_icon_ivs.setVisibility(View.VISIBLE);
			}

			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == (Utils
						.getNowDate())) {
					mReceiverTextHolder.receiverTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position)
									.getTime()));
				} else if ((Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 1 == (Utils.getNowDate()))) {
					mReceiverTextHolder.receiverTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if ((Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 2 == (Utils.getNowDate()))) {
					mReceiverTextHolder.receiverTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateYY(mReceiverLsit.get(position)
						.getTime()) < (Utils.getNowYear())) {
					mReceiverTextHolder.receiverTime.setText(Utils
							.getCreateYYMMDD(mReceiverLsit.get(position)
									.getTime()));
				} else {
					mReceiverTextHolder.receiverTime.setText(Utils
							.getCreateYYMMSS(mReceiverLsit.get(position)
									.getTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (position == 0||position == 1) {
				mReceiverTextHolder.receiverTime.setVisibility(View.VISIBLE);
			}else {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mReceiverTextHolder.receiverTime.setVisibility(View.VISIBLE);
				}else {
					mReceiverTextHolder.receiverTime.setVisibility(View.GONE);
				}
			}
			// A chat-SDK message with the boolean attribute "istip" set becomes a centered notice.
			// Its text moves into newfriendtip_chatitem, the bubble layout and avatar are hidden,
			// and the time is forced visible, overriding the one-minute rule above.
			if (mReceiverLsit.get(position).getMessage()!=null&&mReceiverLsit.get(position).getMessage().getBooleanAttribute("istip", false)) {
				mReceiverTextHolder.newfriendtip_chatitem.setText(mReceiverLsit.get(position).getContent());
				mReceiverTextHolder.newfriendtip_chatitem.setVisibility(View.VISIBLE);
			    mReceiverTextHolder.receiverTime.setVisibility(View.VISIBLE);
			    mReceiverTextHolder.receiver_icon_ivs.setVisibility(View.GONE);
			    mReceiverTextHolder.relativeLayout1.setVisibility(View.GONE);
			}else {
				mReceiverTextHolder.newfriendtip_chatitem.setVisibility(View.GONE);
				
			}
			

		} else if (mReceiverLsit.get(position).getType().equals("3")) {// 发送语音
			convertView = mInflater
					.inflate(R.layout.chat_item_voice_right, null);
			mSendVoiceHolder = new SendVoiceHolder();
			mSendVoiceHolder.sendBgIv = (CircleImageView) convertView
					.findViewById(R.id.send_icon_ivs);
			mSendVoiceHolder.sendVoiceIv = (ImageView) convertView
					.findViewById(R.id.send_voice_iv);
			mSendVoiceHolder.sendVoiceRlyt = (RelativeLayout) convertView
					.findViewById(R.id.send_voice_rlyt);
			mSendVoiceHolder.sendVoiceContent = (EmojiTextView) convertView
					.findViewById(R.id.send_voice_content_tv);
			mSendVoiceHolder.sendVoiceHeadBg = (ImageView) convertView
					.findViewById(R.id.send_voice_icon_iv);
			mSendVoiceHolder.sendVoiceTime = (TextView) convertView
					.findViewById(R.id.send_voice_time_tv);
			mSendVoiceHolder.sendFailIv = (ImageView) convertView
					.findViewById(R.id.chat_item_send_fail_iv);

			// 秒数控制布局长度
			int time = Integer.parseInt(mReceiverLsit.get(position)
					.getCountTime().replace("s", ""));
			if ((time / 60) > 0) {
				mSendVoiceHolder.sendVoiceContent.setText(time / 60 + "'"
						+ time % 60 + "\"");
			} else {
				mSendVoiceHolder.sendVoiceContent.setText(time + "\"");
			}
			// The part before the first "s" is the same seconds count, and it sizes the bubble
			// below.
			String[] parts = mReceiverLsit.get(position).getCountTime()
					.split("s");

			// Bubble width is 30 px per second, capped at 200 dp, with a fixed 150 px for 5
			// seconds or less. At a density where 200 dp is 400 px, 3 s gives 150 px, 10 s gives
			// 300 px and 14 s gives 420 px, which is capped to 400.
			if (Integer.parseInt(parts[0]) * 30 >= Utils.dip2px(mContext, 200)) {
				android.widget.LinearLayout.LayoutParams lParam = new android.widget.LinearLayout.LayoutParams(
						Utils.dip2px(mContext, 200), LayoutParams.WRAP_CONTENT);
				lParam.rightMargin = Utils.dip2px(mContext, 10);
				mSendVoiceHolder.sendVoiceRlyt.setLayoutParams(lParam);
			} else if (Integer.parseInt(parts[0]) <= 5) {
				android.widget.LinearLayout.LayoutParams lParam = new android.widget.LinearLayout.LayoutParams(
						150, LayoutParams.WRAP_CONTENT);
				lParam.rightMargin = Utils.dip2px(mContext, 10);
				mSendVoiceHolder.sendVoiceRlyt.setLayoutParams(lParam);
			} else {
				android.widget.LinearLayout.LayoutParams lParam = new android.widget.LinearLayout.LayoutParams(
						Integer.parseInt(parts[0]) * 30,
						LayoutParams.WRAP_CONTENT);
				lParam.rightMargin = Utils.dip2px(mContext, 10);
				mSendVoiceHolder.sendVoiceRlyt.setLayoutParams(lParam);
			}
		
			// Sent voice rows share the bitmapRight avatar with sent text and image rows.
			if (bitmapRight==null) {
				  mBitmapUtils.display(
							mSendVoiceHolder.sendBgIv,
							"http://app.chatserver.example/"
									+ mReceiverLsit.get(mReceiverLsit.size()-1).getFromHeadPicUrl(),
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(View container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									((ImageView) container)
											.setImageBitmap(bitmap);
									bitmapRight = bitmap;
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {

								}
							});
			}else{
				mSendVoiceHolder.sendBgIv.setImageBitmap(bitmapRight);
			}
			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == Utils
						.getNowDate()) {
					mSendVoiceHolder.sendVoiceTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 1 == Utils.getNowDate()) {
					mSendVoiceHolder.sendVoiceTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 2 == Utils.getNowDate()) {
					mSendVoiceHolder.sendVoiceTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				}  else if (Utils.getCreateYY(mReceiverLsit.get(position)
						.getTime()) < (Utils.getNowYear())) {
					mSendVoiceHolder.sendVoiceTime.setText(Utils
							.getCreateYYMMDD(mReceiverLsit.get(position)
									.getTime()));
				}else{
					mSendVoiceHolder.sendVoiceTime.setText(Utils
							.getCreateYYMMSS(mReceiverLsit.get(position)
									.getTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (position == 0||position == 1) {
				mSendVoiceHolder.sendVoiceTime.setVisibility(View.VISIBLE);
			}else {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mSendVoiceHolder.sendVoiceTime.setVisibility(View.VISIBLE);
				}else {
					mSendVoiceHolder.sendVoiceTime.setVisibility(View.GONE);
				}
			}
			
			if (isSendFailed) {
				mSendVoiceHolder.sendBgIv.setVisibility(View.VISIBLE);
			} else {
				mSendVoiceHolder.sendBgIv.setVisibility(View.GONE);
			}
			if (flag) {
				mSendVoiceHolder.sendBgIv.setVisibility(View.GONE);
			} else {
				mSendVoiceHolder.sendBgIv.setVisibility(View.VISIBLE);
			}
			// indexOf 0 marks a sent voice row for the long-click callback, and noreadtip is null
			// because sent clips have no unread marker.
			setTouchView(mSendVoiceHolder.sendVoiceRlyt,
					mSendVoiceHolder.sendVoiceIv, position,0,null);
		} else if (mReceiverLsit.get(position).getType().equals("4")) {// 接收语音
			convertView = mInflater
					.inflate(R.layout.chat_item_voice_left, null);
			mReceiverVoiceHolder = new ReceiverVoiceHolder();
			mReceiverVoiceHolder.sendBgIv = (CircleImageView) convertView
					.findViewById(R.id.send_icon_ivs);
			mReceiverVoiceHolder.receiverVoiceRlyt = (RelativeLayout) convertView
					.findViewById(R.id.receiver_voice_time_rlyt);
			mReceiverVoiceHolder.receiverVoiceContent = (EmojiTextView) convertView
					.findViewById(R.id.receiver_voice_content_tv);
			mReceiverVoiceHolder.receiverVoiceHeadBg = (ImageView) convertView
					.findViewById(R.id.receiver_voice_icon_iv);
			mReceiverVoiceHolder.receiverVoiceTime= (TextView) convertView
					.findViewById(R.id.receiver_voice_time_tv);
			mReceiverVoiceHolder.receiverVoiceIv= (ImageView) convertView
					.findViewById(R.id.receiver_voice_iv);
			
			// The unread dot for a received clip is made visible below while the message is not
			// yet listened to.
			mReceiverVoiceHolder.noReadTip=(ImageView)convertView.findViewById(R.id.noreadtip_image);

			setGuestClick(mReceiverVoiceHolder.sendBgIv, position);     //设置  点击查看游客

			// Duration label and bubble sizing run only when getCountTime() is non-null, using the
			// same parsing and width rules as the sent voice branch, with a left margin for the
			// left-hand layout.
			if(mReceiverLsit!=null&&mReceiverLsit.size()!=0){
			if (mReceiverLsit.get(position).getCountTime()!=null) {
				mReceiverVoiceHolder.receiverVoiceContent.setText(mReceiverLsit.get(position).getCountTime());
				// 秒数控制布局长度 本地语音聊天信息
				int time = Integer.parseInt(mReceiverLsit.get(position)
						.getCountTime().replace("s", ""));
				if ((time / 60) > 0) {
					mReceiverVoiceHolder.receiverVoiceContent
							.setText(time / 60 + "'" + time % 60 + "\"");
				} else {
					mReceiverVoiceHolder.receiverVoiceContent.setText(time + "\"");
				}
				String[] parts = mReceiverLsit.get(position).getCountTime()
						.split("s");
				if (Integer.parseInt(parts[0]) * 30 >= Utils.dip2px(mContext, 200)) {
					android.widget.RelativeLayout.LayoutParams lParam = new android.widget.RelativeLayout.LayoutParams(
							Utils.dip2px(mContext, 200),
							LayoutParams.WRAP_CONTENT);
					lParam.leftMargin = Utils.dip2px(mContext, 10);
					mReceiverVoiceHolder.receiverVoiceRlyt.setLayoutParams(lParam);
				} else if (Integer.parseInt(parts[0]) <= 5) {
					android.widget.RelativeLayout.LayoutParams lParam = new android.widget.RelativeLayout.LayoutParams(
							150, LayoutParams.WRAP_CONTENT);
					lParam.leftMargin = Utils.dip2px(mContext, 10);
					mReceiverVoiceHolder.receiverVoiceRlyt.setLayoutParams(lParam);
				} else {
					android.widget.RelativeLayout.LayoutParams lParam = new android.widget.RelativeLayout.LayoutParams(
							Integer.parseInt(parts[0]) * 30,
							LayoutParams.WRAP_CONTENT);
					lParam.leftMargin = Utils.dip2px(mContext, 10);
					mReceiverVoiceHolder.receiverVoiceRlyt.setLayoutParams(lParam);
				}
			}
			if (bitmapLeft==null) {
				mBitmapUtils.display(mReceiverVoiceHolder.sendBgIv,"http://app.chatserver.example/" + mReceiverLsit.get(mReceiverLsit.size()-1).getToHeadPicUrl(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								((ImageView) container).setImageBitmap(bitmap);
								bitmapLeft = bitmap;
							}
							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}else{
				mReceiverVoiceHolder.sendBgIv.setImageBitmap(bitmapLeft);
			}
			// The raw time string is written first and then overwritten by the formatted label
			// below. It remains only if formatting throws, which the empty catch silently allows.
			mReceiverVoiceHolder.receiverVoiceTime.setText(mReceiverLsit.get(position).getTime());
			}
			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == Utils
						.getNowDate()) {
					mReceiverVoiceHolder.receiverVoiceTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 1 == Utils.getNowDate()) {
					mReceiverVoiceHolder.receiverVoiceTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 2 == Utils.getNowDate()) {
					mReceiverVoiceHolder.receiverVoiceTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position)
									.getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position)
									.getTime()));
				}  else if (Utils.getCreateYY(mReceiverLsit.get(position)
						.getTime()) < (Utils.getNowYear())) {
					mReceiverVoiceHolder.receiverVoiceTime.setText(Utils
							.getCreateYYMMDD(mReceiverLsit.get(position)
									.getTime()));
				}else{
					mReceiverVoiceHolder.receiverVoiceTime.setText(Utils
							.getCreateYYMMSS(mReceiverLsit.get(position)
									.getTime()));
				}
			} catch (Exception e) {
			}
			if (position == 0||position == 1) {
				mReceiverVoiceHolder.receiverVoiceTime.setVisibility(View.VISIBLE);
			}else {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mReceiverVoiceHolder.receiverVoiceTime.setVisibility(View.VISIBLE);
				}else {
					mReceiverVoiceHolder.receiverVoiceTime.setVisibility(View.GONE);
				}
			}
			if (flag) {
				mReceiverVoiceHolder.sendBgIv.setVisibility(View.GONE);
			} else {
				mReceiverVoiceHolder.sendBgIv.setVisibility(View.VISIBLE);
			}
			// The dot is only ever made visible here. setTouchView hides it and marks the message
			// listened on the first tap.
			if(!mReceiverLsit.get(position).getMessage().isListened()){              //是否已经点击了语音阅读过
				mReceiverVoiceHolder.noReadTip.setVisibility(View.VISIBLE);
			}
			// indexOf 1 tells the long-click listener that the pressed bubble belongs to a
			// received clip.
			setTouchView(mReceiverVoiceHolder.receiverVoiceRlyt,
					mReceiverVoiceHolder.receiverVoiceIv, position,1,mReceiverVoiceHolder.noReadTip);
		} else if (mReceiverLsit.get(position).getType().equals("5")) {// 发送图片
			convertView = mInflater.inflate(R.layout.chat_item_image_right,null);
			mSendImgHolder = new SendImgHolder();
			mSendImgHolder.send_Img = (ImageView) convertView
					.findViewById(R.id.chatting_img);
			mSendImgHolder.sendTime = (TextView) convertView
					.findViewById(R.id.send_time_tv);
			mSendImgHolder.send_Imgicon_ivs = (CircleImageView) convertView
					.findViewById(R.id.send_icon_ivs);
			mSendImgHolder.iv_top = (ImageView)convertView.findViewById(R.id.iv_top_pic);
			convertView.setTag(mSendTextHolder);
			// handleImageMessage reads the activity field, so setContext must already have run.
			if (mReceiverLsit.get(position).getMessage()!=null) {
				handleImageMessage(mReceiverLsit.get(position).getMessage(), mSendImgHolder.send_Img,activity,mSendImgHolder.iv_top);
				Log.e("flag", Utils.getHeight(mSendImgHolder.send_Img)+"++++"+Utils.getWidth(mSendImgHolder.send_Img));
			}
		  
			if (bitmapRight==null) {
				mBitmapUtils.display(
						mSendImgHolder.send_Imgicon_ivs, "http://app.chatserver.example/" + mReceiverLsit.get(mReceiverLsit.size()-1).getFromHeadPicUrl(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								((ImageView) container).setImageBitmap(bitmap);
								bitmapRight = bitmap;
							}
							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {
							}
						});
			}else{
				mSendImgHolder.send_Imgicon_ivs.setImageBitmap(bitmapRight);
			}

			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == Utils.getNowDate()) {
					mSendImgHolder.sendTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime())
							+ ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position).getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) + 1 == Utils
						.getNowDate()) {
					mSendImgHolder.sendTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position).getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) + 2 == Utils
						.getNowDate()) {
					mSendImgHolder.sendTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position).getTime()));
				}  else if (Utils.getCreateYY(mReceiverLsit.get(position).getTime()) < (Utils.getNowYear())) {
					mSendImgHolder.sendTime.setText(Utils.getCreateYYMMDD(mReceiverLsit.get(position).getTime()));
				}else{
					mSendImgHolder.sendTime.setText(Utils.getCreateYYMMSS(mReceiverLsit.get(position).getTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (position == 0||position == 1) {
				mSendImgHolder.sendTime.setVisibility(View.VISIBLE);
			}else if (mReceiverLsit.get(position).getMessage()!=null&&mReceiverLsit.get(position-1).getMessage()!=null) {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mSendImgHolder.sendTime.setVisibility(View.VISIBLE);
				}else {
					mSendImgHolder.sendTime.setVisibility(View.GONE);
				}
			}

		} else if (mReceiverLsit.get(position).getType().equals("6")) {// 接收图片
			convertView = mInflater.inflate(R.layout.char_item_img_left, null);
			mReceiverImgHolder = new ReceiverImgHolder();
			mReceiverImgHolder.receiver_Img = (ImageView) convertView
					.findViewById(R.id.chatting_img);
			mReceiverImgHolder.receiverTime = (TextView) convertView
					.findViewById(R.id.receiver_voice_time_tv);
			mReceiverImgHolder.receiver_Imgicon_ivs = (CircleImageView) convertView
					.findViewById(R.id.send_icon_ivs);
			mReceiverImgHolder.ivTop = (ImageView) convertView.findViewById(R.id.iv_pic_top);
			convertView.setTag(mSendTextHolder);

			// As with received text and voice, tapping the avatar can open the sender's profile.
			setGuestClick(mReceiverImgHolder.receiver_Imgicon_ivs, position);     //设置  点击查看游客

			if (bitmapLeft==null) {
				mBitmapUtils.display(mReceiverImgHolder.receiver_Imgicon_ivs,
						"http://app.chatserver.example/" + mReceiverLsit.get(mReceiverLsit.size()-1).getToHeadPicUrl(),
						new BitmapLoadCallBack<View>() {

							@Override
							public void onLoadCompleted(View container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								((ImageView) container).setImageBitmap(bitmap);
								bitmapLeft = bitmap;
							}
							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {

							}
						});
			}else{
				mReceiverImgHolder.receiver_Imgicon_ivs.setImageBitmap(bitmapLeft);
			}
			EMMessage message = mReceiverLsit.get(position).getMessage();
			// Received image rows call this without a null check, so every type "6" entry must
			// carry a chat-SDK message.
			handleImageMessage(message,mReceiverImgHolder.receiver_Img, activity, mReceiverImgHolder.ivTop);
			try {
				if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) == Utils.getNowDate()) {
					mReceiverImgHolder.receiverTime.setText("今天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime()) + ":"
							+ Utils.getCreateMm(mReceiverLsit.get(position).getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position)
						.getTime()) + 1 == Utils.getNowDate()) {
					mReceiverImgHolder.receiverTime.setText("昨天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position).getTime()));
				} else if (Utils.getCreateDate(mReceiverLsit.get(position).getTime()) + 2 == Utils
						.getNowDate()) {
					mReceiverImgHolder.receiverTime.setText("前天 "
							+ Utils.getCreateHH(mReceiverLsit.get(position).getTime())
							+ ":"
							+ Utils.getCreateMM(mReceiverLsit.get(position).getTime()));
				} else if (Utils.getCreateYY(mReceiverLsit.get(position).getTime()) < (Utils.getNowYear())) {
					mReceiverImgHolder.receiverTime.setText(Utils.getCreateYYMMDD(mReceiverLsit.get(position).getTime()));
				}else{
					mReceiverImgHolder.receiverTime.setText(Utils.getCreateYYMMSS(mReceiverLsit.get(position).getTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (position == 0||position == 1) {
				mReceiverImgHolder.receiverTime.setVisibility(View.VISIBLE);
			}else {
				long compareTime=mReceiverLsit.get(position).getMessage().getMsgTime()-mReceiverLsit.get(position-1).getMessage().getMsgTime();
				if (compareTime>60000) {
					mReceiverImgHolder.receiverTime.setVisibility(View.VISIBLE);
				}else {
					mReceiverImgHolder.receiverTime.setVisibility(View.GONE);
				}
			}

		}
        // Runs after the per-type branch for every row that has a chat-SDK message. Only TXT
        // messages do anything: mSendTextHolder is passed even for received text, but
        // handleTextMessage touches the holder only for sent messages.
        if(mReceiverLsit!=null&&mReceiverLsit.size()!=0&&mReceiverLsit.get(position).getMessage()!=null){
        	//根据消息类型处理消息
		switch (mReceiverLsit.get(position).getMessage().getType()) {
			case TXT:
				handleTextMessage(mReceiverLsit.get(position).getMessage(), mSendTextHolder,0);
				break;
			default:
				break;
		}
		// Only sent text rows get a retry popup on their status icon.
		if (mReceiverLsit.get(position).getMessage().direct == EMMessage.Direct.SEND
				&& mReceiverLsit.get(position).getMessage().getType() == EMMessage.Type.TXT) {
			View statusView = convertView.findViewById(R.id.msg_status);
			statusView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// A new popup is built on each tap. The confirm button resends the message at
					// this row's position, and the cancel button just closes the popup.
					View mDialogView = mInflater.inflate(R.layout.newpwd_sub_dialog, null);
					final PopupWindow mPoup = new PopupWindow(mDialogView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					mPoup.setTouchable(true);
					// PopupWindow needs a background drawable to close on an outside touch or the
					// back key, and the dismiss listener then hides the overlay.
					mPoup.setBackgroundDrawable(new BitmapDrawable());
					mPoup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
						  registerLinearLayout.setVisibility(View.GONE);	
						}
					});
					TextView titleTV=(TextView) mDialogView.findViewById(R.id.title_text);
					titleTV.setText("消息发送失败");
					TextView contentTV=(TextView) mDialogView.findViewById(R.id.updateEditText);
					contentTV.setHint("确认重新发送？");
					TextView successTv = (TextView) mDialogView.findViewById(R.id.dialog_successs);
					TextView failTv = (TextView) mDialogView.findViewById(R.id.dialog_cancels);
					successTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							resendMessage(position);
							mPoup.dismiss();
							registerLinearLayout.setVisibility(View.GONE);
						}
					});
					failTv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPoup.dismiss();
							registerLinearLayout.setVisibility(View.GONE);
						}
					});
					// The overlay is shown before the popup appears, and each exit path (confirm,
					// cancel, dismiss) hides it again.
					registerLinearLayout.setVisibility(View.VISIBLE);
					mPoup.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			});
		  }
         }
		return convertView;
	}


	//重发按钮点击事件
	private void resendMessage(int position) {
		// Setting the status to CREATE makes the next getView for this row reach
		// handleTextMessage's default branch, which calls sendMsgInBackground. refresh triggers
		// that redraw.
		EMMessage msg = mReceiverLsit.get(position).getMessage();
		msg.status = EMMessage.Status.CREATE;
		refresh();
	}
	
	/**
	 * 处理文字
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleTextMessage(EMMessage message, SendTextHolder holder, int position) {
		// Only sent messages are handled. SUCCESS hides both indicators, FAIL shows the status
		// icon, INPROGRESS shows the spinner, and any other status starts a send.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS: // 发送成功
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
			default: 
				// 发送消息
				sendMsgInBackground(message, holder);
			}
		}
	}
	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param holder
	 */
	public void sendMsgInBackground(final EMMessage message, final SendTextHolder holder) {
		// The spinner is shown before the outcome is known, and updateSendedView later redraws the
		// row from the final status.
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);

		// The SDK callbacks are not guaranteed to run on the UI thread, so both outcomes go
		// through updateSendedView, which posts to the activity.
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					updateSendedView(message, holder);
				}

				@Override
				public void onError(int code, String error) {
					updateSendedView(message, holder);
				}

				@Override
				public void onProgress(int progress, String status) {

				}
			});
		} else {
			// When disconnected, the stored user id is read from the preferences file named after
			// BaseApplication. An empty id means nothing is sent and the spinner set above stays
			// visible.
			SharedPreferences mSharedPrefreence =mContext.getSharedPreferences(BaseApplication.class.getName(),Context.MODE_PRIVATE);
			if (!mSharedPrefreence.getString("userid", "").equals("")) {
				EMChatManager.getInstance().logout();
				// The user is logged out and back in with the stored id, and the same message is
				// sent only after login succeeds.
				EMChatManager.getInstance().login(mSharedPrefreence.getString("userid", ""),"CHAT_PASSWORD_PLACEHOLDER",new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.e("重新连接","重连成功");
						EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
									@Override
									public void onSuccess() {
										updateSendedView(message, holder);
									}
									@Override
									public void onError(int code, String error) {
										updateSendedView(message, holder);
									}
									@Override
									public void onProgress(int progress,String status) {

									}
								});
					}
					@Override
					public void onProgress(int progress, String status) {

					}
					@Override
					public void onError(int code, String errorMessage) {
						// A failed re-login marks the message as failed and refreshes the row.
						Log.e("重新连接","重连失败");
						message.status = EMMessage.Status.FAIL;
						updateSendedView(message, holder);

					}
				});
			}
		}
	}
	/**
	 * 更新ui上消息发送状态
	 * 
	 * @param message
	 * @param holder
	 */
	private void updateSendedView(final EMMessage message, final SendTextHolder holder) {
		// Runs on the activity's UI thread. A FAIL status shows a short toast (0 is
		// Toast.LENGTH_SHORT), and the list redraw then lets handleTextMessage show the new
		// status.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (message.status == EMMessage.Status.FAIL) {
					Toast.makeText(activity, "发送消息失败，请检查网络或稍后再试", 0).show();
				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 加载图片消息
	 * 
	 * @param message
	 * @param view 显示图片的控件
	 * @param activity
	 * @param ivtop
	 */
	private void handleImageMessage(EMMessage message, ImageView view,Activity activity,ImageView ivtop) {
		// A received image still downloading only gets a download callback. Once it is no longer
		// in progress, and only if it has a local URL, the remote and thumbnail URLs are mapped to
		// local paths by chatUtils and passed to showImageView with the top overlay view.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			Log.e("RECEIVE", "RECEIVE");
			// 接收的消息
			if (message.status == EMMessage.Status.INPROGRESS) {
				// 正在接收图片
				Log.e("INPROGRESS", "INPROGRESS");
				showDownloadImageProgress(message);
			} else {
				// 已经收到图片后，加载图片
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				if (imgBody.getLocalUrl() != null) {
					String remotePath = imgBody.getRemoteUrl();
					String filePath = chatUtils.getImagePath(remotePath);
					String thumbRemoteUrl = imgBody.getThumbnailUrl();
					String thumbnailPath = chatUtils
							.getThumbnailImagePath(thumbRemoteUrl);
					chatUtils.showImageView(thumbnailPath, view,
							filePath, imgBody.getRemoteUrl(), message,
							activity,ivtop);
				}
			}
		} else {
			// 发送的消息
			// 获得原图片的路径
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			// A sent image is shown only when its local file exists. Otherwise the view keeps
			// whatever the inflated layout shows.
			String filePath = imgBody.getLocalUrl();
			// 本地原图片存在时显示本地图片
			if (filePath != null && new File(filePath).exists()) {
				String remotePath = imgBody.getRemoteUrl();
				String thumbRemoteUrl = imgBody.getThumbnailUrl();
				// A thumbnail URL that is null or the literal string "null" falls back to the
				// local file path, so the thumbnail path is derived from the local image.
				if (thumbRemoteUrl == null || thumbRemoteUrl.equals("null")) {
					thumbRemoteUrl = filePath;
				}
				String thumbnailPath = chatUtils
						.getThumbnailImagePath(thumbRemoteUrl);
				chatUtils.showImageView(thumbnailPath, view, filePath,
						imgBody.getRemoteUrl(), message, activity,ivtop);
			}
		}
	}

	/**
	 * 加载多媒体消息
	 * 
	 * @param message
	 */
	private void showDownloadImageProgress(final EMMessage message) {
		System.err.println("!!! show download image progress");
		// The message body is cast to FileMessageBody, so it must be a file-type body such as an
		// image.
		final FileMessageBody msgbody = (FileMessageBody) message.getBody();

		msgbody.setDownloadCallback(new EMCallBack() {

			// When the download finishes, the whole list is redrawn on the UI thread.
			// handleImageMessage then sees a non-in-progress status and loads the image.
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {

						}
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
				if (message.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {
						public void run() {

						}
					});
				}

			}
		});
	}
	
	/**
	 * Redraws every visible row, which re-runs the status handling in getView.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	
	private void setImageTouch(final String path,ImageView view){
		final String remote = path;
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.err.println("image view on click");
				Intent intent = new Intent(activity, ShowBigImage.class);
				File file = new File(path);
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					intent.putExtra("uri", uri);
					System.err.println("here need to check why download everytime");
				} else {
					// The local full size pic does not exist yet.
					intent.putExtra("secret", path);
					intent.putExtra("remotepath", remote);
				}
				activity.startActivity(intent);
			}
		});
    }
	private void setTouchView(final View ClickView,final View mView,final int position,final int indexOf,final View noreadtip) {
		currentTime = System.currentTimeMillis() + "";
		ClickView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        // The first tap on an unheard received clip hides its dot and marks the message
		        // listened in the chat SDK. Sent clips pass a null dot and skip this.
		        if(!mReceiverLsit.get(position).getMessage().isListened()&&noreadtip!=null){            //检查是否已经读过了，没读过就设置太标记
		        	noreadtip.setVisibility(View.GONE);
		        	EMChatManager.getInstance().setMessageListened(mReceiverLsit.get(position).getMessage());  //标记为已听
		        }
					// The previously tapped icon returns to its static drawable, chosen by the
					// type at its tagged position: "4" gets the left icon and "3" the right icon.
					if (preView != null) {
						int prePos = (Integer) (preView.getTag());
						Log.e("flag",""+prePos+"=="+preView);
						if ("4".equals(mReceiverLsit.get(prePos).getType())) {
							preView.setBackgroundResource(R.drawable.sys_player_);
						} else if ("3".equals(mReceiverLsit.get(prePos).getType())) {
							preView.setBackgroundResource(R.drawable.chat_right_voice);
						}
					}
					// 根据是第几个条目的播放按钮进行动画
					if ("4".equals(mReceiverLsit.get(position).getType())) {
						mView.setBackgroundResource(R.anim.sys_voice_anim);
					} else if ("3".equals(mReceiverLsit.get(position).getType())) {
						mView.setBackgroundResource(R.anim.sys_voice_anim_right);
					}
					preView = mView;
					preView.setTag(position);
					// 播放动画
					mAnimationDrawable = (AnimationDrawable) mView
							.getBackground();
					// Tapping a different file releases the last player and parks its animation.
					// Resetting isflag to 0 there means this tap always starts playback rather
					// than stopping.
					if (!lastPlayPath.equals(mReceiverLsit.get(position).getVoicefile())) {
						// 上一次播放的语音播放停止，恢复播放语音按钮真正的动画为after动画，播放动画为before动画
						if (lastPlay != null && lastAnimation != null) {
							lastPlay.release();
							lastAnimation.stop();
							lastAnimation.selectDrawable(2);
							isflag = 0;
						}
					}
					// 如果当前的动画是播放动画，则执行，如果不是则停止并切换到真正的动画after动画
					if (isflag == 0) {
						try {
							// Each playback gets a fresh MediaPlayer, and any existing one is
							// released first.
							if (mPlayer == null) {
								mPlayer = new MediaPlayer();
							} else {
								mPlayer.release();
								mPlayer = null;
								mPlayer = new MediaPlayer();
							}
							mPlayer.setDataSource(mReceiverLsit.get(position)
									.getVoicefile());
							mPlayer.prepare();
							// 设置播放的监听是准备监听
							mPlayer.setOnPreparedListener(new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									// 播放是开始
									mPlayer.start();
								}
							});
							// 缓存上一次播放语音的对象和路径及动画
							lastAnimation = mAnimationDrawable;
							lastPlay = mPlayer;
							lastPlayPath = mReceiverLsit.get(position)
									.getVoicefile();
							// 开始播放的动画，如果当前正在播放则停止
							if (mAnimationDrawable.isRunning()) {
								mAnimationDrawable.stop();
							} else {
								mAnimationDrawable.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						isflag = 1;
					} else {
						// 停止播放，恢复原样
						try {
							// Stopping resets the player rather than releasing it, and the
							// animation is left on its frame at index 2.
							if (mPlayer != null) {
								mPlayer.reset();
							}
							mAnimationDrawable.stop();
							mAnimationDrawable.selectDrawable(2);
						} catch (Exception e) {
						}
						isflag = 0;
					}
					// 播放完毕后的操作
					if (mPlayer != null) {
						// When the clip ends, the animation is parked, the player released and
						// nulled, and the static icon restored. The next tap then builds a new
						// player.
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mAnimationDrawable.stop();
								mAnimationDrawable.selectDrawable(2);
								mPlayer.release();
								mPlayer = null;
								if ("4".equals(mReceiverLsit.get(position)
										.getType())) {
									mView.setBackgroundResource(R.drawable.sys_player_);
								} else if ("3".equals(mReceiverLsit.get(
										position).getType())) {
									mView.setBackgroundResource(R.drawable.chat_right_voice);
								}
							}
						});
					}
			}
		});
		// Returning true consumes the long press, so the click handler above does not also fire.
		ClickView.setOnLongClickListener(new OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {		
				if (onvoicelongclick!=null) {
					onvoicelongclick.voiceLongClick(ClickView, indexOf);
					
				}
				return true;
			}
		});
	}

	// 接收文字
	private class ReceiverTextHolder {
		/**
		 * The fields of each holder below are looked up once in getView and used only while that
		 * row is being built.
		 */
		CircleImageView receiver_icon_ivs;
		ImageView receiverHeadBg;
		EmojiTextView receiverContent;
		TextView receiverTime;
		TextView newfriendtip_chatitem;
		RelativeLayout relativeLayout1;
	}

	// 发送文字
	private class SendTextHolder {
		CircleImageView sendBgIv;
		ImageView sendHeadBg;
		EmojiTextView sendContent;
		/**
		 * handleTextMessage shows or hides this spinner according to the message's send status.
		 */
		ProgressBar pb;
		ImageView sendFailIv;
		TextView sendTime;
		/**
		 * Status icon that handleTextMessage shows on FAIL and that opens the resend popup in
		 * getView.
		 */
		ImageView staus_iv;
	}

	// 发送语音
	private class SendVoiceHolder {
		CircleImageView sendBgIv;
		ImageView sendVoiceHeadBg;
		EmojiTextView sendVoiceContent;
		ImageView sendVoiceIv;
		RelativeLayout sendVoiceRlyt;
		TextView sendVoiceTime;
		ImageView sendFailIv;
	}

	// 接收语音
	private class ReceiverVoiceHolder {
		CircleImageView sendBgIv;
		ImageView receiverVoiceHeadBg;
		EmojiTextView receiverVoiceContent;
		TextView receiverVoiceTime;
		ImageView receiverVoiceIv;
		RelativeLayout receiverVoiceRlyt;
		ImageView noReadTip;
	}

	// 接收图片
	private class ReceiverImgHolder {
		CircleImageView receiver_Imgicon_ivs;
		ImageView receiverImgHeadBg;
		ImageView receiver_Img;
		TextView receiverTime;
		ImageView ivTop;
	}

	// 发送图片
	private class SendImgHolder {
		CircleImageView send_Imgicon_ivs;
		ImageView sendImgHeadBg;
		ImageView send_Img;
		TextView sendTime;
		ImageView iv_top;
	}

	/**
	 * The intent must carry a "type" string extra, or equals throws on null. Types "1" to "4" all
	 * set isSendFailed, and any type then redraws the list.
	 */
	class ChatReceiverBraodCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getStringExtra("type").equals("1")) {// 发送文本
				isSendFailed = true;
			} else if (intent.getStringExtra("type").equals("2")) {// 接收文本
				isSendFailed = true;
			} else if (intent.getStringExtra("type").equals("3")) {// 发送语音
				isSendFailed = true;
			} else if (intent.getStringExtra("type").equals("4")) {// 接收语音
				isSendFailed = true;
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * for example one built by the constructor and never bound, and that case is ignored.
	 */
	public void recycle(){
		try {
			mContext.unregisterReceiver(mChatRecevier);
		} catch (IllegalArgumentException e) {
		}
	}
	// 语音长按回调
  public  interface onVoiceLongClick {
	  public void voiceLongClick(View ClickView,int indexOf);
	}
    public void setOnVoiceLongClick(onVoiceLongClick onvoicelongclick){
    	this.onvoicelongclick=onvoicelongclick;
    }
    /**
     * Only a player that is currently playing is paused and reset. The running animation is
     * stopped on its current frame.
     */
    public void stopPlay(){
    	if (mPlayer!=null&&mPlayer.isPlaying()) {
    		mPlayer.pause();
			mPlayer.reset();
		}
    	if (mAnimationDrawable!=null&&mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
    }

    /**
     * 设置点击查看个人信息
     * @param  view 被点击的view
     * @param position 消息在列表中的位置
     */
    private void setGuestClick(View view,final int position){
        // If chatType is anything but 1, the profile opens directly. If chatType is 1,
        // DBUtils.getIsOnLight must return "1" for the sender. The activity is started only when
        // the entry's from id is non-null, and that id is passed as "userid".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chatType!=1||DBUtils.getIsOnLight(db,mReceiverLsit.get(position).getFromId()).equals("1")){
                    Intent toGuestIntent=new Intent(mContext,GuestActivity2.class);

                    if(mReceiverLsit.get(position).getFromId()!=null) {    //查看人的Id
                        toGuestIntent.putExtra("userid",mReceiverLsit.get(position).getFromId());
                        mContext.startActivity(toGuestIntent);
                    }

                }
            }
        });
    }

}
