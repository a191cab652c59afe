/*
 * Shows either the comments or the share records of one help post, chosen by the "type" argument,
 * inside two vertical LinearLayouts: netdata_layout holds pages fetched from the server and
 * local_layout holds items the host adds itself through addComment and addShare. onCreateView
 * reads the arguments, and setView posts the first page request and tags it in idex.
 * initDataSuccess branches on idex, parses the JSON with fastjson and inflates rows; it builds
 * later pages on a worker thread and hands each finished page to addViewHandler. After each change
 * the fragment measures its layouts and reports a height through OnSetViewPagerHeigtLisenter so
 * the host can size its container. The host must register that listener, and the item-select and
 * load-more listeners, before responses arrive, because they are called without null checks.
 */
package com.ixvatra.wswx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.ui.emoji.EmojiTextView2;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.ShareBean;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.bean.Upper;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.List;

/**
 * 响应列表Fragment
 */
public class FragmentDetailPager extends BaseFragment {

	/**
	 * Root inflated from R.layout.comment_detail in onCreateView; setView looks up both row
	 * containers inside it.
	 */
	private View view;

	/**
	 * Fetched rows are appended to netdata_layout in arrival order, while addComment and addShare
	 * insert at index 0 of local_layout, so the newest local item sits on top; most height reports
	 * add both containers together.
	 */
	private LinearLayout netdata_layout,local_layout;// 网络获取数据存放的布局,本地添加数据存入的布局

	private CommentAdapter comment;
	private ShareAdapter shareAdapter;

	/**
	 * Hold only the first page parsed in initDataSuccess; later pages go straight to the add-more
	 * methods and are not merged into these lists.
	 */
	List<Upper> comments;// 评论
	List<ShareBean> shareList;// 分享

	/**
	 * Read from the "type" argument: 1 selects comments and any other value selects shares;
	 * setView and loadMoreData both branch on it.
	 */
	private int type;// 用来判断是否为评论还是分享

	/****** 以下为评论所需参数 ******/
	private String helpid;// 帮友详情的Id

	/**
	 * Page number sent as "current"; it starts at 1 and loadMoreData raises it by one for each
	 * further page.
	 */
	private int current = 1;// 分页标签
	/**
	 * Tags the request in flight so initDataSuccess knows how to read the reply: 1 is the first
	 * comment page, 2 the first share page, 3 a further comment page, 4 a further share page. It
	 * is read when the reply arrives, so a new request started before then changes how the earlier
	 * reply is handled.
	 */
	private int idex = 0;// 用来判断网络请求的类型
	/**
	 * Compared with "1" when deciding whether to show the add-friend button; equals is called on
	 * it, so it must be non-null.
	 */
	private String ismy;// 该帮是否属于我
	/**
	 * The viewer's id from the arguments; a comment whose author equals it gets no add-friend
	 * button. Reply-link clicks compare against the id stored in shared preferences instead.
	 */
	private String userid;// 我自己的id
	/**
	 * Counts of items the host has inserted through addComment and addShare.
	 */
	private int addcommentcount = 0;
	private int addsharecount = 0;

	/**
	 * Inflater passed to onCreateView, kept so the row-building methods and both adapters can
	 * inflate item layouts later.
	 */
	private LayoutInflater inflater;

