/*
 * Shows and edits the signed-in user's profile: verification badges, nickname, sex, constellation,
 * height, weight, single status, area, school, user number and a recorded voice introduction.
 * onCreateView binds the views, posts a profile request and, at the same time, fills the screen
 * from saved preferences on a worker thread. Every server call goes through initDataPost and
 * returns to initDataSuccess, so the shared field index must be set before each post: 4 means
 * profile, 1 means voice-file upload, 2 means saving the uploaded path and 3 means a constellation
 * change. The voice popup records with SoundMeter and runs its timers on mHandler. Local
 * broadcasts from the verification screens switch the badges to pending.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ModifyNameActivity;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.RegisterAActivity;
import com.ixvatra.wswx.adapter.ConnectionAdapter;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.fragmentmys.StudentIdActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.guest.ShowGuestPhotoActivity;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.SoundMeter.ICallBack;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;

public class FragmentMyInfo extends BaseFragment implements OnClickListener {

	public interface onInfoClick {

		void onRecordSoundClick();
	}

	private View view;

	/**
	 * Request codes for startActivityForResult, matched again in changeInfo and changeSchool;
	 * CHANGENICKNAME is also the handler message that redraws the whole profile.
	 */
	private static final int CHANGENICKNAME = 1;
	private static final int CHANGEHEIGH = 2;
	private static final int CHANGEWEIGHT = 3;
	private static final int CHANGESCHOOL = 4;
	private static final int CHANGECOMPLETE = 100;
	/**
	 * External-storage path without an extension, named by the recording's start time; the upload
	 * reads this path plus ".amr".
	 */
	private String VoicePath;
	private ImageView ivVoiceRecord;
	private TextView tvVoiceRecord;
	// 学生证认证
	private RelativeLayout rlStudentAuth;
	// 视频认证
	private RelativeLayout rlVideoAuth;
	// 语音录制
	private RelativeLayout rlVoiceRecord;
	// 个人信息
	private RelativeLayout rlNickName, rlSex, rlConstellation, rlHeigh, rlWeight, rlSingle, rlHere, rlContact, rlSchool;
	private TextView tvName, tvSex, tvConstellation, tvHeight, tvWeight, tvSingle, tvHere, tvContact, tvSchoolTime, tvSchool;

	private TextView tvUserId;// 用户id

	private TextView tvVideoAuth, tvStudenAuth, tvRecordTime;
	private MyEntity mEntity;
	private LinearLayout llMy;
	private Bundle myInfoBundle;
	/**
	 * Set in onAttach from the host intent's "isMyActivity" extra; picks which host activity
	 * handles the single-status change.
	 */
	private Boolean isMy;
	// 命令请求服务器类型的标记
	private int index;
	/**
	 * Milliseconds between refreshes of the recording amplitude and of the playback position.
	 */
	private static final int POLL_INTERVAL = 300;
	private PopupWindow popupd;
	private ImageView voice_record;
	private TextView voice_text, play_text, end_text;
	private FrameLayout fl_play, rl_pause;
	private RelativeLayout rl_myplay;
	/**
	 * Timestamp taken when the popup opens or a re-record starts; passed to SoundMeter as the file
	 * name.
	 */
	private long time;
	/**
	 * Moment the press-to-talk button went down; elapsed seconds are measured from it.
	 */
	private long begintime;
	/**
	 * Whole seconds of the last recording, truncated; playTask counts up to this value.
	 */
	private int maxtime;
	/**
	 * Last elapsed-time label written by mPollTask, copied into tvRecordTime when the clip is
	 * sent.
	 */
	private String voicetime;
	/**
	 * myMeter records and previews the local clip in the popup, while myPlayer plays the uploaded
	 * clip and is replaced each time setRecordTime runs.
	 */
	private SoundMeter myMeter = new SoundMeter();
	private MediaPlayer myPlayer;
	/**
	 * True while the uploaded clip plays; while it is true, tapping the voice row pauses playback
	 * instead of opening the popup.
	 */
	private boolean MyisPlay;
	private ConnectionAdapter mArrayAdapter;
	private String[] names;
	private FragActivity fragActivity;
	private MyActivity myActivity;
	private File mFile;
	/**
	 * True once the profile has a voice signature or an upload was saved; decides whether the
	 * popup opens in play mode or in record mode.
	 */
	private boolean isHasRecord;
	/**
	 * Binds to the looper of the thread that builds the fragment, so setLocalData, which runs on
	 * MyLocalDataThread, posts CHANGENICKNAME here to call setInfo.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGENICKNAME:
				setInfo(mEntity);
				break;

			default:
				break;
			}
		};

	};
	private BroadcastReceiver mStudentReceiver;
	private BroadcastReceiver mVideoReceiver;
	private Intent intent;

	public Bundle getMyInfoBundle() {
		return myInfoBundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_personal2, null);
		// initView must run first: the local-data thread started in initData ends in setInfo,
		// which needs every view bound.
		initView();
		initData();
		setListener();
		return view;
	}

	// 设置本地数据
	private void setLocalData() {
		// A fresh entity built from preferences; missing keys become empty strings, and the
		// signature is not set here, so the voice row stays in its record state until the server
		// profile arrives.
		mEntity = new MyEntity();
		mEntity.setAuthtype(mSharedPrefreence.getString("authtype", ""));
		mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus", ""));
		mEntity.setNickname(mSharedPrefreence.getString("nickname", ""));
		mEntity.setSex(mSharedPrefreence.getString("sex", ""));
		mEntity.setConstellation(mSharedPrefreence.getString("constellation", ""));
		mEntity.setHeight(mSharedPrefreence.getString("height", ""));
		mEntity.setWeight(mSharedPrefreence.getString("weight", ""));
		mEntity.setIssingle(mSharedPrefreence.getString("issingle", ""));
		mEntity.setCurrentloginarea(mSharedPrefreence.getString("currentloginarea", ""));
		mEntity.setJoinyear(mSharedPrefreence.getString("joinyear", ""));
		mEntity.setSchoolname(mSharedPrefreence.getString("schoolname", ""));
		mEntity.setXynum(mSharedPrefreence.getString("xynum", ""));
		// Views are not touched on this worker thread; the message makes handler call setInfo.
		handler.sendEmptyMessage(CHANGENICKNAME);
	}

	private void initData() {
		// The constellation dialog takes the tapped list position as an index into this array.
		names = new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
		// Index 4 matches no special branch in initDataSuccess, so the reply is parsed as the full
		// profile.
		index = 4;
		RequestParams params = new RequestParams();
		// Both parameters carry the user's own id, so the server returns this user's profile.
		params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		params.addBodyParameter("currnetuserid", mSharedPrefreence.getString("userid", ""));
		initDataPost("http://app.campus.example/User/Me/getuserinfo", params);
		// The preference read and the request run at the same time; both write mEntity and call
		// setInfo, so the screen shows whichever finishes later.
		MyLocalDataThread thread = new MyLocalDataThread();
		thread.start();
	}

	private class MyLocalDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			setLocalData();
		}
	}

	/**
	 * Sex, area and contact rows get no listener and cannot be edited from here.
	 */
	private void setListener() {
		rlVoiceRecord.setOnClickListener(this);
		rlVideoAuth.setOnClickListener(this);
		rlStudentAuth.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		rlConstellation.setOnClickListener(this);
		rlHeigh.setOnClickListener(this);
		rlWeight.setOnClickListener(this);
		rlSingle.setOnClickListener(this);
		rlSchool.setOnClickListener(this);
	}

	private void initView() {
		ivVoiceRecord = (ImageView) view.findViewById(R.id.iv_voice);
		tvVoiceRecord = (TextView) view.findViewById(R.id.tv_my);
		tvRecordTime = (TextView) view.findViewById(R.id.audio_persional_textview);
		tvUserId = (TextView) view.findViewById(R.id.tv_usernameid);
		tvVideoAuth = (TextView) view.findViewById(R.id.video_persional_textview);
		tvStudenAuth = (TextView) view.findViewById(R.id.student_persional_textview);
		rlStudentAuth = (RelativeLayout) view.findViewById(R.id.relative_studentid);
		rlVoiceRecord = (RelativeLayout) view.findViewById(R.id.relative_yuyin);
		rlVideoAuth = (RelativeLayout) view.findViewById(R.id.relative_tv);
		// 个人信息
		rlNickName = (RelativeLayout) view.findViewById(R.id.rl1);
		rlSex = (RelativeLayout) view.findViewById(R.id.rl2);
		rlConstellation = (RelativeLayout) view.findViewById(R.id.rl3);
		rlHeigh = (RelativeLayout) view.findViewById(R.id.rl4);
		rlWeight = (RelativeLayout) view.findViewById(R.id.rl5);
		rlSingle = (RelativeLayout) view.findViewById(R.id.rl6);
		rlHere = (RelativeLayout) view.findViewById(R.id.rl7);
		rlContact = (RelativeLayout) view.findViewById(R.id.rl8);
		rlSchool = (RelativeLayout) view.findViewById(R.id.rl9);
		tvName = (TextView) view.findViewById(R.id.name_personal);
		tvSex = (TextView) view.findViewById(R.id.sex_personal);
		tvConstellation = (TextView) view.findViewById(R.id.xingzuo_personal);
		tvHeight = (TextView) view.findViewById(R.id.height_personal);
		tvWeight = (TextView) view.findViewById(R.id.weight_personal);
		tvSingle = (TextView) view.findViewById(R.id.isdanshen_personal);
		tvHere = (TextView) view.findViewById(R.id.here_personal);
		tvContact = (TextView) view.findViewById(R.id.phone_personal);
		tvSchoolTime = (TextView) view.findViewById(R.id.nianji_personal);
		tvSchool = (TextView) view.findViewById(R.id.school_personal);
		llMy = (LinearLayout) view.findViewById(R.id.ll_myinfo);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr == null || "".equals(jsonStr)) {
			return;
		}
		if (index == 1) {
			// Upload reply: data holds the server's path of the stored clip. With data present,
			// the path is saved to the profile as "signature" under index 2; without it, the
			// server's error text is shown.
			UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr, UpLoadEntity.class);
			if (mLoadEntity.getData() != null) {
				if (Utils.isNetworkConnected(getActivity())) {
					index = 2;
					RequestParams param = new RequestParams();
					param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					/** 上传语音路径 **/
					String RecordUrl = mLoadEntity.getData();
					// Replaces myPlayer with a player for the new clip and shows its length in
					// tvRecordTime.
					setRecordTime(RecordUrl);
					param.addBodyParameter("signature", mLoadEntity.getData());
					initDataPost("http://app.campus.example/User/Me/upadteInfo", param);
				} else {
					ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
				}
			} else {
				ToastUtils.showCenterToast(getActivity(), mLoadEntity.getError(), 1);
			}

		} else if (index == 2) {
			// 数据库添加成功
			if (jsonStr.equals("1")) {
				// A reply of "1" means the path was stored, so the next popup opens in play mode.
				isHasRecord = true;
				ToastUtils.showToast(getActivity(), "语音上传成功!", Toast.LENGTH_LONG);
			} else {
				ToastUtils.showToast(getActivity(), "语音上传失败!", Toast.LENGTH_LONG);
			}

		} else if (index == 3) {
			if (jsonStr.equals("1")) {
				// resultName holds the dialog's choice; the label changes only after the server
				// answers "1".
				tvConstellation.setText(resultName);
				ToastUtils.showToast(getActivity(), "星座修改成功!", Toast.LENGTH_LONG);
			} else {
				ToastUtils.showToast(getActivity(), "修改失败!", Toast.LENGTH_LONG);
			}
		} else {
			// Any other index, 4 at start, treats the reply as the whole profile and replaces
			// mEntity.
			mEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
			setInfo(mEntity);
		}
	}

	/**
	 * No progress is shown when a request starts, and a failure only returns; index keeps its
	 * value either way.
	 */
	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	/**
	 * authtype gives the passed verifications (1 video, 2 student, 3 both) and authstatus the
	 * pending ones. Example: authtype "2" with authstatus "1" shows the student badge as "已认证" and
	 * the video badge as "待审核"; with no authtype and authstatus "3" both show "待审核". A status
	 * outside 0 to 3 leaves the earlier text.
	 */
	public void setInfo(MyEntity mEntity) {
		if ("1".equals(mEntity.getAuthtype())) {
			tvVideoAuth.setText("有图有真相");
			if ("0".equals(mEntity.getAuthstatus())) {
				tvStudenAuth.setText("未认证");
			} else if ("1".equals(mEntity.getAuthstatus())) {
				tvStudenAuth.setText("未认证");
			} else if ("2".equals(mEntity.getAuthstatus())) {
				tvStudenAuth.setText("待审核");
			} else if ("3".equals(mEntity.getAuthstatus())) {
				tvStudenAuth.setText("待审核");
			}
		} else if ("2".equals(mEntity.getAuthtype())) {
			tvStudenAuth.setText("已认证");
			if ("0".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("未认证");
			} else if ("1".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("待审核");
			} else if ("2".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("未认证");
			} else if ("3".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("待审核");
			}
		} else if ("3".equals(mEntity.getAuthtype())) {
			tvVideoAuth.setText("有图有真相");
			tvStudenAuth.setText("已认证");
		} else {
			if ("0".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("未认证");
				tvStudenAuth.setText("未认证");
			} else if ("1".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("待审核");
				tvStudenAuth.setText("未认证");
			} else if ("2".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("未认证");
				tvStudenAuth.setText("待审核");
			} else if ("3".equals(mEntity.getAuthstatus())) {
				tvVideoAuth.setText("待审核");
				tvStudenAuth.setText("待审核");
			}
		}
		tvName.setText(mEntity.getNickname());
		// Only "0" and "1" map to a label; any other value keeps the previous text.
		if ("0".equals(mEntity.getSex())) {
			tvSex.setText("男");
		} else if ("1".equals(mEntity.getSex())) {
			tvSex.setText("女");
		}
		tvConstellation.setText(mEntity.getConstellation());
		// A null height skips the label; "170" shows as "170cm".
		if (mEntity.getHeight() != null) {
			tvHeight.setText(mEntity.getHeight() + "cm");
		}
		if (mEntity.getWeight() != null) {
			tvWeight.setText(mEntity.getWeight() + "kg");
		}
		if ("0".equals(mEntity.getIssingle())) {
			tvSingle.setText("否");
		} else if ("1".equals(mEntity.getIssingle())) {
			tvSingle.setText("是");
		}
		tvHere.setText(mEntity.getCurrentloginarea());
		tvSchoolTime.setText(mEntity.getJoinyear());
		tvSchool.setText(mEntity.getSchoolname());
		// A null or empty signature means no voice yet, so the row offers recording; otherwise it
		// shows the play icon.
		if (mEntity.getSignature() == null || mEntity.getSignature().equals("")) {
			ivVoiceRecord.setBackgroundResource(R.drawable.voice_img);
			tvVoiceRecord.setText("录制语音介绍");
		} else {
			ivVoiceRecord.setBackgroundResource(R.drawable.bfstart);
			tvVoiceRecord.setText("我的语音介绍");
		}
		// Keeps the cached xynum in step with the server: when they differ, the server value is
		// shown and written back with commit, which writes synchronously.
		if (mSharedPrefreence.getString("xynum", "").equals(mEntity.getXynum())) {
			tvUserId.setText(mSharedPrefreence.getString("xynum", ""));
		} else {
			tvUserId.setText(mEntity.getXynum());
			mEditor.putString("xynum", mEntity.getXynum());
			mEditor.commit();
		}
		// With a voice on file, the clip is loaded on a worker thread; passing "" makes
		// setRecordTime use mEntity's signature.
		if (mEntity.getSignature() != null && !"".equals(mEntity.getSignature())) {
			isHasRecord = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					setRecordTime("");
				}
			}).start();
		}
	}

	/**
	 * 根据语音url得到语音的播放时间
	 * 
	 * @param url
	 */
	public void setRecordTime(String url) {
		// The callback reads its argument as milliseconds: 75000 gives 75 s, which is not under
		// 60, so the label becomes 1'15"; 42000 gives 42".
		SoundMeter sound = new SoundMeter(new ICallBack() {

			@Override
			public void callBackMethod(long time) {
				String str;
				int maxplaytime = (int) (time / 1000);
				if (maxplaytime < 60) {
					str = maxplaytime + "\"";
				} else {
					str = (maxplaytime / 60) + "'" + (maxplaytime % 60) + "\"";
				}
				tvRecordTime.setText(str);
			}
		});
		// 设置语音播放时间
		if (!url.equals("")) {
			// A non-empty url takes precedence and is appended to the server's base address.
			myPlayer = sound.getPlayer("http://app.campus.example/" + url);

		} else if (mEntity != null) {
			// Falls back to the profile's signature; when mEntity is null, myPlayer keeps its
			// earlier player.
			myPlayer = sound.getPlayer("http://app.campus.example/" + mEntity.getSignature());
		}
	}

	/**
	 * Full-screen popup with two modes. With a voice on file only the play row shows and rl_myplay
	 * plays the uploaded clip; without one, the press-to-talk button shows and rl_myplay uploads
	 * the new recording. rl_myrecord turns play mode into record mode by rebinding rl_myplay to
	 * upload.
	 */
	private void showRecordView() {

		// Fixes the file name for the first recording made in this popup.
		time = System.currentTimeMillis();
		View recordView = getActivity().getLayoutInflater().inflate(R.layout.layout_voice, null);
		final PopupWindow popupWindow = new PopupWindow(recordView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(recordView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 铺满整个屏幕显示
		popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
		popupWindow.showAsDropDown(view);
		// 初始化控件
		final LinearLayout ll_container = (LinearLayout) recordView.findViewById(R.id.ll_container);
		fl_play = (FrameLayout) recordView.findViewById(R.id.fl_play);
		final FrameLayout rl_record = (FrameLayout) recordView.findViewById(R.id.rl_record);
		rl_pause = (FrameLayout) recordView.findViewById(R.id.fl_pause);
		final FrameLayout rl_press_say = (FrameLayout) recordView.findViewById(R.id.rl_press_say);
		voice_record = (ImageView) recordView.findViewById(R.id.voice_record);
		voice_text = (TextView) recordView.findViewById(R.id.record_text);
		end_text = (TextView) recordView.findViewById(R.id.record_end);
		play_text = (TextView) recordView.findViewById(R.id.play_text);
		TextView tvCancel = (TextView) recordView.findViewById(R.id.tv_cancel);
		TextView tvRecord = (TextView) recordView.findViewById(R.id.tv_record);
		final TextView tv_play = (TextView) recordView.findViewById(R.id.tv_play);
		rl_myplay = (RelativeLayout) recordView.findViewById(R.id.rl_myplay);
		RelativeLayout rl_myrecord = (RelativeLayout) recordView.findViewById(R.id.rl_myrecord);
		RelativeLayout rl_mycancel = (RelativeLayout) recordView.findViewById(R.id.rl_mycancel);
		// 设置按钮
		if (isHasRecord) {
			fl_play.setVisibility(View.GONE);
			rl_press_say.setVisibility(View.GONE);
			rl_record.setVisibility(View.GONE);
			ll_container.setVisibility(View.VISIBLE);
			tv_play.setText("播放");
			// 点击播放录音
			rl_myplay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the uploaded clip; position polling starts only while the row still
					// reads "播放", which holds in play mode. The completion listener restores the
					// row, and the popup closes so the row itself serves as the pause control.
					MyisPlay = true;
					myPlayer.start();
					if (tv_play.getText().toString().equals("播放")) {
						startPlayVideo();
					}
					myPlayer.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							MyisPlay = false;
							tvVoiceRecord.setText("我的语音介绍");
							ivVoiceRecord.setBackgroundResource(R.drawable.bfstart);

						}
					});
					tvVoiceRecord.setText("暂停播放");
					ivVoiceRecord.setBackgroundResource(R.drawable.bfstop);
					popupWindow.dismiss();
				}
			});
		} else {
			rl_press_say.setVisibility(View.VISIBLE);
		}
		// 长按说话
		rl_press_say.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Press starts recording into the file named by time and starts amplitude polling;
				// returning true keeps the matching ACTION_UP coming to this listener.
				case MotionEvent.ACTION_DOWN:// 用户按下按钮
					// 用户按下按钮时开始录音，松开按钮时结束录音
					rl_press_say.setVisibility(View.GONE);
					rl_record.setVisibility(View.VISIBLE);
					VoicePath = Environment.getExternalStorageDirectory() + "/" + time;
					myMeter.start(time + "");
					begintime = System.currentTimeMillis();
					start();
					return true;
				case MotionEvent.ACTION_UP:// 用户松开按钮
					myMeter.stop();
					// Truncated whole seconds: a 1.9 s press gives 1 and is rejected, while 2.0 s
					// gives 2 and is kept.
					maxtime = (int) ((System.currentTimeMillis() - begintime) / 1000);
					stop();
					if (maxtime <= 1) {
						ToastUtils.showToast(getActivity(), "录音时间过短,请重新录制", Toast.LENGTH_LONG);
						voice_record.setBackgroundResource(R.drawable.press_say);
						rl_press_say.setVisibility(View.VISIBLE);
						rl_record.setVisibility(View.GONE);
						return false;
					} else {
						fl_play.setVisibility(View.VISIBLE);
						rl_record.setVisibility(View.GONE);
						ll_container.setVisibility(View.VISIBLE);
						// Hands the same file name to myMeter so the new clip can be previewed.
						myMeter.setPlay(time + "");
					}
					break;
				}
				return false;
			}
		});
		// 开始播放录音
		fl_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_pause.setVisibility(View.VISIBLE);
				fl_play.setVisibility(View.GONE);
				// playTask counts seconds beside the preview, its first tick one second after
				// playback starts.
				mHandler.postDelayed(playTask, 1000);
				myMeter.startPlay();
			}
		});
		// 暂停播放
		rl_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_pause.setVisibility(View.GONE);
				fl_play.setVisibility(View.VISIBLE);
				// Pausing cancels the counter but keeps nowtiem, so resuming continues from the
				// same second.
				mHandler.removeCallbacks(playTask);
				myMeter.pausePlay();
			}
		});
		// 点击录音
		rl_myrecord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In play mode, sending is reachable only through this rebinding; it pauses any
				// preview before uploading.
				rl_myplay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvRecordTime.setText(voicetime);
						if (Utils.isNetworkConnected(getActivity())) {
							myMeter.pausePlay();
							popupWindow.dismiss();
							index = 1;
							mFile = new File(VoicePath + ".amr");
							RequestParams param = new RequestParams();
							param.addBodyParameter("file1", mFile);
							initDataPost("http://app.campus.example/Index/Index/postImg?type=amrs", param);
						} else {
							ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
						}

					}
				});
				tv_play.setText("发送");
				fl_play.setVisibility(View.GONE);
				rl_press_say.setVisibility(View.VISIBLE);
				rl_record.setVisibility(View.GONE);
				ll_container.setVisibility(View.INVISIBLE);
				rl_pause.setVisibility(View.GONE);
				// A new timestamp gives the re-recording its own file name.
				time = System.currentTimeMillis();
			}
		});
		// 取消上传
		rl_mycancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 点击发送，发送新语音
		if (!isHasRecord) {
			// Sends the AMR file as "file1"; index 1 routes the reply into the upload branch of
			// initDataSuccess, which then saves the returned path.
			rl_myplay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tvRecordTime.setText(voicetime);
					if (Utils.isNetworkConnected(getActivity())) {
						popupWindow.dismiss();
						index = 1;
						mFile = new File(VoicePath + ".amr");
						RequestParams param = new RequestParams();
						param.addBodyParameter("file1", mFile);
						initDataPost("http://app.campus.example/Index/Index/postImg?type=amrs", param);
					} else {
						ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
					}

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 录制语音介绍
		case R.id.relative_yuyin:
			// While the uploaded clip plays, the same row acts as pause.
			if (MyisPlay == false) {
				showRecordView();
			} else {
				MyisPlay = false;
				ivVoiceRecord.setBackgroundResource(R.drawable.bfstart);
				tvVoiceRecord.setText("我的语音介绍");
				myPlayer.pause();
			}

			break;
		// 开启视频认证
		case R.id.relative_tv:
			// Decided by the badge text: once it shows the verified label the user's photos open;
			// otherwise authstatus "1" or "3" blocks a second video submission.
			if (tvVideoAuth.getText().equals("有图有真相")) {
				intent = new Intent(getActivity(), ShowGuestPhotoActivity.class);
				intent.putExtra("userid", mSharedPrefreence.getString("userid", ""));
				intent.putExtra("currnetuserid", mSharedPrefreence.getString("userid", ""));
				startActivity(intent);
			} else {
				if (mEntity != null && mEntity.getAuthstatus() != null
						&& (mEntity.getAuthstatus().equals("1") || mEntity.getAuthstatus().equals("3"))) {
					ToastUtils.showToast(getActivity(), "视频认证审核中，请勿重复提交", Toast.LENGTH_LONG);
				} else {
					Intent intenta = new Intent(getActivity(), VideoApproveActivity.class);
					startActivity(intenta);
				}

			}
			break;
		// 开启学生认证
		case R.id.relative_studentid:
			// authstatus "2" or "3" means student verification is pending, so no new submission
			// opens.
			if (mEntity != null && mEntity.getAuthstatus() != null
					&& ("2".equals(mEntity.getAuthstatus()) || "3".equals(mEntity.getAuthstatus()))) {
				ToastUtils.showToast(getActivity(), "学生证认证审核中，请勿重复提交", Toast.LENGTH_LONG);
			} else {
				Intent intentb = new Intent(getActivity(), StudentIdActivity.class);
				startActivity(intentb);
			}
			break;
		// 修改名字
		case R.id.rl1:
			Intent intent1 = new Intent(getActivity(), ModifyNameActivity.class);
			intent1.putExtra("type", 1);
			intent1.putExtra("value", tvName.getText().toString());
			// Started from the host activity, so the result reaches the host; changeInfo and
			// changeSchool accept the edited values under the same request codes.
			getActivity().startActivityForResult(intent1, CHANGENICKNAME);
			break;
		// 修改身高
		case R.id.rl4:
			Intent intent2 = new Intent(getActivity(), ModifyNameActivity.class);
			intent2.putExtra("type", 2);
			intent2.putExtra("value", tvHeight.getText().toString());
			getActivity().startActivityForResult(intent2, CHANGEHEIGH);
			break;
		// 修改体重
		case R.id.rl5:
			Intent intent3 = new Intent(getActivity(), ModifyNameActivity.class);
			intent3.putExtra("type", 3);
			intent3.putExtra("value", tvWeight.getText().toString());
			getActivity().startActivityForResult(intent3, CHANGEWEIGHT);
			break;
		// 修改是否单身
		case R.id.rl6:
			// Uses whichever host onAttach stored and passes tvSingle for it to update.
			if (isMy) {
				myActivity.onChangeSingle(tvSingle);
			} else {
				fragActivity.onChangeSingle(tvSingle);
			}
			break;
		// 修改星座
		case R.id.rl3:
			// Starts from the current label, so confirming without tapping a row resends the
			// existing value.
			resultName = tvConstellation.getText().toString();
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, null);
			ListView mListView = (ListView) mView.findViewById(R.id.date_listview);
			mArrayAdapter = new ConnectionAdapter(getActivity());
			mArrayAdapter.setSelectedPosition(5);
			mListView.setAdapter(mArrayAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mArrayAdapter.setSelectedPosition(position);
					mArrayAdapter.notifyDataSetChanged();
					resultName = names[position];
				}
			});
			Button successBtn = (Button) mView.findViewById(R.id.success_btn);
			Button failBtn = (Button) mView.findViewById(R.id.fail_btn);
			successBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Utils.isNetworkConnected(getActivity())) {
						// Index 3 makes initDataSuccess update the label on reply "1"; the dialog
						// closes whether or not a request was sent.
						index = 3;
						RequestParams param = new RequestParams();
						param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
						param.addBodyParameter("constellation", resultName);
						initDataPost("http://app.campus.example/User/Me/upadteInfo", param);
					} else {
						ToastUtils.showToast(getActivity(), "网络异常，请重新再试！", Toast.LENGTH_LONG);
					}
					dialog.dismiss();
				}
			});
			failBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(mView);
			dialog.show();
			break;
		case R.id.rl9:
			// Passes the current school and the joining year so the edit screen can start from
			// them.
			Intent intent4 = new Intent(getActivity(), RegisterAActivity.class);
			intent4.putExtra("type", 1);
			intent4.putExtra("school", tvSchool.getText().toString());
			intent4.putExtra("nianji", tvSchoolTime.getText().toString());
			getActivity().startActivityForResult(intent4, CHANGESCHOOL);
			break;
		default:
			break;
		}
	}

	/**
	 * Polls myPlayer's position into tvRecordTime every POLL_INTERVAL.
	 */
	private void startPlayVideo() {
		mHandler.postDelayed(mPollTaskPlay, POLL_INTERVAL);
	}

	/**
	 * Once a second it advances nowtiem and shows it on three labels; at maxtime it shows the
	 * total, resets to 0 and swaps pause back to play. With maxtime 3, the ticks show 1" and 2",
	 * and the third tick shows 3" and stops.
	 */
	private Runnable playTask = new Runnable() {

		@Override
		public void run() {
			nowtiem++;
			if (nowtiem >= maxtime) {
				nowtiem = 0;
				String str;
				if (maxtime < 60) {
					str = maxtime + "\"";
				} else {
					str = (maxtime / 60) + "'" + (maxtime % 60) + "\"";
				}
				voice_text.setText(str);
				end_text.setText(str);
				play_text.setText(str);
				rl_pause.setVisibility(View.GONE);
				fl_play.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(playTask);

			} else {
				String str;
				if (nowtiem < 60) {
					str = nowtiem + "\"";
				} else {
					str = (nowtiem / 60) + "'" + (nowtiem % 60) + "\"";
				}
				voice_text.setText(str);
				end_text.setText(str);
				play_text.setText(str);
				mHandler.postDelayed(playTask, 1000);
			}
		}
	};
	/**
	 * Seconds counted by playTask during preview.
	 */
	private int nowtiem = 0;
	/**
	 * Constellation chosen in the dialog, sent by the confirm button.
	 */
	private String resultName;

	/**
	 * Paired with stop; the ACTION_DOWN and ACTION_UP branches call them.
	 */
	private void start() {
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Also cancels playback polling, so no timer keeps running once a recording ends.
		mHandler.removeCallbacks(mPollTask);
		mHandler.removeCallbacks(mPollTaskPlay);
	}

	/**
	 * Runs every timer in this class; removeCallbacks needs this same instance.
	 */
	private Handler mHandler = new Handler();

	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			// The amplitude times ten picks a level image, for example 0.37 becomes 3.7 and case
			// 3. Elapsed time is labelled the same way as elsewhere: 75 s gives 1'15". The label
			// is kept in voicetime for sending.
			double amp = myMeter.getAmplitude() * 10;
			updateDisplay(amp);
			long nowtime = System.currentTimeMillis();
			long nowsecond = (nowtime - begintime) / 1000;
			String str;
			if (nowsecond < 60) {
				str = nowsecond + "\"";
			} else {
				str = (nowsecond / 60) + "'" + (nowsecond % 60) + "\"";
			}
			voicetime = str;
			voice_text.setText(str);
			end_text.setText(str);
			play_text.setText(str);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private Runnable mPollTaskPlay = new Runnable() {
		@Override
		public void run() {
			// The 300 ms added to both sides cancels out, so polling stops exactly when the
			// position reaches the duration.
			int soundTime = myPlayer.getDuration() + 300;
			int playPostion = myPlayer.getCurrentPosition();
			String str;
			int nowPlayTime = playPostion / 1000;
			if (nowPlayTime < 60) {
				str = nowPlayTime + "\"";
			} else {
				str = (nowPlayTime / 60) + "'" + (nowPlayTime % 60) + "\"";
			}
			tvRecordTime.setText(str);
			if (playPostion + 300 >= soundTime) {
				MyisPlay = false;
				mHandler.removeCallbacks(mPollTaskPlay);
			} else {
				mHandler.postDelayed(mPollTaskPlay, POLL_INTERVAL);
			}
		}
	};

	/**
	 * Only the integer part counts: 1 keeps the last image, 10 and 11 share the top image, 15
	 * shows the network-error toast and every other value changes nothing.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
			voice_record.setBackgroundResource(R.drawable.voice_record2);
			break;
		case 1:
			break;
		case 2:
			voice_record.setBackgroundResource(R.drawable.voice_record4);
			break;
		case 3:
			voice_record.setBackgroundResource(R.drawable.voice_record7);
			break;
		case 4:
			voice_record.setBackgroundResource(R.drawable.voice_record9);
			break;
		case 5:
			voice_record.setBackgroundResource(R.drawable.voice_record12);
			break;
		case 6:
			voice_record.setBackgroundResource(R.drawable.voice_record14);
			break;
		case 7:
			voice_record.setBackgroundResource(R.drawable.voice_record17);
			break;
		case 8:
			voice_record.setBackgroundResource(R.drawable.voice_record19);
			break;
		case 9:
			voice_record.setBackgroundResource(R.drawable.voice_record22);
			break;
		case 10:
			voice_record.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 11:
			voice_record.setBackgroundResource(R.drawable.voice_record24);
			break;
		case 15:
			ToastUtils.showCenterToast(getActivity(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity.getIntent() != null) {
			isMy = activity.getIntent().getBooleanExtra("isMyActivity", false);
			if (isMy) {
				myActivity = (MyActivity) activity;
			} else {
				fragActivity = ((FragActivity) activity);
			}
		} else {
			fragActivity = (FragActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == CHANGENICKNAME && requestCode == CHANGECOMPLETE) {
				tvName.setText(data.getStringExtra("nickname"));
			}
		}
	}

	/**
	 * "0" shows no and "1" shows yes; null or other values leave the label as it is.
	 */
	public void changeSingleComplete(String result) {
		if (result != null) {
			if ("0".equals(result)) {
				tvSingle.setText("否");
			} else if ("1".equals(result)) {
				tvSingle.setText("是");
			}
		}
	}

	/**
	 * Applies an edited value by request code, adding cm for height and kg for weight; a null
	 * value is ignored.
	 */
	public void changeInfo(String info, int requestCode) {
		if (info != null) {
			if (requestCode == CHANGENICKNAME) {
				tvName.setText(info);
			} else if (requestCode == CHANGEHEIGH) {
				tvHeight.setText(info + "cm");
			} else if (requestCode == CHANGEWEIGHT) {
				tvWeight.setText(info + "kg");
			}
		}
	}

	/**
	 * Both values must be non-null and the code must be CHANGESCHOOL, or nothing changes.
	 */
	public void changeSchool(String name, String time, int requestCode) {
		if (name != null && time != null) {
			if (requestCode == CHANGESCHOOL) {
				tvSchool.setText(name);
				tvSchoolTime.setText(time);
			}
		}
	}

	public int getHeigh() {
		// Delegates measuring the root view to Utils.getHeight.
		return Utils.getHeight(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each receiver sets its badge to pending and reloads authstatus from preferences, so the
		// onClick guards then block a second submission.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pomelo.intent.action.STUDENT_IN_AUTH");
		mStudentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				tvStudenAuth.setText("待审核");
				mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus", ""));
			}
		};
		broadcastManager.registerReceiver(mStudentReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("pomelo.intent.action.VIDEO_IN_AUTH");
		mVideoReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				tvVideoAuth.setText("待审核");
				mEntity.setAuthstatus(mSharedPrefreence.getString("authstatus", ""));
			}
		};
		broadcastManager.registerReceiver(mVideoReceiver, intentFilter2);
	}

	@Override
	public void onDestroy() {
		// Unregisters through the same local manager the receivers were registered with in
		// onCreate.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.unregisterReceiver(mStudentReceiver);
		broadcastManager.unregisterReceiver(mVideoReceiver);
		super.onDestroy();
	}

}
