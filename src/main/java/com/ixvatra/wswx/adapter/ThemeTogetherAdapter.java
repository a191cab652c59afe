/*
 * Binds a list of NearByEntity posts to list rows, showing for each post its author details,
 * counters, friends' interest, post time, distance, photos and an optional audio clip. getView
 * reuses a ViewHolder stored as the row's tag, and its click listeners either send broadcasts
 * limited to this app's package or start activities with the row's entity. A tap on the like
 * control updates the entity and the row at once, plays a grow-then-shrink pair of shared scale
 * animations and posts to the server, and the control is enabled again when the request ends. One
 * MediaPlayer, tracked by lastPlayPosition and lastplayview, is shared by all rows so that only
 * one clip plays at a time, and stopPlay stops it. Rows with several photos hand them to the inner
 * PhotoGridAdapter.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.ui.view.MGridView;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.ShowBigActivity;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * mList is held by reference, so the edits made here to goodnum, iszan and the counters are seen
 * by whoever owns the list, and getCount reads the list's current size.
 */
public class ThemeTogetherAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Reused buffer of small-image paths. The PhotoGridAdapter click handler clears and refills it
	 * just before each launch of the big-image viewer.
	 */
	private List<String> mListString;
	private List<NearByEntity> mList;

	/**
	 * Preferences file named after BaseApplication's class name. The userid read from it decides
	 * which posts belong to the current user and is sent with like requests.
	 */
	private SharedPreferences mSharedPrefrence;

	/**
	 * Image loader that caches under a directory on external storage. It loads the single photo
	 * and the grid thumbnails, while the avatar goes through UniversalImageLoadTool.
	 */
	private BitmapUtils mBitmapUtis;

	/**
	 * scaleAnimation1 grows a view from 1 to 1.5 around its centre, and scaleAnimation2 shrinks it
	 * back. Both are shared by every row, so the listener that a like tap sets on scaleAnimation1
	 * replaces the one from the previous tap.
	 */
	ScaleAnimation scaleAnimation2;
	ScaleAnimation scaleAnimation1;
	/**
	 * A single HTTP client with a 20000 ms timeout, shared by every like and unlike request.
	 */
	HttpUtils httpUtils;
	SoundMeter sound;
	/**
	 * Row index of the clip loaded into play, or 999 when none is loaded. The click handler only
	 * compares this value with position, and stopPlay resets it to 999.
	 */
	private int lastPlayPosition = 999;
	/**
	 * Current player from SoundMeter.getPlayer. When a different row's clip starts, the old player
	 * is stopped and released, and a new one replaces it.
	 */
	MediaPlayer play;
	/**
	 * Play button of the row that last started a clip. Its icon is reset to play when another clip
	 * starts or when stopPlay runs.
	 */
	private ImageView lastplayview;

	/**
	 * Holder of the row being bound. Each getView call overwrites it, so the click listeners
	 * capture final local views rather than read this field, which by then may point at another
	 * row.
	 */
	ViewHolder mViewHolder;

	/**
	 * Keeps one inflated row's child views so that a recycled row is bound without repeating the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		private MGridView		fragSubGridView;
		private ImageView photoBottomImageView, photoFirstImageView,
				photoSecondeImageView, photoImageView, photoImageisAuto,
				locationImageView;
		private TextView photoSubNameTv, photoSubContionTv, photoSubSchoolTv,
				photoSubSchoolGradeTv, photoSubContentTv, photoSubTimeTv,
				photoSubLoveNumTv, photoSubHelpTv,
				photoSubDistanceTv, photoSubCountTv, friendlove, comment_thingitem,
				Likes_thingitem,share_thingitem;
		private FrameLayout photoTopFrame;
		private LinearLayout fragSubLinear, comment_layout_thingitem,share_layout_thingitem,
				zan_pomeloitem_layout;
		private RelativeLayout care_thingitem,hot_pomeloitem;
		private ImageView zan_imag, more_down_thingitem, frag_sub_photo_Imageview;
		private View viewHui;
	}

	/**
	 * Builds two 500 ms scale animations with fillAfter, so the image keeps the scale it ends at
	 * until the next animation. It then makes sure the cache directory exists and opens the
	 * preferences and an editor. The null checks always pass here, because the fields of a new
	 * instance start out null.
	 */
	public ThemeTogetherAdapter(Context context, List<NearByEntity> list) {
		mContext = context;
		mList = list;
		scaleAnimation1 = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation1.setDuration(500);
		scaleAnimation1.setFillAfter(true);

		scaleAnimation2 = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation2.setDuration(500);
		scaleAnimation2.setFillAfter(true);

		// The cache directory sits under the external storage root and is created if missing, so
		// BitmapUtils has a path to write to. The loading and failure drawables are shown until,
		// or instead of, the network image.
		if (mBitmapUtis == null) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtis = new BitmapUtils(mContext, mFile.getAbsolutePath());
			mBitmapUtis.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtis.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}

		if (mSharedPrefrence == null) {
			mSharedPrefrence = mContext.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		httpUtils = new HttpUtils(20000);
		// mEditor is a field declared further down, after getItemId.
		if (mEditor == null) {
			mEditor = mSharedPrefrence.edit();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Editor mEditor;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated with no parent, so the layout params of the row's root are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.pomelothingitem, null);
			mViewHolder.photoBottomImageView = (ImageView) convertView
					.findViewById(R.id.frag_imagee);
			mViewHolder.photoFirstImageView = (ImageView) convertView
					.findViewById(R.id.frag_imageb);
			mViewHolder.photoSecondeImageView = (ImageView) convertView
					.findViewById(R.id.frag_imagec);
			mViewHolder.photoImageView = (ImageView) convertView
					.findViewById(R.id.frag_sub_topview);
			mViewHolder.photoSubNameTv = (TextView) convertView
					.findViewById(R.id.frag_sub_name_textview);
			mViewHolder.photoSubContionTv = (TextView) convertView
					.findViewById(R.id.frag_sub_conetion_textview);
			mViewHolder.photoSubSchoolTv = (TextView) convertView
					.findViewById(R.id.frag_sub_school_textview);
			mViewHolder.photoSubSchoolGradeTv = (TextView) convertView
					.findViewById(R.id.frag_sub_schoolgrade_tv);
			mViewHolder.photoSubContentTv = (TextView) convertView
					.findViewById(R.id.frag_sub_content_tv);
			mViewHolder.photoSubTimeTv = (TextView) convertView
					.findViewById(R.id.frag_sub_time_tv);
			mViewHolder.photoSubHelpTv = (TextView) convertView
					.findViewById(R.id.frag_sub_help_textview);
			mViewHolder.photoSubDistanceTv = (TextView) convertView
					.findViewById(R.id.frag_sub_distance_textview);
			mViewHolder.photoSubLoveNumTv = (TextView) convertView
					.findViewById(R.id.frag_sub_lovenum_textview);
			mViewHolder.photoSubCountTv = (TextView) convertView
					.findViewById(R.id.frag_sub_count_textview);
			mViewHolder.fragSubGridView = (MGridView) convertView
					.findViewById(R.id.frag_sub_photo_gridview);
			mViewHolder.photoImageisAuto = (ImageView) convertView
					.findViewById(R.id.frag_imagen);
			mViewHolder.locationImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			mViewHolder.fragSubLinear = (LinearLayout) convertView
					.findViewById(R.id.frag_sub_content_linear);
			mViewHolder.zan_pomeloitem_layout = (LinearLayout) convertView
					.findViewById(R.id.zan_pomeloitem_layout);
			mViewHolder.comment_layout_thingitem = (LinearLayout) convertView
					.findViewById(R.id.comment_layout_thingitem);
			mViewHolder.share_layout_thingitem=(LinearLayout)convertView.findViewById(R.id.share_layout_thingitem);
			mViewHolder.friendlove = (TextView) convertView
					.findViewById(R.id.friendlove_thingitem);
			mViewHolder.zan_imag = (ImageView) convertView
					.findViewById(R.id.zan_imag);
			mViewHolder.more_down_thingitem = (ImageView) convertView
					.findViewById(R.id.more_down_thingitem);
			mViewHolder.comment_thingitem = (TextView) convertView
					.findViewById(R.id.comment_thingitem);
			mViewHolder.Likes_thingitem = (TextView) convertView
					.findViewById(R.id.Likes_thingitem);
			mViewHolder.share_thingitem = (TextView) convertView
					.findViewById(R.id.share_thingitem);
			mViewHolder.care_thingitem = (RelativeLayout) convertView
					.findViewById(R.id.care_thingitem);
			
			mViewHolder.frag_sub_photo_Imageview=(ImageView)convertView.findViewById(R.id.frag_sub_photo_Imageview);
			
			mViewHolder.hot_pomeloitem = (RelativeLayout) convertView.findViewById(R.id.hot_pomeloitem);
			mViewHolder.viewHui = convertView.findViewById(R.id.v_title_hui);
			
			// The tag lets a recycled convertView return its holder in the else branch.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The grey divider is hidden only above the first row.
		if(position == 0){
			mViewHolder.viewHui.setVisibility(View.GONE);
		}else
			mViewHolder.viewHui.setVisibility(View.VISIBLE);

		// The hot badge shows when themecount parses to more than 50, and a null value or the text
		// "null" hides it. For example, "51" shows it and "50" hides it.
		if(mList.get(position).getThemecount()!= null && !mList.get(position).getThemecount().equals("null") 
				&& Integer.parseInt(mList.get(position).getThemecount())>50){
			mViewHolder.hot_pomeloitem.setVisibility(View.VISIBLE);

		}else{
			mViewHolder.hot_pomeloitem.setVisibility(View.GONE);
		}
		// The overflow menu appears only on other users' posts. The post's userid is compared with
		// the stored one, which is an empty string when none is stored.
		if (mList.get(position).getUserid()
				.equals(mSharedPrefrence.getString("userid", ""))) {
			mViewHolder.more_down_thingitem.setVisibility(View.GONE);
		} else {
			mViewHolder.more_down_thingitem.setVisibility(View.VISIBLE);
			mViewHolder.more_down_thingitem
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The menu entries go out in a broadcast limited to this app's
							// package, with the list under content and the author's id under
							// userid. The first entry depends on whether the local database lists
							// the author as a friend, and the second on whether sex is "0". The
							// last two entries are fixed.
							Intent intent = new Intent(
									"com.pomelo.intent.SET_POMELO_THEME");
							List<String> mList2 = new ArrayList<String>();
							if (DBUtils.isFriend(DBUtils.getDB(mContext),
									mList.get(position).getUserid())) {
								mList2.add("发送消息");
							} else {
								mList2.add("添加好友");
							}
							if (mList.get(position).getSex().equals("0")) {
								mList2.add("访问他的个人主页");
							} else {
								mList2.add("访问她的个人主页");
							}

							mList2.add("举报");
							mList2.add("取消");
							intent.putExtra("content", (Serializable) mList2);
							intent.putExtra("userid", mList.get(position)
									.getUserid());
							intent.setPackage(mContext.getPackageName());
							mContext.sendBroadcast(intent);
						}
					});
		}
		// Only sex "0" and "1" pick a background. Any other value leaves whatever background the
		// recycled row last had.
		if (mList.get(position).getSex().equals("0")) {
			mViewHolder.photoBottomImageView
					.setBackgroundResource(R.drawable.manbtn);
		} else if (mList.get(position).getSex().equals("1")) {
			mViewHolder.photoBottomImageView
					.setBackgroundResource(R.drawable.woman);
		}

		// authtype decides which badges show: "1" shows photoImageisAuto, "2" shows
		// photoFirstImageView, "3" shows both, and any other value or null shows neither.
		if ("1".equals(mList.get(position).getAuthtype())) {
			mViewHolder.photoImageisAuto.setVisibility(View.VISIBLE);
			mViewHolder.photoFirstImageView.setVisibility(View.INVISIBLE);
		} else if ("2".equals(mList.get(position).getAuthtype())) {
			mViewHolder.photoImageisAuto.setVisibility(View.INVISIBLE);
			mViewHolder.photoFirstImageView.setVisibility(View.VISIBLE);
		} else if ("3".equals(mList.get(position).getAuthtype())) {
			mViewHolder.photoFirstImageView.setVisibility(View.VISIBLE);
			mViewHolder.photoImageisAuto.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.photoFirstImageView.setVisibility(View.INVISIBLE);
			mViewHolder.photoImageisAuto.setVisibility(View.INVISIBLE);
		}
		// The avatar path is appended to the server base URL and loaded with the loading drawable
		// as a placeholder.
		UniversalImageLoadTool.disPlay("http://app.sample-host.example/"
				+ mList.get(position).getAvatar(), new ImageViewAware(
				mViewHolder.photoImageView), R.drawable.loading);
		mViewHolder.photoSubNameTv.setText(mList.get(position).getNickname());
		mViewHolder.photoSubContionTv.setText(mList.get(position)
				.getConstellation());
		mViewHolder.photoSubSchoolTv.setText(mList.get(position)
				.getSchoolname());
		mViewHolder.photoSubSchoolGradeTv.setText(mList.get(position)
				.getJoinyear() + "级");
		mViewHolder.photoSubContentTv
				.setText(mList.get(position).getContent());
		// The friends' interest line appears when carename is neither null nor the text "null".
		// The coloured span starts at index 4, the length of the four-character prefix, and ends
		// at 4 plus the name's length. For example, a 3-character name colours indices 4 to 7.
		if (mList.get(position).getCarename() != null
				&& !mList.get(position).getCarename().equals("null")) {
			mViewHolder.care_thingitem.setVisibility(View.VISIBLE);
			SpannableString lovesp = new SpannableString("你的好友"
					+ mList.get(position).getCarename() + "等"
					+ mList.get(position).getCarecount() + "人对这条柚柚感兴趣");
			lovesp.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.blue_pomelothing)), 4, mList.get(position)
							.getCarename().length() + 4,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mViewHolder.friendlove.setText(lovesp);
		} else {
			mViewHolder.care_thingitem.setVisibility(View.GONE);
		}
		// The final local found here is what the like listener and the animation callback capture.
		final ImageView image = (ImageView) convertView
				.findViewById(R.id.zan_imag);

		// Each counter defaults to 0. When the text does not parse (null, "null", empty or
		// non-numeric), the entity is rewritten to "0". For example, discussnum "abc" shows the
		// label and is stored as "0", so the later parse in the like handler reads a number.
		int commentnum = 0;
		try {
			commentnum = Integer.parseInt(mList.get(position).getDiscussnum());
		} catch (Exception e) {
			mList.get(position).setDiscussnum(commentnum + "");
		}

		int goodnum = 0;
		try {
			goodnum = Integer.parseInt(mList.get(position).getGoodnum());
		} catch (Exception e) {
			mList.get(position).setGoodnum(goodnum + "");
		}
		
		int sharenum = 0;
		try {
			sharenum = Integer.parseInt(mList.get(position).getSharecount());
		} catch (Exception e) {
			mList.get(position).setSharecount(sharenum + "");
		}
		
		// A count of zero shows a label, and a positive count shows the entity's own string.
		if(commentnum>0)
			mViewHolder.comment_thingitem.setText(mList.get(position).getDiscussnum());
		else
			mViewHolder.comment_thingitem.setText("评论");
		
		if(goodnum>0)
			mViewHolder.Likes_thingitem.setText(mList.get(position).getGoodnum());
		else
			mViewHolder.Likes_thingitem.setText("点赞 ");
		
		if(sharenum>0)
			mViewHolder.share_thingitem.setText(mList.get(position).getSharecount());
		else
			mViewHolder.share_thingitem.setText("分享 ");
		
		final LinearLayout zan_pomeloitem_layout = (LinearLayout) convertView
				.findViewById(R.id.zan_pomeloitem_layout);
		final TextView Likes_thingitem = (TextView) convertView// 点赞
				.findViewById(R.id.Likes_thingitem);

		// The icon is filled only when iszan is "1". A null or any other value shows the empty
		// icon.
		if (mList.get(position).getIszan() != null
				&& mList.get(position).getIszan().equals("1"))
			image.setImageResource(R.drawable.zan_2);
		else
			image.setImageResource(R.drawable.zan_1);

		// The control is disabled at once, so a second tap cannot send another request while one
		// is pending. Each outcome below enables it again: the success callback, the failure
		// callback and the offline branch.
		zan_pomeloitem_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				zan_pomeloitem_layout.setClickable(false);
				// Chains the shrink after the grow on this row's image. Because it is set on the
				// shared scaleAnimation1, it replaces any listener left by an earlier tap.
				scaleAnimation1
						.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								image.startAnimation(scaleAnimation2);
							}
						});
				if (Utils.isNetworkConnected(mContext)) {

					// The like and unlike paths share the same params: the stored userid, the
					// post's helpid as objectid, and zantype 4. AuthUtils.setAuth is also given
					// the stored userid and these params.
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefrence.getString("userid", ""));
					params.addBodyParameter("objectid", mList.get(position)
							.getHelpid());
					params.addBodyParameter("zantype", "4");
					AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""),
							params);
					// num starts from the stored goodnum, which the parse above has already turned
					// into a number string unless it reads "null".
					int num = 0;
					if (!mList.get(position).getGoodnum()
							.equals("null"))
						num = Integer.parseInt(mList.get(position)
								.getGoodnum());
					// The post counts as not liked when iszan is null or "0". Both branches first
					// broadcast zanchange within this package, with where "theme", type "1" for
					// like or "0" for unlike, and the helpid.
					if (mList.get(position).getIszan() == null
							|| mList.get(position).getIszan().equals("0")) {
						Intent zanIntent = new Intent(
								"com.pomelodetail.zanchange");
						zanIntent.putExtra("where", "theme");
						zanIntent.putExtra("type", "1");
						zanIntent.putExtra("helpid",
								mList.get(position).getHelpid());
						zanIntent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(zanIntent);

						// The row and the entity change before the server answers. For example,
						// goodnum "3" becomes "4" in both right away, while iszan becomes "1" only
						// in onSuccess.
						Likes_thingitem.setText((num + 1) + "");
						mList.get(position).setGoodnum((num + 1) + "");
						image.setImageResource(R.drawable.zan_2);

						image.startAnimation(scaleAnimation1);
						httpUtils
								.send(HttpMethod.POST,
										"http://app.sample-host.example/User/Find/photoZan",
										params,
										new RequestCallBack<T>() {

											@Override
											public void onSuccess(
													ResponseInfo<T> responseInfo) {

												zan_pomeloitem_layout
														.setClickable(true);
												mList.get(position)
														.setIszan("1");
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												zan_pomeloitem_layout
														.setClickable(true);
											}
										});
					} else {
						Intent zanIntent = new Intent(
								"com.pomelodetail.zanchange");
						zanIntent.putExtra("where", "theme");
						zanIntent.putExtra("type", "0");
						zanIntent.putExtra("helpid",
								mList.get(position).getHelpid());
						zanIntent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(zanIntent);
						// For example, num 1 gives 0, so the label replaces the number, while num
						// 5 shows 4. In both cases the entity stores num - 1, and iszan becomes
						// "0" only when the cancel request succeeds.
						if ((num - 1) == 0)
							Likes_thingitem.setText("点赞 ");
						else
							Likes_thingitem.setText((num - 1) + "");

						mList.get(position).setGoodnum((num - 1) + "");
						image.setImageResource(R.drawable.zan_1);

						// Unliking swaps the icon and plays the same grow-then-shrink pulse as
						// liking.
						image.startAnimation(scaleAnimation1);
						httpUtils
								.send(HttpMethod.POST,
										"http://app.sample-host.example/User/Find/cancelZan",
										params,
										new RequestCallBack<T>() {

											@Override
											public void onSuccess(
													ResponseInfo<T> responseInfo) {

												zan_pomeloitem_layout
														.setClickable(true);
												mList.get(position)
														.setIszan("0");
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												zan_pomeloitem_layout
														.setClickable(true);
											}
										});
					}
				} else {
					// When offline, no request is sent and no count changes. The control is
					// enabled again and a toast is shown.
					zan_pomeloitem_layout.setClickable(true);
					T.show(mContext, "网络异常,请重新再试!", 1);

				}
			}
		});

		// Opens the detail screen with the whole entity cast to Serializable and iscomment set to
		// true. setTouchView opens the same screen without the flag.
		mViewHolder.comment_layout_thingitem
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent toComment = new Intent(mContext,
								PomeloDetail.class);
						toComment.putExtra("iscomment", true);
						toComment.putExtra("helpdata",
								(Serializable) mList.get(position));
						mContext.startActivity(toComment);
					}
				});
		// The share dialog gets a URL built from helpid, the title, sharetype "2", helpid as the
		// share object, and where "theme", the same tag the like broadcasts use.
		mViewHolder.share_layout_thingitem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(mContext,ShareDialog.class);
				shareIntent.putExtra("shareurl", "http://www.sample-host.example/share/Index/Index/youyoushare?idx="+mList.get(position).getHelpid());
				shareIntent.putExtra("title", mList.get(position).getTitle());
				shareIntent.putExtra("sharetype","2");
				shareIntent.putExtra("shareobject", mList.get(position).getHelpid());
				shareIntent.putExtra("where", "theme");
				mContext.startActivity(shareIntent);
			}
		});

		mViewHolder.photoSubHelpTv.setVisibility(View.GONE);
		// Builds the time label from createtime. When getCreateDate equals getNowDate, or is one
		// or two less, the label is a day word followed by hour:minute. Otherwise an earlier year
		// is formatted by getCreateYYMMDD and the current year by getCreateYYMMSS. Any exception
		// is only logged, and the recycled row keeps its old time text.
		try {
			if (Utils.getCreateDate(mList.get(position).getCreatetime()) == Utils
					.getNowDate()) {
				mViewHolder.photoSubTimeTv.setText("今天 "
						+ Utils.getCreateHH(mList.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMm(mList.get(position).getCreatetime()));
			} else if (Utils.getCreateDate(mList.get(position).getCreatetime()) + 1 == Utils
					.getNowDate()) {
				mViewHolder.photoSubTimeTv.setText("昨天 "
						+ Utils.getCreateHH(mList.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMM(mList.get(position).getCreatetime()));
			} else if (Utils.getCreateDate(mList.get(position).getCreatetime()) + 2 == Utils
					.getNowDate()) {
				mViewHolder.photoSubTimeTv.setText("前天 "
						+ Utils.getCreateHH(mList.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMM(mList.get(position).getCreatetime()));
			} else if (Utils.getCreateYY(mList.get(position).getCreatetime()) < Utils
					.getNowYear()) {
				mViewHolder.photoSubTimeTv.setText(Utils.getCreateYYMMDD((mList
						.get(position).getCreatetime())));
			} else {
				mViewHolder.photoSubTimeTv.setText(Utils.getCreateYYMMSS(mList
						.get(position).getCreatetime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When Utils.isOPen is true, the location icon and distance show only if area and distance
		// are both present and the distance is nonzero and below 3000. The text is the area, then
		// the distance to two decimals, then km: a distance of "1.234" after area A gives
		// "A1.23km". In every other case both views are made INVISIBLE, so they keep their space
		// in the layout.
		if (Utils.isOPen(mContext)) {

			if (mList.get(position).getArea() != null) {
				if (mList.get(position).getDistance() != null) {
					if (Double.parseDouble(mList.get(position).getDistance()) != 0) {
						if (Double.parseDouble(mList.get(position)
								.getDistance()) < 3000) {
							mViewHolder.locationImageView
									.setVisibility(View.VISIBLE);
							mViewHolder.photoSubDistanceTv
									.setVisibility(View.VISIBLE);
							mViewHolder.photoSubDistanceTv.setText(mList
									.get(position).getArea()
									+ String.format(
											"%.2f",
											Double.parseDouble(mList.get(
													position).getDistance()))
									+ "km");
						} else {
							mViewHolder.locationImageView
									.setVisibility(View.INVISIBLE);
							mViewHolder.photoSubDistanceTv
									.setVisibility(View.INVISIBLE);
						}
					} else {
						mViewHolder.locationImageView
								.setVisibility(View.INVISIBLE);
						mViewHolder.photoSubDistanceTv
								.setVisibility(View.INVISIBLE);
					}
				} else {
					mViewHolder.locationImageView.setVisibility(View.INVISIBLE);
					mViewHolder.photoSubDistanceTv
							.setVisibility(View.INVISIBLE);
				}
			} else {
				mViewHolder.locationImageView.setVisibility(View.INVISIBLE);
				mViewHolder.photoSubDistanceTv.setVisibility(View.INVISIBLE);
			}
		} else {
			// When isOPen is false, the toast appears only while the application's GPS counter is
			// 0. Setting the counter to 1 stops it from showing again for later rows while the
			// counter stays at 1.
			if (BaseApplication.getInstance().getCountGps() == 0) {
				T.show(mContext, "请设置GPS访问!", 0);
				BaseApplication.getInstance().setCountGps(1);
			}

			mViewHolder.locationImageView.setVisibility(View.INVISIBLE);

			mViewHolder.photoSubDistanceTv.setVisibility(View.INVISIBLE);
		}

		// A tap on the row opens the detail screen, and a tap on the avatar opens the author's
		// guest page through the avatar's own listener.
		setTouchView(position, convertView);
		setTouchViews(position, mViewHolder.photoImageView);
		/*=========================================初始化图片信息====================================================*/
			if (mList.get(position).getSmallpiccontent() != null) {
				if (!mList.get(position).getSmallpiccontent().equals("")) {
					String mst = mList.get(position).getSmallpiccontent().replace("|", "@");
					final String[] mStr = mst.split("@");
					final String[] bigStr = mList.get(position).getPiccontent().split("\\|");
					int length = mStr.length;
					if (length != 0) {
						if (mStr.length == 1) {
							mViewHolder.frag_sub_photo_Imageview.setVisibility(View.VISIBLE);
							mBitmapUtis.display(mViewHolder.frag_sub_photo_Imageview, "http://app.sample-host.example/"+mStr[0]);
							mViewHolder.fragSubGridView.setVisibility(View.GONE);
							
							mViewHolder.frag_sub_photo_Imageview.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,ShowOneImage.class);
									intent.putExtra("smallUrl", mStr[0]);
									intent.putExtra("bigUrl", bigStr[0]);
									mContext.startActivity(intent);
								}
							});
							
						}else{
							mViewHolder.frag_sub_photo_Imageview.setVisibility(View.GONE);
							mViewHolder.fragSubGridView.setVisibility(View.VISIBLE);
							// A new grid adapter is made on every bind, so a recycled grid always
							// shows this row's photos.
							PhotoGridAdapter mPhotoGriadAdpater = new PhotoGridAdapter(mStr,bigStr);
							mViewHolder.fragSubGridView.setAdapter(mPhotoGriadAdpater);
						}
					} else{							
						mViewHolder.frag_sub_photo_Imageview.setVisibility(View.GONE);
						mViewHolder.fragSubGridView.setVisibility(View.GONE);
					}
					
				}else{
					mViewHolder.frag_sub_photo_Imageview.setVisibility(View.GONE);
					mViewHolder.fragSubGridView.setVisibility(View.GONE);
				}
			}else{
				mViewHolder.frag_sub_photo_Imageview.setVisibility(View.GONE);
				mViewHolder.fragSubGridView.setVisibility(View.GONE);
			}
		/*============================================================================================================*/
		final ImageView play_photo = (ImageView) convertView
				.findViewById(R.id.play_photo);
		// The voice clip button shows when signature is set and is not "null". The signature is a
		// path appended to the server base URL.
		if (mList.get(position).getSignature() != null
				&& !mList.get(position).getSignature().equals("null")) {
			final String playurl = mList.get(position).getSignature();
			play_photo.setVisibility(View.VISIBLE);

			play_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the row whose clip is loaded pauses or resumes it and swaps the
					// icon. A tap on a different row resets the previous button's icon, replaces
					// the player and starts the new clip. On completion only this row's icon goes
					// back to play while lastPlayPosition is kept, so the next tap on it takes the
					// toggle branch and starts the clip again.
					if (lastPlayPosition == position) {
						if (play.isPlaying()) {
							play.pause();
							play_photo
									.setImageResource(R.drawable.thingitemplay);
						} else {
							play.start();
							play_photo
									.setImageResource(R.drawable.thingitemstop);
						}
					} else {
						if (lastplayview != null)
							lastplayview
									.setImageResource(R.drawable.thingitemplay);
						play_photo.setImageResource(R.drawable.thingitemstop);
						lastPlayPosition = position;
						lastplayview = play_photo;
						// A non-null sound shows that a player was made earlier, so the old player
						// is stopped and released before it is replaced. The SoundMeter itself is
						// created only once.
						if (sound != null) {
							play.stop();
							play.release();
						}
						if (sound == null)
							sound = new SoundMeter();
						play = sound.getPlayer("http://app.sample-host.example/"
								+ playurl);
						play.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								play_photo
										.setImageResource(R.drawable.thingitemplay);
							}
						});
						play.start();
					}
				}
			});
		} else {
			play_photo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder for the image view of one grid cell.
	 */
	class GridHolders {
		ImageView fragPhotoItemIv;
	}
	
	/**
	 * Grid of small images for one post. mStrs are the small paths shown, and BitStrs are the big
	 * paths passed on when a cell is tapped. The cell count is the length of the small array.
	 */
	class PhotoGridAdapter extends BaseAdapter {
		
		private String[] mStrs,BitStrs;

		public PhotoGridAdapter(String[] mStr,String[] BitStrs) {
			this.mStrs = mStr;
			this.BitStrs = BitStrs;
		}

		@Override
		public int getCount() {
			return mStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridHolders mViewHodlers;
			if (convertView == null) {
				mViewHodlers = new GridHolders();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.frag_photo_item,null);
				mViewHodlers.fragPhotoItemIv = (ImageView) convertView.findViewById(R.id.frag_photo_item_imageview);
				convertView.setTag(mViewHodlers);
			} else {
				mViewHodlers = (GridHolders) convertView.getTag();
			}

			// A null entry hides the image of that cell.
			if (mStrs[position]!= null) {
				mViewHodlers.fragPhotoItemIv.setVisibility(View.VISIBLE);
				mBitmapUtis.display(mViewHodlers.fragPhotoItemIv,"http://app.sample-host.example/"+ mStrs[position]);
			} else {
				mViewHodlers.fragPhotoItemIv.setVisibility(View.GONE);
			}
			
			setTouchView(mViewHodlers.fragPhotoItemIv,position);
			return convertView;
		}
		
		/**
		 * A tap copies every small path into the outer mListString and opens the big-image viewer
		 * at this cell's index, with the small and big path lists passed as JSON. isTurn 5 and
		 * flag 3 are passed as they are.
		 */
		private void setTouchView(View mView,final int position){
			mView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					/*=======================				存放小图路径的数组			================================*/
					if (mListString == null) {
						mListString = new ArrayList<String>();
					} else {
						mListString.clear();
					}
					int length = getCount();
					for (int i = 0; i < length; i++) {
						mListString.add(mStrs[i]);
					}
					/*============================================================================================*/
					
					Intent mIntent = new Intent(mContext, ShowBigActivity.class);
					mIntent.putExtra("isTurn", 5);
					mIntent.putExtra("flag", 3);
					mIntent.putExtra("index", position);				//默认查看图片的下标设置
					mIntent.putExtra("smalljson", JSONArray.toJSONString(mListString));		//小图路径的json
					mIntent.putExtra("json", JSONArray.toJSONString(BitStrs));				//大图路径的json
					
					mContext.startActivity(mIntent);
				}
			});	
		}
	}

	/**
	 * A tap on the avatar opens the guest page with the author's userid.
	 */
	private void setTouchViews(final int position,View mView){
		mView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
				Intent mIntent = new Intent(mContext,GuestActivity2.class); 
				mIntent.putExtra("userid", mList.get(position).getUserid());
				mContext.startActivity(mIntent);				
			}
		});
	}
	/**
	 * A tap on the row opens the detail screen with that row's entity.
	 */
	private void setTouchView(final int position, View mView) {
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext,
						PomeloDetail.class);
				mIntent.putExtra("helpdata",
						(Serializable) mList.get(position));
				mContext.startActivity(mIntent);
			}
		});
	}
	/**
	 * Once any clip has been started, this stops the current player, puts the last play button
	 * back to its play icon and resets lastPlayPosition to 999. The next tap on any row then takes
	 * the branch that makes a fresh player.
	 */
	public void stopPlay() {

		if (sound != null) {
			play.stop();
			lastplayview.setImageResource(R.drawable.thingitemplay);
			lastPlayPosition = 999;
		}
	}

}
