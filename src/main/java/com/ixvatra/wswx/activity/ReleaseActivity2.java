/*
 * Lets the user write a post with text, an optional theme and up to nine photos, then saves it to
 * a local database and hands it to a background service. Photos live in mGridList, which ends with
 * one placeholder entry whose image_id is -1, so the photo count is size minus one. The camera,
 * album, delete and broadcast paths each keep that placeholder last. Theme names come from a
 * server request made in initData and fill gvTheme through ThemeAdapter; tapping one copies its
 * name into etTheme. Submitting runs ReleaseThread, which reports back to the main thread through
 * handler messages 1, 2 or 3.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.service.ReleasePomeloService;
import com.selrelio.ui.view.MGridView;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.bean.ReleaseTheme;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WriteFile;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CustomProgressDialog;
import com.ixvatra.wswx.view.FlowLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity2 extends BaseActivity implements OnClickListener {

    public static final String IMAGE_UNSPECIFIED = "image/*";
    private EditText releaseMiddleEdit;
    private LinearLayout llBlack;
    private PopupWindow popupd;
    /**
     * 定义GridView对象
     */
    private MGridView releaseimageView1;
    private View typee;
    private TextView select_finish;
    public TextView relaese_frames, releaseEdit, text_release;
    private ImageView ivAddPhoto;
    private ImageView imageback;
    private MGridView gvTheme;
    private ScrollView sv;

    public static final float DISPLAY_WIDTH = 200.0f;
    public static final float DISPLAY_HEIGHT = 200.0f;

    public static final int NONE = 0;
    /**
     * Request code for camera capture. onActivityResult treats every other non-cancelled result as
     * an album result, so PHOTOZOOM is never compared directly.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 相册
    public static final int PHOTORESOULT = 3;// 结果

    // 拍照获取图像的存储路径及文件名
    private File picture;
    /**
     * Destination file handed to the camera in doTakePhoto. onActivityResult adds it to the grid
     * when the camera returns without cancelling.
     */
    private File mFile;
    /**
     * Millisecond timestamp string used as the camera file name. It is set in the menu handler and
     * again in doTakePhoto, so the later value names the file.
     */
    private String current;
    private ViewHolder mViewHolder;
    /**
     * GridView显示的数据list
     */
    private List<PhotoInfo> mGridList;
    /**
     * Latest album selection, read from the "photoList" extra and inserted before the placeholder.
     */
    private List<PhotoInfo> chooseList;

    /**
     * 适配器
     */
    private GridAdapter gridadapter;

    private FlowLayout flTheme;
    private LinearLayout llBlock, llTopic;
    private EditText etTheme;

    // 当前选中的主题项及其文字
    private FrameLayout flTemp;
    /**
     * Both stay null until a theme cell is first tapped and are always set together. Reset paths
     * check only flTemp and then use tvTemp.
     */
    private TextView tvTemp;

    private IntentFilter mIntentFilter;

    /**
     * Created once in findViews, registered there for the refresh action and unregistered in
     * onDestroy.
     */
    private ReceiverBroadCast mReceiverBroad;
    /**
     * A new dialog is created on each submit tap and dismissed by the handler whatever the
     * outcome.
     */
    private CustomProgressDialog dialog;
    private InputMethodManager imm;
    /**
     * Appends progress markers to a "Progress" log. It is created in initData, so getLocation and
     * ReleaseThread rely on initData having run first.
     */
    private WriteFile writeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenHeaderView();
    }

    @Override
    protected View addContentView() {
        return mInflater.inflate(R.layout.activity_release, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void initLoading(long total, long current, boolean isUploading) {
        super.initLoading(total, current, isUploading);
    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // The check on index keeps only the theme-list response. index is set to 1 just before
        // that request, and a camera result sets it to 2, so a success callback arriving after a
        // photo is taken is ignored. jsonStr must be a JSON array of ReleaseTheme objects.
        if (jsonStr != null && index == 1) {
            List<ReleaseTheme> mReleaseThemeList = JSONArray.parseArray(jsonStr, ReleaseTheme.class);
            int size = mReleaseThemeList.size();

            ThemeAdapter themeAdapter = new ThemeAdapter(mReleaseThemeList);
            gvTheme.setAdapter(themeAdapter);

        }
    }

    @Override
    protected void initDataStart() {

    }

    @Override
    protected void initDataFail(String jsonStr) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void findViews() {
        getBitmapUtilsInstance();
        super.findViews();

        if (mReceiverBroad == null) {
            mReceiverBroad = new ReceiverBroadCast();
        }

        // Listens for refresh broadcasts carrying a "refresh_index" extra; ReceiverBroadCast
        // removes that entry from the grid.
        mIntentFilter = new IntentFilter("com.receiver.refresh.data");
        registerReceiver(mReceiverBroad, mIntentFilter);
        imageback = (ImageView) findViewById(R.id.release_back);
        releaseMiddleEdit = (EditText) findViewById(R.id.edit_mood);
        releaseimageView1 = (MGridView) findViewById(R.id.gv_photo);
        etTheme = (EditText) findViewById(R.id.et_theme);
        flTheme = (FlowLayout) findViewById(R.id.theme_linearlayout);
        select_finish = (TextView) findViewById(R.id.select_finish);
        llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
        llBlock = (LinearLayout) findViewById(R.id.ll_block);
        llTopic = (LinearLayout) findViewById(R.id.ll_topic);
        ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivAddPhoto.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Cell side is the screen width minus 35dp of margins, split into four columns. For
        // example, width 1080 with dip2px returning 105 gives (1080 - 105) / 4 = 243 px, and
        // integer division drops any remainder. GridAdapter uses the same formula, so this add
        // button matches the photo cells.
        int w = (width - Utils.dip2px(this, 35)) / 4;
        layoutParams.width = w;
        layoutParams.height = w;
        ivAddPhoto.setLayoutParams(layoutParams);

        typee = getLayoutInflater().inflate(R.layout.pupwindow, null);
        popupd = new PopupWindow(typee, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupd.setOutsideTouchable(true);
        popupd.setFocusable(true);
        popupd.setBackgroundDrawable(new BitmapDrawable());

        gvTheme = (MGridView) findViewById(R.id.gv_theme);
        sv = (ScrollView) findViewById(R.id.sv_release);
        // initData is called from here, after releaseimageView1 and the other views are bound,
        // because it sets the grid adapter.
        initData();

    }

    @Override
    protected void initData() {
        mGridList = new ArrayList<PhotoInfo>();
        gridadapter = new GridAdapter();
        releaseimageView1.setAdapter(gridadapter);
        Intent intent = getIntent();
        // A non-empty "photograph" extra means the screen was opened right after a camera shot, so
        // the grid starts with that single photo. Otherwise the starting photos come from the
        // serializable "data" extra.
        if (intent.getStringExtra("photograph") != null && !"".equals(intent.getStringExtra("photograph"))) {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPath_absolute(intent.getStringExtra("photograph"));
            // path_file holds the file Uri string used by the image loader. path_absolute holds
            // the plain path that is saved with the post.
            photoInfo.setPath_file(Uri.fromFile(new File(intent.getStringExtra("photograph"))) + "");
            mGridList.add(photoInfo);
            // Each branch appends the placeholder after the real photos so that it stays the last
            // entry.
            addVoidPic();
            gridadapter.notifyDataSetChanged();
        } else {
            List<PhotoInfo> tempList = (List<PhotoInfo>) getIntent().getSerializableExtra("data");
            mGridList.addAll(tempList);
            addVoidPic();
            gridadapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams();
        // index is set before the request so that initDataSuccess accepts its response.
        index = 1;
        params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
        initDataPost("http://api.example/Help/Index/gethelpthemelable", params);

        writeFile = new WriteFile(this, "Progress");

        super.initData();

    }

    /**
     * Appends the marker entry with image_id -1. Callers either remove the old marker first or
     * start from a list without one, so exactly one marker ends the list.
     */
    private void addVoidPic() {
        PhotoInfo voidPhotoInfo = new PhotoInfo();
        voidPhotoInfo.setImage_id(-1);
        mGridList.add(voidPhotoInfo);
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide photo path list and release title so that the next release screen
        // starts empty.
        if (BaseApplication.getInstance().getmPhotoListPath() != null && BaseApplication.getInstance().getmPhotoListPath().size() != 0) {
            BaseApplication.getInstance().removePhotoListpath();
        }
        BaseApplication.getInstance().setmReleaseTitle("");
        if (mReceiverBroad != null) {
            unregisterReceiver(mReceiverBroad);
        }
        // Dismissing a visible progress dialog here keeps its window from outliving the activity
        // when the screen closes during a save.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    protected void setListener() {
        super.setListener();
        releaseMiddleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        ivAddPhoto.setOnClickListener(this);
        select_finish.setOnClickListener(this);
        llBlock.setOnClickListener(this);
        llTopic.setOnClickListener(this);
        imageback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0); // 强制隐藏键盘
            }
        });

        // Touching the theme field drops the highlight from the selected theme cell but keeps any
        // name already copied into the field. Returning false lets the EditText still handle the
        // touch and place the cursor.
        etTheme.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (flTemp != null) {
                    flTemp.setBackgroundResource(R.drawable.selector_release_theme);
                    tvTemp.setTextColor(getResources().getColor(R.color.ixvatra_color_hui));
                }
                return false;
            }
        });

        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only drag movement hides the keyboard. Returning false lets the ScrollView keep
                // handling the scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etTheme.getWindowToken(), 0); // 强制隐藏键盘
                }
                return false;
            }
        });
    }

    @Override
    protected void getLocation() {
        // Location is read from values cached in shared preferences into inherited fields. When
        // nothing is stored they are empty strings, and ReleaseThread then saves positionxy as
        // ",".
        provence = mSharedPrefreence.getString("provence_face", "");
        city = mSharedPrefreence.getString("city_face", "");
        street = mSharedPrefreence.getString("street_face", "");
        jin = mSharedPrefreence.getString("jin", "");
        wei = mSharedPrefreence.getString("wei", "");
        writeFile.writeToFile("LOCATION_COMPLETE");
        super.getLocation();
    }

    @Override
    public void onClick(View v) {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
        case R.id.select_finish:
            // Order matters here: getLocation fills the location fields before ReleaseThread
            // starts and reads them. The button is disabled so that repeated taps cannot start a
            // second save, and each handler outcome re-enables it.
            dialog = CustomProgressDialog.createDialog(this);
            initMap();
            getLocation();
            unRegisterLocation();
            dialog.show();
            select_finish.setEnabled(false);
            new ReleaseThread().start();
            break;
        case R.id.iv_add_photo:
            // Hides the keyboard before the source menu pops up over the layout.
            imm.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0);
            List<String> mListString = new ArrayList<String>();
            mListString.add("拍照");
            mListString.add("从相册中获取");
            mListString.add("取消");
            View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
            LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
            TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
            final ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
            Button negativeButton = (Button) mViewType.findViewById(R.id.negativeButton);
            Button positiveButton = (Button) mViewType.findViewById(R.id.positiveButton);
            final PopupWindow mPopupWindow = new PopupWindow(mViewType, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mTypeTextView.setText("添加图片");
            MydialogAdapter mDialogAdapter = new MydialogAdapter(this, mListString);
            mTypeListView.setAdapter(mDialogAdapter);
            mTypeListView.setFocusable(true);
            mTypeListView.setItemsCanFocus(true);
            mTypeListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    mTypeListView.setSelector(R.color.mydialog_title_color);
                    // Positions follow mListString: 0 is the camera, 1 is the album and 2 is
                    // cancel. When the grid is full, isCanAddPic shows the limit toast and the
                    // menu closes without launching anything.
                    if (arg2 == 0) {
                        current = System.currentTimeMillis() + "";
                        if (isCanAddPic()) {
                            doTakePhoto();
                        }
                        mPopupWindow.dismiss();
                        llBlack.setVisibility(View.GONE);
                    } else if (arg2 == 1) {
                        if (isCanAddPic()) {
                            getFromPhotoAlbum();
                        }
                        mPopupWindow.dismiss();
                        llBlack.setVisibility(View.GONE);
                    } else if (arg2 == 2) {
                        mPopupWindow.dismiss();
                        llBlack.setVisibility(View.GONE);
                    }
                }
            });
            // The dialog layout's bottom button row is hidden, so the list items are the only
            // choices.
            mLinearlayout.setVisibility(View.GONE);
            mPopupWindow.setContentView(mViewType);
            mPopupWindow.setOutsideTouchable(true);
            // Also hides the llBlack dim layer when the popup is closed by an outside touch rather
            // than by a list item.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    llBlack.setVisibility(View.GONE);
                }
            });
            mPopupWindow.update();
            // The dim overlay is shown first and the popup is then centred over the tapped view's
            // window.
            llBlack.setVisibility(View.VISIBLE);
            mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            break;
        case R.id.ll_block:
            releaseMiddleEdit.requestFocus();
            // toggleSoftInput opens the keyboard for the content field when it is hidden and
            // closes it when it is shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            break;

        case R.id.ll_topic:
            etTheme.requestFocus();
            if (flTemp != null) {
                flTemp.setBackgroundResource(R.drawable.selector_release_theme);
                tvTemp.setTextColor(getResources().getColor(R.color.ixvatra_color_hui));
            }
            // The highlight is cleared before the keyboard is toggled for the theme field,
            // matching the touch listener on etTheme.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            break;
        }
    }

    /**
     * The handler is created by a field initializer on the main thread. Messages sent from
     * ReleaseThread therefore run on the UI thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // Message 1 means the post was saved and the service started. It opens FragActivity,
            // resets the app-wide release state and closes this screen.
            case 1:
                dialog.dismiss();
                select_finish.setEnabled(true);
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0); // 强制隐藏键盘
                Intent intent = new Intent(ReleaseActivity2.this, FragActivity.class);
                startActivity(intent);
                BaseApplication.getInstance().setIsRelease(0);
                BaseApplication.getInstance().setIsMinie(1);
                BaseApplication.getInstance().setmPhotoStr("");
                BaseApplication.getInstance().setmReleaseTitle("");
                finish();
                break;
            // Message 2 means the content was empty and message 3 means the database save failed.
            // Both leave the screen open with the user's input intact.
            case 2:
                select_finish.setEnabled(true);
                dialog.dismiss();
                ToastUtils.showToast(ReleaseActivity2.this, ReleaseActivity2.this.getResources().getString(R.string.fabuyouyou), Toast.LENGTH_LONG);
                break;
            case 3:
                select_finish.setEnabled(true);
                dialog.dismiss();
                ToastUtils.showToast(ReleaseActivity2.this, ReleaseActivity2.this.getResources().getString(R.string.no_error), Toast.LENGTH_LONG);
                break;
            default:
                break;

            }
        }
    };

    private class ReleaseThread extends Thread {
        @Override
        public void run() {
            super.run();
            // A Looper is prepared so Looper-dependent calls work on this thread. It is quit before
            // Looper.loop() at the end, so the thread exits after sending its result.
            Looper.prepare();
            // The text is trimmed, so content made only of whitespace counts as empty and sends
            // message 2.
            String releaseMiddleEditt = releaseMiddleEdit.getText().toString().trim();

            if (releaseMiddleEditt == null || releaseMiddleEditt.length() == 0) {
                handler.sendEmptyMessage(2);
            } else {
                String themeTitle = etTheme.getText().toString();

                if (themeTitle == null || themeTitle.equals("")) {
                    // A fixed default theme title is used when the theme field is left empty.
                    themeTitle = "我的柚柚";
                }

                DbUtils dbUtils = DBUtils.getReleasePomeloDB(ReleaseActivity2.this);
                ReleasePomeloBean releasePomeloBean = new ReleasePomeloBean();
                releasePomeloBean.setUserid(mSharedPrefreence.getString("userid", ""));
                releasePomeloBean.setTheme(themeTitle);
                releasePomeloBean.setContent(releaseMiddleEditt);
                List<String> tempList = new ArrayList<String>();
                // The loop stops before the last index to skip the placeholder. For example, 3
                // photos plus the placeholder give 4 entries and 3 paths.
                for (int i = 0; i < mGridList.size() - 1; i++) {
                    tempList.add(mGridList.get(i).getPath_absolute());
                }
                // pics is stored as a JSON array string of absolute paths, and total records the
                // photo count without the placeholder.
                releasePomeloBean.setPics(JSON.toJSONString(tempList));
                releasePomeloBean.setProvince(provence);
                releasePomeloBean.setCity(city);
                releasePomeloBean.setArea(street);
                // Longitude and latitude are joined with a comma into one field.
                releasePomeloBean.setPositionxy(jin + "," + wei);
                releasePomeloBean.setFlag(0);
                releasePomeloBean.setTotal(mGridList.size() - 1);

                writeFile.writeToFile("SAVE_TO_DB_COM");
                try {
                    // The post is stored in the local DB with flag 0, and ReleasePomeloService is
                    // started after the save. On a DbException the service is not started and
                    // message 3 keeps the screen open.
                    dbUtils.save(releasePomeloBean);
                    Intent intent = new Intent(ReleaseActivity2.this, ReleasePomeloService.class);
                    startService(intent);
                    writeFile.writeToFile("----START_RELEASE_SERVICE----");
                    // Message 1 is sent only after a successful save, closing the screen.
                    handler.sendEmptyMessage(1);
                } catch (DbException e) {
                    e.printStackTrace();
                    writeFile.writeToFile("----START_RELEASE_FAIL----" + e.getMessage());
                    handler.sendEmptyMessage(3);
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * 启动相机拍照
     */
    private void doTakePhoto() {
        current = System.currentTimeMillis() + "";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos are written to a "SouthNet" folder on external storage; mkdirs creates any
        // missing parent folders.
        picture = new File(Environment.getExternalStorageDirectory() + "/SouthNet/");
        if (!picture.exists()) {
            picture.mkdirs();
        }
        // The file is named by the timestamp alone, with no extension.
        mFile = new File(picture.getPath() + "/" + current);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        startActivityForResult(intent, PHOTOHRAPH);
    }

    /**
     * 启动相册获取照片
     */
    private void getFromPhotoAlbum() {
        Intent mIntent = new Intent(this, SelectPhotoActivity.class);
        // "num" tells the picker how many photos are already chosen, which is the entry count
        // minus the placeholder. For example, 4 entries give 3.
        mIntent.putExtra("num", mGridList.size() - 1);
        startActivityForResult(mIntent, PHOTOZOOM);
    }

    /**
     * index is 0 at first, 1 while the theme request is pending and 2 after a camera result. Only
     * initDataSuccess reads it.
     */
    private int index = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for both sources, so the grid is unchanged when the user
        // backs out.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == PHOTOHRAPH) {// 拍照

                index = 2;
                if (mFile != null) {
                    // Removes the placeholder, adds the new photo and re-adds the placeholder, so
                    // the order stays photos first, then the marker.
                    mGridList.remove(mGridList.get(mGridList.size() - 1));
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPath_absolute(mFile.getAbsolutePath());
                    photoInfo.setPath_file(Uri.fromFile(mFile).toString());
                    mGridList.add(photoInfo);
                    addVoidPic();
                    gridadapter.notifyDataSetChanged();
                }

            } else {// 从相册中选择的照片
                if (chooseList != null) {
                    chooseList = null;
                }
                // Replaces any earlier selection with the list returned in the "photoList" extra.
                chooseList = (List<PhotoInfo>) data.getSerializableExtra("photoList");

                // An empty selection leaves the grid untouched, placeholder included.
                if (chooseList.size() != 0) {
                    mGridList.remove(mGridList.get(mGridList.size() - 1));
                    mGridList.addAll(chooseList);
                    addVoidPic();
                    gridadapter.notifyDataSetChanged();
                }
            }
        }
    }

    private boolean isCanAddPic() {
        // The size includes the placeholder. Eight photos plus the marker make 9 entries and still
        // allow one more photo. Nine photos plus the marker make 10 entries, which shows the limit
        // toast and returns false. A 9-entry list whose last item is not the marker is also
        // treated as full.
        if (mGridList.size() < 9) {
            return true;
        } else if (mGridList.size() == 9) {

            if (mGridList.get(mGridList.size() - 1).getImage_id() != -1) {
                ToastUtils.showToast(this, "最多选择9张图片", Toast.LENGTH_LONG);
                return false;
            } else {
                return true;
            }

        } else {
            ToastUtils.showToast(this, "最多选择9张图片", Toast.LENGTH_LONG);
            return false;
        }
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches equal size minus one (10 entries gives 9), so the trailing placeholder
            // never gets its own cell and new photos are added through ivAddPhoto.
            return mGridList.size() == 10 ? 9 : mGridList.size() - 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int arg0, View arg1, ViewGroup arg2) {

            if (arg1 == null) {
                // Rows are recycled through the ViewHolder tag. mViewHolder is overwritten on
                // every call, so the listeners below capture the final arg0 rather than the
                // holder.
                mViewHolder = new ViewHolder();
                arg1 = LayoutInflater.from(ReleaseActivity2.this).inflate(R.layout.select_photo_item, null);
                mViewHolder.mItemImageView = (ImageView) arg1.findViewById(R.id.photo_item_imageview);
                mViewHolder.mIvCancle = (ImageView) arg1.findViewById(R.id.iv_delete);

                arg1.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) arg1.getTag();
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.mItemImageView.getLayoutParams();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // This is the same cell formula as ivAddPhoto, recomputed for each row.
            int w = (width - Utils.dip2px(ReleaseActivity2.this, 35)) / 4;
            layoutParams.width = w;
            layoutParams.height = w;
            mViewHolder.mItemImageView.setLayoutParams(layoutParams);

            // A real photo shows its delete icon and is loaded through RotateImageViewAware, which
            // also receives the file's absolute path.
            if (mGridList.get(arg0).getImage_id() != -1) {

                mViewHolder.mItemImageView.setVisibility(View.VISIBLE);
                mViewHolder.mIvCancle.setVisibility(View.VISIBLE);

                UniversalImageLoadTool.disPlay(mGridList.get(arg0).getPath_file(),
                        new RotateImageViewAware(mViewHolder.mItemImageView, mGridList.get(arg0).getPath_absolute()), R.drawable.loading);
                mViewHolder.mItemImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the full-size viewer with flag 1, the tapped position, a JSON list
                        // of paths without the placeholder, and the whole mGridList as a
                        // Serializable.
                        Intent mIntent = new Intent(ReleaseActivity2.this, ShowBigActivity.class);
                        mIntent.putExtra("flag", 1);
                        mIntent.putExtra("index", arg0);
                        List<String> tempList = new ArrayList<String>();
                        for (int i = 0; i < mGridList.size() - 1; i++) {
                            tempList.add(mGridList.get(i).getPath_absolute());
                        }
                        mIntent.putExtra("json", JSON.toJSONString(tempList));
                        mIntent.putExtra("data", (Serializable) mGridList);
                        startActivity(mIntent);
                    }
                });
            } else {

                // The placeholder shows the add drawable with no delete icon. Tapping it opens the
                // same source menu as ivAddPhoto.
                mViewHolder.mItemImageView.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay("", new ImageViewAware(mViewHolder.mItemImageView), R.drawable.addphoto);
                mViewHolder.mIvCancle.setVisibility(View.GONE);
                mViewHolder.mItemImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0);
                        List<String> mListString = new ArrayList<String>();
                        mListString.add("拍照");
                        mListString.add("从相册中获取");
                        mListString.add("取消");
                        View mViewType = ReleaseActivity2.this.getLayoutInflater().inflate(R.layout.mydialog, null);
                        LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
                        TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
                        final ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
                        Button negativeButton = (Button) mViewType.findViewById(R.id.negativeButton);
                        Button positiveButton = (Button) mViewType.findViewById(R.id.positiveButton);
                        final PopupWindow mPopupWindow = new PopupWindow(mViewType, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setFocusable(true);
                        mTypeTextView.setText("添加图片");
                        MydialogAdapter mDialogAdapter = new MydialogAdapter(ReleaseActivity2.this, mListString);
                        mTypeListView.setAdapter(mDialogAdapter);
                        mTypeListView.setFocusable(true);
                        mTypeListView.setItemsCanFocus(true);
                        mTypeListView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                mTypeListView.setSelector(R.color.mydialog_title_color);
                                if (arg2 == 0) {
                                    current = System.currentTimeMillis() + "";
                                    if (isCanAddPic()) {
                                        doTakePhoto();
                                    }
                                    mPopupWindow.dismiss();
                                    llBlack.setVisibility(View.GONE);
                                } else if (arg2 == 1) {
                                    if (isCanAddPic()) {
                                        getFromPhotoAlbum();
                                    }
                                    mPopupWindow.dismiss();
                                    llBlack.setVisibility(View.GONE);
                                } else if (arg2 == 2) {
                                    mPopupWindow.dismiss();
                                    llBlack.setVisibility(View.GONE);
                                }
                            }
                        });
                        mLinearlayout.setVisibility(View.GONE);
                        mPopupWindow.setContentView(mViewType);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                llBlack.setVisibility(View.GONE);
                            }
                        });
                        mPopupWindow.update();
                        llBlack.setVisibility(View.VISIBLE);
                        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                });
            }
            // Two entries means one photo plus the placeholder. Hiding the delete icon then keeps
            // at least one photo in the list.
            if (mGridList.size() == 2) {
                mViewHolder.mIvCancle.setVisibility(View.GONE);
            }
            mViewHolder.mIvCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at this cell's position. Cells only cover photo indices,
                    // so the placeholder stays last.
                    mGridList.remove(arg0);
                    gridadapter.notifyDataSetChanged();
                }
            });
            return arg1;
        }

    }

    class ViewHolder {
        ImageView mItemImageView, mIvCancle;
    }

    class ReceiverBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "refresh_index" reads as -1 and is ignored. Removal is also skipped when
            // only one photo remains, the same rule as the hidden delete icon. The int overload of
            // remove deletes by position.
            if (intent.getIntExtra("refresh_index", -1) != -1 && mGridList.size() != 2) {
                if (mGridList != null && mGridList.size() > 0) {
                    mGridList.remove(intent.getIntExtra("refresh_index", -1));
                }
                gridadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows one cell per theme from the server response. Views are inflated fresh on each call
     * rather than recycled, so each click listener holds the views of its own cell.
     */
    private class ThemeAdapter extends BaseAdapter {
        private List<ReleaseTheme> mList;

        public ThemeAdapter(List<ReleaseTheme> mList) {
            this.mList = mList;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.release_theme_layout_item, null);
            final TextView tvTheme = (TextView) view.findViewById(R.id.button11);
            final FrameLayout flTheme = (FrameLayout) view.findViewById(R.id.fl_theme);
            tvTheme.setText(mList.get(position).getThemename());

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvTheme.getLayoutParams();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            // Cell height is a third of the screen height minus 60dp, then a third of what remains
            // after 85dp. For example, height 1920 with dip2px giving 180 and 255 yields h = 1740
            // / 3 = 580 and h2 = (580 - 255) / 3 = 108 px.
            int h = (height - Utils.dip2px(ReleaseActivity2.this, 60)) / 3;

            int h2 = (h - Utils.dip2px(ReleaseActivity2.this, 85)) / 3;
            params.height = h2;
            tvTheme.setLayoutParams(params);

            flTheme.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Keeps a single selection: the previous cell gets its normal style back, then
                    // this cell becomes flTemp and tvTemp and its name goes into etTheme.
                    if (flTemp != null) {

                        flTemp.setBackgroundResource(R.drawable.selector_release_theme);
                        tvTemp.setTextColor(getResources().getColor(R.color.ixvatra_color_hui));
                    }
                    flTemp = flTheme;
                    tvTemp = tvTheme;
                    etTheme.setText(mList.get(position).getThemename());
                    flTheme.setBackgroundResource(R.drawable.shape_corner_release_press);
                    tvTheme.setTextColor(getResources().getColor(R.color.white));
                }
            });

            return view;
        }
    }

    /**
     * Every child of flTheme must be a FrameLayout whose child at index 1 is hidden here. The
     * tapped view's tag must be a Button; its text becomes the theme, and the cursor moves to the
     * end of that text.
     */
    View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int lenght = flTheme.getChildCount();
            for (int i = 0; i < lenght; i++) {
                FrameLayout mFragme = (FrameLayout) flTheme.getChildAt(i);
                mFragme.getChildAt(1).setVisibility(View.GONE);
            }
            Button mButton = (Button) v.getTag();
            FrameLayout parentView = (FrameLayout) mButton.getParent();
            ImageView childAt = (ImageView) parentView.getChildAt(1);
            etTheme.setText(mButton.getText().toString());
            etTheme.setSelection(mButton.length());
        }
    };

}
