/*
 * Shows ClassmateBean rows, each with an avatar, sex icon, verification badges, nickname,
 * constellation and description, plus an add button that opens a popup for sending a friend
 * request. Confirming posts to the addfriend endpoint with the stored user id as proposer, the
 * row's user id as bproposer and the typed or default check message. Popup state goes out as
 * global changeback.action broadcasts: changetype 1 when it opens, and 0 when it closes or when
 * the request fails or succeeds. A successful request also sends a local CHANGE_POMELO_NUM
 * broadcast with changeNum -1. The context must be an Activity, because the click handler casts it
 * to inflate the popup.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ClassmateBean;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.List;

public class ClassmateAdapter extends BaseAdapter {
    private Context context;
    private List<ClassmateBean> classList;
    /**
     * Preferences file named after BaseApplication's class name, opened in mode 0 (private); the
     * only key read here is userid.
     */
    private SharedPreferences mSharedPrefrence;
    /**
     * Holds the popup opened most recently; each add click replaces it, and the confirm and cancel
     * buttons dismiss whatever it holds when they are pressed.
     */
    private PopupWindow addWindow;
    /**
     * One client with a 20000 ms connection timeout, shared by every add request this adapter
     * sends.
     */
    private HttpUtils mHttpUtils;

    public ClassmateAdapter(Context context, List<ClassmateBean> list) {
        super();
        this.context = context;
        classList = list;
        mSharedPrefrence = context.getSharedPreferences(BaseApplication.class.getName(), 0);
        mHttpUtils = new HttpUtils(20000);
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; rows are read straight from classList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up once per inflated row and cached in a ViewHolder stored as the
        // view's tag, so recycled rows skip findViewById.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.thingitem_classmate2_item, null);
            vh.image_calssmate2 = (CircleImageView) convertView.findViewById(R.id.image_calssmate2);
            vh.friend_item_sex = (ImageView) convertView.findViewById(R.id.friend_item_sex);
            vh.friend_item_type = (ImageView) convertView.findViewById(R.id.friend_item_type);
            vh.friend_item_video = (ImageView) convertView.findViewById(R.id.friend_item_video);
            vh.friend_item_name = (TextView) convertView.findViewById(R.id.friend_item_name);
            vh.friend_item_constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
            vh.content_classmate2 = (TextView) convertView.findViewById(R.id.content_classmate2);
            vh.addfriend_classmate2 = (ImageView) convertView.findViewById(R.id.addfriend_classmate2);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        UniversalImageLoadTool.disPlay("http://app.example/" + classList.get(position).getAvatar(), new RotateImageViewAware(
                vh.image_calssmate2, ""), R.drawable.loadingfail);
        // "0" shows the male icon, any other value the female one; a null getSex throws here.
        if (classList.get(position).getSex().equals("0")) {
            vh.friend_item_sex.setBackgroundResource(R.drawable.manbtn);
        } else {
            vh.friend_item_sex.setBackgroundResource(R.drawable.woman);
        }
        // A null auth type and the literal string "null" both hide the badges. For other values,
        // "1" hides friend_item_type, "2" hides friend_item_video, and "3" or anything else leaves
        // both visible.
        if (classList.get(position).getAuthtype() != null && !classList.get(position).getAuthtype().equals("null")) {
            // Both badges are made visible first, then the one matching the auth type is hidden.
            vh.friend_item_type.setVisibility(View.VISIBLE);
            vh.friend_item_video.setVisibility(View.VISIBLE);
            if (classList.get(position).getAuthtype().equals("1")) {
                vh.friend_item_type.setVisibility(View.GONE);
            }
            if (classList.get(position).getAuthtype().equals("2")) {
                vh.friend_item_video.setVisibility(View.GONE);
            }

        } else {
            vh.friend_item_type.setVisibility(View.GONE);
            vh.friend_item_video.setVisibility(View.GONE);
        }
        vh.friend_item_name.setText(classList.get(position).getNickname());
        vh.friend_item_constellation.setText(classList.get(position).getConstellation());
        // Only the row at index 2 wraps its description as a count. With description "5" the text
        // is 你们有5个共同好友, and the span from index 3 to 3 + 1 = 4 colors just the "5", since the
        // three-character prefix ends at index 3.
        if (position == 2) {
            SpannableString span = new SpannableString("你们有" + classList.get(position).getDescription() + "个共同好友");
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 3,
                    3 + classList.get(position).getDescription().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            vh.content_classmate2.setText(span);
        } else {
            vh.content_classmate2.setText(classList.get(position).getDescription());
        }
        // The listener is set again on every bind so the captured position follows the row
        // currently shown in this recycled view.
        setTouchView(vh.addfriend_classmate2, position);
        return convertView;
    }

    /**
     * 设置添加好友按钮点击监听
     *
     * @param mView
     */
    private void setTouchView(View mView, final int position) {

        // Every click inflates a fresh newpwddialog layout and builds a new popup, so typed text
        // is not kept between openings.
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View mViewType = ((Activity) context).getLayoutInflater().inflate(R.layout.newpwddialog, null);
                TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
                TextView explains = (TextView) mViewType.findViewById(R.id.title_ic);
                explains.setText("x1");
                mTypeTextView.setText("添加好友");

                // The view with id negativeButton is the one that sends the request;
                // positiveButton cancels.
                Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
                Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
                final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);

                mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        RequestParams param = new RequestParams();
                        // Nothing is sent when the stored user id is empty or the row has no user
                        // id; the popup is still dismissed below.
                        if (!"".equals(mSharedPrefrence.getString("userid", ""))) {

                            param.addBodyParameter("proposer", mSharedPrefrence.getString("userid", ""));
                            // An empty field falls back to the fixed default check message.
                            if (et.getText().length() == 0) {
                                param.addBodyParameter("checkmsg", "请求加你为好友");
                            } else {
                                param.addBodyParameter("checkmsg", et.getText().toString());
                            }
                            if (classList.get(position).getUserid() != null) {
                                param.addBodyParameter("bproposer", classList.get(position).getUserid());
                                AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), param);
                                mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/User/Friend/addfriend",
                                        param, new RequestCallBack<String>() {
                                            @Override
                                            public void onFailure(HttpException exception, String message) {
                                                Intent changeback = new Intent("changeback.action");
                                                changeback.putExtra("changetype", 0);
                                                context.sendBroadcast(changeback);
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo<String> response) {
                                                // A body of exactly "-1" only shows a long toast;
                                                // any other body counts as success and sends
                                                // changetype 0, a success toast and the count
                                                // change.
                                                if ("-1".equals(response.result)) {
                                                    ToastUtils.showToast(context, "没有更多的柚子啦，明天来接受我们的救济吧",
                                                            Toast.LENGTH_LONG);
                                                } else {
                                                    Intent changeback = new Intent("changeback.action");
                                                    changeback.putExtra("changetype", 0);
                                                    context.sendBroadcast(changeback);

                                                    ToastUtils.showToast(context, "发送成功!", Toast.LENGTH_LONG);
                                                    // The count change goes through
                                                    // LocalBroadcastManager, so only receivers
                                                    // registered there get it, unlike the global
                                                    // changeback broadcasts.
                                                    Intent intent1 = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
                                                    intent1.putExtra("changeNum", -1);
                                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                                }

                                            }
                                        });
                            }
                        }
                        // Dismissal happens right after the send, before any response arrives, and
                        // fires the dismiss listener below; the callbacks still use the captured
                        // context after the popup is gone.
                        addWindow.dismiss();
                    }
                });

                mTypeFailBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancelling dismisses first, which already broadcasts changetype 0
                        // through the dismiss listener, then broadcasts it once more.
                        addWindow.dismiss();
                        Intent changeback = new Intent("changeback.action");
                        changeback.putExtra("changetype", 0);
                        context.sendBroadcast(changeback);
                    }
                });

                // Full-width, content-height popup; it is focusable so the EditText can take
                // input.
                addWindow = new PopupWindow(mViewType, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                addWindow.setTouchable(true);
                addWindow.setFocusable(true);
                addWindow.setContentView(mViewType);
                addWindow.setOutsideTouchable(true);
                // PopupWindow needs a background drawable for outside touches and the back key to
                // close it.
                addWindow.setBackgroundDrawable(new BitmapDrawable());
                addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        // Every way of closing, including confirm, cancel and outside touches,
                        // ends here: changetype 0 goes out and the soft keyboard is toggled back.
                        Intent changeback = new Intent("changeback.action");
                        changeback.putExtra("changetype", 0);
                        context.sendBroadcast(changeback);

                        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                addWindow.update();
                // Anchored at the top of the window that holds the tapped button, 150 dp down,
                // converted to pixels for the screen density.
                addWindow.showAtLocation(mView, Gravity.TOP, 0, Utils.dip2px(context, 150));
                InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so this call that shows it pairs with
                // the toggle in the dismiss listener that hides it.
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // changetype 1 marks the popup as open; every close path sends 0.
                Intent changeback = new Intent("changeback.action");
                changeback.putExtra("changetype", 1);
                context.sendBroadcast(changeback);
            }
        });
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag.
     */
    class ViewHolder {

        private CircleImageView image_calssmate2;
        private ImageView friend_item_type;
        private ImageView friend_item_video;
        private TextView friend_item_name;
        private TextView friend_item_constellation;
        private TextView content_classmate2;
        private ImageView addfriend_classmate2;

        private ImageView friend_item_sex;

    }
}
