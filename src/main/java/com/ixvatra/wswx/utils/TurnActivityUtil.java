/*
 * Maps a numeric type string to a navigation action. Most codes start an activity, filling extras
 * from content, which holds one value or several fields split on "|". Six codes instead broadcast
 * "com.selectwhere.action" with a selectwhere index and finish the calling Activity when formWhere
 * is 2. Code 5 chooses its screen from stored auth values. Codes with no case, or a type that is
 * not a number, do nothing.
 */
package com.ixvatra.wswx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixvatra.wswx.activity.ActivActivity;
import com.ixvatra.wswx.activity.AddFriend;
import com.ixvatra.wswx.activity.AddressActivity;
import com.ixvatra.wswx.activity.FaceActivity;
import com.ixvatra.wswx.activity.FindCoverActivity;
import com.ixvatra.wswx.activity.FindHerActivity;
import com.ixvatra.wswx.activity.FindPomeloActivity;
import com.ixvatra.wswx.activity.FindSomePhotoActivity;
import com.ixvatra.wswx.activity.FindSomeoneActivity;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.InterestActivity;
import com.ixvatra.wswx.activity.NewFriendAcitivity;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.RecommendActivity;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.activity.ThemeTogetherActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.fragmentmys.AboutActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;

/**
 * @描述：跳转活动工具
 */

