/*
 * Binds FriendEntity rows into the friend_item_child layout and asks its listener for more data as
 * the user nears the end of each 20-row block. Avatars load lazily. getView shows rows up to
 * lastLoad at once and tags later rows with their avatar URL behind a placeholder. When the
 * three-argument constructor registers the adapter as scroll listener, onScroll and
 * onScrollStateChanged call loadBitmaps, which finds those tagged views and loads them. lastLoad
 * only grows, and lastLoadMorePosition only grows until initLoadPosition resets it, so each row
 * position triggers loadMore at most once between resets.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.List;

public class FriendListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	protected LayoutInflater inflater;// 动态布局映射
	protected List<FriendEntity> childList;// 子条目数据
	/**
	 * Shared holder for the row being bound; getView overwrites it on every call, so it only means
	 * something during that call.
	 */
	protected ChildHolder childHolder = null;
	protected Context context;
	protected HttpUtils mHttpUtils = null;
	protected SharedPreferences mSharedPrefreence = null;
	protected SharedPreferences.Editor mEditor = null;
	protected BitmapUtils mBitmapUtils;
	protected List<String> mList;
	
	/**
	 * Highest position that has already triggered loadMore; getView fires only past it, so
	 * scrolling back over row 18 does not fire again.
	 */
	private int lastLoadMorePosition = 0;
	private Boolean isfriend = true;//为true时才会触发加载更多
	private OnLoadMoreListenner onLoadMoreListenner;
	
	/**
	 * Rows up to this index get their avatar straight in getView, and later rows wait for
	 * loadBitmaps, which raises the value as rows load; starting at 6 means rows 0 to 6 load at
	 * once.
	 */
	private int lastLoad = 6;//表示从0到lastLoad都已经显示过了
	
	private ListView mListView;
	private int mFirstVisibleItem;//第一个可见的子条目的下标
	private int mVisibleItemCount;//可见子条目的数量
	/**
	 * Last state reported to onScrollStateChanged; onScroll loads avatars only while this is idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	
	public void initLoadPosition(){//重置上次触发加载更多的位置
		// After this, row 18 is again past the mark and can trigger loadMore once more.
		this.lastLoadMorePosition = 0;
	}

	//加载更多内容接口
	public void setOnLoadMoreListenner(OnLoadMoreListenner onLoadMoreListenner) {
		this.onLoadMoreListenner = onLoadMoreListenner;
	}
	
	//加载更多接口
	public interface OnLoadMoreListenner{
		void loadMore();
	}
	
	//带ListView的构造函数，滚动停止后加载可见条目的头像
	public FriendListViewAdapter(Context context, List<FriendEntity> childList, ListView listview){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = childList;
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}
		if (mSharedPrefreence == null) {
			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}
		mHttpUtils = new HttpUtils(20000);
		this.mListView = listview;
		// Registering here makes onScroll and onScrollStateChanged drive loadBitmaps, which
		// searches mListView for tagged avatar views.
		mListView.setOnScrollListener(this);
	}
	
	//构造函数
	public FriendListViewAdapter(Context context, List<FriendEntity> childList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = childList;
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}
		if (mSharedPrefreence == null) {
			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}
		mHttpUtils = new HttpUtils(20000);
	}
	
	//重新设置adapter数据
	public void setExpandAdapter(Context context, List<FriendEntity> childList, List<String> mList) {
		// Only the data and helpers are swapped: the list is not notified here, and lastLoad and
		// lastLoadMorePosition keep their values.
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = childList;
		this.mList = mList;
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}
		if (mSharedPrefreence == null) {
			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}
		mHttpUtils = new HttpUtils(20000);
	}
	
	//重新设置adapter数据
	public void setExpandAdapter(Context context, List<FriendEntity> mList2){
		// Same as the three-argument overload but leaves mList unchanged.
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = mList2;
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}
		if (mSharedPrefreence == null) {
			mSharedPrefreence = context.getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefreence.edit();
		}
		mHttpUtils = new HttpUtils(20000);
	}
	

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Load-more fires at rows 18, 38, 58 and so on, one row before each 20-row block ends,
		// only past the last firing and only while isfriend is true; e.g. binding row 18 with the
		// mark at 0 fires and sets it to 18, and rebinding 18 later does nothing.
		if((position%20==18)&&position>lastLoadMorePosition&&isfriend){//在此处实现LoadMore
			lastLoadMorePosition = position;
			if(onLoadMoreListenner!=null){
				onLoadMoreListenner.loadMore();
			}
		}
			
		// 动态加载子条目
		if (convertView == null) {
			// A new view has its child views looked up once and kept in its tag; recycled views
			// reuse that holder.
			childHolder = new ChildHolder();
			convertView = inflater.inflate(
					R.layout.friend_item_child, null);
			childHolder.textName = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			childHolder.lavel = (TextView) convertView.findViewById(R.id.friend_item_lavel);
			childHolder.schoolName=(TextView) convertView.findViewById(R.id.friend_item_schoolname);
			childHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_item_imageviews);
			childHolder.constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
			childHolder.sex = (ImageView) convertView.findViewById(R.id.friend_item_sex);
			childHolder.autype = (ImageView) convertView.findViewById(R.id.friend_item_type);
			childHolder.video = (ImageView) convertView.findViewById(R.id.friend_item_video);
			childHolder.newFriendTv  = (TextView) convertView.findViewById(R.id.new_friend_textview);
			convertView.setTag(childHolder);
		}else {
			childHolder = (ChildHolder)convertView.getTag();
		}
		
		childHolder.textName.setText(childList.get(position).getNickname());
		// E.g. with lastLoad 6, row 7 gets the loading image and its URL as tag for loadBitmaps to
		// find, while row 3 loads right away.
		if(position>lastLoad){//未显示过的头像先用占位图，滚动停止后再通过tag查找并加载
			childHolder.imageView.setTag("http://app.campus.example/"+childList.get(position).getAvatar());
			childHolder.imageView.setImageResource(R.drawable.loading);
		}else{
			mBitmapUtils.display(childHolder.imageView, "http://app.campus.example/"+childList.get(position).getAvatar(), 	new BitmapDisplayConfig().cloneNew());
		}
		
		childHolder.schoolName.setText(childList.get(position).getSchoolname());
		childHolder.lavel.setText(childList.get(position).getJoinyear()+"级");
		childHolder.constellation.setText(childList.get(position).getConstellation());
		if(childList.get(position).getSex()!=null){
			if(childList.get(position).getSex().equals("0")){
				childHolder.sex.setBackgroundResource(R.drawable.manbtn);
			}else if(childList.get(position).getSex().equals("1")){
				childHolder.sex.setBackgroundResource(R.drawable.woman);
			}
		}
		// With a null authtype, both badges are hidden.
		if(childList.get(position).getAuthtype()!=null){
			 // Every branch sets both badges, so a recycled row never keeps the previous user's
			 // badges.
			 if(childList.get(position).getAuthtype().equals("1")){//视频认证
				 childHolder.video.setVisibility(View.VISIBLE);
				 childHolder.autype.setVisibility(View.INVISIBLE);
			 }else if(childList.get(position).getAuthtype().equals("2")){//学生认证
				 childHolder.autype.setVisibility(View.VISIBLE);
				 childHolder.video.setVisibility(View.INVISIBLE); 
			 }else if(childList.get(position).getAuthtype().equals("3")){//都认证
				 childHolder.autype.setVisibility(View.VISIBLE);
				 childHolder.video.setVisibility(View.VISIBLE);
			 }else{ 
				 childHolder.autype.setVisibility(View.INVISIBLE);
				 childHolder.video.setVisibility(View.INVISIBLE);
			 }
		}else{
			childHolder.autype.setVisibility(View.INVISIBLE);
			childHolder.video.setVisibility(View.INVISIBLE);
		}
			// A new listener is set on each bind so it captures this row's position; it reads
			// childList when clicked.
			childHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//点击对方进行跳转用户之页面
					if(childList.get(position).getUserid().equals(mSharedPrefreence.getString("userid", ""))){//判断点击的用户id与当前登录的用户id相同 则进入自己的页面
						//个人页面
						Intent mIntent=new Intent(context,GuestActivity2.class);
						// The signed-in user is the userid stored in the app's SharedPreferences;
						// that row's entity goes under "userid", any other under "user" with
						// indexOf 2, and both open GuestActivity2.
						mIntent.putExtra("userid", childList.get(position));
						context.startActivity(mIntent);
					}else{//个人列表页面
						Intent mIntent=new Intent(context,GuestActivity2.class);
						mIntent.putExtra("user", childList.get(position));
						mIntent.putExtra("indexOf", 2);
						context.startActivity(mIntent);
					}
				}
			});
		

		return convertView;
	}

	public class ChildHolder {
		TextView textName;
		TextView textAge;
		TextView textAddress;
		ImageView imageView;
		TextView lavel;
		TextView schoolName;
		TextView constellation;
		ImageView sex;
		ImageView autype;		//认证类型
		ImageView video ;
		TextView newFriendTv;
	}
		
	//为true时才会触发加载更多
	public void setIsfriend(Boolean isfriend){
		this.isfriend = isfriend;
	}

	
	//记录当前可见的条目范围
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int pageSize) {
		// Stores the range so onScrollStateChanged can load it when scrolling stops; the fourth
		// argument, the total item count, is not used.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// Rows laid out while the list stands still, such as the first screen, load at once.
		if (mScrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// Uses the range from the last onScroll, since this callback carries no position.
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
        }
	}

	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// The loop covers indices firstVisibleItem-1 to firstVisibleItem+visibleItemCount-2,
		// skipping -1 and stopping at the list end; e.g. first 10 and count 8 give indices 9 to
		// 16, and with lastLoad 12 rows 13 to 16 load and lastLoad ends at 16.
		int ll = firstVisibleItem -1;
		for (int j = 0; j < visibleItemCount && (ll + j) < childList.size(); j++) {
			if(((ll + j) != -1)&&lastLoad < ll + j){
				lastLoad = ll + j;
				// Finds the row's ImageView by the avatar URL tag getView set, since positions are
				// not mapped to views here.
				ImageView imageView = (ImageView)(mListView.findViewWithTag("http://app.campus.example/"+childList.get(ll + j).getAvatar()));
				mBitmapUtils.display(imageView, "http://app.campus.example/"+childList.get(ll + j).getAvatar());
			}
		}
	}
}
