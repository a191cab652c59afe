/*
 * Uploads one local file with a practice id and attachment type as a multipart POST, and shows
 * progress on an overlay inside a given item view. A constructor finds the overlay and its label,
 * makes them visible and fixes the overlay's full height. startUpLoad then sends the request. Its
 * callback shrinks the overlay as bytes go out, hides it on failure or on a non-null body, and
 * hands the position, local path and server file id to the listener set by setOnUpLoadFinish.
 */
package com.ixvatra.wswx.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.wswxbean.UpFileResult;

import java.io.File;

/**
 * 文件上传进度工具类
 *
 */
public class UploadPhotoUtil {
	private Context contex;
	private View view;
	private LinearLayout progressll;
	private TextView progresstv;
	private String locUrl;
	/**
	 * Stays 0 when the second constructor is used, and is handed back to the listener unchanged.
	 */
	private int position = 0;
	/**
	 * Overlay height in pixels at zero progress: the first constructor reads it from a dimension
	 * resource, the second converts 230 dp.
	 */
	private float height;
	/**
	 * Read from the overlay on the first progress callback, then reused and written back on each
	 * later one.
	 */
	private FrameLayout.LayoutParams params;
	private OnUpLoadFinish upLoadFinish;
	private String practiseId;
	private String attachmentType;
	public UploadPhotoUtil(Context contex,View view,String locUrl,int position,String practiseId,String attachmentType){
		this.contex = contex;
		this.view = view;
		this.locUrl = locUrl;
		this.position = position;
		progressll = (LinearLayout)view.findViewById(R.id.progressll_campaignphoto);
		progresstv = (TextView)view.findViewById(R.id.progresstv_campaignphoto);
		progressll.setVisibility(View.VISIBLE);
		progresstv.setVisibility(View.VISIBLE);
		height = contex.getResources().getDimension(R.dimen.campaigngv_item);
		this.practiseId = practiseId;
		this.attachmentType = attachmentType;
	}
	
	public UploadPhotoUtil(Context contex,View view,String locUrl,String practiseId,String attachmentType){
		this.contex = contex;
		this.view = view;
		this.locUrl = locUrl;
		progressll = (LinearLayout)view.findViewById(R.id.progressll_campaignphoto);
		progresstv = (TextView)view.findViewById(R.id.progresstv_campaignphoto);
		progressll.setVisibility(View.VISIBLE);
		progresstv.setVisibility(View.VISIBLE);
		height = Utils.dip2px(contex, 230.0F);
		this.practiseId = practiseId;
		this.attachmentType = attachmentType;
	}
	
	public void setOnUpLoadFinish(OnUpLoadFinish upLoadFinish){
		this.upLoadFinish =upLoadFinish;
	}
	
	/**
	 * 上传文件
	 */
	public void startUpLoad(){
		RequestParams param = new RequestParams();
		param.addBodyParameter("file", new File(locUrl));
		param.addBodyParameter("practiseId", practiseId);
		param.addBodyParameter("attachmentType", attachmentType);
		WswxHttpUtils.send(HttpRequest.HttpMethod.POST,WswxConstant.UPLOADFILE, param, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				/**设置进度*/
				if(params == null){
					params = (FrameLayout.LayoutParams)progressll.getLayoutParams();
				}
				// Fraction still to send, so the overlay shrinks toward zero: with total 200 and
				// current 50 the ratio is 0.75 and the overlay is 75% of full height.
				float rato = (total - current)/(float)total;
				params.height = (int)(height*rato);
				progressll.setLayoutParams(params);
				// Multiplying in long before dividing gives whole percent: 50*100/200 shows "25%".
				progresstv.setText(((int)(current*100L/total))+"%");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("onFailure---", "onFailure---"+msg);
				progressll.setVisibility(View.GONE);
				progresstv.setVisibility(View.GONE);
				ToastUtils.showToast(contex, "上传失败", 1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("onSuccess---", "onSuccess---"+responseInfo.result);
				/**解析返回的json并且显示到界面上*/
				if(responseInfo.result != null){
					UpFileResult result = JSONObject.parseObject(responseInfo.result, UpFileResult.class);
					/**隐藏进度条*/
					progressll.setVisibility(View.GONE);
					progresstv.setVisibility(View.GONE);
					// a refused upload answers no file id
					if(result.getResult() == null){
						ToastUtils.showToast(contex, "上传失败", 1);
					}else if(upLoadFinish != null){
						// Without a listener a successful upload only hides the overlay.
						upLoadFinish.finish(position, locUrl, result.getResult().getId());
					}
				}
			}
		});
	}
	
	/**
	 * Receives the position, the local path and the id the server gave the file.
	 */
	public interface OnUpLoadFinish{
		/**上传完成后回调，返回位置、本地路径和服务器文件id*/
		public void finish(int position,String path,String pathId);
	}
}
