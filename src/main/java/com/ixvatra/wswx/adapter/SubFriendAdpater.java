/*
 * Shows friend-request entries and lets the user accept an incoming request or send a new one.
 * getView binds each FriendEntity to a recycled row and picks the action button's text, colour and
 * enabled state from the entry's isfriend code, then setTouchView attaches the click behaviour for
 * that code. Accepting posts to the server and, on success, seeds a local tip message, sends a
 * "makeFriend" command message, opens the chat screen, marks the entry "1", stores it locally and
 * broadcasts a refresh. Adding opens a popup with an optional message, posts the request and on
 * success marks the entry "3". The linearLayout passed in is shown while that popup is open and
 * hidden on every close path.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.activity.ChatSubActivity;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;

import java.util.List;

/**
 * Relies on state inherited from FriendListViewAdapter (context, inflater, childList, childHolder,
 * mBitmapUtils, mHttpUtils, mSharedPrefreence). Only one row layout is used, so every row goes
 * through the same binding path.
 */
public class SubFriendAdpater extends FriendListViewAdapter {
    /**
     * Holds the popup opened most recently; the send button, the cancel button and the dismiss
     * path all read this field, so a newer popup replaces the reference.
     */
    private PopupWindow addWindow;
    /**
     * Not owned by this adapter; its visibility is switched to VISIBLE when the popup shows and to
     * GONE when it closes or a request fails.
     */
    private LinearLayout linearLayout;

    public SubFriendAdpater(Context context, List<FriendEntity> childList,
                            LinearLayout linearLayout) {
        super(context, childList);
        this.linearLayout = linearLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder pattern: views are looked up once per inflated row and cached in the tag,
        // and the inherited childHolder field is reassigned on every call.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.friend_item_child, null);
            childHolder.textName = (TextView) convertView.findViewById(R.id.friend_item_name);
            childHolder.lavel = (TextView) convertView.findViewById(R.id.friend_item_lavel);
            childHolder.schoolName = (TextView) convertView.findViewById(R.id.friend_item_schoolname);
            childHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_item_imageviews);
            childHolder.constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
            childHolder.sex = (ImageView) convertView.findViewById(R.id.friend_item_sex);
            childHolder.autype = (ImageView) convertView.findViewById(R.id.friend_item_type);
            childHolder.video = (ImageView) convertView.findViewById(R.id.friend_item_video);
            childHolder.newFriendTv = (TextView) convertView.findViewById(R.id.new_friend_textview);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // With an empty list the row is returned without binding, so no childList.get(position)
        // call can throw.
        if (childList.size() == 0) {
            return convertView;
        }

        // The avatar value is a relative path appended to a fixed base URL before mBitmapUtils
        // loads it into the row image.
        mBitmapUtils.display(childHolder.imageView, "http://app.campus-chat.example/" + childList.get(position).getAvatar());
        childHolder.textName.setText(childList.get(position).getNickname());
        childHolder.schoolName.setText(childList.get(position).getCheckmsg());
        // The shared row layout has fields used by other friend lists; here they are hidden and
        // only the action button is forced visible, which also resets rows recycled from
        // elsewhere.
        childHolder.sex.setVisibility(View.GONE);
        childHolder.autype.setVisibility(View.GONE);
        childHolder.video.setVisibility(View.GONE);
        childHolder.constellation.setVisibility(View.GONE);
        childHolder.lavel.setVisibility(View.GONE);
        childHolder.newFriendTv.setVisibility(View.VISIBLE);

