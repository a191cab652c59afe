/*
 * Shows a full-screen, swipeable set of images. The image list arrives as a JSON array in the
 * launching intent, and the user can page through it, remove entries or save a full-size copy to
 * the gallery. onCreate places a ViewPager and a header bar in one frame. The "isTurn" extra picks
 * where the header sits, and the "flag" extra picks which extras feed the list. SamplePagerAdapter
 * builds each page from mJsonArray by index. Local entries, whose text contains "/storage", go
 * through the universal image loader. Other entries are joined to a fixed image host and loaded
 * through a lazily created BitmapUtils. mJsonArray is the shared state behind the page count, the
 * "n/total" counter and the remove button, and getItemPosition forces every page to be rebuilt
 * after a removal.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.CheckImageLoaderConfiguration;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Most state lives in fields so the anonymous listeners and the inner adapter can reach it, and
 * the intent extras are read again in place wherever a decision is made.
 */
public class ShowBigActivity extends Activity {
    /**
     * One entry per page. An entry is either a local file path, recognised by the substring
     * "/storage", or a name that is appended to the image host prefix. The remove handler shrinks
     * this array in place, and getCount and the counter text follow it.
     */
    private JSONArray mJsonArray;
    /**
     * Filled only when flag is 3. It is read by the same index as mJsonArray, so "smalljson" must
     * hold at least as many entries as "json" for every page to find its preview name.
     */
    private JSONArray smallJsonArray;
    private ViewPager mViewpager;
    private SamplePagerAdapter mSampleAdapter;
    protected long exitTime = 0;
    private LayoutInflater inflater;
    public MChangeListerner mChanger;
    /**
     * Null until getBitmapUtilsInstance first runs, then reused for every network load in this
     * activity.
     */
    private BitmapUtils mBitmapUtils;
    private List<String> fileList;
    private List<String> mList;
    /**
     * Assigned only inside instantiateItem when flag is 1, from the "data" extra. The remove
     * handler deletes from it at the current page index so it stays aligned with mJsonArray.
     */
    private List<PhotoInfo> mPhotoList;
    private String mJson;
    private RelativeLayout showShowBigRlyt;
    private ImageView showBackIv;
    private TextView showMiddleTextView;
    private ImageView showRemoveIv;
    private PhotoView showImageView;
    /**
     * Overwritten by every default-branch page build, so it holds only the entry of the page built
     * most recently, which may be a neighbour of the visible page.
     */
    private String mUppPicEntity;
    private GestureDetector mGesture;
    /**
     * Set from the "flag" extra, defaulting to -1. The branches below read the extra from the
     * intent again rather than using this field.
     */
    private int flag = 0;
    /**
     * Despite the field name, this is a FrameLayout. The pager is added first and the header
     * second, so the header draws on top of the images.
     */
    private FrameLayout mLinearLayout;

    // 自定义监听获取该页数

    public interface MChangeListerner {
        public void onchangeListener();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_big_layout);
        // A missing extra gives -1, which matches neither 1 nor 3, so the default branch in the
        // flag checks below applies.
        flag = getIntent().getIntExtra("flag", -1);

        // Inflated with a null parent, so the root's own layout params are dropped. It gets
        // explicit params when it is added to the frame further down.
        View mHeadView = getLayoutInflater().inflate(R.layout.show_big_item,
                null);
        showBackIv = (ImageView) mHeadView.findViewById(R.id.show_big_back);
        showRemoveIv = (ImageView) mHeadView.findViewById(R.id.show_big_remove);
        showMiddleTextView = (TextView) mHeadView
                .findViewById(R.id.show_big_middle_textview);
        showShowBigRlyt = (RelativeLayout) mHeadView
                .findViewById(R.id.show_big_rlyt);

