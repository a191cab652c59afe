/*
 * Sends form-encoded POST requests to Commonurl.URLString followed by a path. It returns the body
 * of a 200 response as one string, and an empty string for any other status or a caught failure.
 * The last response, entity and result are kept in instance fields, so calls on one instance share
 * them.
 */
package com.ixvatra.wswx.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * 采用Post方式
 */
public class Post {
    private HttpResponse httpResponse = null;
    private HttpEntity httpEntity = null;
    // string的值
    private String result = "";
    private static final String CHARSET = "utf-8"; // 设置编码
    private static final int TIME_OUT = 10 * 1000; // 超时时间设置10秒
    private Context context;

    public Post() {
    }

    public Post(Context context) {
        this.context=context;
    }

    /**
     * @param canshu   请求参数
     * @param path     请求路径
     * @param waitTime 超时时间设置
     * @return 响应内容，失败时为空字符串
     */

    public String send(List<NameValuePair> canshu, String path, Object waitTime) {
         String strException="";
        try {
            // result is a field that is appended to, so it must be cleared here or the previous
            // response would prefix this one.
            result = "";
            // 链接网址之后面的路径
            HttpPost httpPost = new HttpPost(Commonurl.URLString + path);

            // 添加参数
            if (canshu != null) {
                // Parameters are sent UTF-8 form-encoded; with a null list the request has no
                // body.
                HttpEntity requestHttpEntity = new UrlEncodedFormEntity(canshu, HTTP.UTF_8);
                httpPost.setEntity(requestHttpEntity);
            }
            // 创建HttpClient
            HttpClient httpClient = new DefaultHttpClient();
            // 配置超时时间
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, waitTime);
            // waitTime is used for both the connect timeout and the socket read timeout, in
            // milliseconds.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, waitTime);

            //让网址连接
            httpResponse = httpClient.execute(httpPost);

            // 判断响应状态码是否为200
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获取response中的实体
                httpEntity = httpResponse.getEntity();
                InputStream inputStream = httpEntity.getContent();
                // No charset is given here, so the body is decoded with the platform default
                // charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    String line = "";
                    // readLine strips line terminators, so a body "a\nb" comes back as "ab".
                    while (null != (line = reader.readLine())) {
                        result += line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != inputStream) {
                        inputStream.close();
                    }

                }
                strException = result;
                // If reading fails partway, the lines read so far are still returned here.
                return strException;
            }
        } catch (HttpHostConnectException e) {
            // 异常时返回空字符串
        } catch (ClientProtocolException e3) {
        } catch (UnsupportedEncodingException | ConnectTimeoutException e2) {
        } catch (IOException e) {
        }
        // Reached for any status other than 200 and after every caught exception; strException is
        // still "" here, so an empty string is logged under the path as tag and returned.
        Log.e(path, strException);
        return strException;
    }

    public String Send( List<NameValuePair> canshu, String path) {
        // TIME_OUT * 10 is 100000 ms, a 100-second timeout for both the connection and the read.
        return send(canshu, path, TIME_OUT * 10);
    }

}
