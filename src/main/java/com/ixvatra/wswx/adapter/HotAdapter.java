/*
 * Pages a list of HotBean items through a ViewPager two per page, binding each pair into the
 * thingitem_hot_item layout by a type set at construction: 1 activities, 2 themes, 3 schools.
 * getCount rounds the item count up to whole pages. instantiateItem maps page p to items 2p and
 * 2p+1 and hides the second slot when 2p+1 is past the end. destroyItem removes the same view
 * instantiateItem added. Each type reads different HotBean fields for image, title, text and a
 * colored count, and sends clicks to ActivActivity or ThemeTogetherActivity.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ActivActivity;
import com.ixvatra.wswx.activity.ThemeTogetherActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.HotBean;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.util.List;

/**
 * 热门标签下的热门活动、主题、高校adapter，每页显示两项
 */
public class HotAdapter extends PagerAdapter {
	private List<HotBean> list;
	private Context context;
	/**
	 * Chooses the fields and click targets in instantiateItem; a value other than 1, 2 or 3 leaves
	 * the page's views unbound.
	 */
	private int type;
	/**
	 * @param type 1 热门活动    2 热门主题  3 热门高校
	 */
	public HotAdapter(Context context,List<HotBean> list,int type){
		this.list = list;
		this.context = context;
		this.type = type;
	} 

	@Override
	public int getCount() {
		// Rounds up to whole pages of two: 4 items give 2 pages, 5 give 3, and an empty list gives
		// none.
		return list.size()%2==0?list.size()/2:list.size()/2+1;

	}


	/**
	 * Removes the view that instantiateItem added and returned as the page's key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) { 
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Left empty; pages are added and removed directly in instantiateItem and destroyItem.
	 */
	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Falls back to the application instance when no context was given, since inflation,
		// colors and clicks all need one.
		if(context==null){
			context = BaseApplication.getInstance();
		} 
		LayoutInflater mInflater = LayoutInflater.from(context); 
		// Each page inflates a fresh layout, so slots hidden on one page need no resetting on
		// another.
		final View view = mInflater.inflate(R.layout.thingitem_hot_item, null);
		ImageView imageview_hot = (ImageView)view.findViewById(R.id.imageview_hot);
		TextView textview_hot_title = (TextView)view.findViewById(R.id.textview_hot_title);
		TextView textview_hot_content = (TextView)view.findViewById(R.id.textview_hot_content);
		TextView textview_hot_num = (TextView)view.findViewById(R.id.textview_hot_num);

		ImageView imageview_hot2 = (ImageView)view.findViewById(R.id.imageview_hot2);
		TextView textview_hot_title2 = (TextView)view.findViewById(R.id.textview_hot_title2);
		TextView textview_hot_content2 = (TextView)view.findViewById(R.id.textview_hot_content2);
		TextView textview_hot_num2 = (TextView)view.findViewById(R.id.textview_hot_num2);
		final LinearLayout relat_user_des = (LinearLayout) view.findViewById(R.id.relat_user_des);
		final LinearLayout relat_user_des2 = (LinearLayout) view.findViewById(R.id.relat_user_des2);

