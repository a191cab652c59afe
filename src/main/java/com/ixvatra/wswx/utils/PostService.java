/*
 * Calls the user-login endpoint through a Post object held in a static field and returns the raw
 * response string. The Activity constructor must run before getUserInfo, because that method reads
 * the static field directly.
 */
package com.ixvatra.wswx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PostService {
    /**
     * Static, so each PostService(Activity) replaces the Post that every getUserInfo call uses.
     */
    private static Post post;
    private static Context context;

    public PostService(Activity activity)
    {
        post=new Post(context);
    }

    public PostService()
    {

    }

    /**
     * 描述：请求用户登录接口获取用户信息
     */
    public static String getUserInfo(String path,Handler handler){
        List<NameValuePair> listvaluepair = new ArrayList<>();
        // Sends an empty parameter list to a fixed endpoint; the path and handler arguments are
        // not used.
        String postulr = post.Send(listvaluepair,"/User/Index/userlogin");
        // 转换成JSON数据对象
        if (null != postulr && 0 != postulr.length())
        {
            try {
                // The parsed object is discarded; a non-JSON reply only prints a stack trace, and
                // the raw string is returned either way.
                new JSONObject(postulr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return postulr;
    }
}
