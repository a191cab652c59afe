/*
 * Shows the device's images in a grid and lets the user pick some of them, with a cap of nine that
 * also counts photos the caller says were already chosen. initData starts ImageAsyncTask, which
 * reads MediaStore off the UI thread. It fills the thumbnail cache, groups images by folder into
 * listImageInfo, and flattens those groups into mListPhoto. Once that is done it attaches the
 * PhotoAdapter. Grid taps toggle items in chooseList and update the counter labels. "Complete"
 * returns chooseList with CHOOSE_COMPLETE, "preview" opens PreViewActivity, and a local
 * WATCH_FINISH broadcast closes the screen.
 */
package com.ixvatra.wswx.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.PhotoAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.AlbumInfo;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.utils.image.CheckImageLoaderConfiguration;
import com.ixvatra.wswx.utils.image.ThumbnailsUtil;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

    private GridView gridView;
    private TextView tvComplete, tvPreWatch;
    private TextView tvCompleteDefault;
    private ImageView ivBack, tvCompeleteBlack;

    private ContentResolver cr;
    private List<AlbumInfo> listImageInfo;
    private List<PhotoInfo> mListPhoto, chooseList;

    private PhotoAdapter photoAdapter;


    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver mItemViewListClickReceiver;


    /**
     * Result code passed to setResult when the user taps complete; the caller reads the
     * "photoList" extra only alongside this code.
     */
    public static final int CHOOSE_COMPLETE = 100;

    /**
     * Always one more than the total selected, including the "num" photos passed in by the caller.
     * With num=2, count starts at 3, and selection is allowed while count<10, so at most 7 more
     * photos can be chosen (9 in total).
     */
    private int count = 1;//需要加1


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenHeaderView();
        // initData starts the background scan, and registerBro runs afterwards; the receiver only
        // needs to exist before another screen sends WATCH_FINISH.
        initData();
        registerBro();
    }

    private void registerBro() {

        broadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        // Any local broadcast with this action closes the picker, for example one sent after a
        // preview finishes.
        intentFilter.addAction("com.pomelo.intent.WATCH_FINISH");

        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();//关闭当前页面
            }
        };
        // Registered with the local manager only; onDestroy unregisters the same receiver
        // instance.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

    }

    @Override
    protected void setListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen photo always means count>1, so in practice tapping a chosen item
                // deselects it and tapping an unchosen one tries to select it.
                if (mListPhoto.get(position).isChoose() && count > 1) {
                    mListPhoto.get(position).setChoose(false);
                    // Removes the same PhotoInfo object that the select branch added from
                    // mListPhoto.
                    chooseList.remove(mListPhoto.get(position));
                    count--;
                    // count-1 is the total selected including the caller's num, so the labels show
                    // the overall count, not just this screen's picks.
                    setCompleteNum(count - 1);

                } else {
                    // count reaching 10 means nine photos are already selected; further taps only
                    // show the toast and change nothing.
                    if (count < 10) {
                        count++;
                        mListPhoto.get(position).setChoose(true);
                        chooseList.add(mListPhoto.get(position));
                        setCompleteNum(count - 1);
                    } else {
                        Toast.makeText(SelectPhotoActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                    }
                }
                // Only the tapped cell is redrawn, because just that item's chosen flag changed.
                photoAdapter.refreshView(position);
            }
        });


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the grid is moving and resumed once it comes to
                // rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    UniversalImageLoadTool.resume();
                } else {
                    UniversalImageLoadTool.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        tvComplete.setOnClickListener(this);

        ivBack.setOnClickListener(this);

        tvPreWatch.setOnClickListener(this);

        // Shows the dark overlay while the finger is down and hides it on release. Returning false
        // lets the click still reach onClick.
        tvComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tvCompeleteBlack.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        tvCompeleteBlack.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

        // Must be set before the task starts, because doInBackground queries through cr.
        cr = getContentResolver();

        listImageInfo = new ArrayList<>();
        mListPhoto = new ArrayList<>();

        //调用类ASynvTask查询缩略图和原图 更新图片在gridview显示界面
        new ImageAsyncTask().execute();

        // Created after the task starts; that is fine because only the UI thread touches
        // chooseList.
        chooseList = new ArrayList<>();//存储选择的图片

        // Defaults to 0 when the caller sends no "num", so count stays 1.
        int num = getIntent().getIntExtra("num", 0);
        count += num;//传递已经选择了的图片数
    }

    @Override
    protected void onStart() {
        // Makes sure the image loader is configured before super.onStart and before the grid
        // begins loading images.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
        super.onStart();
    }


    /**
     * 动态更改已选照片数量
     */
    private void setCompleteNum(int i) {
        // Zero hides the complete button behind the default label and overlay; 1 to 9 show
        // "完成(i/9)" and "预览(i)"; 10 leaves the views unchanged.
        if (i == 0) {
            tvCompeleteBlack.setVisibility(View.VISIBLE);
            tvComplete.setVisibility(View.GONE);
            tvCompleteDefault.setVisibility(View.VISIBLE);
            tvPreWatch.setText("预览");
        } else if (i != 10) {
            tvCompeleteBlack.setVisibility(View.GONE);
            tvComplete.setVisibility(View.VISIBLE);
            tvCompleteDefault.setVisibility(View.GONE);
            tvComplete.setText("完成(" + i + "/9)");
            tvPreWatch.setText("预览(" + i + ")");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_imagefinsh:

                // The lists are cleared before finishing. No result is set on this path, so the
                // caller does not receive CHOOSE_COMPLETE.
                // The photo lists are only cleared once the scan has finished and the adapter exists.
                if (photoAdapter != null) {
                    // mListPhoto is also filled on the background thread, so it is cleared only
                    // after onPostExecute has created the adapter.
                    mListPhoto.clear();
                    listImageInfo.clear();
                }
                chooseList.clear();
                finish();

                break;
            case R.id.tv_complete:

                Intent intent = new Intent();
                // Returns only the photos picked on this screen, not the num photos chosen
                // earlier; the list is an ArrayList, so the cast holds.
                intent.putExtra("photoList", (Serializable) chooseList);
                setResult(CHOOSE_COMPLETE, intent);
                finish();

                break;

            case R.id.tv_pre_watch:

                // Preview opens only when this screen has at least one pick.
                if (chooseList.size() != 0) {
                    Intent preIntent = new Intent(this, PreViewActivity.class);
                    preIntent.putExtra("photoList", (Serializable) chooseList);
                    startActivity(preIntent);
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        tvCompleteDefault = (TextView) findViewById(R.id.tv_complete_default);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvCompeleteBlack = (ImageView) findViewById(R.id.tv_complete_black);
        tvPreWatch = (TextView) findViewById(R.id.tv_pre_watch);
        ivBack = (ImageView) findViewById(R.id.add_imagefinsh);
        // Sets the empty-selection state before any tap, whatever num is.
        setCompleteNum(0);
        super.findViews();
    }

    @Override
    protected View addContentView() {
        // Inflated with no parent; BaseActivity places the returned view itself.
        return mInflater.inflate(R.layout.activity_select_photo, null);
    }

    @Override
    protected void initDataSuccess(String jsonStr) {

    }

    @Override
    protected void initDataStart() {

    }

    @Override
    protected void initDataFail(String jsonStr) {

    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroy();
    }

    /**
     * Runs the whole MediaStore scan in doInBackground, then builds the adapter on the UI thread,
     * so the grid has no adapter until the scan ends.
     */
    private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {

            // The cache is emptied first so that thumbnails of deleted images don't survive from
            // an earlier scan.
            ThumbnailsUtil.clear();// 先清除掉缩略图的缓存

            // 得到一个可用于查询MediaStore的游标
            /* begin--------------通过MediaStore首先获得所有图片的缩略图的path和imageID---------------*/
            String[] projection = {MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};

            // 获得所有缩略图的信息
            Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);

            // 将所有缩略图的path和imageID放在hash里面，并缓存
            if (cur != null) {

                // 循环迭代缩略图
                if (cur.moveToFirst()) {
                    // Column indexes are looked up once, before the loop, rather than on every
                    // row.
                    int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                    int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                    int image_id;
                    String image_path;
                    do {
                        // 获得图片的ID
                        image_id = cur.getInt(image_idColumn);
                        // 获得图片的位置
                        image_path = cur.getString(dataColumn);

                        // 将这张缩略图的信息放入缓存
                        ThumbnailsUtil.put(image_id, "file://" + image_path);

                    } while (cur.moveToNext());
                }
                cur.close();
            }
            /*----------end--------------通过MediaStore首先获得所有图片的缩略图的path和imageID---------------*/

            //获得所有图片，按修改时间倒序
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, "date_modified DESC");

            String _path = MediaStore.Images.Media.DATA; // 要查询的字段，这里是_data
            String _album = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;// 要查询的字段，这里是BUCKET_DISPLAY_NAME

            // Maps a folder name to its AlbumInfo for quick lookup, while listImageInfo keeps
            // folders in order of first appearance, which is the folder of the newest image first.
            HashMap<String, AlbumInfo> myhash = new HashMap<>();

            //查询到的多个图片集合的所有数据
            if (cursor != null) {

                // 循环迭代所有图片
                if (cursor.moveToFirst()) {

                    int _id;//原图id
                    String path;//原图的路径
                    String album;//文件夹名称

                    do {
                        // Stays 0 if the album is not found in listImageInfo, in which case set()
                        // would overwrite the first album.
                        int index = 0;

                        _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        path = cursor.getString(cursor.getColumnIndex(_path));
                        album = cursor.getString(cursor.getColumnIndex(_album));

                        // A fresh list is made for every row but used only when a new album is
                        // created.
                        List<PhotoInfo> list = new ArrayList<>();
                        PhotoInfo photoInfo = new PhotoInfo();

                        if (myhash.containsKey(album)) {

                            // Taken out of the map, appended to, written back at its list
                            // position, and put back in the map. For rows A, B, A, the third row
                            // finds A at index 0 and appends to it.
                            AlbumInfo albumInfo = myhash.remove(album);

                            if (listImageInfo.contains(albumInfo)) {

                                index = listImageInfo.indexOf(albumInfo);

                            }

                            photoInfo.setImage_id(_id);
                            photoInfo.setPath_file("file://" + path);
                            photoInfo.setPath_absolute(path);

                            albumInfo.getList().add(photoInfo);
                            listImageInfo.set(index, albumInfo);
                            myhash.put(album, albumInfo);

                        } else {
                            AlbumInfo albumInfo = new AlbumInfo();


                            list.clear();
                            photoInfo.setImage_id(_id);
                            photoInfo.setPath_file("file://" + path);
                            photoInfo.setPath_absolute(path);
                            list.add(photoInfo);

                            // An album's cover fields come from its first row, which is its newest
                            // image under the descending date sort.
                            albumInfo.setImage_id(_id);
                            albumInfo.setPath_file("file://" + path);
                            albumInfo.setPath_absolute(path);
                            albumInfo.setName_album(album);
                            albumInfo.setList(list);
                            listImageInfo.add(albumInfo);

                            myhash.put(album, albumInfo);

                        }

                    } while (cursor.moveToNext());


                }
                cursor.close();
            }

            //获得所有照片
            for (int i = 0; i < listImageInfo.size(); i++) {

                AlbumInfo infoimage = listImageInfo.get(i);
                List<PhotoInfo> listImage = infoimage.getList();

                for (int j = 0; j < listImage.size(); j++) {
                    mListPhoto.add(listImage.get(j));
                }
            }

            // The result is ignored; the task passes its data through the activity's fields.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Each cell is one third of the screen width, matching three columns.
            photoAdapter = new PhotoAdapter(SelectPhotoActivity.this, mListPhoto, gridView, width / 3);
            gridView.setAdapter(photoAdapter);

        }
    }
}