		// Index of the page's first item: page 2 shows items 4 and 5. It is final so the click
		// listeners can capture it.
		final int num = position*2;
		switch(type){
		case 1:
			// For activities the whole page opens ActivActivity with no extras, whichever item is
			// tapped.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					Intent toAcitv=new Intent(context,ActivActivity.class);
					context.startActivity(toAcitv);
				}
			});
			UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num).getBannerimg(),new ImageViewAware(imageview_hot), R.drawable.loadingfail);
			textview_hot_title.setText(list.get(num).getTitle());
			textview_hot_content.setText(list.get(num).getSubtitle());
			// The span colors the count: joincount "128" gives 共128人参加 and a span from 1 to 4,
			// exactly the digits after 共; getJoincount must be non-null since its length sets the
			// span end.
			SpannableString activspan = new SpannableString("共"+list.get(num).getJoincount()+"人参加");
			activspan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num).getJoincount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
			textview_hot_num.setText(activspan);

			// True only on the last page of an odd-sized list, e.g. 5 items give page 2 num 4 and
			// no item 5; the second slot is then made invisible and keeps its space.
			if(num+1>list.size()-1){
				imageview_hot2.setVisibility(view.INVISIBLE);
				textview_hot_title2.setVisibility(view.INVISIBLE);
				textview_hot_content2.setVisibility(view.INVISIBLE);
				textview_hot_num2.setVisibility(view.INVISIBLE);
			}else{
				textview_hot_title2.setText(list.get(num+1).getTitle());
				textview_hot_content2.setText(list.get(num+1).getSubtitle());
				SpannableString activspan2 = new SpannableString("共"+list.get(num+1).getJoincount()+"人参加");
				activspan2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num+1).getJoincount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
				textview_hot_num2.setText(activspan2);
				UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num+1).getBannerimg(),new ImageViewAware(imageview_hot2), R.drawable.loadingfail);
			}
			break;
		case 2:

			UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num).getThemepic(),new ImageViewAware(imageview_hot), R.drawable.loadingfail);
			textview_hot_title.setText(list.get(num).getThemename());
			textview_hot_content.setText(list.get(num).getThemecontent());
			SpannableString themespan = new SpannableString("共"+list.get(num).getJoincount()+"人参加");
			themespan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num).getJoincount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
			textview_hot_num.setText(themespan);
			// Only the first slot's container is clickable here; the second gets its own listener
			// only when an item fills it.
			relat_user_des.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ThemeTogetherActivity.class);
					intent.putExtra("title", list.get(num).getThemename());
					// Both theme items pass "istalk" along with the title.
					intent.putExtra("istalk", true);
					context.startActivity(intent);
				}
			});
			if(num+1>list.size()-1){
				imageview_hot2.setVisibility(view.INVISIBLE);
				textview_hot_title2.setVisibility(view.INVISIBLE);
				textview_hot_content2.setVisibility(view.INVISIBLE);
				textview_hot_num2.setVisibility(view.INVISIBLE);
			}else{
				UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num+1).getThemepic(),new ImageViewAware(imageview_hot2), R.drawable.loadingfail);
				textview_hot_title2.setText(list.get(num+1).getThemename());
				textview_hot_content2.setText(list.get(num+1).getThemecontent());
				SpannableString activspan2 = new SpannableString("共"+list.get(num+1).getJoincount()+"人参加");
				activspan2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num+1).getJoincount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
				textview_hot_num2.setText(activspan2);
				relat_user_des2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, ThemeTogetherActivity.class);
						intent.putExtra("title", list.get(num+1).getThemename());
						intent.putExtra("istalk", true);
						context.startActivity(intent);
					}
				});
			}
			break;
		case 3:
			// Same coloring as the other types but with 共N人, so the span still covers just the
			// count digits; the bean's getCount must be non-null.
			SpannableString schoolspan = new SpannableString("共"+list.get(num).getCount()+"人");
			schoolspan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num).getCount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
			UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num).getSchoolpic(),new ImageViewAware(imageview_hot), R.drawable.loadingfail);
			textview_hot_title.setText(list.get(num).getSchoolname());
			textview_hot_content.setText(list.get(num).getDescribe());
			textview_hot_num.setText(schoolspan);
			//添加绑定事件
			relat_user_des.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, ThemeTogetherActivity.class);
					// Schools open ThemeTogetherActivity with the short name as schoolflag instead
					// of a title.
					intent.putExtra("schoolflag", list.get(num).getShortname());
					context.startActivity(intent);
				}
			});

			if(num+1>list.size()-1){
				imageview_hot2.setVisibility(view.INVISIBLE);
				textview_hot_title2.setVisibility(view.INVISIBLE);
				textview_hot_content2.setVisibility(view.INVISIBLE);
				textview_hot_num2.setVisibility(view.INVISIBLE);
			}else{
				SpannableString schoolspan2 = new SpannableString("共"+list.get(num+1).getCount()+"人");
				schoolspan2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1, list.get(num+1).getCount().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
				UniversalImageLoadTool.disPlay("http://app.campus.example/"+list.get(num+1).getSchoolpic(),new ImageViewAware(imageview_hot2), R.drawable.loadingfail);
				textview_hot_title2.setText(list.get(num+1).getSchoolname());
				textview_hot_content2.setText(list.get(num+1).getDescribe());
				textview_hot_num2.setText(schoolspan2);
				//添加绑定事件
				relat_user_des2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, ThemeTogetherActivity.class);
						intent.putExtra("schoolflag", list.get(num+1).getShortname());
						context.startActivity(intent);
					}
				});
			}

			break;
		}
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as its key.
		return  view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read and the pager rebuilds pages from
		// the list.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
