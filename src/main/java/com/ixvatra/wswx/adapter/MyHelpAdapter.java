/*
 * Binds a list of MyHelpEntity items to list rows. Each row shows a title, content, two counts and
 * a relative creation time, plus one picture, a nested grid of pictures or none. getView caches
 * row views in a ViewHolder and sets the click listeners again on every bind so they capture the
 * current position. Row clicks go to the OnMyItemClickListener and taps on the resend area go to
 * the OnUpLoadListener; the caller sets both, and each is skipped while null. Picture paths
 * containing "/storage" load as local files through the rotating image wrapper, and other paths
 * are appended to a fixed remote host.
 */
package com.ixvatra.wswx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.ui.view.MGridView;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ShowBigActivity;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.bean.MyHelpEntity;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.GetHeightTextView;

import java.io.File;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyHelpAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInlater;
	private BitmapUtils mBitmapUtis;
	private List<MyHelpEntity> mHelpList;
	/**
	 * Replaced with a new grid adapter each time a row with several pictures is bound, so each
	 * nested grid keeps its own instance.
	 */
	private PhotoGridAdapter mPhotoGriadAdpater;
	private TextView helpadd;
	private TextView item_right_txt;
	private int gettime=0;
	LinearLayout item_right;
	private TextView topLeftTv;
	private TextView topRightTv;
	private TextView middleLeftTv;
	private TextView bottomLeftTv;
	private TextView bottomRightTv;
	private MGridView fragSubGridView;
	private int ScreenHeight=0;
	private int itemHeight;
	private LinearLayout linearlayout;
	OnUpLoadListener onUpLoadListener=null;
	private OnMyItemClickListener itemClickListener=null;
	/**
	 * Keeps the list reference as given, so getCount and getView read whatever the list holds at
	 * the time they are called.
	 */
	public MyHelpAdapter(List<MyHelpEntity> mHelpList,Context mContext) {
		this.mHelpList=mHelpList;
		this.mContext=mContext;
		mInlater=LayoutInflater.from(mContext);
		if (mBitmapUtis==null) {
			mBitmapUtis=new BitmapUtils(mContext);
		}
	}
	public void setOnUpLoadListener(OnUpLoadListener onUpLoadListener){
		this.onUpLoadListener=onUpLoadListener;
	}
	public interface OnUpLoadListener{
		void UpLoad(int position,View v);
	}
	public interface onRightItemClickListener{
		void onRightItemClick(View v,int index);
	}
	public interface OnAddItemClickListener{
		void onAddItemClick(View v,int index);
	}
	@Override
	public int getCount() {
		return mHelpList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHelpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("/////","-=-=!!!!getview!!!!=-="+position);
		ViewHolder mViewHodler;
		// A new row inflates my_help_item and caches its child views in a ViewHolder tag. A
		// recycled row reuses that tag, and all visible state is overwritten below.
		if (convertView==null) {
			mViewHodler=new ViewHolder();
			convertView=mInlater.inflate(R.layout.my_help_item, null);
			mViewHodler.topLeftTv=(TextView) convertView.findViewById(R.id.top_left_title);
			mViewHodler.topRightTv=(TextView) convertView.findViewById(R.id.top_right_title);
			mViewHodler.middleLeftTv=(GetHeightTextView) convertView.findViewById(R.id.middle_left_title);
			mViewHodler.bottomLeftTv=(TextView) convertView.findViewById(R.id.bottom_left_title);
			mViewHodler.bottomRightTv=(TextView) convertView.findViewById(R.id.bottom_right_title);
			mViewHodler.fragSubGridView=(MGridView) convertView.findViewById(R.id.frag_sub_photo_gridview);
			mViewHodler.linearlayout=(LinearLayout) convertView.findViewById(R.id.help_layout);
			mViewHodler.ivPic=(ImageView) convertView.findViewById(R.id.iv_pic);
			mViewHodler.repeatsendlayout=(LinearLayout) convertView.findViewById(R.id.repeatsendlayout);
			convertView.setTag(mViewHodler);
		}
		else {
			mViewHodler=(ViewHolder) convertView.getTag();
		}
		// The resend area shows only when the entity has a release bean whose flag is 0. The else
		// branch hides it so a recycled row does not keep it from an earlier item.
		if(mHelpList.get(position).getReleaseBean()!=null&&mHelpList.get(position).getReleaseBean().getFlag()==0){
			mViewHodler.repeatsendlayout.setVisibility(View.VISIBLE);
		}
		else {
			mViewHodler.repeatsendlayout.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind because the anonymous class captures this call's
		// final position; otherwise a recycled view would report the old row.
		mViewHodler.linearlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					itemClickListener.onItemClick(v,position);
				}				
			}
		});
		// Null and empty small-picture strings both leave picUrls null, which falls through to the
		// branch that hides both picture views.
		String smallContent = null;
		if(mHelpList.get(position).getSmallpiccontent()!=null&&!"".equals(mHelpList.get(position).getSmallpiccontent())) {
			smallContent = mHelpList.get(position).getSmallpiccontent();
		}
		String[] picUrls = null;
		if(smallContent != null) {
			 // Small pictures are separated by "|". For example, "a.jpg|b.jpg" gives two entries
			 // and selects the grid, while "a.jpg" gives one and selects the single ImageView. A
			 // string made only of separators splits to an empty array and hides both.
			 picUrls = smallContent.split("\\|");

		}
		if(picUrls != null && picUrls.length == 1) {
			mViewHodler.fragSubGridView.setVisibility(View.GONE);
			mViewHodler.ivPic.setVisibility(View.VISIBLE);

			// Paths containing "/storage" are treated as local files and loaded through a file
			// Uri, and RotateImageViewAware also receives the raw path.
			if(picUrls[0].contains("/storage")){
				Uri uri = Uri.fromFile(new File(picUrls[0]));
				String imgurl = uri + "";
				UniversalImageLoadTool.disPlay(imgurl, new RotateImageViewAware(mViewHodler.ivPic, picUrls[0]) , R.drawable.loading);
			} else if(picUrls[0] != null && !"".equals(picUrls[0])){
				UniversalImageLoadTool.disPlay("http://app.photohost.example/" + picUrls[0], new ImageViewAware(mViewHodler.ivPic), R.drawable.loading);
			} else {
				mViewHodler.fragSubGridView.setVisibility(View.GONE);
				mViewHodler.ivPic.setVisibility(View.GONE);
			}
		} else if(picUrls != null && picUrls.length > 1) {

			// Both lists are passed as JSON array strings. The full-size list comes from
			// getPiccontent split on the same separator and sets the grid's item count. The small
			// list supplies the thumbnails, so it needs at least as many entries as the full-size
			// list.
			mPhotoGriadAdpater = new PhotoGridAdapter(JSONArray.toJSONString(mHelpList.get(position).getPiccontent().split("\\|")), JSONArray.toJSONString(picUrls));
			mViewHodler.fragSubGridView.setAdapter(mPhotoGriadAdpater);
			mViewHodler.fragSubGridView.setVisibility(View.VISIBLE);
			// Turning off focus on the nested grid keeps it from taking focus away from the
			// surrounding list row.
			mViewHodler.fragSubGridView.setFocusable(false);
			mViewHodler.fragSubGridView.setFocusableInTouchMode(false);
			mViewHodler.ivPic.setVisibility(View.GONE);
		} else{
			mViewHodler.fragSubGridView.setVisibility(View.GONE);
			mViewHodler.ivPic.setVisibility(View.GONE);
		}
		mViewHodler.topLeftTv.setText(mHelpList.get(position).getTitle());
		mViewHodler.middleLeftTv.setText(mHelpList.get(position).getContent());
		mViewHodler.bottomLeftTv.setText(mHelpList.get(position).getLovenum());
		mViewHodler.bottomRightTv.setText(mHelpList.get(position).getDiscussnum());

		// The time label compares the creation date with Utils.getNowDate() at offsets 0, 1 and 2
		// to pick a fixed day word, followed by two time parts joined by ":". Entries from an
		// earlier year use getCreateYYMMDD, and the rest use getCreateYYMMSS. On any exception the
		// stack trace is printed and topRightTv keeps its previous text.
		try {
			if(Utils.getCreateDate(mHelpList.get(position).getCreatetime() ) == Utils.getNowDate() ) {
				mViewHodler.topRightTv.setText("今天 " +Utils.getCreateHH(mHelpList.get(position).getCreatetime()) + ":" + Utils.getCreateMm(mHelpList.get(position).getCreatetime()));
			}else if(Utils.getCreateDate(mHelpList.get(position).getCreatetime() ) == Utils.getNowDate()-1 ) {
				mViewHodler.topRightTv.setText("昨天 " +Utils.getCreateHH(mHelpList.get(position).getCreatetime()) + ":" + Utils.getCreateMM(mHelpList.get(position).getCreatetime()));
			}else if(Utils.getCreateDate(mHelpList.get(position).getCreatetime() ) == Utils.getNowDate()-2 ) {
				mViewHodler.topRightTv.setText("前天 " +Utils.getCreateHH(mHelpList.get(position).getCreatetime()) + ":" + Utils.getCreateMM(mHelpList.get(position).getCreatetime()));
			}else if(Utils.getCreateYY(mHelpList.get(position).getCreatetime()) < Utils.getNowYear())
				mViewHodler.topRightTv.setText(Utils.getCreateYYMMDD(mHelpList.get(position).getCreatetime()));
			else {
				mViewHodler.topRightTv.setText(Utils.getCreateYYMMSS(mHelpList.get(position).getCreatetime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Opens ShowOneImage with this row's raw small and full picture strings, read from the
		// list at click time.
		mViewHodler.ivPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ShowOneImage.class);
				mIntent.putExtra("smallUrl", mHelpList.get(position).getSmallpiccontent());
				mIntent.putExtra("bigUrl", mHelpList.get(position).getPiccontent());
				mContext.startActivity(mIntent);
			}
		});
		// Hands the row position and the tapped view to the upload listener.
		mViewHodler.repeatsendlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(onUpLoadListener!=null){
					onUpLoadListener.UpLoad(position,v);
				}
			}
		});
		return convertView;
	}
	public interface OnMyItemClickListener{
		void onItemClick(View view, int index);
	}
	/**
	 * Feeds one row's nested picture grid from the two JSON array strings given to its
	 * constructor.
	 */
	class PhotoGridAdapter extends BaseAdapter {

		private String bigPic;
		private String smallPic;
		public PhotoGridAdapter(String bigPic, String smallPic){
			this.bigPic = bigPic;
			this.smallPic = smallPic;
		}
		@Override
		public int getCount() {
			// Parses the full-size JSON on every call; the count is the number of full-size
			// entries.
			return JSONArray.parseArray(bigPic).size();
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
			// Inflates a fresh cell on every call instead of reusing convertView.
			View view = mInlater.inflate(R.layout.frag_photo_item, null);

			ImageView fragPhotoItemIv = (ImageView) view.findViewById(R.id.frag_photo_item_imageview);

			// The thumbnail path is taken from the small list at the same index and follows the
			// same local-versus-remote rule as the single-picture case.
			String picPath = JSONArray.parseArray(smallPic).get(position).toString();
			//设置默认的图片
			mBitmapUtis.configDefaultLoadingImage(R.drawable.mengsmall);
			mBitmapUtis.configDefaultLoadFailedImage(R.drawable.mengsmall);
			if(picPath.contains("/storage")){
				Uri uri = Uri.fromFile(new File(picPath));
				String imgurl = uri + "";
				UniversalImageLoadTool.disPlay(imgurl, new RotateImageViewAware(fragPhotoItemIv, picPath) , R.drawable.loading);
			}
			else {
				UniversalImageLoadTool.disPlay("http://app.photohost.example/" + picPath, new ImageViewAware(fragPhotoItemIv), R.drawable.loading);
			}
			
			fragPhotoItemIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens ShowBigActivity with the tapped index, both JSON lists, and fixed
					// isTurn and flag values.
					Intent mIntent = new Intent(mContext, ShowBigActivity.class);
					mIntent.putExtra("isTurn", 5);
					mIntent.putExtra("flag", 3);
					mIntent.putExtra("index", position);
					mIntent.putExtra("json", bigPic);
					mIntent.putExtra("smalljson", smallPic);
					mContext.startActivity(mIntent);
				}
			});
			return view;
		}
		
	}
    public void setOnMyItemClickListener(OnMyItemClickListener itemClickListener) {
        this.itemClickListener=itemClickListener;
    }
	/**
	 * Caches one row's child views; it is stored as the row view's tag.
	 */
	public class ViewHolder
	{
		TextView topLeftTv;
		TextView topRightTv;
		GetHeightTextView middleLeftTv;
		TextView bottomLeftTv;
		TextView bottomRightTv;
		MGridView fragSubGridView;
		ImageView ivPic;
		LinearLayout repeatsendlayout;
		LinearLayout linearlayout;
	}

}
