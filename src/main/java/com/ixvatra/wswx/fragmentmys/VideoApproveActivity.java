/*
 * Collects a recorded video and a cropped photo for video verification, then submits both to the
 * server. Camera and gallery options live in a popup; either source goes through the system crop
 * activity, and the returned 256x256 bitmap is saved to external storage and uploaded. The index
 * field records which request is in flight, so initDataSuccess can tell the photo upload reply
 * (index 1, carrying the photo URL) from the addAuthFile reply (index 2). PhotoUrl, videoUrl and
 * isOK persist between these steps, so the start button can resend addAuthFile after a photo has
 * uploaded.
 */
package com.ixvatra.wswx.fragmentmys;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.VideoStartActivity;
import com.ixvatra.wswx.activity.VideoUpPhotoActivity;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>填写视频认证</p>
 */
public class VideoApproveActivity extends BaseActivity {

    TextView mTypeTextView;
    /**
     * Popup option labels; the item click handler maps positions 0, 1 and 2 to camera, gallery and
     * cancel.
     */
    private List<String> mListString;
    PopupWindow popupd;
    private LinearLayout mLinearlyaout;

    /**
     * Filled from the "url" extra of a result with code 4, then sent as videofile.
     */
    private String videoUrl;
    private Boolean isUp = false;
    private Boolean isOK = false;
    public ImageView videoStartBtn;

    /**
     * NONE is compared with result codes, not request codes; it equals Activity.RESULT_CANCELED
     * (0), so a cancelled camera, picker or crop is ignored.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 从相册选取
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Holds the source image (camera temp.jpg or gallery path) until the crop returns, then is
     * replaced by the saved cropped file that gets uploaded.
     */
    private File picture;
    /**
     * Set to 1 just before the photo upload and to 2 just before addAuthFile; while it is 0,
     * initDataSuccess ignores replies.
     */
    private int index;
    /**
     * Server URL of the uploaded photo, taken from the upload reply and sent as authfile.
     */
    private String PhotoUrl;

    @Override
    protected View addContentView() {
        return mInflater.inflate(R.layout.activity_relative_tv, null);
    }

