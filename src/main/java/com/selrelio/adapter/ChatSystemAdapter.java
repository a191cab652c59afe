/*
 * Binds a list of system messages to rows of one shared layout that holds three sections. Each row
 * shows text, audio or an image card, chosen by the entry's msgdisplaytype. Audio rows prepare the
 * clip on a background thread to learn its length, and post it to setTimeHandler. That handler
 * finds the row's size label by its URL tag. Playback state is kept in adapter fields (play,
 * lastPlayUrl, lastplayview, lastAnimationDrawable), so only one clip is tracked at a time. Clicks
 * on image cards and their sub-items are routed through TurnActivityUtil with arguments that
 * depend on the type field.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.SystemMessageEntity;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.TurnActivityUtil;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ChatSystemAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; getCount, getItem and every bind read it directly.
     */
    private List<SystemMessageEntity> mSystemList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound, replaced on each getView; listeners use the final parameter
     * copies, so each keeps its own row's views.
     */
    private ReceiverTextHolder mReceiverHolder;
    private PullToRefreshListView listview;
    /**
     * Player for the clip last started from a row click; it is reused when the same URL is clicked
     * again.
     */
    MediaPlayer play;

    /**
     * Animation on the icon of the clip last started, stopped when a different clip is chosen.
     */
    private AnimationDrawable lastAnimationDrawable;

    /**
     * Icon of the row whose clip was last started, reset to the idle image when another clip
     * starts.
     */
    private ImageView lastplayview;

    /**
     * URL suffix of the clip last started; the empty string means nothing has played yet.
     */
    private String lastPlayUrl = "";


    private Animation lastAnimation;


    private HttpUtils mHttpUtils = null;

    private BitmapUtils mBitmapUtils = null;

    SoundMeter sound;
    /**
     * Created with the adapter, so it handles messages on the looper of the constructing thread.
     * It finds the size label tagged with the URL and writes whole seconds; a duration of 5300 ms
     * shows 5''. A label no longer in the list is skipped.
     */
    Handler setTimeHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String url = msg.getData().getString("url");
            Long time = msg.getData().getLong("time");
            TextView tv = (TextView) listview.findViewWithTag(url);
            if (tv != null) {
                tv.setText(time / 1000 + "''");
            }
        }
    };

    /**
     * Creates the SouthNet directory under external storage if it is missing, before BitmapUtils
     * is pointed at it as a cache path.
     */
    public ChatSystemAdapter(List<SystemMessageEntity> list, Context context, PullToRefreshListView listView) {
        this.mSystemList = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        sound = new SoundMeter();

        File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet");
        if (!mFile.exists()) {
            mFile.mkdirs();
        }

        // Loads cover and sub-item images, showing the loading drawable while fetching and the
        // failure drawable on error.
        mBitmapUtils = new BitmapUtils(BaseApplication.getInstance(), mFile.getAbsolutePath());
        mBitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.loadingfail);
        // Constructed with a 20 000 ms timeout.
        mHttpUtils = new HttpUtils(1000 * 20);
        listview = listView;
    }

    @Override
    public int getCount() {
        return mSystemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSystemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view gets a holder with every section looked up once; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_system_item, null);
            mReceiverHolder = new ReceiverTextHolder();
            mReceiverHolder.receiver_time_tv = (TextView) convertView.findViewById(R.id.receiver_time_tv);
            mReceiverHolder.sys_text_item = (LinearLayout) convertView.findViewById(R.id.sys_text_item);
            mReceiverHolder.image_systemitem = (ImageView) convertView.findViewById(R.id.image_systemitem);
            mReceiverHolder.sys_text_pictext = (TextView) convertView.findViewById(R.id.sys_text_pictext);

            mReceiverHolder.sys_text_item_layout = (LinearLayout) convertView.findViewById(R.id.sys_text_item_layout);
            mReceiverHolder.sys_chat_item = (LinearLayout) convertView.findViewById(R.id.sys_chat_item);
            mReceiverHolder.sys_chat_item_text = (TextView) convertView.findViewById(R.id.sys_chat_item_text);
            mReceiverHolder.sys_player_item = (LinearLayout) convertView.findViewById(R.id.sys_player_item);
            mReceiverHolder.sys_player_item_imageview = (ImageView) convertView.findViewById(R.id.sys_player_item_imageview);
            mReceiverHolder.sys_player_size = (TextView) convertView.findViewById(R.id.sys_player_size);
            mReceiverHolder.sys_player_noread = (ImageView) convertView.findViewById(R.id.sys_player_noread);
            convertView.setTag(mReceiverHolder);
        } else {

            mReceiverHolder = (ReceiverTextHolder) convertView.getTag();
        }

        // Only the first row gets a 12 dp top margin on its time label, converted to pixels by
        // Utils.dip2px.
        if (position == 0) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mReceiverHolder.receiver_time_tv.getLayoutParams();
            param.topMargin = Utils.dip2px(mContext, 12);
        }
        // The display type is a numeric string, so a non-numeric value throws here. Values other
        // than 1, 2 and 3 bind nothing, and a recycled view keeps the sections of its earlier row.
        switch (Integer.parseInt(mSystemList.get(position).getMsgdisplaytype())) {
            case 1:
                setTextMsgView(mReceiverHolder, position);
                break;
            case 2:
                setPlayerMsgView(mReceiverHolder, position);
                break;
            case 3:
                setImageMsgView(mReceiverHolder, position);
                break;
            default:
                break;
        }

        return convertView;
    }


    /**
     * Shows only the text section and fills the time and message content.
     */
    private void setTextMsgView(ReceiverTextHolder mReceiverHolder, int position) {
        mReceiverHolder.sys_chat_item.setVisibility(View.VISIBLE);
        mReceiverHolder.sys_text_item.setVisibility(View.GONE);
        mReceiverHolder.sys_player_item.setVisibility(View.GONE);
        mReceiverHolder.receiver_time_tv.setText(mSystemList.get(position).getCreatetime());
        mReceiverHolder.sys_chat_item_text.setText(mSystemList.get(position).getMsgcontent());
    }

    /**
     * Shows only the player section. It starts a background prepare to fill in the duration, and
     * attaches a click that plays, pauses or switches the clip.
     */
    private void setPlayerMsgView(final ReceiverTextHolder mReceiverHolder, final int position) {
        mReceiverHolder.sys_player_item.setVisibility(View.VISIBLE);
        mReceiverHolder.sys_text_item.setVisibility(View.GONE);
        mReceiverHolder.sys_chat_item.setVisibility(View.GONE);
        mReceiverHolder.receiver_time_tv.setText(mSystemList.get(position).getCreatetime());
        // The URL suffix becomes the label's tag so setTimeHandler can find this label later with
        // findViewWithTag.
        mReceiverHolder.sys_player_size.setTag(mSystemList.get(position).getMsgamr());
        // Prepare the audio in the background only to read its duration
        new Thread(new Runnable() {

            public void run() {
                // A separate player per bind, used only to read the duration; prepare over the
                // network blocks this thread, not the list.
                MediaPlayer mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.reset();
                try {
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        // Sends the url and duration in milliseconds to setTimeHandler, then
                        // releases the player because it is not used for playback.
                        public void onPrepared(MediaPlayer mp) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", mSystemList.get(position).getMsgamr());
                            bundle.putLong("time", mp.getDuration());
                            msg.setData(bundle);
                            setTimeHandler.sendMessage(msg);
                            mp.getDuration();
                            mp.release();
                        }
                    });
                    mPlayer.setDataSource("http://media.example/" + mSystemList.get(position).getMsgamr());
                    mPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only the IOException path releases the player here; on success onPrepared
                    // releases it.
                    mPlayer.release();
                }
            }
        }).start();

        mReceiverHolder.sys_player_item_imageview.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Clicking the clip already loaded toggles it: pause and show the idle icon, or
                // resume and restart the animation.
                if (lastPlayUrl != null && !lastPlayUrl.equals("") && lastPlayUrl.equals(mSystemList.get(position).getMsgamr())) {
                    if (play.isPlaying()) {
                        play.pause();
                        mReceiverHolder.sys_player_item_imageview.setImageResource(R.drawable.sys_player_);
                    } else {
                        play.start();
                        mReceiverHolder.sys_player_item_imageview.setImageResource(R.anim.sys_voice_anim);
                        lastAnimationDrawable = (AnimationDrawable) mReceiverHolder.sys_player_item_imageview.getDrawable();
                        lastAnimationDrawable.start();
                    }
                } else {
                    // A different clip: record its URL, stop the previous animation and reset the
                    // previous row's icon before creating a new player.
                    lastPlayUrl = mSystemList.get(position).getMsgamr();
                    if (lastAnimationDrawable != null) {
                        lastAnimationDrawable.stop();
                    }
                    if (lastplayview != null) {
                        lastplayview.setImageResource(R.drawable.sys_player_);
                    }
                    // SoundMeter returns the player for the full URL and receives this row's size
                    // label.
                    play = sound.getPlayer("http://media.example/" +
                            mSystemList.get(position).getMsgamr(), mReceiverHolder.sys_player_size);
                    // On completion only the icon returns to idle; lastPlayUrl is kept, so the
                    // next click on this row goes through the toggle branch.
                    play.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mReceiverHolder.sys_player_item_imageview.setImageResource(R.drawable.sys_player_);

                        }
                    });
                    mReceiverHolder.sys_player_item_imageview.setImageResource(R.anim.sys_voice_anim);
                    lastAnimationDrawable = (AnimationDrawable) mReceiverHolder.sys_player_item_imageview.getDrawable();
                    lastAnimationDrawable.start();
                    // Remembered so that starting another clip can reset this icon.
                    lastplayview = mReceiverHolder.sys_player_item_imageview;
                    play.start();
                }
            }
        });
    }

    /**
     * Shows the image-card section with title and cover. It then rebuilds the sub-item list from
     * the JSON array in the content field.
     */
    private void setImageMsgView(final ReceiverTextHolder mReceiverHolder, final int position) {
        mReceiverHolder.sys_text_item.setVisibility(View.VISIBLE);
        mReceiverHolder.sys_chat_item.setVisibility(View.GONE);
        mReceiverHolder.sys_player_item.setVisibility(View.GONE);
        mReceiverHolder.receiver_time_tv.setText(mSystemList.get(position).getCreatetime());
        mReceiverHolder.sys_text_pictext.setText(mSystemList.get(position).getCovertitle());
        mBitmapUtils.display(mReceiverHolder.image_systemitem, "http://media.example/" + mSystemList.get(position).getCoverimg());
        mReceiverHolder.image_systemitem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Type "1" passes the full cover URL and puts the arguments last; any other type
                // passes the arguments second and an empty string last.
                if (mSystemList.get(position).getType().equals("1")) {
                    TurnActivityUtil.TurnAcitivity(mContext, mSystemList.get(position).getType(), "http://media.example/" + mSystemList.get(position).getCoverurl(), 2, mSystemList.get(position).getArguments());
                } else {
                    TurnActivityUtil.TurnAcitivity(mContext, mSystemList.get(position).getType(), mSystemList.get(position).getArguments(), 2, "");
                }

            }
        });

        // Both a null content and the literal text "null" mean no sub-items, and the sub-item
        // layout is cleared and hidden.
        if (mSystemList.get(position).getContent() != null && !mSystemList.get(position).getContent().equals("null")) {

            mReceiverHolder.sys_text_item_layout.setVisibility(View.VISIBLE);

            // parseArray returns null on empty input, and the loop below then adds nothing.
            List<SystemMessageEntity> contentList = JSONArray.parseArray(mSystemList.get(position).getContent(), SystemMessageEntity.class);
            // Cleared before adding, so a recycled view does not keep the sub-items of its earlier
            // row.
            mReceiverHolder.sys_text_item_layout.removeAllViews();
            for (int i = 0; contentList != null && i < contentList.size(); i++) {
                final SystemMessageEntity entity = contentList.get(i);

                View contentView = mInflater.inflate(R.layout.sys_text_message, null);

                ((TextView) contentView.findViewById(R.id.sys_text_message_text)).setText(entity.getSubheadtitle());
                mBitmapUtils.display(contentView.findViewById(R.id.sys_text_message_Imageview), "http://media.example/" + entity.getSubheadimg());
                contentView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {



                        // Same routing rule as the cover: type "1" sends the full sub-item URL and
                        // the sub-item arguments last, otherwise the arguments are sent second.
                        if (entity.getSubheadtype().equals("1")) {
                            TurnActivityUtil.TurnAcitivity(mContext, entity.getSubheadtype(), "http://media.example/" + entity.getSubheadurl(), 2, entity.getSubheadarguments());
                        } else {
                            TurnActivityUtil.TurnAcitivity(mContext, entity.getSubheadtype(), entity.getSubheadarguments(), 2, "");
                        }
                    }
                });

                mReceiverHolder.sys_text_item_layout.addView(contentView);
            }
        } else {
            // Also cleared here so a recycled view does not show sub-items left from another
            // message.
            mReceiverHolder.sys_text_item_layout.removeAllViews();
            mReceiverHolder.sys_text_item_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Views for all three sections of the shared layout; each bind method makes one section
     * visible and hides the other two.
     */
    private class ReceiverTextHolder {

        TextView receiver_time_tv;

        LinearLayout sys_text_item;
        ImageView image_systemitem;
        TextView sys_text_pictext;

        LinearLayout sys_text_item_layout;
        LinearLayout sys_chat_item;
        TextView sys_chat_item_text;
        LinearLayout sys_player_item;
        ImageView sys_player_item_imageview;
        TextView sys_player_size;
        ImageView sys_player_noread;
    }
}