        // Back only closes the activity and passes no result to the caller.
        showBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowBigActivity.this.finish();
            }
        });
        // Built in code instead of inflated. It is added to the frame before the header so the
        // header stays on top.
        mViewpager = new ViewPager(this);
        mLinearLayout = (FrameLayout) findViewById(R.id.show_big_linearlayout);
        mLinearLayout.addView(mViewpager);

        mHeadView.requestFocus();
        // The header is 100 pixels high, in raw pixels rather than density-independent units, and
        // spans the full width.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 100);
        mLinearLayout.addView(mHeadView, param);
        // Counter-only mode. The bar is moved to the bottom-right, the counter text is aligned
        // right, and the back and remove buttons are hidden.
        if (getIntent().getIntExtra("isTurn", -1) == 5) {
            showShowBigRlyt.setVisibility(View.VISIBLE);

            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 100);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            showShowBigRlyt.setLayoutParams(params);

            RelativeLayout.LayoutParams middleLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            showMiddleTextView.setLayoutParams(middleLayout);
            showBackIv.setVisibility(View.GONE);
            showRemoveIv.setVisibility(View.GONE);
        } else {
            showShowBigRlyt.setVisibility(View.VISIBLE);
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 100);
            params.gravity = Gravity.TOP;
            RelativeLayout.LayoutParams middleLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            showShowBigRlyt.setLayoutParams(params);
            showBackIv.setVisibility(View.VISIBLE);
            showRemoveIv.setVisibility(View.VISIBLE);
        }

        // Photo-list mode. The page count comes from "json", but the images themselves come from
        // the PhotoInfo list in the "data" extra. The back button and the counter are hidden.
        if (getIntent().getIntExtra("flag", -1) == 1) {
            mJsonArray = JSONArray.parseArray(getIntent().getStringExtra(
                    "json"));
            showBackIv.setVisibility(View.GONE);
            showMiddleTextView.setVisibility(View.GONE);
        } else if (getIntent().getIntExtra("flag", -1) == 3) {
            mJsonArray = JSONArray.parseArray(getIntent().getStringExtra(
                    "json"));
            smallJsonArray = JSONArray.parseArray(getIntent().getStringExtra(
                    "smalljson"));

            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, 100);
            params.gravity = Gravity.TOP;
            RelativeLayout.LayoutParams middleLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            showShowBigRlyt.setLayoutParams(params);

            RelativeLayout.LayoutParams middleLayout1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            middleLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            middleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            showMiddleTextView.setLayoutParams(middleLayout);
        } else {
            // Default mode keeps the raw JSON string in mJson and parses it into the page list.
            mJson = getIntent().getStringExtra("json");
            mJsonArray = JSONArray.parseArray(mJson);
        }
        // The adapter is attached only when there is at least one entry. ViewPager clamps the
        // "index" extra into range, so a missing index (-1) opens the first page, and index 7 with
        // 5 entries opens the last.
        if (mJsonArray != null && mJsonArray.size() != 0) {
            mSampleAdapter = new SamplePagerAdapter();
            mViewpager.setAdapter(mSampleAdapter);
            mViewpager.setCurrentItem(getIntent().getIntExtra("index", -1));
        }

        // In photo-list mode with a single photo, the remove button is hidden, so the last photo
        // cannot be removed.
        if ((getIntent().getIntExtra("flag", -1) == 1)
                && mJsonArray.size() == 1) {
            showRemoveIv.setVisibility(View.GONE);
        }

        // The order matters. The refresh broadcast carries the current index before anything is
        // removed, so that index still names the deleted item. Then the entry is dropped from both
        // lists, and the pager is refreshed. Example: with 3 entries on the second page,
        // "refresh_index" is 1 and mJsonArray shrinks to 2.
        showRemoveIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Receivers of this action can use "refresh_index" to drop the same item from
                // their own data.
                Intent mIntent = new Intent("com.receiver.refresh.data");
                mIntent.putExtra("refresh_index",
                        mViewpager.getCurrentItem());
                sendBroadcast(mIntent);
                mJsonArray.remove(mViewpager.getCurrentItem());
                // If only one entry is left in photo-list mode, the remove button is hidden so
                // that entry stays. Otherwise the back button is made visible again.
                if ((getIntent().getIntExtra("flag", -1) == 1)
                        && mJsonArray.size() == 1) {
                    mPhotoList.remove(mViewpager.getCurrentItem());
                    showRemoveIv.setVisibility(View.GONE);
                } else {
                    if (mPhotoList != null) {
                        mPhotoList.remove(mViewpager.getCurrentItem());
                    }
                    showBackIv.setVisibility(View.VISIBLE);
                }
                // Removing the last entry closes the screen. notifyDataSetChanged below still runs
                // on the now-empty adapter before the finish takes effect.
                if (mJsonArray.size() == 0) {

                    ShowBigActivity.this.finish();
                }

                // Because getItemPosition returns POSITION_NONE, every live page is destroyed and
                // rebuilt, so the pages after the removed one take their new indices.
                mSampleAdapter.notifyDataSetChanged();
            }
        });

        // Sets the counter for the opening page from the clamped current item. Example: index 2 of
        // 5 entries shows "3/5", with the fixed text prefix added outside counter-only mode.
        if (mJsonArray != null && mJsonArray.size() != 0) {
            if (getIntent().getIntExtra("isTurn", -1) == 5) {
                showMiddleTextView.setText(""
                        + (mViewpager.getCurrentItem() + 1) + "/"
                        + mJsonArray.size());
            } else {
                showMiddleTextView.setText("我的相册"
                        + (mViewpager.getCurrentItem() + 1) + "/"
                        + mJsonArray.size());
            }
        }
        // The counter is rewritten on every page change. arg0 is zero-based, hence the +1.
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (getIntent().getIntExtra("isTurn", -1) == 5) {
                    showMiddleTextView.setText("" + (arg0 + 1) + "/"
                            + mJsonArray.size());
                } else {
                    showMiddleTextView.setText("我的相册"
                            + (arg0 + 1) + "/"
                            + mJsonArray.size());
                }

            }

            // Scroll progress is not needed; only the selected page matters here.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Scroll state changes are ignored for the same reason.
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    // 展示大图图片的pagerAdapter
    private class SamplePagerAdapter extends PagerAdapter {

        /**
         * Every existing page is reported as changed, so a data change always recreates all pages
         * instead of trying to match old views to new positions.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Reads mJsonArray live, so a removal shrinks the page count at the next
            // notifyDataSetChanged. The adapter is only attached when this array is non-null.
            return mJsonArray.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The inflater is cached in the outer field on first use. Only the flag 3 remote
            // branch inflates anything.
            if (inflater == null)
                inflater = getLayoutInflater();
            View bigImageView;
            // The default view for a page. Every path except the flag 3 remote one fills this view
            // and falls through to the shared code at the end of the method.
            PhotoView photoView = new PhotoView(container.getContext());
            // Photo-list mode reassigns mPhotoList from the "data" extra on each page build. It
            // displays the entry's file path and passes the absolute path to RotateImageViewAware.
            if (getIntent().getIntExtra("flag", -1) == 1) {
                mPhotoList = (List<PhotoInfo>) getIntent()
                        .getSerializableExtra("data");
                PhotoInfo photoInfo = mPhotoList.get(position);
                UniversalImageLoadTool.disPlay(photoInfo.getPath_file(), new RotateImageViewAware(
                        photoView, photoInfo.getPath_absolute()), R.drawable.loading);
            } else if (getIntent().getIntExtra("flag", -1) == 3) {
                // A remote entry is one without "/storage" in its text. It gets an inflated layout
                // with a preview, a progress bar, a "raw" retry button, a save button and a tick
                // icon.
                if (!mJsonArray.getString(position).toString()
                        .contains("/storage")) {
                    bigImageView = inflater.inflate(R.layout.bigimage,
                            null);
                    final PhotoView iamgeView = (PhotoView) bigImageView
                            .findViewById(R.id.iv_myphoto);
                    final PhotoView smallView = (PhotoView) bigImageView
                            .findViewById(R.id.small_photoview);
                    final LinearLayout progressLayout = (LinearLayout) bigImageView
                            .findViewById(R.id.progressLayout);
                    final TextView progressText = (TextView) bigImageView
                            .findViewById(R.id.upload_pic_textview);
                    final ProgressBar progressbar = (ProgressBar) bigImageView
                            .findViewById(R.id.upload_pic_progressbar);
                    final TextView save_bigimage = (TextView) bigImageView
                            .findViewById(R.id.save_bigimage);
                    final TextView raw_bigimage = (TextView) bigImageView
                            .findViewById(R.id.raw_bigimage);
                    // 保存后的图标动画
                    final ImageView finish_bigimage = (ImageView) bigImageView
                            .findViewById(R.id.finish_bigimage);
                    // A fade from fully opaque to fully transparent, shared by every save click on
                    // this page. Its duration and end listener are set further down.
                    final Animation animation = new AlphaAnimation(1.0f, 0.0f);

                    // Only tints the button while it is pressed. Returning false leaves the event
                    // unconsumed, so the click listener still fires.
                    raw_bigimage.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    raw_bigimage.setTextColor(getResources()
                                            .getColor(R.color.ixvatra_color_hui));

                                    break;

                                case MotionEvent.ACTION_UP:
                                    raw_bigimage.setTextColor(getResources()
                                            .getColor(R.color.white));

                                    break;
                                case MotionEvent.ACTION_OUTSIDE:
                                    raw_bigimage.setTextColor(getResources()
                                            .getColor(R.color.white));

                                    break;

                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    // Loads the full image again into a throwaway ImageView. The callback drives
                    // this page's own views, so this acts as a retry after a failed load, when
                    // onLoadFailed has made this button visible.
                    raw_bigimage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final ImageView tempimageview = new ImageView(
                                    ShowBigActivity.this);
                            getBitmapUtilsInstance()
                                    .display(
                                            tempimageview,
                                            "http://img.photo-share.example/"
                                                    + mJsonArray
                                                    .getString(position)
                                                    .toString(),
                                            new BitmapLoadCallBack<View>() {
                                                @Override
                                                public void onLoading(
                                                        View container,
                                                        String uri,
                                                        BitmapDisplayConfig config,
                                                        long total, long current) {
                                                    // Percent done in long arithmetic, which assumes
                                                    // total is positive. Example: 30000 of 120000 bytes
                                                    // gives 25.
                                                    int progress = (int) (current * 100 / total);
                                                    progressText.setText(progress
                                                            + "");
                                                    progressbar
                                                            .setProgress(progress);

                                                    super.onLoading(container,
                                                            uri, config, total,
                                                            current);
                                                }

                                                @Override
                                                public void onLoadCompleted(
                                                        View view, String uri,
                                                        final Bitmap bitmap,
                                                        BitmapDisplayConfig config,
                                                        BitmapLoadFrom from) {

                                                    // Once the full bitmap arrives, the retry button,
                                                    // progress overlay and preview are hidden and the
                                                    // bitmap goes into the page's large PhotoView. Save
                                                    // is then enabled with white text and handlers that
                                                    // capture this bitmap.
                                                    raw_bigimage
                                                            .setVisibility(View.GONE);

                                                    progressLayout
                                                            .setVisibility(View.GONE);
                                                    smallView
                                                            .setVisibility(View.GONE);
                                                    iamgeView
                                                            .setImageBitmap(bitmap);
                                                    save_bigimage
                                                            .setTextColor(getResources()
                                                                    .getColor(
                                                                            R.color.white));
                                                    // The same press tint as the retry button. It
                                                    // returns false so the save click below still runs.
                                                    save_bigimage
                                                            .setOnTouchListener(new View.OnTouchListener() {

                                                                @Override
                                                                public boolean onTouch(
                                                                        View v,
                                                                        MotionEvent event) {
                                                                    switch (event
                                                                            .getAction()) {
                                                                        case MotionEvent.ACTION_DOWN:
                                                                            save_bigimage
                                                                                    .setTextColor(getResources()
                                                                                            .getColor(
                                                                                                    R.color.ixvatra_color_hui));

                                                                            break;

                                                                        case MotionEvent.ACTION_UP:
                                                                            save_bigimage
                                                                                    .setTextColor(getResources()
                                                                                            .getColor(
                                                                                                    R.color.white));

                                                                            break;
                                                                        case MotionEvent.ACTION_OUTSIDE:
                                                                            save_bigimage
                                                                                    .setTextColor(getResources()
                                                                                            .getColor(
                                                                                                    R.color.white));

                                                                            break;

                                                                        default:
                                                                            break;
                                                                    }
                                                                    return false;
                                                                }
                                                            });
                                                    save_bigimage
                                                            .setOnClickListener(new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    // Shows the tick and starts the fade so the user
                                                                    // sees the save was accepted before the file work
                                                                    // runs on the UI thread.
                                                                    finish_bigimage
                                                                            .setVisibility(View.VISIBLE);
                                                                    finish_bigimage
                                                                            .startAnimation(animation);

                                                                    // The name is relative and unique per millisecond,
                                                                    // so two saves within the same millisecond produce
                                                                    // the same name.
                                                                    String fileName = "img/"
                                                                            + System.currentTimeMillis()
                                                                            + ".jpg";
                                                                    // Makes sure the image folder under external storage
                                                                    // exists before the bitmap is written.
                                                                    File file = new File(
                                                                            Environment
                                                                                    .getExternalStorageDirectory()
                                                                                    + "/SouthNet/img/");
                                                                    if (!file
                                                                            .exists()) {
                                                                        file.mkdirs();
                                                                    }
                                                                    Utils.saveBitmap2file(
                                                                            bitmap,
                                                                            fileName);

                                                                    // Registers the saved file in the media store, with
                                                                    // DATA set to the app folder plus the same relative
                                                                    // name, so gallery apps can list it.
                                                                    ContentResolver cr = ShowBigActivity.this
                                                                            .getContentResolver();
                                                                    ContentValues values = new ContentValues(
                                                                            1);
                                                                    values.put(
                                                                            MediaStore.Images.Media.DATA,
                                                                            Environment
                                                                                    .getExternalStorageDirectory()
                                                                                    + "/SouthNet/"
                                                                                    + fileName);
                                                                    cr.insert(
                                                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                            values);
                                                                }
                                                            });

                                                }

                                                // On failure the retry button is shown so the user
                                                // can start the load again.
                                                @Override
                                                public void onLoadFailed(
                                                        View view, String uri,
                                                        Drawable drawable) {
                                                    raw_bigimage
                                                            .setVisibility(View.VISIBLE);

                                                }

                                                @Override
                                                public void onLoadStarted(
                                                        View container,
                                                        String uri,
                                                        BitmapDisplayConfig config) {

                                                    // The progress overlay is shown as the download
                                                    // begins and hidden again on completion.
                                                    progressLayout
                                                            .setVisibility(View.VISIBLE);
                                                    super.onLoadStarted(
                                                            container, uri,
                                                            config);
                                                }

                                                @Override
                                                public void onPreLoad(
                                                        View container,
                                                        String uri,
                                                        BitmapDisplayConfig config) {
                                                    super.onPreLoad(container,
                                                            uri, config);
                                                }

                                            });

                        }
                    });

                    // The fade lasts one second.
                    animation.setDuration(1000);
                    animation
                            .setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(
                                        Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {

                                }

                                // An AlphaAnimation without fill-after snaps the view back to full
                                // opacity when it ends, so the tick is hidden here to keep it from
                                // reappearing.
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    finish_bigimage
                                            .setVisibility(View.GONE);
                                    return;
                                }
                            });
                    // Save starts greyed out. Its click handler is only attached in
                    // onLoadCompleted, so tapping it before the full image arrives does nothing.
                    save_bigimage.setTextColor(getResources().getColor(
                            R.color.ixvatra_color_hui));
                    // This branch adds its own inflated layout and returns it directly, skipping
                    // the shared tail: it gets no tap-to-close and no counter refresh.
                    container.addView(bigImageView);
                    container.setBackgroundColor(Color.BLACK);
                    // The preview uses the same position in smallJsonArray and has no callback. It
                    // stays visible until the full image completes.
                    getBitmapUtilsInstance()
                            .display(
                                    smallView,
                                    "http://img.photo-share.example/"
                                            + smallJsonArray
                                            .getString(position)
                                            .toString());
                    // The primary full-size load. Its callback mirrors the retry path, but it sets
                    // the bitmap through the view passed to the callback, and on failure it also
                    // hides the progress overlay.
                    getBitmapUtilsInstance()
                            .display(
                                    iamgeView,
                                    "http://img.photo-share.example/"
                                            + mJsonArray.getString(position)
                                            .toString(),
                                    new BitmapLoadCallBack<View>() {
                                        @Override
                                        public void onLoading(View container,
                                                              String uri, BitmapDisplayConfig config,
                                                              long total, long current) {
                                            // The same percentage calculation as the retry path,
                                            // with total assumed positive.
                                            int progress = (int) (current * 100 / total);
                                            progressText.setText(progress + "");
                                            progressbar.setProgress(progress);

                                            super.onLoading(container, uri,
                                                    config, total, current);
                                        }

                                        @Override
                                        public void onLoadCompleted(View view,
                                                                    String uri, final Bitmap bitmap,
                                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                                            // On completion the preview and controls are swapped
                                            // for the full bitmap, the same as in the retry
                                            // callback.
                                            raw_bigimage
                                                    .setVisibility(View.GONE);

                                            progressLayout
                                                    .setVisibility(View.GONE);
                                            smallView
                                                    .setVisibility(View.GONE);
                                            ((PhotoView) view)
                                                    .setImageBitmap(bitmap);
                                            save_bigimage
                                                    .setTextColor(getResources()
                                                            .getColor(
                                                                    R.color.white));
                                            // The press tint for the save button, left unconsumed
                                            // so the click handler below still fires.
                                            save_bigimage
                                                    .setOnTouchListener(new View.OnTouchListener() {

                                                        @Override
                                                        public boolean onTouch(
                                                                View v,
                                                                MotionEvent event) {
                                                            switch (event
                                                                    .getAction()) {
                                                                case MotionEvent.ACTION_DOWN:
                                                                    save_bigimage
                                                                            .setTextColor(getResources()
                                                                                    .getColor(
                                                                                            R.color.ixvatra_color_hui));

                                                                    break;

                                                                case MotionEvent.ACTION_UP:
                                                                    save_bigimage
                                                                            .setTextColor(getResources()
                                                                                    .getColor(
                                                                                            R.color.white));

                                                                    break;
                                                                case MotionEvent.ACTION_OUTSIDE:
                                                                    save_bigimage
                                                                            .setTextColor(getResources()
                                                                                    .getColor(
                                                                                            R.color.white));

                                                                    break;

                                                                default:
                                                                    break;
                                                            }
                                                            return false;
                                                        }
                                                    });
                                            save_bigimage
                                                    .setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                            // Starts the tick fade, then writes the file and
                                                            // registers it, in the same steps as the save
                                                            // handler in the retry path.
                                                            finish_bigimage
                                                                    .setVisibility(View.VISIBLE);
                                                            finish_bigimage
                                                                    .startAnimation(animation);

                                                            // A millisecond timestamp keeps successive saves
                                                            // apart. For example, a save made at 1700000000000
                                                            // ms is named "img/1700000000000.jpg".
                                                            String fileName = "img/"
                                                                    + System.currentTimeMillis()
                                                                    + ".jpg";
                                                            File file = new File(
                                                                    Environment
                                                                            .getExternalStorageDirectory()
                                                                            + "/SouthNet/img/");
                                                            if (!file
                                                                    .exists()) {
                                                                file.mkdirs();
                                                            }
                                                            Utils.saveBitmap2file(
                                                                    bitmap,
                                                                    fileName);

                                                            // Inserts a media store row whose DATA is the
                                                            // absolute path of the saved image, so it shows up
                                                            // in the device gallery.
                                                            ContentResolver cr = ShowBigActivity.this
                                                                    .getContentResolver();
                                                            ContentValues values = new ContentValues(
                                                                    1);
                                                            values.put(
                                                                    MediaStore.Images.Media.DATA,
                                                                    Environment
                                                                            .getExternalStorageDirectory()
                                                                            + "/SouthNet/"
                                                                            + fileName);
                                                            cr.insert(
                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                                    values);
                                                        }
                                                    });

                                        }

                                        @Override
                                        public void onLoadFailed(View view,
                                                                 String uri, Drawable drawable) {
                                            // A failed load leaves the preview visible, hides the
                                            // progress overlay and offers the retry button.
                                            raw_bigimage
                                                    .setVisibility(View.VISIBLE);
                                            progressLayout
                                                    .setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onLoadStarted(View container,
                                                                  String uri, BitmapDisplayConfig config) {

                                            // The progress overlay covers the page while bytes
                                            // arrive.
                                            progressLayout
                                                    .setVisibility(View.VISIBLE);
                                            super.onLoadStarted(container, uri,
                                                    config);
                                        }
                                    });
                    // Early return: the inflated layout is the page's key object, so
                    // isViewFromObject matches this view, not photoView.
                    return bigImageView;
                } else {
                    UniversalImageLoadTool.disPlay(
                            ("" + Uri.fromFile(new File(mJsonArray.getString(
                                    position).toString()))), new RotateImageViewAware(
                                    photoView, mJsonArray.getString(position)
                                    .toString()), R.drawable.loading);
                }

            } else {
                // Default mode picks the loader by the same "/storage" test: local paths go
                // through the universal loader, and anything else is fetched from the image host
                // through BitmapUtils.
                mUppPicEntity = mJsonArray.getString(position);
                if (mUppPicEntity.contains("/storage")) {
                    UniversalImageLoadTool
                            .disPlay(("" + Uri.fromFile(new File(
                                    mUppPicEntity))), new RotateImageViewAware(
                                    photoView, mUppPicEntity),
                                    R.drawable.loading);
                } else {
                    // A remote entry is loaded without a progress callback, straight into the
                    // page's PhotoView.
                    getBitmapUtilsInstance().display(
                            photoView,
                            "http://img.photo-share.example/" + mUppPicEntity);
                }

            }

            // The pager also builds neighbouring pages off screen. The counter therefore uses the
            // current item, not position, so building page 3 beside page 2 still shows "2/n".
            if (getIntent().getIntExtra("isTurn", -1) == 5) {
                showMiddleTextView
                        .setText(""
                                + (mViewpager.getCurrentItem() + 1)
                                + "/"
                                + mJsonArray.size());
            } else {
                showMiddleTextView.setText("我的相册"
                        + (mViewpager.getCurrentItem() + 1) + "/"
                        + mJsonArray.size());
            }

            // 点击图片退出大图显示
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The black background fills the area not covered by the image.
            container.setBackgroundColor(Color.BLACK);
            // A tap on the image closes the screen. Pinch and pan are still handled by PhotoView.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBigActivity.this.finish();
                }
            });
            // The returned view doubles as the page key that destroyItem later removes.
            bigImageView = photoView;
            return bigImageView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes exactly the view returned by instantiateItem, since each page is keyed by
            // its own view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison, because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

    }

    /**
     * @return the bitmapUtils
     */
    protected BitmapUtils getBitmapUtilsInstance() {
        // Created on first use. The app folder on external storage is created if missing and
        // passed to BitmapUtils as its disk cache directory.
        if (mBitmapUtils == null) {
            File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet");
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            mBitmapUtils = new BitmapUtils(this, mFile.getAbsolutePath());
        }
        return mBitmapUtils;
    }

    @Override
    protected void onStart() {
        // Ensures the universal image loader is configured on every start, before any page can
        // call UniversalImageLoadTool.
        CheckImageLoaderConfiguration
                .checkImageLoaderConfiguration(ShowBigActivity.this);
        super.onStart();
    }

    /**
     * Returns the outer activity instance, for code that needs the Activity rather than an
     * inner-class this.
     */
    public Activity getThisActivity() {
        return ShowBigActivity.this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the statistics page session after the activity resumes. It is paired with
        // onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics page session begun in onResume.
        StatService.onPause(this);
    }
}
