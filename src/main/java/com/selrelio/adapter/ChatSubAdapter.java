/*
 * Binds a chat cursor to list rows, one row per message. For each position getView reads the date,
 * _id, message, from_me, jid and read columns, records the row through Utils.saceText, and then
 * takes one of two paths. A body that parses as an IMMessage gets a voice layout whose click
 * decodes the content into an .amr file and plays it. Any other body gets a text bubble, and an
 * unread incoming row is marked read after a delay. The adapter-level voice fields, the
 * MediaPlayer, the map and the preferences editor are shared by every row.
 */
package com.selrelio.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrelio.util.L;
import com.selrelio.util.PreferenceUtils;
import com.selrelio.util.TimeUtil;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FileEntity;
import com.ixvatra.wswx.bean.IMMessage;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cursor adapter for one chat conversation. Rows whose message body contains both braces and parses
 * as a message are shown as voice items; all other rows are shown as text bubbles built from a ViewHolder.
 */
public class ChatSubAdapter extends SimpleCursorAdapter {

    /**
     * Delay in milliseconds, 2000, before an unread incoming text row is marked read.
     */
    private static final int DELAY_NEWMSG = 2000;
    private LayoutInflater mInflater;
    private Context mContext;
    ViewHolder viewHolder = null;
    ViewHolders viewHolders = null;
    MediaPlayer player;


    /**
     * Reused for every row; each getView overwrites the same five keys, so the map holds only the
     * most recently drawn row.
     */
    HashMap<String, String> mHashMap;

    List<FileEntity> mFileList;


    FileEntity mFileEntity;

    SharedPreferences mShared;


    /**
     * Editor opened once in the constructor; getView writes through it on every call.
     */
    SharedPreferences.Editor mEditor;

    /**
     * The layout id 0 and null target ids reach the superclass, but getView is overridden without
     * calling super, so the superclass does not build rows from these columns.
     */
    public ChatSubAdapter(Context context, Cursor cursor, String[] from) {
        super(context, 0, cursor, from, null);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHashMap = new HashMap<>();
        mFileList = new ArrayList<>();
        mShared = context.getSharedPreferences(BaseApplication.class.getName(),
                Context.MODE_PRIVATE);
        mEditor = mShared.edit();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        long dateMilliseconds = cursor.getLong(cursor
                .getColumnIndex("date"));

        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        String date = TimeUtil.getChatTime(dateMilliseconds);

        String message = cursor.getString(cursor
                .getColumnIndex("message"));
        int come = cursor.getInt(cursor
                .getColumnIndex("from_me"));
        // Only the value 1 counts as sent by the user; 0 or any other value makes the row
        // incoming.
        boolean from_me = true;
        if (come == 1) {
            from_me = true;
        } else {
            from_me = false;
        }
        String jid = cursor.getString(cursor
                .getColumnIndex("jid"));
        // The read column: 0 means unread, and markAsRead later sets it to 1.
        int delivery_status = cursor
                .getInt(cursor
                        .getColumnIndex("read"));


        // Example: a row with _id 7 sent by the user stores "_id" as "7" and "from_me" as "1",
        // replacing the previous row's values.
        mHashMap.put("_id", _id + "");

        mHashMap.put("date", date);

        mHashMap.put("from_me", come + "");

        mHashMap.put("jid", jid);


        mHashMap.put("message", message);


        // Runs once per getView call, so scrolling back over a row records it again.
        Utils.saceText(mContext, JSON.toJSONString(mHashMap));


        // Messages with a JSON body are shown with the voice layouts
        IMMessage voice = parseVoice(message);
        // Voice rows always inflate a fresh view and never use convertView; the layout depends on
        // whether come is 1.
        if (voice != null) {
            if (come == 1) {
                convertView = mInflater.inflate(R.layout.formclient_chat_voice_out, null);
            } else {
                convertView = mInflater.inflate(R.layout.formclient_chat_in, null);
            }
            viewHolders = new ViewHolders();
            viewHolders.clickLinearlayou = (LinearLayout) convertView.findViewById(R.id.chat_item_linearlayout);
            viewHolders.countTime = (TextView) convertView.findViewById(R.id.formclient_row_msg);


            // voiceMessage, currentTime and filePath are adapter fields, not per-row values. The
            // click listener uses final copies taken for this row.
            voiceMessage = voice;
            currentTime = System.currentTimeMillis() + "";
            viewHolders.countTime.setText(voiceMessage.getTime());

            // Example: a bind at 1700000000000 ms gives <external
            // storage>/SouthNet/1700000000000.amr, so each bind yields a new file name.
            filePath = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/SouthNet/" + currentTime + ".amr");
            final IMMessage rowMessage = voiceMessage;
            final String rowTime = currentTime;
            final File rowFile = filePath;
            viewHolders.clickLinearlayou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (rowFile != null) {
                        try {
                            // The audio is decoded from the base64 content only at click time. It
                            // is written to the same path rowFile holds, and must exist before
                            // setDataSource reads it.
                            Utils.decoderBase64File(rowMessage.getContent(), Environment.getExternalStorageDirectory().getPath()
                                    + "/SouthNet/" + rowTime + ".amr");
                            // A new player is created on every click, and the previous one is
                            // released first.
                            if (player != null) {
                                player.release();
                                player = null;
                            }
                            player = new MediaPlayer();
                            player.setDataSource(rowFile.getPath());
                            // prepare is synchronous and runs on the thread handling the click;
                            // any exception here is printed and playback is skipped.
                            player.prepare();
                            player.start();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });

        } else {

            // The keyed lookup uses a fixed base plus come, so sent and received rows check
            // different keys; when it finds nothing, a new layout and holder are built.
            if (convertView == null || convertView.getTag(2130838233 + come) == null) {

                if (come == 1) {
                    // The right layout is inflated against the parent without attaching it; the
                    // left one is inflated with no parent.
                    convertView = mInflater.inflate(R.layout.chat_item_right, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.chat_item_left, null);
                }
                viewHolder = new ViewHolder();


                viewHolder.content = (TextView) convertView.findViewById(R.id.textView2);
                viewHolder.avatar = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);


            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only incoming rows still unread are scheduled; rows the user sent are never marked
            // by this adapter.
            if (!from_me && delivery_status == 0) {
                markAsReadDelayed(_id, DELAY_NEWMSG);
            }

            bindViewData(viewHolder, date, from_me, jid, message, delivery_status);
        }
        // Written and committed synchronously on every bind, so the stored jid is whichever row
        // was drawn last, not necessarily the bottom one.
        mEditor.putString("jid", jid);
        mEditor.commit();
        return convertView;
    }


