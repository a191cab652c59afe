/*
 * Binds a list of Upper comment entries to rows that show the comment text, a relative timestamp,
 * the commenter's nickname and avatar, and, in isMyUU mode, a button for sending a friend request.
 * getView fills each row and wires its listeners. Tapping the avatar opens the commenter's own or
 * guest page. Tapping the send button broadcasts com.zhezhao.action with idx 1 and opens the
 * confirmation popup built by showDialog. Confirming posts the request through the shared
 * HttpUtils; on success the entry is marked as a friend and notifyDataSetChanged hides its button
 * on rebind. The current user's id is read throughout from the preferences file named after
 * BaseApplication, under the key userid.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.Upper;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

public class UpperAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. Callers that change it or call setUpperAdapter must call
	 * notifyDataSetChanged themselves; only a successful friend request does so here.
	 */
	private List<Upper> list;
	private Context context;
	private String uid;
	private HttpUtils mHttpUtils;
	private SharedPreferences mSharepre;
	/**
	 * Holds the most recently bound row whose send button is visible, and is overwritten on each
	 * such bind.
	 */
	private FrameLayout findimage;
	private boolean isAddFriend;
	/**
	 * Fired from getView with the visible send button and its row position. It runs on every bind,
	 * so it can fire again for the same position while the list scrolls.
	 */
	public interface OnFindPemole {
		void onFind(View v, int position);
	}
	private BitmapUtils mBitmapUtils;
	private OnFindPemole Onfind=null;
	public void setOnFindPemole(OnFindPemole Onfind){
		this.Onfind=Onfind;
	}
	/**
	 * Leaves isMyUU false, so every row hides the send button. Creates the HttpUtils for friend
	 * requests with a 20000 ms timeout and opens the preferences file that holds the current
	 * userid.
	 */
	public UpperAdapter(List<Upper> list, Context context,
			BitmapUtils mBitmapUtils) {
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
		if (mHttpUtils == null) {
	        mHttpUtils = new HttpUtils(20000);
	    }
	    if (mSharepre == null) {
	        mSharepre = context.getSharedPreferences(
	                BaseApplication.class.getName(),
	                Activity.MODE_PRIVATE);
	    }
	}

	private int n = 0;
	private boolean isMyUU;

	/**
	 * Same setup as the other constructor, with isMyUU deciding whether rows may show the send
	 * button.
	 */
	public UpperAdapter(List<Upper> list, Context context,
			BitmapUtils mBitmapUtils, boolean isMyUU) {
		if (mHttpUtils == null) {
	        mHttpUtils = new HttpUtils(20000);
	    }
	    if (mSharepre == null) {
	        mSharepre = context.getSharedPreferences(
	                BaseApplication.class.getName(),
	                Activity.MODE_PRIVATE);
	    }
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
		this.isMyUU = isMyUU;
	}
	/**
	 * Swaps in new data and a new context without notifying the list view, and leaves isMyUU at
	 * its earlier value. The HTTP client and preferences are created only if not already set.
	 */
	public void setUpperAdapter(List<Upper> list, Context context,
			BitmapUtils mBitmapUtils) {
		if (mHttpUtils == null) {
	        mHttpUtils = new HttpUtils(20000);
	    }
	    if (mSharepre == null) {
	        mSharepre = context.getSharedPreferences(
	                BaseApplication.class.getName(),
	                Activity.MODE_PRIVATE);
	    }
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
	}

	/**
	 * Like the three-argument form, but also replaces isMyUU.
	 */
	public void setUpperAdapter(List<Upper> list, Context context,
			BitmapUtils mBitmapUtils, boolean isMyUU) {
		if (mHttpUtils == null) {
	        mHttpUtils = new HttpUtils(20000);
	    }
	    if (mSharepre == null) {
	        mSharepre = context.getSharedPreferences(
	                BaseApplication.class.getName(),
	                Activity.MODE_PRIVATE);
	    }
		this.context = context;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
		this.isMyUU = isMyUU;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position itself serves as the id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates and caches the child views only for a new row; a recycled row reuses its
		// ViewHolder from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uppermyadapter, null);
			vh.textviewa = (TextView) convertView
					.findViewById(R.id.upper_texta);
			vh.textviewb = (TextView) convertView
					.findViewById(R.id.upper_textb);
			vh.textviewc = (TextView) convertView
					.findViewById(R.id.upper_textc);
			vh.mUperImageView = (ImageView) convertView
					.findViewById(R.id.upper_iamge);
			vh.layout = (LinearLayout) convertView
					.findViewById(R.id.buttom_list);
			vh.mUperSendIv = (FrameLayout) convertView
					.findViewById(R.id.upper_send_pomelo_iv);

			vh.reback_upperlayout = (FrameLayout) convertView.findViewById(R.id.reback_upperlayout);
			vh.reback_name = (TextView) convertView.findViewById(R.id.reback_name);
			
			vh.upper_texta2 = (TextView) convertView.findViewById(R.id.upper_texta2);
			vh.llReplay = (LinearLayout) convertView.findViewById(R.id.ll_replay);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the bottom layout. Because rows are recycled, the else branch
		// must reset it to GONE.
		if (position == list.size() - 1) {
			vh.layout.setVisibility(View.VISIBLE);
		} else {
			vh.layout.setVisibility(View.GONE);
		}

		// Any exception while building the text is caught and ignored, leaving textviewa with
		// whatever it showed before. One example is substring receiving -1 when the content has no
		// ':'.
		try {
			// A buserid that is neither null nor "0" marks a reply to another user; otherwise the
			// content is shown as plain text.
			if(list.get(position).getBuserid()!=null&&!list.get(position).getBuserid().equals("0")){
				vh.reback_upperlayout.setVisibility(View.GONE);
				vh.textviewa.setVisibility(View.VISIBLE);
				vh.textviewa.setClickable(true);
				String Discusscontent = list.get(position).getDiscusscontent();
				// Only content containing "回复" gets new text. Under a nonzero buserid, other
				// content leaves textviewa unchanged.
				if(Discusscontent.contains("回复")){
					int indexOf = Discusscontent.indexOf("回复");
					String tempString = list.get(position).getDiscusscontent();
					// The text is "回复", then the replied-to nickname, then the content from its
					// first ':' on. For example, content "回复Bob:hi" with bnickname "Bob" gives
					// "回复Bob:hi", and indices 2 to 5 cover "Bob".
					SpannableString sp = new SpannableString("回复"+list.get(position).getBnickname()+tempString.substring(tempString.indexOf(":")));
					// The replied-to nickname opens that user's page
					sp.setSpan(new ClickableSpan() {
						
						@Override
						public void onClick(View arg0) {
							Intent mIntent = new Intent(context,
									GuestActivity2.class);
							mIntent.putExtra("userid", list.get(position)
									.getBuserid());
							context.startActivity(mIntent);
						}
						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setUnderlineText(false);
						}

					}, 2, list.get(position).getBnickname().length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The colour span covers the same range as the click span. It starts at 2
					// because the prefix "回复" is two characters long.
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ixvatra_color_hei)), 2 , list.get(position).getBnickname().length()+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					vh.textviewa.setText(sp);
				vh.textviewa.setClickable(true);
				// The ClickableSpan receives taps only when a LinkMovementMethod is set.
				vh.textviewa.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}else{
				vh.textviewa.setText(list.get(position).getDiscusscontent());
				vh.reback_upperlayout.setVisibility(View.GONE);
				vh.textviewa.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		// Chooses the label by comparing getCreateDate with getNowDate. Equal gives "今天 " plus
		// hour and minute; one less gives "昨天 "; two less gives "前天 ". Otherwise, an earlier year
		// uses getCreateYYMMDD and anything else uses getCreateMMSS. An exception is printed and
		// leaves textviewb as it was.
		try {
			if (Utils.getCreateDate(list.get(position).getCreatetime()) == Utils
					.getNowDate()) {
				vh.textviewb.setText("今天 "
						+ Utils.getCreateHH(list.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMm(list.get(position).getCreatetime()));
			} else if (Utils.getCreateDate(list.get(position).getCreatetime()) + 1 == Utils
					.getNowDate()) {
				vh.textviewb.setText("昨天 "
						+ Utils.getCreateHH(list.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMM(list.get(position).getCreatetime()));
			} else if (Utils.getCreateDate(list.get(position).getCreatetime()) + 2 == Utils
					.getNowDate()) {
				vh.textviewb.setText("前天 "
						+ Utils.getCreateHH(list.get(position).getCreatetime())
						+ ":"
						+ Utils.getCreateMM(list.get(position).getCreatetime()));
			}
			else if (Utils.getCreateYY(list.get(position).getCreatetime()) < Utils
					.getNowYear()) {
				vh.textviewb.setText(Utils.getCreateYYMMDD(list.get(position).getCreatetime()));
			}else {
				vh.textviewb.setText(Utils.getCreateMMSS(list.get(position).getCreatetime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		vh.textviewc.setText(list.get(position).getNickname());
		// With no avatar, the image is cleared and the default background is shown.
		if (list.get(position).getAvatar() != null
				&& !"".equals(list.get(position).getAvatar()))
			mBitmapUtils.display(vh.mUperImageView, "http://app.campus.example/"
					+ list.get(position).getAvatar());
		else {
			vh.mUperImageView.setImageDrawable(null);
			vh.mUperImageView.setBackgroundResource(R.drawable.myphoto_img);
		}
		// Preferences are read again at click time, so the userid is compared as it stands then. A
		// match opens MyActivity with isMyActivity true after BaseApplication.setMy(false); any
		// other user opens GuestActivity2 with that userid.
		vh.mUperImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences mSharedPrefreence = context.getSharedPreferences(BaseApplication.class.getName(),
								Activity.MODE_PRIVATE);
				if (list.get(position).getUserid()
						.equals(mSharedPrefreence.getString("userid", ""))) {
					Intent mIntent = new Intent(context, MyActivity.class);
					mIntent.putExtra("userid", list.get(position).getUserid());
					mIntent.putExtra("isMyActivity", true);
					BaseApplication.getInstance().setMy(false);
					context.startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(context,GuestActivity2.class);
					mIntent.putExtra("userid", list.get(position).getUserid());
					context.startActivity(mIntent);
				}
			}
		});
		// The send button shows only in isMyUU mode, only for rows by someone other than the
		// current user, and only when isfriend is "0". Every other case sets GONE, so recycled
		// rows are reset.
		if (isMyUU) {
			if (!list.get(position).getUserid()
					.equals(mSharepre.getString("userid", ""))) {
				if (list.get(position).getIsfriend().equals("0")) {
					vh.mUperSendIv.setVisibility(View.VISIBLE);
				} else {
					vh.mUperSendIv.setVisibility(View.GONE);
				}
			} else {
				vh.mUperSendIv.setVisibility(View.GONE);
			}
		} else {
			vh.mUperSendIv.setVisibility(View.GONE);
		}
		// The click listener is attached even when the button is hidden; a GONE view receives no
		// clicks.
		setTouchView(vh.mUperSendIv, position);
		// Runs on every bind of a visible button, so findimage and the callback follow scrolling,
		// not only the first display.
		if(vh.mUperSendIv.getVisibility()==View.VISIBLE){
			findimage = vh.mUperSendIv;
			if(Onfind != null){
				Onfind.onFind(findimage, position);
			}
		}
		return convertView;
	}
	/**
	 * Sends com.zhezhao.action with idx 1 before showing the popup. Every path that closes the
	 * popup sends idx 0.
	 */
	private void setTouchView(final View mView, final int position) {
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntente = new Intent("com.zhezhao.action");
				mIntente.putExtra("idx", 1);

				context.sendBroadcast(mIntente);
				showDialog(mView, position);
			}
		});
	}
	/**
	 * Builds a full-width popup from the newpwddialog layout, with the edit field hidden and the
	 * title and message views shown.
	 */
	private void showDialog(final View mView, final int position) {
		View mDialogView = LayoutInflater.from(context).inflate(
				R.layout.newpwddialog, null);
		final PopupWindow mPoup = new PopupWindow(mDialogView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPoup.setTouchable(true);
		// A background drawable is set so the popup can be dismissed by touching outside or
		// pressing back. Dismissing it that way also sends the idx 0 broadcast.
		mPoup.setBackgroundDrawable(new BitmapDrawable());
		mPoup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Intent mIntente = new Intent("com.zhezhao.action");
				mIntente.putExtra("idx", 0);
				context.sendBroadcast(mIntente);
			}
		});
		TextView successTv = (TextView) mDialogView
				.findViewById(R.id.negativeButton);
		TextView failTv = (TextView) mDialogView
				.findViewById(R.id.positiveButton);
		EditText mEditText = (EditText) mDialogView
				.findViewById(R.id.updateEditText);
		TextView mTextView = (TextView) mDialogView
				.findViewById(R.id.updateTextView);
		TextView mDialogTitleTv = (TextView) mDialogView
				.findViewById(R.id.title_icon_tv);
		TextView mDialogIconTv = (TextView) mDialogView
				.findViewById(R.id.title_ic);
		TextView mTitle = (TextView) mDialogView.findViewById(R.id.title_text);
		mTitle.setText("好友验证");
		mDialogTitleTv.setVisibility(View.VISIBLE);
		mDialogIconTv.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);

		// The view with id negativeButton confirms. It posts the current userid and, as bproposer,
		// the row's userid, after AuthUtils.setAuth adds auth data for the current user. The popup
		// is dismissed right away, so the response is handled after it has closed.
		successTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkConnected(context)) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("userid",
							mSharepre.getString("userid", ""));
					param.addBodyParameter("bproposer",
							list.get(position).getUserid());
					Logs.i(mSharepre.getString("userid", "")
							+ list.get(position).getUserid());
					AuthUtils.setAuth(mSharepre.getString("userid", ""), param);
					mHttpUtils.send(HttpRequest.HttpMethod.POST,
							"http://app.campus.example/User/Friend/addfriendbykey",
							param, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									T.show(context, context.getResources()
											.getString(R.string.no_error),
											Toast.LENGTH_SHORT);
								}
								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									// A result of "-1" only shows a toast. Any other result counts
									// as success: it sets isfriend to "1" so the next bind hides
									// this row's button, and broadcasts com.refresh.friend.action.
									if (arg0.result.equals("-1")) {
										isAddFriend = false;
										T.show(context, "柚子数量不够！",
												Toast.LENGTH_SHORT);
									} else {
										T.show(context, "添加好友成功！",
												Toast.LENGTH_SHORT);
										list.get(position).setIsfriend("1");
										uid = list.get(position).getUserid();
										isAddFriend = true;
										notifyDataSetChanged();
										Intent mIntent = new Intent("com.refresh.friend.action");
				                        context.sendBroadcast(mIntent);
									}
								}
							});
				} else {
					// Without a network connection no request is sent; a toast is shown and the
					// popup still closes below.
					isAddFriend = false;
					T.show(context,
							context.getResources().getString(R.string.net_error),
							Toast.LENGTH_SHORT);
				}
				mPoup.dismiss();
				Intent mIntente = new Intent("com.zhezhao.action");
				mIntente.putExtra("idx", 0);

				context.sendBroadcast(mIntente);
			}
		});
		// The view with id positiveButton only closes the popup.
		failTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPoup.dismiss();
				Intent mIntente = new Intent("com.zhezhao.action");
				mIntente.putExtra("idx", 0);

				context.sendBroadcast(mIntente);
			}
		});
		// Shown centred in the window that holds mView, with zero offsets.
		mPoup.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Stored as the row's tag, so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		private TextView textviewa, textviewb, textviewc, reback_name,upper_texta2;
		private LinearLayout layout,llReplay;
		private ImageView mUperImageView;
		private FrameLayout mUperSendIv,reback_upperlayout;

	}
}