    @Override
    protected void initDataSuccess(String jsonStr) {
        // Branches on index because both requests report back through this one callback.
        if (jsonStr != null) {
            if (index == 1) {
                // A non-null data field means the upload succeeded and holds the photo URL;
                // otherwise the entity's error text is shown.
                UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr, UpLoadEntity.class);
                if (mLoadEntity.getData() != null) {
                    isOK = true;
                    PhotoUrl = mLoadEntity.getData();
                    // Switched before posting so the addAuthFile reply is routed to the branch
                    // below.
                    index = 2;
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                    params.addBodyParameter("authfiletype", "1");
                    params.addBodyParameter("authfile", PhotoUrl + "");
                    params.addBodyParameter("videofile", videoUrl + "");
                    initDataPost("http://app.example/User/Me/addAuthFile", params);
                } else {
                    ToastUtils.showCenterToast(VideoApproveActivity.this, mLoadEntity.getError(), 1);
                }

            } else if (index == 2) {
                // The reply must be a plain integer, or parseInt throws NumberFormatException. For
                // example, "1" shows the success toast and closes the screen, while "0" shows the
                // failure toast and stays open.
                if (Integer.parseInt(jsonStr) > 0) {
                    ToastUtils.showCenterToast(VideoApproveActivity.this, "认证添加成功", 1);
                    finish();
                } else {
                    ToastUtils.showCenterToast(VideoApproveActivity.this, "认证添加失败", 1);
                }
            }
        }
    }

    @Override
    protected void initDataStart() {

    }

    @Override
    protected void initDataFail(String jsonStr) {
    }

    private ImageView animationimage_video, video_image;

    @Override
    protected void findViews() {
        getBitmapUtilsInstance();
        super.findViews();
        videoStartBtn = (ImageView) findViewById(R.id.relative_button);
        // A linear interpolator keeps the animation's speed constant through each cycle.
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.annimation_rz);
        ImageView animationview = (ImageView) findViewById(R.id.animationimage_video);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        animationview.startAnimation(operatingAnim);
        TextView text1 = (TextView) findViewById(R.id.text_video1);
        TextView text2 = (TextView) findViewById(R.id.text_video2);
        TextView text3 = (TextView) findViewById(R.id.text_video3);
        // Alpha 181 of 255 makes the three hint texts about 71% opaque.
        text1.setTextColor(Color.argb(181, 212, 205, 209));
        text2.setTextColor(Color.argb(181, 212, 205, 209));
        text3.setTextColor(Color.argb(181, 212, 205, 209));
        baseLeftBtn.setBackgroundResource(R.drawable.leftback);
        baseLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseRightBtn.setVisibility(View.GONE);
        baseHeaderMiddleTextView.setText("视频认证");
        // Replaces the listener set just above; both close the screen.
        baseLeftBtn.setOnClickListener(new MyClickListener());
        // Clearing the list when it already exists keeps the three options from being added twice
        // if findViews runs again.
        if (mListString == null) {
            mListString = new ArrayList<>();
        } else {
            mListString.clear();
        }
        mListString.add("拍照");
        mListString.add("从相册中选取");
        mListString.add("取消");
        View mViewType = getLayoutInflater().inflate(
                R.layout.mydialog, null);
        LinearLayout mLinearlayout = (LinearLayout) mViewType
                .findViewById(R.id.dialot_bottom_linearlayout);
        mTypeTextView = (TextView) mViewType
                .findViewById(R.id.title_text);
        final ListView mTypeListView = (ListView) mViewType
                .findViewById(R.id.mydialog_listview);
        Button button = (Button) mViewType.findViewById(R.id.negativeButton);
        Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);
        // Full width and content height. Being focusable lets the popup take key input and be
        // dismissed by the back key.
        popupd = new PopupWindow(mViewType,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupd.setTouchable(true);
        popupd.setFocusable(true);
        mTypeTextView.setText("添加视频认证照片");
        MydialogAdapter mDialogAdapter = new MydialogAdapter(this, mListString);
        mTypeListView.setAdapter(mDialogAdapter);
        mTypeListView.setFocusable(true);
        mTypeListView.setItemsCanFocus(true);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListView.setSelector(R.color.mydialog_title_color);
                if (position == 0) {
                    // EXTRA_OUTPUT makes the camera write the full image to temp.jpg in the
                    // external storage root; onActivityResult rebuilds the same path to find it.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(intent, PHOTOHRAPH);
                    popupd.dismiss();
                } else if (position == 1) {
                    // Picks one image from the shared media store; the result is answered under
                    // PHOTOZOOM.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, PHOTOZOOM);
                    popupd.dismiss();
                } else if (position == 2) {
                    popupd.dismiss();
                }
            }
        });
        // Hides the dialog's bottom button row, so only the list items respond.
        mLinearlayout.setVisibility(View.GONE);
        popupd.setContentView(mViewType);
        popupd.setOutsideTouchable(true);
        popupd.update();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result (0) does nothing.
        if (resultCode == NONE) {
        } else if (resultCode == 4) {
            videoUrl = data.getStringExtra("url");
            Intent intent = new Intent(this, VideoUpPhotoActivity.class);
            intent.putExtra("videoUrl", videoUrl);
            startActivity(intent);
            finish();

        } else {
            // The camera branch does not need data, because with EXTRA_OUTPUT the image is on disk
            // and the returned intent may be null.
            if (requestCode == PHOTOHRAPH) {
                // 设置文件保存路径这里放在跟目录下
                picture = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                startPhotoZoom(Uri.fromFile(picture));
            }

            if (data != null) {

                if (requestCode == PHOTOZOOM) { // 读取相册图片
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // 获取图片的路径：
                    ContentResolver cr = this.getContentResolver();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Only the first row is read. An empty cursor or a null DATA column would
                    // leave path null, and then no crop is started.
                    Cursor cursor = managedQuery(originalUri, proj, null, null,
                            null);
                    // managedQuery can return null, for example when the URI has no provider; in
                    // that case the result is dropped.
                    if (cursor == null) {
                        return;
                    }
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    boolean hasRow = cursor.moveToFirst();
                    // 最后根据索引值获取图片路径 结果类似：/mnt/sdcard/DCIM/Camera/IMG_20120119_091519.jpg
                    String path = hasRow ? cursor.getString(column_index) : null;
                    if (path != null) {
                        picture = new File(path);
                        startPhotoZoom(Uri.fromFile(picture));
                    }
                }

                if (requestCode == PHOTORESOULT) {
                    // The crop's bitmap arrives under the "data" extra because startPhotoZoom sets
                    // return-data.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Quality 100 is the least lossy JPEG setting; the bytes stay in memory
                        // until they are written below.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        FileOutputStream out = null;
                        // The file is named by the current time in milliseconds, so each crop gets
                        // a new file.
                        String path = Environment.getExternalStorageDirectory() +
                                "/" + System.currentTimeMillis() + ".png";
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // A sample size of 4 decodes at a quarter of the width and height; for
                        // example, 4000x3000 becomes 1000x750.
                        opt.inSampleSize = 4;
                        // Decodes the uncropped source, because picture still points to it until
                        // the reassignment below.
                        Bitmap mBitmap = BitmapFactory.decodeFile(picture.getPath(),
                                opt);
                        // video_image is never assigned in this class, so the preview is only
                        // shown once the field has been set.
                        if (video_image != null) {
                            video_image.setImageBitmap(mBitmap);
                        }

                        // From here on, picture refers to the saved crop, which is the file
                        // uploaded.
                        picture = new File(path);

                        try {
                            out = new FileOutputStream(picture);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The stream is open here; if opening it failed, the method has already
                        // returned above.
                        try {
                            out.write(stream.toByteArray());
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Set before posting so the upload reply is parsed as an UpLoadEntity.
                        index = 1;
                        RequestParams param = new RequestParams();
                        param.addBodyParameter("file1", picture);
                        initDataPost("http://app.example/Index/Index/postImg?type=photoes", param);

                    }

                }

                // Reached only when data is non-null.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Asks the system crop activity for a square crop scaled to 256x256 and returns it as a
     * bitmap, which comes back under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        // The result bitmap is placed in the intent extras rather than written to a URI, which
        // keeps it small enough to pass that way.
        intent.putExtra("return-data", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // videoStartBtn is looked up in findViews, so findViews must run before this method.
        videoStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three states: nothing uploaded yet opens the recorder with request 4; isUp
                // without isOK does nothing; isOK resends addAuthFile. isUp is never set to true
                // in this class.
                if ((!isUp) && (!isOK)) {
                    Intent intent = new Intent(VideoApproveActivity.this, VideoStartActivity.class);
                    startActivityForResult(intent, 4);
                } else if (isUp && (!isOK)) {

                } else if (isOK) {
                    // Resends the verification with the stored PhotoUrl and videoUrl, routing the
                    // reply through the index 2 branch.
                    index = 2;
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                    params.addBodyParameter("authfiletype", "1");
                    params.addBodyParameter("authfile", PhotoUrl + "");
                    params.addBodyParameter("videofile", videoUrl + "");
                    initDataPost("http://app.example/User/Me/addAuthFile", params);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Matches StatService.onPause below, so statistics see each time the screen is shown.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
