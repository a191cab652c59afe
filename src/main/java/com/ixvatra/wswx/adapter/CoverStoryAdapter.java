/*
 * Supplies ViewPager pages, one per CoverStoryBean, each showing up to three images, a title, a
 * school name and an issue number. Pages are inflated fresh in instantiateItem, and the view
 * itself serves as the page key, which isViewFromObject compares and destroyItem removes. Tapping
 * a page opens ShowWebActivity with that entry's title and idx. The last page also shows a button
 * that opens FindCoverActivity.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.FindCoverActivity;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.CoverStoryBean;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.util.List;

public class CoverStoryAdapter extends PagerAdapter {
    private Context context;
    private List<CoverStoryBean> list;

    public CoverStoryAdapter(Context context, List<CoverStoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Removes the page added in instantiateItem; object is that page's view.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // Falls back to the application instance when no context was given, so inflation and the
        // click intents still have one.
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cover_item, null);
        // The listener reads list at click time with the captured position, so it uses whatever
        // entry sits at that index then.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, ShowWebActivity.class);
                mIntent.putExtra("title", list.get(position).getMaintitle());
                mIntent.putExtra("idx", list.get(position).getIdx());
                context.startActivity(mIntent);
            }
        });
        ImageView image1, image2, image3;
        image1 = (ImageView) view.findViewById(R.id.Image1_converitem);
        image2 = (ImageView) view.findViewById(R.id.Image2_converitem);
        image3 = (ImageView) view.findViewById(R.id.Image3_converitem);

        TextView name_conver_item = (TextView) view.findViewById(R.id.name_conver_item);
        TextView school_converitem = (TextView) view.findViewById(R.id.school_converitem);
        TextView periods_converitem = (TextView) view.findViewById(R.id.periods_converitem);
        Button go_cover = (Button) view.findViewById(R.id.go_cover);

        // Only the last page makes go_cover visible; other pages keep whatever visibility the
        // layout gives it.
        if (position == list.size() - 1) {
            go_cover.setVisibility(View.VISIBLE);
            go_cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent_find_cover = new Intent(context, FindCoverActivity.class);
                    context.startActivity(intent_find_cover);

                }
			});

        }
        try {
            String picstr = list.get(position).getShowimage().replace("|", "@");
            String[] pics = picstr.split("@");
            UniversalImageLoadTool.disPlay("http://app.example/" + pics[0], new ImageViewAware(image1), R.drawable.loadingfail);
            UniversalImageLoadTool.disPlay("http://app.example/" + pics[1], new ImageViewAware(image2), R.drawable.loadingfail);
            UniversalImageLoadTool.disPlay("http://app.example/" + pics[2], new ImageViewAware(image3), R.drawable.loadingfail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        name_conver_item.setText(list.get(position).getMaintitle());
        school_converitem.setText(list.get(position).getSchoolname());

        // The span starts after the one-character prefix: periods "12" gives 第12期 and colors
        // indices 1 to 3, which is the "12".
        SpannableString span = new SpannableString("第" + list.get(position).getPeriods() + "期");
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_pomelothing)), 1,
                1 + list.get(position).getPeriods().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        periods_converitem.setText(span);
        ((ViewPager) container).addView(view);
        return view;
    }

}
