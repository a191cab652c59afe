/*
 * Lists the replay entries (images and videos) stored locally for one practice id, under a date
 * header taken from the first entry. findViews reads the "practiseid" extra and loads FuPanBean
 * rows through DBUtils. It then either fills the header and attaches ReplayAdapter, or hides the
 * header when nothing is found. ReplayAdapter shows each row's time and a preview. File type "1"
 * shows an image that opens ShowOneImage; any other type shows a frame grabbed from the video file
 * and opens a video viewer.
 */
package com.ixvatra.wswx.activity.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.wswxbean.FuPanBean;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class ActivityReplay extends BaseActivity {
	private ListView lvReplay;
	private List<FuPanBean> list;
	private ReplayAdapter adapter;
	private DbUtils db;
	private String practiseid;
	private RelativeLayout date;
	private TextView riqi,yue;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.replay_activity, null);
	}

	@Override
	protected void findViews() {

		super.findViews();
		date = (RelativeLayout) findViewById(R.id.date_replay);
		riqi = (TextView) findViewById(R.id.riqi_replay);
		yue = (TextView) findViewById(R.id.yue_replay);
		baseHeaderMiddleTextView.setText("复盘");
		baseLeftBtn.setBackgroundResource(R.drawable.back);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseRightBtn.setVisibility(View.GONE);
		practiseid = this.getIntent().getStringExtra("practiseid");
		db = DBUtils.getDB(this);
		list = DBUtils.getFuPan(db, practiseid);
		// For a null or empty result the header is hidden and no adapter is attached, so
		// ReplayAdapter's getCount never runs on an empty list.
		if(list!=null&&list.size()>0){
			String datastr = list.get(0).getTime();
			// For a time shaped "yyyy-MM-dd HH:mm:ss", indices 8–10 give the day plus the
			// following space and 5–6 give the month, so the header reads "dd /MM"; the string
			// needs at least 11 characters.
			riqi.setText(datastr.substring(8, 11));
			yue.setText("/"+datastr.substring(5, 7));
			lvReplay = (ListView) findViewById(R.id.lv_replay);
			adapter = new ReplayAdapter();
			lvReplay.setAdapter(adapter);
		}else{
			date.setVisibility(View.GONE);
		}
	}

	class ReplayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			private TextView time_fupanitem;
			private ImageView iv_fupanitem;
			private ImageView play_fupanitem;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			final ViewHolder vh;
			if (arg1 == null) {
				vh = new ViewHolder();
				arg1 = mInflater.inflate(R.layout.replay_item, null);
				vh.time_fupanitem = (TextView) arg1
						.findViewById(R.id.time_fupanitem);
				vh.iv_fupanitem = (ImageView) arg1
						.findViewById(R.id.iv_fupanitem);
				vh.play_fupanitem = (ImageView) arg1
						.findViewById(R.id.play_fupanitem);
				arg1.setTag(vh);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			// Characters 11–15 of "yyyy-MM-dd HH:mm:ss" are "HH:mm"; every time string needs at
			// least 16 characters.
			vh.time_fupanitem.setText(list.get(arg0).getTime().substring(11, 16));
			// Both branches set a new click listener on every bind, so a recycled row never keeps
			// the previous row's target.
			if (list.get(arg0).getFiletype().equals("1")) {
				vh.play_fupanitem.setVisibility(View.GONE);
				getBitmapUtilsInstance().display(vh.iv_fupanitem,
						list.get(arg0).getFilepath());
				vh.iv_fupanitem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityReplay.this,
								ShowOneImage.class);
						// The same local path is passed as both the large and the small image.
						intent.putExtra("bigUrl", list.get(arg0).getFilepath());
						intent.putExtra("smallUrl", list.get(arg0).getFilepath());
						intent.putExtra("iswswx", true);
						startActivity(intent);
					}
				});
			} else {
				vh.play_fupanitem.setVisibility(View.VISIBLE);
				// The frame is decoded every time the row is bound; a null result leaves the
				// preview empty.
				vh.iv_fupanitem.setImageBitmap(createVideoThumbnail(list.get(
						arg0).getFilepath()));
			}
			// 视频项点击播放
			if (!list.get(arg0).getFiletype().equals("1")) {
				vh.iv_fupanitem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The type is read again at click time from the list entry for this
						// position.
						if(!list.get(arg0).getFiletype().equals("1")){
							Log.e("list.get(arg0).getFilepath()", list.get(arg0).getFilepath());
							Intent it = new Intent("com.cooliris.media.MovieView");
							it.setAction(android.content.Intent.ACTION_VIEW);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
							Uri data = Uri.parse("file://" + list.get(arg0).getFilepath());
							it.setDataAndType(data, "video/mp4");
							startActivity(it);
						}
					}
				});
			}
			return arg1;
		}

		/**
		 * Returns a frame of the video at the given local path, or null when the file cannot be
		 * read.
		 */
		private Bitmap createVideoThumbnail(String url) {
			Bitmap bitmap = null;
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			int kind = MediaStore.Video.Thumbnails.MINI_KIND;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// From API 14 on, the overload taking a header map is used, here with an empty
					// map.
					retriever.setDataSource(url, new HashMap<String, String>());
				} else {
					retriever.setDataSource(url);
				}
				// If setDataSource or getFrameAtTime throws, the exception is swallowed and bitmap
				// stays null.
				bitmap = retriever.getFrameAtTime();
			} catch (IllegalArgumentException ex) {
				// Assume this is a corrupt video file
			} catch (RuntimeException ex) {
				// Assume this is a corrupt video file.
			} finally {
				try {
					// Runs on both the success and the failure path so the retriever's resources
					// are always freed.
					retriever.release();
				} catch (Exception ex) {
					// Ignore failures while cleaning up.
				}
			}
			if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			return bitmap;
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
}