    /**
     * Text-row views; getView fills only content and avatar, so time stays null unless set
     * elsewhere.
     */
    private class ViewHolder {
        TextView content;
        TextView time;
        ImageView avatar;
        LinearLayout clickLinearlayou;
        TextView countTime;
    }



    /**
     * The Handler binds to the calling thread's looper. Called from getView, it runs markAsRead
     * there after the delay, and each bind of an unread row posts another update.
     */
    private void markAsReadDelayed(final int id, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }

    /**
     * Updates the single chat row addressed by the id appended to the provider path, setting read
     * to 1 through the content resolver.
     */
    private void markAsRead(int id) {
        Uri rowuri = Uri.parse("content://com.selrelio.xx.provider.Chats/chats/" + id);
        L.d("markAsRead: " + rowuri);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mContext.getContentResolver().update(rowuri, values, null, null);
    }

    /**
     * Resets the avatar to the default image, hides it for the user's own messages when the
     * show_my_head preference is false (default true), and sets the text; the date is shown only
     * if the holder has a time view.
     */
    private void bindViewData(ViewHolder holder, String date, boolean isMeSend,
                              String from, String message, int msgState) {
        holder.avatar.setBackgroundResource(R.drawable.login_default_avatar);
        if (isMeSend
                && !PreferenceUtils.getPrefBoolean(mContext, "show_my_head", true)) {
            holder.avatar.setVisibility(View.GONE);
        }


        holder.content.setText(message);
        if (holder.time != null) {
            holder.time.setText(date);
        }


    }

    /**
     * Expects a non-null message. A body lacking either brace is rejected without parsing, and
     * fastjson parse errors also yield null, so null means a text row.
     */
    private IMMessage parseVoice(String message) {
        if (!message.contains("{") || !message.contains("}")) {
            return null;
        }
        try {
            return JSONObject.parseObject(message, IMMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    private ViewHolder buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.content = (TextView) convertView.findViewById(R.id.textView2);
        holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
        return holder;
    }

    private ViewHolders buildHolders(View convertView) {
        ViewHolders holders = new ViewHolders();
        holders.countTime = (TextView) convertView.findViewById(R.id.formclient_row_msg);
        return holders;
    }

    String currentTime;
    File filePath;
    int count;
    IMMessage voiceMessage;
    /**
     * Views of a voice row: the clickable container and the text showing the message's time value.
     */
    private class ViewHolders {
        TextView countTime;
        LinearLayout clickLinearlayou;
    }


}