	/**
	 * Carries a finished page container from the worker threads in addMoreCommentNetData and
	 * addMoreShareNetData to addViewHandler; each worker writes it just before sending message 1.
	 */
	private View addTempView;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; the view append and the height reports run there rather than on the
	 * worker.
	 */
	private Handler addViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled; any other what value is ignored.
			switch (msg.what) {
			case 1:
				// Appends the page container built off-thread below the rows already in
				// netdata_layout.
				netdata_layout.addView(addTempView);
				// Reports an estimate at once; the pre-draw listener below replaces it with
				// measured heights once layout has run.
				onSetViewPagerHeigtLisenter.setHeight(Utils
						.getHeight(netdata_layout));
				final ViewTreeObserver vto = netdata_layout
						.getViewTreeObserver();
				vto.addOnPreDrawListener(new OnPreDrawListener() {
					public boolean onPreDraw() {
						// Removed on its first call, so the height is reported once per added page
						// and not on every frame.
						vto.removeOnPreDrawListener(this);
						int height = netdata_layout.getMeasuredHeight();
						// Sum of measured netdata_layout, dip2px(20) and measured local_layout.
						// For example, if netdata_layout measures 1200, dip2px returns 60 and
						// local_layout measures 300, the host receives 1560.
						onSetViewPagerHeigtLisenter.setHeight(height
								+ Utils.dip2px(
										BaseApplication.getInstance(), 20)
								+ local_layout.getMeasuredHeight());
						// Returning true lets the current draw proceed.
						return true;
					}
				});
				break;
			}
		}
	};

	/**
	 * Required: setHeight is called on it without a null check from every height-reporting path,
	 * so it must be registered before the first response.
	 */
	public void setOnSetViewPagerHeigtLisenter(
			OnSetViewPagerHeigtLisenter onSetViewPagerHeigtLisenter) {
		this.onSetViewPagerHeigtLisenter = onSetViewPagerHeigtLisenter;
	}

	/**
	 * Required before rows are tapped: row clicks call itemSelect without a null check and pass
	 * the author's user id and nickname.
	 */
	public void setOnListItemSelect(OnListItemSelect onListItemSelect) {
		this.onListItemSelect = onListItemSelect;
	}

	/**
	 * Required before a further page is requested: branches 3 and 4 of initDataSuccess call
	 * loadMoreComplete whether or not the page had data.
	 */
	public void setOnLoadMoreComplete(OnLoadMoreComplete onLoadMoreComplete) {
		this.onLoadMoreComplete = onLoadMoreComplete;
	}

	/**
	 * Optional: the add-friend button handlers skip the call when this is null.
	 */
	public void setOnPomeloClick(OnPomeloClick onPomeloClick) {
		this.onPomeloClick = onPomeloClick;
	}

	/**
	 * getArguments() must be non-null and carry type, helpid, ismy and userid. They are read
	 * before setView because setView uses type and helpid to build the first request.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getInt returns 0 when "type" is absent, which selects the share branch.
		type = getArguments().getInt("type");
		helpid = getArguments().getString("helpid");
		ismy = getArguments().getString("ismy");
		userid = getArguments().getString("userid");

		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.comment_detail, null);
		this.inflater = inflater;
		setView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/******** 工具变量 ********/
	private Boolean isNeedSetHeightComent = true;
	private Boolean isNeedSetHeightShare = true;

	// 初始化页面
	@SuppressLint({ "WorldReadableFiles", "InflateParams" })
	private void setView() {
		// Creates the preferences, HTTP and bitmap helpers only when they are still null, then
		// finds both containers and posts the first page request for the chosen type. Without a
		// connection it shows a toast, sends nothing and leaves idex unset.
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getActivity().getSharedPreferences(
					BaseApplication.class.getName(), Activity.MODE_PRIVATE);
		}

		if (mHttpUtils == null) {
			mHttpUtils = getHttpUtilsInstance();
		}

		if (mBitmapUtils == null) {
			mBitmapUtils = getBitmapUtilsInstance();
		}

		netdata_layout = (LinearLayout) view.findViewById(R.id.netdata_layout);
		local_layout = (LinearLayout) view.findViewById(R.id.local_layout);

		// Comment requests also send the viewer id read from preferences rather than the userid
		// argument; share requests send the post id as objectid and a fixed sharetype of 2.
		if (type == 1) {// 评论
			if (Utils.isNetworkConnected(getActivity())) {
				idex = 1;
				RequestParams params = new RequestParams();
				params.addBodyParameter("helpid", helpid);
				// current is still 1 here unless loadMoreData has already run.
				params.addBodyParameter("current", current + "");
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://app.schoolmates.example/Help/Index/helpdiscuss", params);
			} else {
				com.selrelio.util.T.show(getActivity(), "网络异常，请重新再试！",
						Toast.LENGTH_LONG);
			}
		} else {// 分享
			if (Utils.isNetworkConnected(getActivity())) {
				idex = 2;
				RequestParams params = new RequestParams();
				params.addBodyParameter("objectid", helpid);
				params.addBodyParameter("current", current + "");
				params.addBodyParameter("sharetype", "2");
				initDataPost("http://app.schoolmates.example//Index/Near/youyoushare", params);
			} else {
				com.selrelio.util.T.show(getActivity(), "网络异常，请重新再试！",
						Toast.LENGTH_LONG);
			}
		}

	}

	/**
	 * 初始化界面中网络的评论数据
	 */
	private void addCommentNetData() {
		// Builds one commentitem row for each element of comments and appends it to netdata_layout
		// on the calling thread; each row's listeners capture their own Upper through the final
		// loop variable.
		for (final Upper upper : comments) {
			View commentview = inflater.inflate(R.layout.commentitem, null);
			final CircleImageView headImage = (CircleImageView) commentview
					.findViewById(R.id.upper_iamge);
			final TextView nickName = (TextView) commentview
					.findViewById(R.id.upper_textc);
			final TextView time = (TextView) commentview
					.findViewById(R.id.upper_textb);
			EmojiTextView2 comment = (EmojiTextView2) commentview
					.findViewById(R.id.upper_texta);

			FrameLayout layout1 = (FrameLayout) commentview
					.findViewById(R.id.upper_send_pomelo_iv);

			final ImageView pomelo_commentitem = (ImageView) commentview
					.findViewById(R.id.pomelo_commentitem);

			final TextView answer_comment = (TextView) commentview
					.findViewById(R.id.answer_comment);

			// The avatar URL is the server base followed by the relative path from the record.
			mBitmapUtils.display(headImage,
					"http://app.schoolmates.example/" + upper.getAvatar());

			headImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGuest = new Intent(getActivity(),
							GuestActivity2.class);
					toGuest.putExtra("userid",
							upper.getUserid());
					getActivity().startActivity(toGuest);
				}
			});

			nickName.setText(upper.getNickname());
			time.setText(Utils.getPomeloDate(upper.getCreatetime()));

			// A reply target is shown only when the name is non-null, is not the literal text
			// "null" and is not empty.
			if (upper.getBnickname() != null
					&& !upper.getBnickname().equals("null")
					&& !upper.getBnickname().equals("")) {
				answer_comment.setVisibility(View.VISIBLE);

				// The prefix plus a space is 3 characters, so spans from 3 to 3 plus the name
				// length cover exactly the name. For "Ann" the text has 6 characters and both
				// spans cover indices 3 to 6.
				SpannableString sp = new SpannableString("回复 "
						+ upper.getBnickname());
				sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View arg0) {
						// Compares the reply target with the id saved in preferences. A match
						// opens the viewer's own page with isMyActivity set; any other id opens
						// the guest page for that id.
						if (upper
								.getBuserid()
								.equals(mSharedPrefreence.getString("userid", ""))) {
							Intent toGuest = new Intent(getActivity(),
									MyActivity.class);
							toGuest.putExtra("userid",
									mSharedPrefreence.getString("userid", ""));
							toGuest.putExtra("isMyActivity", true);
							getActivity().startActivity(toGuest);
						} else {
							// getActivity() returns null once the fragment is detached, so the
							// guest page is only opened while it is attached.
							if (getActivity() != null) {
								Intent mIntent = new Intent(getActivity(),
										GuestActivity2.class);
								mIntent.putExtra("userid",
										upper.getBuserid());
								getActivity().startActivity(mIntent);
							}
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Keeps the colour set by the span below but removes the default link
						// underline.
						ds.setUnderlineText(false);
					}
				}, 3, 3 + upper.getBnickname().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// EXCLUSIVE_INCLUSIVE would also colour text typed right after the name; the text
				// is not edited afterwards, so it covers the same range as the click span.
				sp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance()
						.getResources().getColor(R.color.blue_pomelothing)), 3,
						3 + upper.getBnickname().length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				answer_comment.setText(sp);
				answer_comment.setClickable(true);
				// LinkMovementMethod delivers taps to the ClickableSpan; setText alone would not
				// make the name respond.
				answer_comment.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				answer_comment.setVisibility(View.GONE);
			}

			// Strips a leading reply header from the stored text. For example, "回复Bob:hello" has
			// length 11, which is more than 3, and starts with the 2-character prefix. It becomes
			// "Bob:hello", split gives "Bob", and removing "Bob:" leaves "hello". replace removes
			// every occurrence of that header. Text without a colon keeps the remainder, so
			// "回复abcd" shows "abcd", and "回复x" at length 3 is left unchanged. A null content
			// throws inside the try, the exception is swallowed, and setText receives null.
			String commentstr = upper.getDiscusscontent();
			try {
				if (commentstr.length() > 3) {
					// 以下用来过滤回复的评论
					if (commentstr.substring(0, 2).equals("回复")) {
						commentstr = commentstr.substring(2,
								commentstr.length());
						commentstr = commentstr.replace(
								commentstr.split(":")[0] + ":", "");
					}
				}

			} catch (Exception e) {

			}
			comment.setText(commentstr);

			// 是否加为友
			// 0未加为友
			// 1已加为友
			// 判断: 是否需要加为帮友
			if (upper.getIsfriend().equals("0") && ismy.equals("1")
					&& !userid.equals(upper.getUserid())) {
				// Shown only when the author is not yet a friend (isfriend "0"), the post is the
				// viewer's (ismy "1"), and the author is not the viewer.
				pomelo_commentitem.setVisibility(View.VISIBLE);
				pomelo_commentitem
						.setOnClickListener(new View.OnClickListener() {
							// 加友或删除帮友
							@Override
							public void onClick(View v) {
								if (onPomeloClick != null) {
									onPomeloClick.pomeloClick(
											pomelo_commentitem,
											upper.getUserid());
								}

							}
						});
			} else {
				pomelo_commentitem.setVisibility(View.GONE);
			}

			// A tap anywhere else on the row reports the author's id and nickname to the host.
			commentview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onListItemSelect.itemSelect(upper.getUserid(),
							upper.getNickname());
				}
			});
			netdata_layout.addView(commentview);
		}

		// Reports an immediate estimate. On the next pre-draw it reports the measured height plus
		// dip2px(400), and 200 ms later it replaces that with the measured height plus dip2px(20).
		// Unlike the other height reports, neither value adds local_layout's height.
		onSetViewPagerHeigtLisenter.setHeight(Utils.getHeight(netdata_layout));
		final ViewTreeObserver vto = netdata_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			public boolean onPreDraw() {
				vto.removeOnPreDrawListener(this);
				int height = netdata_layout.getMeasuredHeight();
				// This handler runs on the pre-draw thread's looper, and the larger value reported
				// below stays in effect until the delayed runnable fires.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						onSetViewPagerHeigtLisenter
								.setHeight(netdata_layout.getMeasuredHeight()
										+ Utils.dip2px(
												BaseApplication.getInstance(),
												20));
					}
				}, 200);
				onSetViewPagerHeigtLisenter.setHeight(height
						+ Utils.dip2px(BaseApplication.getInstance(), 400));
				return true;
			}
		});
	}

	/**
	 * 初始化界面中网络的分享数据
	 */
	private void addShareNetData() {

		// Builds share rows the same way and appends them to netdata_layout, but reports no height
		// itself; setHeight(int) reports both containers when called.
		for (final ShareBean shareBean : shareList) {
			View shareview = inflater.inflate(R.layout.sharedetail_item, null);
			CircleImageView headImage = (CircleImageView) shareview
					.findViewById(R.id.upper_iamge);
			TextView time = (TextView) shareview.findViewById(R.id.upper_textb);
			TextView shareLocation = (TextView) shareview
					.findViewById(R.id.sharelocation);
			TextView nickname = (TextView) shareview
					.findViewById(R.id.upper_textc);

			mBitmapUtils.display(headImage,
					"http://app.schoolmates.example/" + shareBean.getAvatar());
			nickname.setText(shareBean.getNickname());

			// getSend() must be non-null. The codes "1" to "6" are mapped to readable destination
			// labels, and any other value is shown as received.
			String sendStr = shareBean.getSend();
			if (sendStr.equals("1")) {
				sendStr = "分享至微信好友";
			} else if (sendStr.equals("2")) {
				sendStr = "分享至微信朋友圈";
			} else if (sendStr.equals("3")) {
				sendStr = "分享至QQ好友";
			} else if (sendStr.equals("4")) {
				sendStr = "分享至QQ空间";
			} else if (sendStr.equals("5")) {
				sendStr = "分享至新浪微博";
			} else if (sendStr.equals("6")) {
				sendStr = "分享至人人";
			}

			shareLocation.setText(sendStr);
			time.setText(Utils.getPomeloDate(shareBean.getCreatetime()));
			netdata_layout.addView(shareview);
		}

	}

	/**
	 * 添加更多的评论数据
	 * @param commentstemp
	 */
	@SuppressLint("InflateParams")
	private void addMoreCommentNetData(final List<Upper> commentstemp) {

		// Builds the rows for one further comment page inside a new LinearLayout on a background
		// thread. It then passes that layout to addViewHandler, which appends it as a single child
		// of netdata_layout and reports the height.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare gives this thread a looper. Looper.loop at the end returns once
				// that looper is quit, which is done just before it.
				Looper.prepare();

				// One vertical container per page, so each further page becomes one child of
				// netdata_layout.
				LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.VERTICAL);

				for (final Upper upper : commentstemp) {
					View commentview = inflater.inflate(R.layout.commentitem,
							null);
					final CircleImageView headImage = (CircleImageView) commentview
							.findViewById(R.id.upper_iamge);
					final TextView nickName = (TextView) commentview
							.findViewById(R.id.upper_textc);
					final TextView time = (TextView) commentview
							.findViewById(R.id.upper_textb);

					EmojiTextView2 comment = (EmojiTextView2) commentview
							.findViewById(R.id.upper_texta);

					FrameLayout layout1 = (FrameLayout) commentview
							.findViewById(R.id.upper_send_pomelo_iv);

					final ImageView pomelo_commentitem = (ImageView) commentview
							.findViewById(R.id.pomelo_commentitem);

					final TextView answer_comment = (TextView) commentview
							.findViewById(R.id.answer_comment);

					mBitmapUtils.display(headImage, "http://app.schoolmates.example/"
							+ upper.getAvatar());

					headImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toGuest = new Intent(getActivity(),
									GuestActivity2.class);
							toGuest.putExtra("userid",
									upper.getUserid());
							getActivity().startActivity(toGuest);
						}
					});

					nickName.setText(upper.getNickname());
					time.setText(Utils.getPomeloDate(upper.getCreatetime()));

					// Reply-link building is the same as in addCommentNetData, with both spans
					// starting at index 3 after the prefix and space.
					if (upper.getBnickname() != null
							&& !upper.getBnickname().equals("null")
							&& !upper.getBnickname().equals("")) {
						answer_comment.setVisibility(View.VISIBLE);

						SpannableString sp = new SpannableString("回复 "
								+ upper.getBnickname());
						sp.setSpan(new ClickableSpan() {
									
									@Override
									public void onClick(View arg0) {
										if (upper
												.getBuserid()
												.equals(mSharedPrefreence.getString("userid", ""))) {
											Intent toGuest = new Intent(getActivity(),
													MyActivity.class);
											toGuest.putExtra("userid",
													mSharedPrefreence.getString("userid", ""));
											toGuest.putExtra("isMyActivity", true);
											getActivity().startActivity(toGuest);
										} else {
											if (getActivity() != null) {
												Intent mIntent = new Intent(getActivity(),
														GuestActivity2.class);
												mIntent.putExtra("userid",
														upper.getBuserid());
												getActivity().startActivity(mIntent);
											}
										}
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										ds.setUnderlineText(false);
									}
								}, 3, 3 + upper.getBnickname().length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						sp.setSpan(
								new ForegroundColorSpan(BaseApplication
										.getInstance().getResources()
										.getColor(R.color.blue_pomelothing)),
								3,
								3 + upper.getBnickname().length(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

						answer_comment.setText(sp);
						answer_comment.setClickable(true);
						answer_comment.setMovementMethod(LinkMovementMethod
								.getInstance());
					} else {
						answer_comment.setVisibility(View.GONE);
					}

					// Same header stripping as in addCommentNetData; see the worked example there.
					String commentstr = upper.getDiscusscontent();
					try {
						if (commentstr.length() > 3) {
							// 以下用来过滤回复的评论
							if (commentstr.substring(0, 2).equals("回复")) {
								commentstr = commentstr.substring(2,
										commentstr.length());
								commentstr = commentstr.replace(
										commentstr.split(":")[0] + ":", "");
							}
						}
					} catch (Exception e) {
					}
					comment.setText(commentstr);

					// 是否加为友
					// 0未加为友
					// 1已加为友
					// 判断: 是否需要加为帮友
					if (upper.getIsfriend().equals("0")
							&& ismy.equals("1")
							&& !userid.equals(upper.getUserid())) {
						pomelo_commentitem.setVisibility(View.VISIBLE);
						pomelo_commentitem
								.setOnClickListener(new View.OnClickListener() {
									// 加友或删除帮友
									@Override
									public void onClick(View v) {
										if (onPomeloClick != null) {
											onPomeloClick.pomeloClick(
													pomelo_commentitem,
													upper.getUserid());
										}

									}
								});
					} else {
						pomelo_commentitem.setVisibility(View.GONE);
					}
					commentview.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							onListItemSelect.itemSelect(upper.getUserid(),
									upper.getNickname());
						}
					});
					// Rows collect in the page container, not in netdata_layout, so nothing
					// becomes visible until the handler appends the container.
					layout.addView(commentview);
				}

				// The container is published before the message is sent, so handleMessage finds it
				// in addTempView.
				addTempView = layout;
				addViewHandler.sendEmptyMessage(1);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 添加更多的分享数据
	 * @param shareListtemp
	 */
	@SuppressLint("InflateParams")
	private void addMoreShareNetData(final List<ShareBean> shareListtemp) {

		// Share counterpart of addMoreCommentNetData: it uses the same per-page container, the
		// same send-code labels and the same handoff through addTempView and message 1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();

				LinearLayout layout = new LinearLayout(getActivity());
				layout.setOrientation(LinearLayout.VERTICAL);

				for (final ShareBean shareBean : shareListtemp) {
					View shareview = inflater.inflate(
							R.layout.sharedetail_item, null);
					CircleImageView headImage = (CircleImageView) shareview
							.findViewById(R.id.upper_iamge);
					TextView time = (TextView) shareview
							.findViewById(R.id.upper_textb);
					TextView shareLocation = (TextView) shareview
							.findViewById(R.id.sharelocation);
					TextView nickname = (TextView) shareview
							.findViewById(R.id.upper_textc);

					mBitmapUtils.display(headImage,
							"http://app.schoolmates.example/" + shareBean.getAvatar());
					nickname.setText(shareBean.getNickname());

					String sendStr = shareBean.getSend();
					if (sendStr.equals("1")) {
						sendStr = "分享至微信好友";
					} else if (sendStr.equals("2")) {
						sendStr = "分享至微信朋友圈";
					} else if (sendStr.equals("3")) {
						sendStr = "分享至QQ好友";
					} else if (sendStr.equals("4")) {
						sendStr = "分享至QQ空间";
					} else if (sendStr.equals("5")) {
						sendStr = "分享至新浪微博";
					} else if (sendStr.equals("6")) {
						sendStr = "分享至人人";
					}

					shareLocation.setText(sendStr);
					time.setText(Utils.getPomeloDate(shareBean.getCreatetime()));
					layout.addView(shareview);
				}

				addTempView = layout;
				addViewHandler.sendEmptyMessage(1);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Left empty: no view changes when a request starts.
	 */
	@Override
	protected void initDataStart() {

	}

	/**
	 * Reads the response according to idex. Comment replies are wrapped: the UpLoadEntity's data
	 * string holds the JSON array, and a null value or the strings "null" and "false" count as no
	 * data. Share replies are the array itself, and "101" or "null" count as no data.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		if (idex == 1) {
			UpLoadEntity mUpLoadEntity = JSONObject.parseObject(jsonStr,
					UpLoadEntity.class);

			if (mUpLoadEntity.getData() != null
					&& !mUpLoadEntity.getData().equals("null")
					&& !mUpLoadEntity.getData().equals("false")) {
				if (mUpLoadEntity.getData() != null) {
					comments = JSONArray.parseArray(mUpLoadEntity.getData(),
							Upper.class);
					// Marks the last comment of the first page by setting islast to true.
					comments.get(comments.size() - 1).setIslast(true);
					addCommentNetData();

				}
			}
		} else if (idex == 2) {
			if (!jsonStr.equals("101") && !jsonStr.equals("null")) {
				shareList = JSONArray.parseArray(jsonStr, ShareBean.class);
				addShareNetData();
			}
		} else if (idex == 3) {
			UpLoadEntity mUpLoadEntity = JSONObject.parseObject(jsonStr,
					UpLoadEntity.class);
			// 如果请求成功,并且返回有数据
			if (mUpLoadEntity.getData() != null
					&& !mUpLoadEntity.getData().equals("null")
					&& !mUpLoadEntity.getData().equals("false")) {
				// Parse or build failures for a further page are swallowed, so loadMoreComplete
				// below still runs.
				try {

					if (mUpLoadEntity.getData() != null) {
						List<Upper> commentstemp = JSONArray.parseArray(
								mUpLoadEntity.getData(), Upper.class);
						addMoreCommentNetData(commentstemp);
					}
				} catch (Exception e) {
				}

			}

			// Called whether or not the page had rows. An empty page leaves current already
			// advanced, so the next call asks for the page after it.
			onLoadMoreComplete.loadMoreComplete();

		} else if (idex == 4) {
		
			if (!jsonStr.equals("101") && !jsonStr.equals("null")) {
				List<ShareBean> shareListtemp = JSONArray.parseArray(jsonStr,ShareBean.class);
				addMoreShareNetData(shareListtemp);
			}
			// As in the comment branch, this is also reported when the reply is "101" or "null".
			onLoadMoreComplete.loadMoreComplete();
		}
	}

	/**
	 * Left empty: a failed request changes no view.
	 */
	@Override
	protected void initDataFail(String jsonStr) {

	}

	/**
	 * Called by the host to fetch the next page of the same kind as the first. It sets idex to 3
	 * or 4 so the reply is appended through the add-more methods; for example, after the first
	 * page (current 1), a connected call sends current 2.
	 */
	public void loadMoreData() {
		// The page number is advanced before the request; it is rolled back when the network
		// is unavailable, but not when the request fails.
		current++;

		// 如果是评论
		if (type == 1) {
			// Re-arms the one-shot flag checked by CommentAdapter's layout listener; the share
			// branch has no matching step.
			isNeedSetHeightComent = true;

			if (Utils.isNetworkConnected(getActivity())) {
				idex = 3;
				RequestParams params = new RequestParams();
				params.addBodyParameter("helpid", helpid);
				params.addBodyParameter("current", current + "");
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				initDataPost("http://app.schoolmates.example/Help/Index/helpdiscuss", params);
			} else {
				current--;
				com.selrelio.util.T.show(getActivity(), "网络异常，请重新再试！",
						Toast.LENGTH_LONG);
			}

		} else {
			if (Utils.isNetworkConnected(getActivity())) {
				idex = 4;
				RequestParams params = new RequestParams();
				params.addBodyParameter("objectid", helpid);
				params.addBodyParameter("current", current + "");
				params.addBodyParameter("sharetype", "2");
				initDataPost("http://app.schoolmates.example//Index/Near/youyoushare", params);
			} else {
				current--;
				com.selrelio.util.T.show(getActivity(), "网络异常，请重新再试！",
						Toast.LENGTH_LONG);
			}

		}
	}

	OnSetViewPagerHeigtLisenter onSetViewPagerHeigtLisenter;
	OnListItemSelect onListItemSelect;
	OnLoadMoreComplete onLoadMoreComplete;
	OnPomeloClick onPomeloClick;

	/**
	 * Receives each height this fragment computes for its content; a change usually produces an
	 * estimate followed by a later measured value.
	 */
	public interface OnSetViewPagerHeigtLisenter {
		public void setHeight(int height);
	}

	/**
	 * Receives the author's user id and nickname when a comment row is tapped.
	 */
	public interface OnListItemSelect {
		public void itemSelect(String userid, String nickname);
	}

	/**
	 * Signals that a further-page request has been answered, with or without data.
	 */
	public interface OnLoadMoreComplete {
		public void loadMoreComplete();
	}

	// 加友或删除加友
	public interface OnPomeloClick {
		/**
		 * Receives the tapped add-friend view and the comment author's id; what the tap does is
		 * left to the host.
		 */
		public void pomeloClick(View view, String userid);
	}

	/**
	 * 动态添加评论条目+1
	 */
	public void addComment(final Upper upper) {
		// Shows one comment supplied by the host without reloading. It builds the same row as a
		// fetched comment, inserts it at the top of local_layout and reports the combined height.
		addcommentcount++;

		View commentview = inflater.inflate(R.layout.commentitem, null);
		final CircleImageView headImage = (CircleImageView) commentview
				.findViewById(R.id.upper_iamge);
		final TextView nickName = (TextView) commentview
				.findViewById(R.id.upper_textc);
		final TextView time = (TextView) commentview
				.findViewById(R.id.upper_textb);

		EmojiTextView2 comment = (EmojiTextView2) commentview
				.findViewById(R.id.upper_texta);
		FrameLayout layout1 = (FrameLayout) commentview
				.findViewById(R.id.upper_send_pomelo_iv);
		final ImageView pomelo_commentitem = (ImageView) commentview
				.findViewById(R.id.pomelo_commentitem);
		final TextView answer_comment = (TextView) commentview
				.findViewById(R.id.answer_comment);

		mBitmapUtils.display(headImage,
				"http://app.schoolmates.example/" + upper.getAvatar());

		headImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toGuest = new Intent(getActivity(),
						GuestActivity2.class);
				toGuest.putExtra("userid", upper
						.getUserid());
				getActivity().startActivity(toGuest);
			}
		});

		nickName.setText(upper.getNickname());
		time.setText(Utils.getPomeloDate(upper.getCreatetime()));

		if (upper.getBnickname() != null
				&& !upper.getBnickname().equals("null")
				&& !upper.getBnickname().equals("")) {
			answer_comment.setVisibility(View.VISIBLE);

			SpannableString sp = new SpannableString("回复 "
					+ upper.getBnickname());
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
					if (upper.getBuserid().equals(
							mSharedPrefreence.getString("userid", ""))) {
						Intent toGuest = new Intent(getActivity(),
								MyActivity.class);
						toGuest.putExtra("userid",
								mSharedPrefreence.getString("userid", ""));
						toGuest.putExtra("isMyActivity", true);
						getActivity().startActivity(toGuest);
					} else {
						if (getActivity() != null) {
							Intent mIntent = new Intent(getActivity(),
									GuestActivity2.class);
							mIntent.putExtra("userid",
									upper.getBuserid());
							getActivity().startActivity(mIntent);
						}
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
				}
			}, 3, 3 + upper.getBnickname().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			sp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance()
					.getResources().getColor(R.color.blue_pomelothing)), 3,
					3 + upper.getBnickname().length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			answer_comment.setText(sp);
			answer_comment.setClickable(true);
			answer_comment.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			answer_comment.setVisibility(View.GONE);
		}

		String commentstr = upper.getDiscusscontent();
		try {
			if (commentstr.length() > 3) {
				// 以下用来过滤回复的评论
				if (commentstr.substring(0, 2).equals("回复")) {
					commentstr = commentstr.substring(2, commentstr.length());
					commentstr = commentstr.replace(
							commentstr.split(":")[0] + ":", "");
				}
			}

		} catch (Exception e) {

		}
		comment.setText(commentstr);

		// 是否加为友
		// 0未加为友
		// 1已加为友
		// 判断: 是否需要加为帮友
		if (upper.getIsfriend().equals("0") && ismy.equals("1")
				&& !userid.equals(upper.getUserid())) {
			pomelo_commentitem.setVisibility(View.VISIBLE);
			pomelo_commentitem.setOnClickListener(new View.OnClickListener() {
				// 加友或删除帮友
				@Override
				public void onClick(View v) {
					if (onPomeloClick != null) {
						onPomeloClick.pomeloClick(pomelo_commentitem,
								upper.getUserid());
					}

				}
			});
		} else {
			pomelo_commentitem.setVisibility(View.GONE);
		}
		commentview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onListItemSelect.itemSelect(upper.getUserid(),
						upper.getNickname());
			}
		});
		
		  // Index 0 places this comment above any earlier local items.
		  local_layout.addView(commentview,0); 
		  // Reports an estimate first. On the next pre-draw it reports measured local_layout plus
		  // dip2px(20) plus measured netdata_layout, the same sum as addViewHandler with the
		  // containers in the other order.
		  onSetViewPagerHeigtLisenter
		  .setHeight(Utils.getHeight(local_layout)+Utils.getHeight(netdata_layout));
		  final ViewTreeObserver vto = local_layout.getViewTreeObserver();
		  vto.addOnPreDrawListener(new OnPreDrawListener() { public boolean
		  onPreDraw() { vto.removeOnPreDrawListener(this); int height =
		  local_layout.getMeasuredHeight();
		  onSetViewPagerHeigtLisenter.setHeight(height +
		  Utils.dip2px( BaseApplication.getInstance(), 20)+
		  netdata_layout.getMeasuredHeight()); return true; } });
		 
	}

	/**
	 * 动态添加分享条目+1
	 * 
	 * @param share
	 */
	@SuppressLint("InflateParams")
	public void addShare(ShareBean share) {
		// Share counterpart of addComment: it builds a share row from the given record, with the
		// same send-code labels, and inserts it at the top of local_layout.
		addsharecount++;

		View shareview = inflater.inflate(R.layout.sharedetail_item, null);
		CircleImageView headImage = (CircleImageView) shareview
				.findViewById(R.id.upper_iamge);
		TextView time = (TextView) shareview.findViewById(R.id.upper_textb);
		TextView shareLocation = (TextView) shareview
				.findViewById(R.id.sharelocation);
		TextView nickname = (TextView) shareview.findViewById(R.id.upper_textc);

		mBitmapUtils.display(headImage,
				"http://app.schoolmates.example/" + share.getAvatar());
		nickname.setText(share.getNickname());

		String sendStr = share.getSend();
		if (sendStr.equals("1")) {
			sendStr = "分享至微信好友";
		} else if (sendStr.equals("2")) {
			sendStr = "分享至微信朋友圈";
		} else if (sendStr.equals("3")) {
			sendStr = "分享至QQ好友";
		} else if (sendStr.equals("4")) {
			sendStr = "分享至QQ空间";
		} else if (sendStr.equals("5")) {
			sendStr = "分享至新浪微博";
		} else if (sendStr.equals("6")) {
			sendStr = "分享至人人";
		}

		shareLocation.setText(sendStr);
		time.setText(Utils.getPomeloDate(share.getCreatetime()));

		// 此处可兼容添加评论与分享
		local_layout.addView(shareview,0);

		 // Same two-step height report as addComment: an estimate, then the measured sum on the
		 // next pre-draw.
		 onSetViewPagerHeigtLisenter
		  .setHeight(Utils.getHeight(local_layout)+Utils.getHeight(netdata_layout));
		  final ViewTreeObserver vto = local_layout.getViewTreeObserver();
		  vto.addOnPreDrawListener(new OnPreDrawListener() {
			  public boolean onPreDraw() {
			  vto.removeOnPreDrawListener(this); int height =
				  local_layout.getMeasuredHeight();
			  onSetViewPagerHeigtLisenter .setHeight(height + Utils.dip2px(
			  BaseApplication.getInstance(), 20)+
			  netdata_layout.getMeasuredHeight()); 
			  return true;
		   } 
		  });
	}

	/**
	 * 设置高度
	 * 
	 * @param type
	 */
	public void setHeight(int type) {
		
		// Recomputes the content height for the host. It reports an immediate estimate of both
		// containers, then on the next pre-draw reports measured netdata_layout plus dip2px(20)
		// plus measured local_layout.
		onSetViewPagerHeigtLisenter.setHeight(Utils
				.getHeight(netdata_layout)+Utils.getHeight(local_layout));
		
		final ViewTreeObserver vto = netdata_layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			public boolean onPreDraw() {
				vto.removeOnPreDrawListener(this);
				int height = netdata_layout.getMeasuredHeight();
				onSetViewPagerHeigtLisenter.setHeight(height + Utils.dip2px(
						BaseApplication.getInstance(), 20)+
						local_layout.getMeasuredHeight());
				return true;
			}
		});
	}

	/**
	 * ListView adapter over a comment list that renders the same row as the row-building methods.
	 * An empty list still yields one invisible row, which keeps its space in the list.
	 */
	class CommentAdapter extends BaseAdapter {
		private List<Upper> comments;

		public CommentAdapter(List<Upper> comments) {
			this.comments = comments;
		}

		@Override
		public int getCount() {
			// For example, 0 comments give 1 placeholder row and 5 comments give 5 rows.
			return comments.size() == 0 ? 1 : comments.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The placeholder is inflated fresh each time and hidden with INVISIBLE, which, unlike
			// GONE, still occupies its space.
			if (comments.size() == 0) {
				convertView = inflater.inflate(R.layout.commentitem, null);
				convertView.setVisibility(View.INVISIBLE);
			} else {
				CommentViewHolder holder = null;
				// A recycled row reuses its stored holder; a fresh row has its views looked up
				// once and stored as the tag.
				if (convertView == null) {
					holder = new CommentViewHolder();
					convertView = inflater.inflate(R.layout.commentitem, null);
					holder.headImage = (CircleImageView) convertView
							.findViewById(R.id.upper_iamge);
					holder.nickName = (TextView) convertView
							.findViewById(R.id.upper_textc);
					holder.time = (TextView) convertView
							.findViewById(R.id.upper_textb);

					holder.comment = (EmojiTextView2) convertView
							.findViewById(R.id.upper_texta);
					holder.sendPomelo = (FrameLayout) convertView
							.findViewById(R.id.upper_send_pomelo_iv);
					holder.pomelo_commentitem = (ImageView) convertView
							.findViewById(R.id.pomelo_commentitem);
					holder.answer_comment = (TextView) convertView
							.findViewById(R.id.answer_comment);
					convertView.setTag(holder);
				} else {
					holder = (CommentViewHolder) convertView.getTag();
				}

				// Catches a recycled view whose tag is not a holder, such as the tagless
				// placeholder, and inflates a new row instead.
				if (holder == null) {
					holder = new CommentViewHolder();
					convertView = inflater.inflate(R.layout.commentitem, null);
					holder.headImage = (CircleImageView) convertView
							.findViewById(R.id.upper_iamge);
					holder.nickName = (TextView) convertView
							.findViewById(R.id.upper_textc);
					holder.time = (TextView) convertView
							.findViewById(R.id.upper_textb);

					holder.comment = (EmojiTextView2) convertView
							.findViewById(R.id.upper_texta);
					holder.sendPomelo = (FrameLayout) convertView
							.findViewById(R.id.upper_send_pomelo_iv);
					holder.pomelo_commentitem = (ImageView) convertView
							.findViewById(R.id.pomelo_commentitem);
					holder.answer_comment = (TextView) convertView
							.findViewById(R.id.answer_comment);
					convertView.setTag(holder);
				}

				mBitmapUtils.display(holder.headImage, "http://app.schoolmates.example/"
						+ comments.get(position).getAvatar());
				// Listeners are set again on every bind because recycled rows keep the previous
				// item's listener; the handler reads comments.get(position) when it is clicked.
				holder.headImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toGuest = new Intent(getActivity(),
								GuestActivity2.class);
						toGuest.putExtra("userid", comments.get(position)
								.getUserid());
						getActivity().startActivity(toGuest);
					}
				});

				holder.nickName.setText(comments.get(position).getNickname());
				holder.time.setText(Utils.getPomeloDate(comments.get(position)
						.getCreatetime()));

				// Same reply-link building as addCommentNetData, reading the record by position
				// each time.
				if (comments.get(position).getBnickname() != null
						&& !comments.get(position).getBnickname()
								.equals("null")
						&& !comments.get(position).getBnickname().equals("")) {
					holder.answer_comment.setVisibility(View.VISIBLE);

					SpannableString sp = new SpannableString("回复 "
							+ comments.get(position).getBnickname());
					sp.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View arg0) {
							if (comments
									.get(position)
									.getBuserid()
									.equals(mSharedPrefreence.getString("userid", ""))) {
								Intent toGuest = new Intent(getActivity(),
										MyActivity.class);
								toGuest.putExtra("userid",
										mSharedPrefreence.getString("userid", ""));
								toGuest.putExtra("isMyActivity", true);
								getActivity().startActivity(toGuest);
							} else {
								if (getActivity() != null) {
									Intent mIntent = new Intent(getActivity(),
											GuestActivity2.class);
									mIntent.putExtra("userid",
											comments.get(position).getBuserid());
									getActivity().startActivity(mIntent);
								}
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
						}
					}, 3, 3 + comments.get(position).getBnickname().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					sp.setSpan(
							new ForegroundColorSpan(BaseApplication.getInstance()
									.getResources()
									.getColor(R.color.blue_pomelothing)),
							3,
							3 + comments.get(position).getBnickname().length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					holder.answer_comment.setText(sp);
					holder.answer_comment.setClickable(true);
					holder.answer_comment.setMovementMethod(LinkMovementMethod
							.getInstance());
				} else {
					holder.answer_comment.setVisibility(View.GONE);
				}

				// Same reply-header stripping as addCommentNetData.
				String commentstr = comments.get(position).getDiscusscontent();
				try {
					if (commentstr.length() > 3) {
						// 以下用来过滤回复的评论
						if (commentstr.substring(0, 2).equals("回复")) {
							commentstr = commentstr.substring(2,
									commentstr.length());
							commentstr = commentstr.replace(
									commentstr.split(":")[0] + ":", "");
						}
					}

				} catch (Exception e) {

				}
				holder.comment.setText(commentstr);

				// measure(0, 0) passes UNSPECIFIED specs with size 0, so the text view computes
				// its natural size before the row is laid out.
				holder.comment.measure(0, 0);

				// Only the last row registers a global-layout listener, and only while the flag is
				// set. The first listener call clears the flag, so later binds of the last row add
				// no more listeners until loadMoreData sets it again.
				if (position == comments.size() - 1 && isNeedSetHeightComent) {
					View myview = holder.comment;

					ViewTreeObserver observer = myview.getViewTreeObserver();
					observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							if (isNeedSetHeightComent) {
								isNeedSetHeightComent = false;
								if (comments.size() == 1) {

								}
							}
						}
					});
				}

				// 是否加为友
				// 0未加为友
				// 1已加为友
				// 判断: 是否需要加为帮友
				if (comments.get(position).getIsfriend().equals("0")
						&& ismy.equals("1")
						&& !userid.equals(comments.get(position).getUserid())) {
					holder.pomelo_commentitem.setVisibility(View.VISIBLE);
					// Copies the holder field into a final local so the click handler passes this
					// row's button.
					final View sendview = holder.pomelo_commentitem;

					holder.pomelo_commentitem
							.setOnClickListener(new View.OnClickListener() {
								// 加友或删除帮友
								@Override
								public void onClick(View v) {
									if (onPomeloClick != null) {
										onPomeloClick.pomeloClick(sendview,
												comments.get(position)
														.getUserid());
									}

								}
							});
				} else {
					holder.pomelo_commentitem.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private class CommentViewHolder {
			private CircleImageView headImage;
			private TextView nickName;
			private TextView time;
			private EmojiTextView2 comment;
			private FrameLayout sendPomelo;
			private ImageView pomelo_commentitem;
			private TextView answer_comment;
		}

	}

	/**
	 * Share counterpart of CommentAdapter, with the same placeholder row for an empty list and the
	 * same holder reuse; each row shows the avatar, nickname, send label and time.
	 */
	class ShareAdapter extends BaseAdapter {
		List<ShareBean> shareList;

		public ShareAdapter(List<ShareBean> shareList) {
			this.shareList = shareList;
		}

		@Override
		public int getCount() {
			return shareList.size() == 0 ? 1 : shareList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (shareList.size() == 0) {
				convertView = inflater.inflate(R.layout.sharedetail_item, null);
				convertView.setVisibility(View.INVISIBLE);
			} else {
				ShareViewHolder holder = null;
				if (convertView == null) {
					holder = new ShareViewHolder();
					convertView = inflater.inflate(R.layout.sharedetail_item,
							null);
					holder.headImage = (CircleImageView) convertView
							.findViewById(R.id.upper_iamge);
					holder.time = (TextView) convertView
							.findViewById(R.id.upper_textb);
					holder.shareLocation = (TextView) convertView
							.findViewById(R.id.sharelocation);
					holder.nickname = (TextView) convertView
							.findViewById(R.id.upper_textc);
					convertView.setTag(holder);
				} else {
					holder = (ShareViewHolder) convertView.getTag();
				}

				// Same fallback for a tagless recycled view as in CommentAdapter.
				if (holder == null) {
					holder = new ShareViewHolder();

					convertView = inflater.inflate(R.layout.sharedetail_item,
							null);
					holder.headImage = (CircleImageView) convertView
							.findViewById(R.id.upper_iamge);
					holder.time = (TextView) convertView
							.findViewById(R.id.upper_textb);
					holder.shareLocation = (TextView) convertView
							.findViewById(R.id.sharelocation);
					holder.nickname = (TextView) convertView
							.findViewById(R.id.upper_textc);
					convertView.setTag(holder);
				}

				mBitmapUtils.display(holder.headImage, "http://app.schoolmates.example/"
						+ shareList.get(position).getAvatar());
				holder.nickname.setText(shareList.get(position).getNickname());

				// Same send-code labels as addShareNetData; other codes are shown as received.
				String sendStr = shareList.get(position).getSend();
				if (sendStr.equals("1")) {
					sendStr = "分享至微信好友";
				} else if (sendStr.equals("2")) {
					sendStr = "分享至微信朋友圈";
				} else if (sendStr.equals("3")) {
					sendStr = "分享至QQ好友";
				} else if (sendStr.equals("4")) {
					sendStr = "分享至QQ空间";
				} else if (sendStr.equals("5")) {
					sendStr = "分享至新浪微博";
				} else if (sendStr.equals("6")) {
					sendStr = "分享至人人";
				}

				holder.shareLocation.setText(sendStr);
				holder.time.setText(Utils.getPomeloDate(shareList.get(position)
						.getCreatetime()));
			}

			return convertView;
		}

		private class ShareViewHolder {
			private CircleImageView headImage;
			private TextView nickname;
			private TextView shareLocation;
			private TextView time;
		}
	}

	/**
	 * Returns Utils.getHeight for the list. If that call throws, it falls back to the int stored
	 * as "pomeloHeigh" in the app's shared preferences, or 0 when no value is stored.
	 */
	public int getHeigh(ListView listview) {
		int pomeloHeigh = 0;
		try {
			pomeloHeigh = Utils.getHeight(listview);
		} catch (Exception e) {
			pomeloHeigh = BaseApplication.applicationContext
					.getSharedPreferences(BaseApplication.class.getName(),
							Activity.MODE_PRIVATE).getInt("pomeloHeigh", 0);
		}
		return pomeloHeigh;
	}

}
