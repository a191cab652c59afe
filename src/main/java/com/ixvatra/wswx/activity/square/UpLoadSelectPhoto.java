/*
 * Lets the user pick up to nine photos in total from the device's image store, counting any chosen
 * earlier, and returns them to the caller. A background task first caches thumbnail paths, then
 * groups all images by folder and flattens them into the list the grid shows. Grid taps change the
 * shared selection list and the running count, and the header buttons are updated to match. The
 * complete button returns the selection with result code CHOOSE_COMPLETE, the preview button opens
 * the preview screen, and a local WATCH_FINISH broadcast closes the picker.
 */
package com.ixvatra.wswx.activity.square;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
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
import com.ixvatra.wswx.activity.PreViewActivity;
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

public class UpLoadSelectPhoto extends BaseActivity implements View.OnClickListener{
	private List<AlbumInfo> listImageInfo; // 图片文件夹路径
	private List<PhotoInfo> mListPhoto;// 图片实体<包含图片ID和路径>
	private GridView gridView;// 图片控件
	private PhotoAdapter photoAdapter;// 适配器
	private ContentResolver cr;// 内容解析者
	private ImageView ivBack;
	private TextView tvCompleteDefault,tvComplete,tvPreWatch;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;
	/**
	 * Photos picked in this session, in the order they were tapped; this same list is sent both as
	 * the result and to the preview screen.
	 */
	private List<PhotoInfo> chooseList;
	//默认是1张
	private int count = 1;
	/**
	 * Result code passed to setResult when the user confirms the selection.
	 */
	public static final int CHOOSE_COMPLETE = 100;
	/**
	 * Dark overlay shown while the complete button is pressed, and also in the empty state.
	 */
	private ImageView tvCompeleteBlack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
		initData();
		registerBro();
	}
	/**
	 * Registers a local receiver so that a WATCH_FINISH broadcast, such as one sent from the
	 * preview screen, closes this picker; it is unregistered in onDestroy.
	 */
	private void registerBro() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.WATCH_FINISH");
		mItemViewListClickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				//结束预览
				UpLoadSelectPhoto.this.finish();
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}

	@Override
	protected void setListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// count is one more than the number already chosen, counting the caller's earlier
				// picks. A chosen cell is deselected only while count > 1. Any other tap selects,
				// as long as count < 10, which caps the total at nine. Example: count is 9 and the
				// user picks one more, so count becomes 10 and the header shows 9/9; the next new
				// pick shows the toast.
				if(mListPhoto.get(position).isChoose()&&count>1){
					mListPhoto.get(position).setChoose(false);
					chooseList.remove(mListPhoto.get(position));
					count--;
					setCompleteNum(count-1);
				}else if(count<10){
					count++;
					mListPhoto.get(position).setChoose(true);
					chooseList.add(mListPhoto.get(position));
					setCompleteNum(count-1);
				}else{
					Toast.makeText(UpLoadSelectPhoto.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				}
				// Only the tapped cell is redrawn so that it shows its new chosen state.
				photoAdapter.refreshView(position);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image decoding is paused while the grid moves and resumed once it stops, which
				// keeps scrolling smooth.
				if (scrollState == SCROLL_STATE_IDLE) {// 空闲状态
					UniversalImageLoadTool.resume();// 滑动停止，恢复加载图片
				} else {// 其它状态
					UniversalImageLoadTool.pause();// 滑动时，暂停加载图片
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		tvComplete.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		tvPreWatch.setOnClickListener(this);
		// The overlay follows the press state. Returning false lets the click listener still fire.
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

				default:
					break;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void initData() {
		// cr must be set before the task starts, because doInBackground queries through it.
		cr = this.getContentResolver();
		listImageInfo = new ArrayList<AlbumInfo>();
		mListPhoto = new ArrayList<PhotoInfo>();
		new ImageAsyncTask().execute();
		chooseList = new ArrayList<PhotoInfo>();
		int num = getIntent().getIntExtra("num", 0);
		// count starts at 1, so a caller passing num = 3 gives count = 4, and only six more photos
		// can be picked.
		count += num;
	}
	/**
	 * The ImageLoader configuration is checked before super.onStart, so images can load as soon as
	 * the adapter asks for them.
	 */
	@Override
	protected void onStart() {
		// 检查是都配置ImageLoader
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		super.onStart();
	}
	
	/**
	 * 异步获取内存卡中的图片
	 */
	private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {
		/**
		 * Runs off the UI thread and fills listImageInfo and mListPhoto. The grid adapter is only
		 * built afterwards, in onPostExecute.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			// 内存卡中内容提供者数据库中图片相应信息的凭证
			ThumbnailsUtil.clear();
			String[] projection = { Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA };
			// 获取内存卡中内容提供者数据库中图片信息
			Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
				do {
					int image_id = cur.getInt(image_idColumn);
					String image_path = cur.getString(dataColumn);
					ThumbnailsUtil.put(image_id, "file://" + image_path);
				} while (cur.moveToNext());
			}
			// With the newest images first, the first image met in each folder is its most
			// recently modified one.
			String sortOrder = Media.DATE_MODIFIED + " DESC";

			// 内存卡中内容提供者数据库中的原始图片
			Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

			// 原始图片信息字段
			String _id = Media._ID;// 图片ID
			String _path = Media.DATA;// 图片的路径
			String _album = Media.BUCKET_DISPLAY_NAME;// 文件夹名称

			// Maps folder name to its AlbumInfo, so each row is added to the right folder in one
			// lookup. listImageInfo keeps the order in which folders first appear.
			HashMap<String, AlbumInfo> myhash = new HashMap<String, AlbumInfo>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int index = 0;

					int id = cursor.getInt(cursor.getColumnIndex(_id));
					String path = cursor.getString(cursor.getColumnIndex(_path));
					String album = cursor.getString(cursor.getColumnIndex(_album));

					// 文件夹内图片存储集合
					List<PhotoInfo> stringList = new ArrayList<PhotoInfo>();
					PhotoInfo photoInfo = new PhotoInfo();
					// Known folder: the photo is appended to the existing AlbumInfo, and the same
					// object is written back to its list slot and to the map.
					if (myhash.containsKey(album)) {
						// 已经存在此文件夹
						AlbumInfo albumInfo = (AlbumInfo) myhash.remove(album);
						if (listImageInfo.contains(albumInfo)) {
							// 已经存在此文件夹
							index = listImageInfo.indexOf(albumInfo);
						}

						// 文件夹内添加图片
						photoInfo.setImage_id(id);
						photoInfo.setPath_file("file://" + path);
						photoInfo.setPath_absolute(path);

						albumInfo.getList().add(photoInfo);
						// 更新原位置值
						listImageInfo.set(index, albumInfo);
						// 更新hash集合
						myhash.put(album, albumInfo);
					} else {
						// 新增文件夹
						AlbumInfo albumInfo = new AlbumInfo();
						// 新增图片存储集合,清除上次循环的所有数据
						stringList.clear();
						// 文件夹内添加图片
						photoInfo.setImage_id(id);
						photoInfo.setPath_file("file://" + path);
						photoInfo.setPath_absolute(path);

						stringList.add(photoInfo);
						// 更新文件夹名
						albumInfo.setImage_id(id);
						// The first image met in a new folder becomes that folder's cover image.
						albumInfo.setPath_file("file://" + path);
						albumInfo.setPath_absolute(path);
						albumInfo.setName_album(album);
						albumInfo.setList(stringList);

						listImageInfo.add(albumInfo);
						myhash.put(album, albumInfo);
					}
				} while (cursor.moveToNext());
			}
			
			// Flattens the folders into one photo list, folder by folder in first-seen order, with
			// each folder's photos newest first.
			for (int i = 0; i < listImageInfo.size(); i++) {
				AlbumInfo albumInfo = listImageInfo.get(i);
				List<PhotoInfo> list = albumInfo.getList();
				for (int j = 0; j < list.size(); j++) {
					mListPhoto.add(list.get(j));
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Each grid cell is one third of the screen width, which gives three columns.
			int width = wm.getDefaultDisplay().getWidth();


			photoAdapter = new PhotoAdapter(UpLoadSelectPhoto.this, mListPhoto, gridView, width / 3);// 初始化
			gridView.setAdapter(photoAdapter);// 设置GridView的适配器
		}
	}
	
	/**
	 * i is the total number selected. At 0 the default label and overlay are shown. At 10 nothing
	 * changes. Any other value shows i/9 on the complete button and the count on the preview
	 * label.
	 */
	private void setCompleteNum(int i){
		if(i==0){
			tvCompeleteBlack.setVisibility(View.VISIBLE);
			tvComplete.setVisibility(View.GONE);
			tvCompleteDefault.setVisibility(View.VISIBLE);
			tvPreWatch.setText("预览");
		}else if(i==10){
		}else{
			tvCompeleteBlack.setVisibility(View.GONE);
			tvComplete.setVisibility(View.VISIBLE);
			tvCompleteDefault.setVisibility(View.GONE);
			tvComplete.setText("完成("+i+"/9)");
			tvPreWatch.setText("预览("+i+")");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete:
			Intent intent = new Intent();
			// The list is returned with code CHOOSE_COMPLETE; the caller reads it from the
			// photoList extra.
			intent.putExtra("photoList",(Serializable)chooseList);
			setResult(CHOOSE_COMPLETE, intent);
			finish();
			break;
		case R.id.add_imagefinsh:
			//清空数据后关闭
			mListPhoto.clear();
			// Back exits without setting a result, after clearing the lists.
			listImageInfo.clear();
			chooseList.clear();
			finish();
			break;
		case R.id.tv_pre_watch:
			// Preview opens only when something is chosen.
			if(chooseList.size()!=0){
				Intent preViewItent = new Intent(this,PreViewActivity.class);
				preViewItent.putExtra("photoList",(Serializable)chooseList);
				startActivity(preViewItent);
			}
			break;
		default:
			break;
		}
		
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
	protected void findViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		tvCompleteDefault = (TextView) findViewById(R.id.tv_complete_default);
		tvComplete = (TextView) findViewById(R.id.tv_complete);
		tvCompeleteBlack = (ImageView)findViewById(R.id.tv_complete_black);
		tvPreWatch = (TextView) findViewById(R.id.tv_pre_watch);
		ivBack = (ImageView)findViewById(R.id.add_imagefinsh);
		// Sets the empty-selection state of the header as soon as its views exist.
		setCompleteNum(0);
		super.findViews();
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_select_photo, null);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration made in registerBro.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		super.onDestroy();
	}
}
