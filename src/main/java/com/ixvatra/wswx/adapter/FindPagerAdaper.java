/*
 * Builds ViewPager pages from a caller-supplied list of prebuilt views. Each page shows the name,
 * school, constellation, join year, sex and certification icons of the first FriendEntity in the
 * entity list. Its auth image is loaded through one BitmapUtils that caches to a folder on
 * external storage. While that image downloads, the load callback updates the page's progress bar
 * and label and records the percentage in the strValue and progress fields. A page built later
 * reads those fields to decide whether to show its progress layout. destroyItem only detaches a
 * page, so the same view objects are re-added and rebound when the pager comes back to them.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.utils.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class FindPagerAdaper extends PagerAdapter {
    // 共用一个对象
    BitmapUtils mBitmapUtils;
    // 数据源
    private List<FriendEntity> mFriendEntity;
    // 上下文
    private Context context;
    // 轮播的ViewPage的数据源
    private List<View> ivList;
    // 女神名
    TextView findHerName;// 名字
    ImageView findSexBg;// 性别
    ImageView findVideoBg;// 视频
    ImageView findStudengBg;// 学生
    TextView findHerSchool;//大学
    TextView findHerSign;//星座
    TextView findHerGrade;//级数
    ImageView findHerBg;// 小女神面部图片
    private RelativeLayout findHerBottomRelative;//底部相对布局

    /**
     * Shared by every page: the last percentage any load reported. Each later instantiateItem
     * copies it into the new page's progress views.
     */
    private String strValue="0%";//进度条显示的进度
    private int progress = 0;//显示进度

    public FindPagerAdaper(Context context, List<View> list,
                           List<FriendEntity> mFriendEntity) {
        this.ivList = list;
        this.mFriendEntity = mFriendEntity;
        this.context = context;
        // 共用一个BitmapUtils图片加载方式
        if (mBitmapUtils == null) {
            // The folder is created under the external storage root if it is missing, and its path
            // is handed to BitmapUtils as the disk cache directory.
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/SouthNet");
            //如果文件不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            mBitmapUtils = new BitmapUtils(context, file.getAbsolutePath());
            //设置图片，默认显示加载的图片
            mBitmapUtils.configDefaultLoadingImage(R.drawable.bigloading2);
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bigloadingfail2);
        }

    }

    /**
     * 单独封装各个类的 适配器
     *
     * @param mList 数据源
     */
    public void setFindPagerAdaper(Context context, List<View> mList,
                                   List<FriendEntity> mFriendEntity) {
        // Replaces the views, entities and context without notifying the pager. The block below
        // runs only when no loader exists, so after the constructor the loader and its images stay
        // as they were.
        this.ivList = mList;
        this.mFriendEntity = mFriendEntity;
        this.context = context;
        // 如果为空就再创建
        if (mBitmapUtils == null) {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/SouthNet");
            if (!file.exists()) {
                file.mkdirs();
            }
            mBitmapUtils = new BitmapUtils(context, file.getAbsolutePath());
            //设置图片，默认显示加载的图片
            mBitmapUtils.configDefaultLoadingImage(R.drawable.mengsmall);
        }
    }

    @Override
    public int getCount() {
        // The page count follows the view list, not the entity list.
        return ivList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The identity check matches because instantiateItem returns the very view it added to the
        // container.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 容器添加控件
        container.addView(ivList.get(position), 0);
        // 初始化控件
        View view = ivList.get(position);
        // These fields are reassigned each time a page is built, so they always point at the most
        // recently built page. The load callback below captures final locals instead, so it
        // updates the page it was started for.
        findHerName = (TextView) view.findViewById(R.id.find_her_name);
        findSexBg = (ImageView) view.findViewById(R.id.find_her_sex);
        findVideoBg = (ImageView) view.findViewById(R.id.find_her_ce_video);
        findStudengBg = (ImageView) view.findViewById(R.id.find_her_ce_student);
        findHerSchool = (TextView) view.findViewById(R.id.find_her_school);
        findHerSign = (TextView) view.findViewById(R.id.find_her_star_sign);
        findHerBg = (ImageView) view.findViewById(R.id.find_her_bg);
        findHerGrade = (TextView) view.findViewById(R.id.find_her_school_grade);
        findHerBottomRelative = (RelativeLayout) view.findViewById(R.id.find_her_ce_rl);

        // These are this page's progress label, bar and layout, kept final so the callbacks below
        // reach them. The text and image further down all come from element 0 of mFriendEntity
        // whatever the position, so that list must not be empty.
        final TextView tvDownload = (TextView) view.findViewById(R.id.upload_pic_textview);//进度条上的文字
        final ProgressBar pbDownload = (ProgressBar) view.findViewById(R.id.upload_pic_progressbar);//进度条
        final LinearLayout mUploadLinearLayout = (LinearLayout) view.findViewById(R.id.register_upload_linearlayout);//进度条布局

        // Only the exact text "100%" hides the progress layout. The initial "0%" or any partial
        // value shows it with the stored percentage.
        if(!"100%".equals(strValue)){
            // 未加载完成，显示进度布局
            tvDownload.setText(strValue);
            pbDownload.setProgress(progress);
            mUploadLinearLayout.setVisibility(View.VISIBLE);
        }else{
            // 已加载完成，隐藏进度布局
            tvDownload.setText(strValue);
            pbDownload.setProgress(progress);
            mUploadLinearLayout.setVisibility(View.GONE);
        }

        // 设置各控件加载的内容

        // 设置名字
        findHerName.setText(mFriendEntity.get(0).getNickname());
        // 设置大学
        findHerSchool.setText(mFriendEntity.get(0).getSchoolname());
        // 设置星座
        findHerSign.setText(mFriendEntity.get(0).getConstellation());
        // 加载图片
        mBitmapUtils.display(findHerBg, "http://media.campus-images.example/"
                        + mFriendEntity.get(0).getAuthfile(),
                new BitmapLoadCallBack<ImageView>() {

                    @Override
                    public void onLoadCompleted(ImageView container, String uri,
                                                Bitmap bitmap, BitmapDisplayConfig config,
                                                BitmapLoadFrom from) {
                        // On success the bitmap is set directly and the progress layout is hidden,
                        // whatever the shared fields last recorded.
                        container.setImageBitmap(bitmap);
                        // 卸载进度布局
                        mUploadLinearLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri,
                                             Drawable drawable) {

                    }

                    @Override
                    public void onLoading(ImageView container, String uri,
                                          BitmapDisplayConfig config, long total, long current) {
                        super.onLoading(container, uri, config, total, current);
                        // The part downloaded as a percentage, e.g. 337 of 1000 bytes gives 33.7.
                        float bd = ((float) current / (float) total) * 100;
                        float progressStr = bd;

                        // Below exactly 100 the views are updated. The pattern "######" keeps no
                        // decimals and rounds half-even, so 33.7 shows "34%" while the cast gives
                        // progress 33.
                        if (progressStr != 100) {

                            DecimalFormat decimalFormat = new DecimalFormat(
                                    "######");// 格式化设置
                            strValue = decimalFormat.format(progressStr)
                                    + "%";
                            progress = (int) progressStr;
                            // 设置进度条进度
                            pbDownload.setProgress(progress);
                            // 设置进度条上的字
                            tvDownload.setText(strValue);
                        } else {
                            // At exactly 100 only the shared fields change, to "100%" and 100, and
                            // the views are left alone. Pages built afterwards therefore start
                            // with the progress layout hidden.
                            DecimalFormat decimalFormat = new DecimalFormat(
                                    "######");// 格式化设置
                            progress = (int) progressStr;
                            strValue = decimalFormat.format(progressStr)
                                    + "%";
                            progress = (int) progressStr;
                        }
                    }
                });
        //判断认证状态
        if (mFriendEntity.get(0).getAuthtype() != null) {
            //判断认证类型
            if (mFriendEntity.get(0).getAuthtype().equals("1")) {//视频认证完成
                // Auth type "1" shows the video badge only, "2" the student badge only, "3" both,
                // and any other value neither. A null auth type skips this block and leaves both
                // icons as this page view last had them.
                findVideoBg.setVisibility(View.VISIBLE);
                findStudengBg
                        .setVisibility(View.INVISIBLE);
            } else if (mFriendEntity.get(0).getAuthtype().equals("2")) {//学生认完成
                findVideoBg.setVisibility(View.INVISIBLE);
                findStudengBg.setVisibility(View.VISIBLE);
            } else if (mFriendEntity.get(0).getAuthtype().equals("3")) {//视频和学生认证都完成
                findVideoBg.setVisibility(View.VISIBLE);
                findStudengBg.setVisibility(View.VISIBLE);
            } else {//未认证
                findVideoBg.setVisibility(View.INVISIBLE);
                findStudengBg.setVisibility(View.INVISIBLE);
            }
        }
        //判断性别
        if (mFriendEntity.get(0).getSex().equals("0")) {//男
            // Sex "0" picks the male image and "1" the female one. Any other value leaves the
            // image this page view had before.
            findSexBg
                    .setImageResource(R.drawable.manbtn);
        } else if (mFriendEntity.get(0).getSex().equals("1")) {//女
            findSexBg
                    .setImageResource(R.drawable.woman);
        }
        //看入读时间
        findHerGrade.setText(mFriendEntity.get(0).getJoinyear() + "级");

        // Returning the view itself is what isViewFromObject compares against.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in ivList, so instantiateItem can add and rebind it
        // again later.
        container.removeView(ivList.get(position));// 删除页卡
    }

    private void setTouchView(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences mSharedPreferences = context
                        .getSharedPreferences(BaseApplication.class.getName(),
                                Context.MODE_PRIVATE);
                if (mSharedPreferences.getString("authstatus", "0").equals("1")
                        || mSharedPreferences.getString("authstatus", "0")
                        .equals("3")) {
                    ToastUtils.showToast(context, "视频认证审核中，请勿重复提交", 1);
                } else {
                    Intent mIntent = new Intent(context,
                            VideoApproveActivity.class);
                    context.startActivity(mIntent);
                }
            }
        });

    }

}