        // isfriend codes, as rendered: "0" enabled "通过验证" button, "1" disabled "已验证", "2" enabled
        // "添加", "3" "等待验证", "4" disabled "已是好友". Each branch sets text, colour, background and
        // enabled state because the view may be recycled from a row in another state.
        if ("0".equals(childList.get(position).getIsfriend())) {
            childHolder.newFriendTv.setEnabled(true);
            childHolder.newFriendTv
                    .setBackgroundResource(R.drawable.miyoutextbtn);
            childHolder.newFriendTv.setText("通过验证");
            childHolder.newFriendTv.setTextColor(Color.WHITE);
        } else if ("1".equals(childList.get(position).getIsfriend())) {
            childHolder.newFriendTv.setEnabled(false);
            childHolder.newFriendTv.setText("已验证");
            childHolder.newFriendTv.setTextColor(0xffb2b2b2);
            childHolder.newFriendTv.setBackgroundColor(Color.WHITE);

        } else if ("2".equals(childList.get(position).getIsfriend())) {
            childHolder.newFriendTv.setEnabled(true);
            childHolder.newFriendTv.setBackgroundResource(R.drawable.noinfosrue);
            childHolder.newFriendTv.setText("添加");
            childHolder.newFriendTv.setTextColor(Color.WHITE);
        } else if ("3".equals(childList.get(position).getIsfriend())) {
            childHolder.newFriendTv.setEnabled(true);
            childHolder.newFriendTv.setBackgroundResource(R.drawable.noinfosrue);
            childHolder.newFriendTv.setText("等待验证");
            childHolder.newFriendTv.setTextColor(Color.WHITE);
        } else if ("4".equals(childList.get(position).getIsfriend())) {
            childHolder.newFriendTv.setEnabled(false);
            childHolder.newFriendTv.setTextColor(0xffb2b2b2);
            childHolder.newFriendTv.setBackgroundColor(Color.WHITE);
            childHolder.newFriendTv.setText("已是好友");
            childHolder.newFriendTv.setEnabled(false);

        }
        // Runs on every bind, and setTouchView always sets or clears the listener, so a recycled
        // view never keeps a handler that belonged to a different position.
        setTouchView(childHolder.newFriendTv, position, childList.get(position).getIsfriend());
        setTouchViews(childHolder.imageView, position);
        return convertView;
    }

    /**
     * 验证处理
     */
    private void setTouchView(final TextView mView, final int position, String flag) {
        // Listener choice by flag: "0" accepts the request, "3" removes any listener, and every
        // other value, null included, opens the add-friend popup. For "1" and "4" the button is
        // disabled, so the popup listener is attached but taps do not fire it.
        if ("0".equals(flag)) {
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while the request runs so repeated taps cannot post twice; both
                    // callbacks re-enable it.
                    mView.setEnabled(false);

                    RequestParams param = new RequestParams();
                    // The current user is sent as bproposer and the row's user as proposer, the
                    // reverse of the addfriend request below, where the current user is the
                    // proposer.
                    param.addBodyParameter("bproposer", mSharedPrefreence.getString("userid", ""));
                    param.addBodyParameter("proposer", childList.get(position).getUserid());
                    AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
                    mHttpUtils.send(HttpMethod.POST,
                            "http://app.campus-chat.example/User/Friend/passapply",
                            param, new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    mView.setEnabled(true);
                                    // Only the literal body "1" counts as accepted; any other body
                                    // shows the failure toast and leaves the entry unchanged.
                                    if ("1".equals(responseInfo.result)) {
                                        EMConversation conversation = EMChatManager
                                                .getInstance()
                                                .getConversation(
                                                        childList.get(position)
                                                                .getUserid());
                                        // The local tip is created only when
                                        // chatUtils.getNowConversation returns an empty list for
                                        // that user, so accepting again does not stack duplicate
                                        // tips.
                                        if (chatUtils.getNowConversation(conversation).size() == 0) {
                                            // Built as a received message from the friend to the
                                            // current user and passed to importMessage, so it
                                            // appears in the conversation as a local tip marked
                                            // "istip".
                                            EMMessage msg = EMMessage
                                                    .createReceiveMessage(Type.TXT);
                                            TextMessageBody body = new TextMessageBody(
                                                    "你已添加了"
                                                            + childList.get(position)
                                                            .getNickname()
                                                            + "，现在可以开始聊天了。");
                                            msg.addBody(body);
                                            msg.setFrom(childList.get(position)
                                                    .getUserid());
                                            msg.setTo(mSharedPrefreence.getString("userid", ""));
                                            msg.setMsgTime(System
                                                    .currentTimeMillis());
                                            // msgtype is an int 1 here but the string "3" on the
                                            // command message below; code reading these attributes
                                            // has to expect the matching type.
                                            msg.setAttribute("msgtype", 1);
                                            msg.setAttribute("nickName",
                                                    childList.get(position)
                                                            .getNickname());
                                            msg.setAttribute(
                                                    "mynickName",
                                                    mSharedPrefreence.getString(
                                                            "nickname", ""));

                                            msg.setAttribute(
                                                    "myfriendArea",
                                                    mSharedPrefreence
                                                            .getString(
                                                                    "area",
                                                                    "") + "");
                                            // In the tip, friendArea carries the friend's avatar
                                            // path, while the command message below puts the
                                            // current user's stored area under the same key.
                                            msg.setAttribute(
                                                    "friendArea",
                                                    childList.get(position)
                                                            .getAvatar());
                                            msg.setAttribute("istip", true);
                                            EMChatManager.getInstance()
                                                    .importMessage(msg, true);
                                        }
                                        // A CMD message with action "makeFriend" goes to the
                                        // accepted user with the current user's area and nickname.
                                        // All three callbacks are empty, so a failed send is not
                                        // reported or retried.
                                        EMMessage cmdMsg = EMMessage
                                                .createSendMessage(Type.CMD); // cmd消息
                                        String action = "makeFriend";
                                        CmdMessageBody cmdBody = new CmdMessageBody(
                                                action);
                                        cmdMsg.setReceipt(childList.get(position)
                                                .getUserid());
                                        cmdMsg.addBody(cmdBody);

                                        cmdMsg.setAttribute("msgtype", "3");
                                        cmdMsg.setAttribute("friendArea",
                                                mSharedPrefreence.getString(
                                                        "area", ""));

                                        cmdMsg.setAttribute("nickName",
                                                mSharedPrefreence.getString(
                                                        "nickname", ""));

                                        EMChatManager.getInstance().sendMessage(
                                                cmdMsg, new EMCallBack() {

                                                    @Override
                                                    public void onSuccess() {

                                                    }

                                                    @Override
                                                    public void onProgress(int progress,
                                                                           String status) {

                                                    }

                                                    @Override
                                                    public void onError(int errorCode,
                                                                        String errorMessage) {

                                                    }
                                                });

                                        // Opens ChatSubActivity with title, userid and index 4,
                                        // plus a FriendEntity carrying only avatar and nickname
                                        // stored under the activity's class name as key.
                                        Intent toChatIntent = new Intent(context,
                                                ChatSubActivity.class);
                                        toChatIntent.putExtra("titleName", childList
                                                .get(position).getNickname());
                                        toChatIntent.putExtra("userid", childList.get(
                                                position).getUserid());
                                        toChatIntent.putExtra("index", 4);
                                        FriendEntity entity = new FriendEntity();
                                        entity.setAvatar(childList.get(position)
                                                .getAvatar());
                                        entity.setNickname(childList.get(position)
                                                .getNickname());
                                        toChatIntent.putExtra(ChatSubActivity.class.getName(),
                                                entity);
                                        context.startActivity(toChatIntent);
                                        // Marking the entry "1" and notifying makes the next bind
                                        // show the disabled "已验证" state and attach the popup
                                        // listener, which cannot fire while the button is
                                        // disabled.
                                        childList.get(position).setIsfriend("1");
                                        SubFriendAdpater.this.notifyDataSetChanged();

                                        // The friend is saved only if DBUtils.isFriend reports it
                                        // absent, with iscan set to "1" before saving; the refresh
                                        // goes out through context.sendBroadcast, not
                                        // LocalBroadcastManager, so receivers must register for it
                                        // that way.
                                        DbUtils db = DBUtils.getDB(context);
                                        if (!DBUtils.isFriend(db, childList.get(position).getUserid())) {
                                            childList.get(position).setIscan("1");
                                            DBUtils.saveFriend(db, childList.get(position));
                                            Intent mIntent = new Intent("com.refresh.friend.action");
                                            context.sendBroadcast(mIntent);
                                        }
                                    } else {
                                        com.selrelio.util.T.show(context, "验证失败,稍后再试吧", 0);
                                    }

                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    // On network failure the button is re-enabled so the user can
                                    // retry, and the no_error string resource is shown.
                                    mView.setEnabled(true);
                                    com.selrelio.util.T.show(context, context.getResources()
                                            .getString(R.string.no_error), 0);
                                }
                            });
                }
            });
        } else if (!"3".equals(flag)) {
            // Rows already waiting ("3") get no listener, so tapping them does nothing.
            initPop(mView, position);
        } else {
            mView.setOnClickListener(null);
        }

    }

    /**
     * 跳转查看个人资料
     */
    private void setTouchViews(View mView, final int position) {
        // Tapping the avatar opens GuestActivity2 with the whole FriendEntity and indexOf 2;
        // passing it as an extra means FriendEntity is Serializable or Parcelable.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context,
                        GuestActivity2.class);
                mIntent.putExtra("user", childList.get(position));
                mIntent.putExtra("indexOf", 2);
                context.startActivity(mIntent);
            }
        });
    }

    /**
     * 弹出框
     */
    private void initPop(final TextView mView, final int position) {
        // A new popup view and PopupWindow are built on each tap rather than reused.
        mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException here.
                View mViewType = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.newpwddialog, null);
                TextView mTypeTextView = (TextView) mViewType
                        .findViewById(R.id.title_text);
                TextView mTextView = (TextView) mViewType
                        .findViewById(R.id.title_ic);
                // "x" + 1 gives "x1", matching the changeNum of -1 broadcast after a successful
                // request.
                mTextView.setText("x" + 1);
                mTypeTextView.setText("添加好友");
                // The view with id negativeButton is wired as send and positiveButton as cancel.
                Button mTypeSuccesnnBtn = (Button) mViewType
                        .findViewById(R.id.negativeButton);
                Button mTypeFailBtn = (Button) mViewType
                        .findViewById(R.id.positiveButton);
                final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);
                mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams param = new RequestParams();
                        // With no stored user id nothing is posted, but the popup is still
                        // dismissed below.
                        if (!"".equals(mSharedPrefreence.getString("userid",
                                ""))) {
                            param.addBodyParameter("proposer", mSharedPrefreence
                                    .getString("userid", ""));

                            // An empty message field falls back to a default check message, so
                            // checkmsg is always sent.
                            if (et.getText().length() == 0) {
                                param.addBodyParameter("checkmsg", "请求加你为好友");
                            } else {

                                param.addBodyParameter("checkmsg", et
                                        .getText().toString());

                            }
                            // The request is skipped when the row has no userid; otherwise the
                            // row's user is the bproposer.
                            if (null != childList.get(position).getUserid()) {
                                param.addBodyParameter("bproposer", childList
                                        .get(position).getUserid());
                                AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
                                mHttpUtils.send(HttpMethod.POST,
                                        "http://app.campus-chat.example/User/Friend/addfriend",
                                        param, new RequestCallBack<String>() {

                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                                linearLayout.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                Log.i("result", responseInfo.result);
                                                // A body of "-1" shows the out-of-quota toast and
                                                // leaves the row unchanged; any other body is
                                                // treated as success.
                                                if ("-1".equals(responseInfo.result)) {
                                                    ToastUtils.showToast(context, "没有更多的柚子啦，明天来接受我们的救济吧", 1);
                                                } else {
                                                    linearLayout.setVisibility(View.GONE);
                                                    // The local broadcast tells whichever component
                                                    // tracks the count to change it by -1.
                                                    Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
                                                    intent.putExtra("changeNum", -1);
                                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                                    ToastUtils.showToast(context,
                                                            "发送成功!", 1);
                                                    RequestParams params = new RequestParams();
                                                    params.addBodyParameter("userid",
                                                            mSharedPrefreence.getString("userid", ""));


                                                    // The visible button is updated directly instead of
                                                    // via notifyDataSetChanged; setting the entry to "3"
                                                    // makes the next bind apply the waiting style and
                                                    // drop the click listener.
                                                    mView.setText("等待验证");

                                                    mView.setTextColor(Color.WHITE);

                                                    childList.get(position).setIsfriend(
                                                            "3");

                                                }
                                            }
                                        });

                            }
                        }
                        // Dismissal happens as soon as the request is queued or skipped, before
                        // any response arrives, and it triggers the onDismiss handler below.
                        addWindow.dismiss();

                    }
                });

                mTypeFailBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        addWindow.dismiss();
                        linearLayout.setVisibility(View.GONE);
                    }
                });
                // Focusable lets the EditText take input; outside-touchable together with a
                // background drawable lets a tap outside the popup dismiss it.
                addWindow = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                addWindow.setTouchable(true);
                addWindow.setFocusable(true);
                addWindow.setContentView(mViewType);
                addWindow.setOutsideTouchable(true);
                addWindow.setBackgroundDrawable(new BitmapDrawable());
                addWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                linearLayout.setVisibility(View.GONE);
                                InputMethodManager imm = (InputMethodManager) context
                                        .getApplicationContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                // Hides the soft keyboard using the EditText's window token, since
                                // the popup that owned the focus is gone.
                                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                            }
                        });
                addWindow.update();

                // The popup is anchored to the top of the window, 150dp down, converted to pixels
                // by Utils.dip2px.
                addWindow.showAtLocation(mView, Gravity.TOP, 0, Utils
                        .dip2px(context, 150.0F));
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

        });

    }
}