public class TurnActivityUtil {
    /**
     * Returns at once for a null context. name is read only by code 1, and formWhere only by the
     * broadcast codes.
     */
    public static void TurnAcitivity(Context mContext,String type,String content,int formWhere,String name){
        if(mContext==null) return;
        // Preferences file named after the BaseApplication class; only code 5 reads from it.
        SharedPreferences mSharedPrefrence = BaseApplication.getInstance().getSharedPreferences(BaseApplication.class.getName(),Activity.MODE_PRIVATE);
        Intent intent = new Intent();
        // Kept separate from intent, because the broadcast codes send this instead of starting an
        // activity.
        Intent broadCastIntent = new Intent();
        int pagerType=0;
        try{
            // "12" parses to 12. A null or non-numeric type such as "abc" throws here and the
            // method returns without any action.
            pagerType = Integer.parseInt(type);
        }catch(Exception e){
            return;
        }
        switch(pagerType)
        {
            case 1: //打开链接
                // content is passed whole as the URL, and name as the title.
                intent.putExtra("url", content);
                intent.putExtra("title", name);
                intent.setClass(mContext, ShowWebActivity.class);
                mContext.startActivity(intent);
                break;
            case 2: //同城搜索
                intent.setClass(mContext, ThemeTogetherActivity.class);
                // Code 2 passes the whole content as title; code 3 opens the same screen with
                // schoolflag instead.
                intent.putExtra("title", content);
                mContext.startActivity(intent);
                break;
            case 3: //高校搜索
                intent.setClass(mContext, ThemeTogetherActivity.class);
                // split takes a regex, so the pipe is escaped; content "17|x" gives "17", and
                // content without "|" gives the whole string.
                intent.putExtra("schoolflag", content.split("\\|")[0]);
                mContext.startActivity(intent);
                break;
            case 4: //兴趣出游
                intent.setClass(mContext, InterestActivity.class);
                mContext.startActivity(intent);
                break;
            case 5: //视频找妹
                // Missing keys default to "0". authtype "1" or "3" opens FindHerActivity directly;
                // otherwise authstatus "1" or "3" shows a toast, and any other value opens
                // VideoApproveActivity.
                String authtype = mSharedPrefrence.getString("authtype", "0");
                if(authtype.equals("1")||authtype.equals("3")){
                    intent.setClass(mContext, FindHerActivity.class);
                    mContext.startActivity(intent);
                }else{
                    String authstatus = mSharedPrefrence.getString("authstatus", "0");
                    if(authstatus.equals("1")||authstatus.equals("3")){//已经请求过，在审核中
                        ToastUtils.showToast(mContext,"视频认证审核中，请勿重复提交",1);
                    }else{//进行认证
                        intent.setClass(mContext, VideoApproveActivity.class);
                        mContext.startActivity(intent);
                    }
                }
                break;
            case 6: //找柚子
                intent.setClass(mContext, FindPomeloActivity.class);
                mContext.startActivity(intent);
                break;
            case 7: //晒秀
                intent.setClass(mContext, FindSomeoneActivity.class);
                mContext.startActivity(intent);
                break;
            case 8: //打开单个话题详情
                intent.setClass(mContext, FindSomePhotoActivity.class);
                // content must hold "picId|userid|nickname", for example "55|9|Ann". With fewer
                // than three fields, the index throws ArrayIndexOutOfBoundsException, and this
                // method does not catch it.
                intent.putExtra("picId", content.split("\\|")[0]);
                intent.putExtra("userid", content.split("\\|")[1]);
                intent.putExtra("nickname", content.split("\\|")[2]);
                mContext.startActivity(intent);
                break;
            case 9:
                intent.setClass(mContext, FindCoverActivity.class);
                mContext.startActivity(intent);
                break;
            case 10://主页运营
                intent.setClass(mContext, ShowWebActivity.class);
                // Field order here is "title|idx".
                intent.putExtra("title", content.split("\\|")[0]);
                intent.putExtra("idx", content.split("\\|")[1]);
                mContext.startActivity(intent);
                break;
            case 11://随遇而安活动
                intent.setClass(mContext, ActivActivity.class);
                mContext.startActivity(intent);
                break;
            case 12://活动详情
                intent.setClass(mContext, ShowWebActivity.class);
                // Field order here is "idx|title", the reverse of code 10.
                intent.putExtra("idx", content.split("\\|")[0]);
                intent.putExtra("isactive", true);
                intent.putExtra("title", content.split("\\|")[1]);
                mContext.startActivity(intent);
                break;
            case 13://同城首页
                // Broadcast codes and their selectwhere values: 27→1, 26→2, 13→3, 22→4, 23→5,
                // 24→6. The broadcast goes through the application context.
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",3);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 14://添加好友
                intent.setClass(mContext, AddFriend.class);
                mContext.startActivity(intent);
                break;
            case 15://推荐分类
                intent.setClass(mContext, RecommendActivity.class);
                mContext.startActivity(intent);;
                break;
            case 16://领取通知
                intent.setClass(mContext, RecommendActivity.class);
                mContext.startActivity(intent);
                break;
            case 17://领红包
                intent.setClass(mContext,RecommendActivity.class);
                // The "1" extra is the only difference from codes 15 and 16, which open the same
                // screen without it.
                intent.putExtra("select","1");
                mContext.startActivity(intent);
                break;
            case 18://收货地址
                intent.setClass(mContext,AddressActivity.class);
                mContext.startActivity(intent);
                break;
            case 19:
                intent.setClass(mContext,FaceActivity.class);
                mContext.startActivity(intent);
                break;
            case 20://新的朋友
                intent.setClass(mContext, NewFriendAcitivity.class);
                // The friend count is reset in the database before the screen opens.
                DBUtils.resetFriendCount(DBUtils.getDB(mContext));
                mContext.startActivity(intent);
                break;
            case 21://关于我们
                intent.setClass(mContext, AboutActivity.class);
                mContext.startActivity(intent);
                break;
            case 22:
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",4);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 23:
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",5);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 24:
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",6);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 25://打开柚子详情
                intent.setClass(mContext, PomeloDetail.class);
                com.ixvatra.wswx.bean.NearByEntity nearByEntity = new com.ixvatra.wswx.bean.NearByEntity();
                // content must hold "helpid|title|userid". The entity is passed as the "helpdata"
                // extra, so it must be a Serializable or Parcelable type for putExtra to accept
                // it.
                nearByEntity.setHelpid(content.split("\\|")[0]);
                nearByEntity.setTitle(content.split("\\|")[1]);
                nearByEntity.setUserid(content.split("\\|")[2]);
                intent.putExtra("helpdata",nearByEntity);
                mContext.startActivity(intent);
                break;
            case 26:
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",2);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 27:
                broadCastIntent.setAction("com.selectwhere.action");
                broadCastIntent.putExtra("selectwhere",1);
                BaseApplication.getInstance().sendBroadcast(broadCastIntent);
                if(formWhere == 2)
                    ((Activity)mContext).finish();
                break;
            case 28://打开用户主页
                intent.setClass(mContext,GuestActivity2.class);
                // content is passed as the user id as it is, without splitting.
                intent.putExtra("userid",content);
                mContext.startActivity(intent);
                break;
        }
    }

}
