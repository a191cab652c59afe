/*
 * Publishes locally saved posts to a server one at a time, in the background, as a chain of stages
 * driven by messages to one handler. A release starts by marking the row as in progress, then
 * compresses its pictures, uploads them one by one, posts the location and finally publishes the
 * text with the joined picture references. Worker threads and HTTP callbacks never move to the
 * next stage themselves: they send a message code and a row id to mHandler, which starts the next
 * stage. The database row is the shared state between stages, since each stage reloads it by id
 * instead of passing data along. When one release completes, the next pending one for the stored
 * user is started.
 */
package com.selrelio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.OrderlyPicture;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WriteFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReleasePomeloService extends Service  {
	private final static String TAG="progress";
	/**
	 * 1000*60*3*5 ms is 900000 ms, so the service reschedules itself every 15 minutes.
	 */
	private static final int TIME_OF_CHECK_SELT=1000*60*3*5;
	/**
	 * Message codes for mHandler; each names the stage that just finished, and negative codes end
	 * the current release.
	 */
	private static final int SAVE_PIC_COMPLETE = 2;
	private static final int UPLOAD_PIC_COMPLETE = 3;
	private static final int UPLOAD_LOCATION_COMPLETE = 4;
	private static final int UPLOAD_FAIL = -1;
	private static final int RELEASE_START = 1;
	private static final int RELEASE_COMPLETE = 5;
	private static final int FAIL_PIC_LOSE = -2;
	private DbUtils dbUtils;
	private SharedPreferences mSharedPreferences;
	// 定时重新启动本服务
	private AlarmManager upLocAlarm;
	private WriteFile writeFile;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
		DBUtils.changeRelasePoemlo(ReleasePomeloService.this);
		upLocAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The "userid" read from these preferences selects which user's pending posts are
		// released.
		mSharedPreferences=getSharedPreferences(BaseApplication.class.getName(),0);
		writeFile=new WriteFile(ReleasePomeloService.this, "Progress");
		super.onCreate();
	};
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent i = new Intent(this, ReleasePomeloService.class);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		// The alarm is set on every start. An alarm with an equal PendingIntent replaces the
		// previous one, so only one wake-up is ever pending.
		upLocAlarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +TIME_OF_CHECK_SELT , pi);
		if (dbUtils==null) {
			dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
		}
		List<ReleasePomeloBean> unReleaseList = DBUtils.getUnReleaseList(dbUtils, mSharedPreferences.getString("userid", ""));
		Log.e("---", "==oncomman=="+DBUtils.isHasReleasing(ReleasePomeloService.this)+unReleaseList+unReleaseList.size());
		if (DBUtils.isHasReleasing(ReleasePomeloService.this)) {
			writeFile.writeToFile("-存在正在发送--");
		}
		if (unReleaseList.size()==0) {
			writeFile.writeToFile("-unReleaseList.size()为空--");
		}
		// Only one release runs at a time: a start command while one is in progress, or with
		// nothing pending, just re-arms the alarm.
		if (DBUtils.isHasReleasing(ReleasePomeloService.this)||unReleaseList==null||unReleaseList.size()==0) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Only the first pending row is started here; the others are chained one by one from
		// RELEASE_COMPLETE.
		new ReleaseThread(unReleaseList.get(0).getId()).start();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Built with no Looper argument while the service is constructed, so it handles messages on
	 * the thread that created the service. All stage transitions and flag changes therefore run
	 * one at a time, even though the work itself runs on other threads.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (dbUtils==null) {
				dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
			}
			switch (msg.what) {
			case RELEASE_START:
				Log.e(TAG, "RELEASE_START");
				writeFile.writeToFile("----RELEASE_START----");
				ReleasePomeloBean relasePomeloBean=DBUtils.findReleaseBean(dbUtils, msg.arg1);
				// A post with no pictures skips compression, picture upload and the location
				// upload, and goes straight to publishing.
				if (JSONObject.parseArray(relasePomeloBean.getPics(), String.class).size()==0) {
					new PublicThread(msg.arg1).start();
				}else{
					new SavePicThread(msg.arg1).start();
				}
				break;
			case SAVE_PIC_COMPLETE:
				Log.e(TAG, "SAVE_PIC_COMPLETE");
				writeFile.writeToFile("SAVE_PIC_COMPLETE");
				ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, msg.arg1);
				
				List<String> mPicList=JSONObject.parseArray(releasePomeloBean.getLocal_pics(), String.class);
				// One upload thread per compressed file, numbered from 1 in list order. The number
				// travels to the server and back, and it is what puts the uploaded pictures back
				// in order.
				for (int i = 0; i < mPicList.size(); i++) {
					new MyPicThread(new File(mPicList.get(i)), i+1+"",releasePomeloBean.getId()).start();
				}
			
				break;
			case UPLOAD_PIC_COMPLETE:
				
				Log.e(TAG, "UPLOAD_PIC_COMPLETE");
				writeFile.writeToFile("UPLOAD_PIC_COMPLETE");
				uploadServeLocation(msg.arg1);
				break;
			case UPLOAD_LOCATION_COMPLETE:
				Log.e(TAG, "UPLOAD_LOCATION_COMPLETE");
				writeFile.writeToFile("UPLOAD_LOCATION_COMPLETE");
				new PublicThread(msg.arg1).start();//上传富文本信息
				break;
			case RELEASE_COMPLETE:
				Log.e(TAG, "RELEASE_COMPLETE");
				writeFile.writeToFile("----RELEASE_COMPLETE----");
				// Sets application-wide markers that other code reads; a failure sets the release
				// marker to 0 instead.
				BaseApplication.getInstance().setIsRelease(1);
				BaseApplication.getInstance().setIsMinie(0);
				Intent intent=new Intent("com.pomelo.my_REFRESH_MY_POMELO");
				LocalBroadcastManager.getInstance(ReleasePomeloService.this).sendBroadcast(intent);//发送刷新广播
				ReleasePomeloBean finalPomeloBean=DBUtils.findReleaseBean(dbUtils, msg.arg1);
				// arg2 carries the positive id the publish call returned, which is sent as helpid.
				new SendNotifyTask(msg.arg2, finalPomeloBean.getUserid()).execute("http://api.service.example//Help/Index/sendyouyounotify");
				// 删除本地图片
				List<String> pic_path=JSONArray.parseArray(finalPomeloBean.getLocal_pics(), String.class);
				// Only the compressed copies in local_pics are deleted; the user's original files
				// listed in pics are kept.
				deleteLocalPic(pic_path);
				if (dbUtils==null) {
					dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
				}
				
				// Flag 2 marks the row as published, as opposed to 1 set by ReleaseThread and 0
				// set on failure.
				finalPomeloBean.setFlag(2);
				try {
					dbUtils.update(finalPomeloBean, "flag");
				} catch (DbException e) {
					Log.e("flag", "--修改flag失败--");
				}
				// Chains the next release. This keeps the queue moving without waiting up to 15
				// minutes for the alarm.
				List<ReleasePomeloBean> mReleasePomeloBeans=DBUtils.getUnReleaseList(dbUtils, mSharedPreferences.getString("userid", ""));
				if (mReleasePomeloBeans==null||mReleasePomeloBeans.size()==0) {
				}else{
					new ReleaseThread(mReleasePomeloBeans.get(0).getId()).start();
				}
				break;
			case UPLOAD_FAIL:
				// The failing row id comes in a Bundle here rather than in arg1, and every sender
				// of UPLOAD_FAIL follows that convention.
				int failid=msg.getData().getInt("id");
				Log.e(TAG, "UPLOAD_FAIL");
				writeFile.writeToFile("----UPLOAD_FAIL----");
				ReleasePomeloBean failRelPomeloBean=DBUtils.findReleaseBean(dbUtils, failid);
				if (failRelPomeloBean!=null) {
					// Resetting to 0 and clearing both picture lists lets a later attempt compress
					// and upload everything again, rather than mix old and new uploads.
					failRelPomeloBean.setFlag(0);
					// 删除本地图片
					deleteLocalPic(JSONArray.parseArray(failRelPomeloBean.getLocal_pics(), String.class));
					failRelPomeloBean.setLocal_pics("[]");
					failRelPomeloBean.setNet_pics("[]");
					BaseApplication.getInstance().setIsRelease(0);
					BaseApplication.getInstance().setIsMinie(0);
					Intent failintent=new Intent("com.pomelo.my_FAIL_RELEASE");
					failintent.putExtra("failid", failid);
					LocalBroadcastManager.getInstance(ReleasePomeloService.this).sendBroadcast(failintent);
					try {
						dbUtils.update(failRelPomeloBean, "flag","local_pics","net_pics");
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;
			case FAIL_PIC_LOSE:
				// A missing source picture removes the whole row instead of marking it failed, so
				// that post is never retried.
				deleteLocalRecord(msg.arg1, dbUtils);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Compresses every source picture of one row, writing the new file paths into local_pics
	 * before reporting SAVE_PIC_COMPLETE.
	 */
	private class SavePicThread extends Thread{
		private int id;
		public SavePicThread(int id) {
			this.id=id;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			if (dbUtils==null) {
				dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
			}
			ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, id);
			String pics=releasePomeloBean.getPics();
			List<String> mPicList=JSONObject.parseArray(pics, String.class);
			List<String> mLocalList=new ArrayList<String>();
			for (int i = 0; i < mPicList.size(); i++) {
				// The first missing file stops the whole thread. No compressed copies are
				// recorded, although those already saved stay on disk.
				if (!new File(mPicList.get(i)).exists()) {
					Message msg=new Message();
					msg.what=FAIL_PIC_LOSE;
					msg.arg1=id;
					mHandler.sendMessage(msg);
					return ;
				}
				Bitmap zoomBitmap=Utils.zoomBitmap(BitmapFactory.decodeFile(mPicList.get(i)));
				Log.e("----", mPicList.get(i)+"====");
				// A picture that cannot be decoded or scaled fails the release; the same
				// UPLOAD_FAIL path is used for network failures.
				if(zoomBitmap==null){
					Message failMsg=new Message();
					failMsg.what=UPLOAD_FAIL;
					Bundle bundle=new Bundle();
					bundle.putInt("id", id);
					failMsg.setData(bundle);
					mHandler.sendMessage(failMsg);
					return;
				}
				Bitmap checkBitmap=Utils.checkDegree(zoomBitmap, mPicList.get(i));
				// Files are named by the current time in milliseconds.
				String picName=System.currentTimeMillis()+".jpg";
				Utils.saveBitmap(ReleasePomeloService.this, checkBitmap, picName);
				// The path is assembled here, not returned by Utils.saveBitmap, so it must match
				// where that method writes.
				mLocalList.add(Environment.getExternalStorageDirectory()+"/SouthNet/"+picName);
			}
			Message msg=new Message();
			msg.what=SAVE_PIC_COMPLETE;
			releasePomeloBean.setLocal_pics(JSON.toJSONString(mLocalList));
			msg.arg1=id;
			try {
				// The row is updated before the message is sent, because the handler reads
				// local_pics back from the database.
				dbUtils.update(releasePomeloBean, "local_pics");
			} catch (DbException e) {
				e.printStackTrace();
			}
			mHandler.sendMessage(msg);
			// Quitting before loop() makes loop() return at once, so the thread ends instead of
			// blocking on its empty queue; the same pattern closes every worker thread here.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	// 上传图片线程
	private class MyPicThread extends Thread{

		private File file;
		private String number;
		private int id;
		public MyPicThread(File file2,String number,int id) {
			file=file2;
			this.number=number;
			this.id=id;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				// Staggers uploads by one second per position: picture "3" waits 2000 ms and
				// picture "1" starts at once. A number that is not an integer throws
				// NumberFormatException, which this catch does not handle.
				Thread.sleep((Integer.parseInt(number)-1)*1000);
				uploadFile(file, number,id);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	private class ReleaseThread extends Thread{

		private int id;
		public ReleaseThread(int id) {
			this.id=id;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			if (dbUtils==null) {
				dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
			}
			// Marking the row with flag 1 before RELEASE_START is what the in-progress check in
			// onStartCommand relies on. If the update fails, no message is sent and the release
			// does not start.
			ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, id);
			releasePomeloBean.setFlag(1);
			try {
				dbUtils.update(releasePomeloBean, "flag");
				Message msg=new Message();
				msg.what=RELEASE_START;
				msg.arg1=id;
				mHandler.sendMessage(msg);
			} catch (DbException e) {
				Log.e("flag", "--修改flag失败--");
				writeFile.writeToFile("--修改flag失败--");
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	private class PublicThread extends Thread{

		private int id;
		public PublicThread(int id) {
			this.id=id;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			// publicUU only sends the request and returns at once; its result arrives later
			// through the callback.
			publicUU(id);
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	/**
	 * 上传图片
	 */
	private void uploadFile(final File file,String number,final int id) {
		if (dbUtils==null) {
			dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
		}
		ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, id);
		String userid=releasePomeloBean.getUserid();
		String numidx=releasePomeloBean.getId()+"";
		HttpUtils httpUtils=new HttpUtils(60000);
		RequestParams params1=new RequestParams();
		params1.addBodyParameter("file1", file);
		params1.addBodyParameter("number", number);
		params1.addBodyParameter("numidx", numidx);
		// AuthUtils adds the request's auth parameters for this user; the location and publish
		// requests are signed the same way.
		AuthUtils.setAuth(userid, params1);
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://api.service.example/Index/Index/postImg?type=helps", params1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				if (result!=null) {
					Log.e("flag", "uploadpic-result====="+result);
					UpLoadEntity mLoadEntity=JSONObject.parseObject(result, UpLoadEntity.class);
					// A response with no data counts as a failed upload for the whole release,
					// even when the HTTP call itself succeeded.
					if (mLoadEntity.getData()==null||"".equals(mLoadEntity.getData())) {
						Message msg=new Message();
						writeFile.writeToFile(result);
						msg.what=UPLOAD_FAIL;
						Bundle bundle=new Bundle();
						bundle.putInt("id", id);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
						return;
					}
					// The row is found by the numidx echoed in the response rather than by the
					// captured id. Both hold the same row id, because numidx was sent as
					// releasePomeloBean.getId().
					ReleasePomeloBean localBean=DBUtils.findReleaseBean(dbUtils, Integer.parseInt(mLoadEntity.getNumidx()));
					
					String net_pics=localBean.getNet_pics();
					List<OrderlyPicture> mStrings;
					// The first uploaded picture of a release finds net_pics null or empty and
					// starts a new list.
					if (net_pics==null||"".equals(net_pics)) {
						mStrings=new ArrayList<OrderlyPicture>();
					}else{
						mStrings=JSONArray.parseArray(net_pics, OrderlyPicture.class);
					}
					
					// 根据number来指定图片的先后顺序
					OrderlyPicture orderlyPicture=new OrderlyPicture();
					orderlyPicture.setNumber(Integer.parseInt(mLoadEntity.getNumber()));
					orderlyPicture.setData(mLoadEntity.getData());
					// Uploads can finish in any order, so each entry keeps its number and the list
					// is only sorted once it is complete.
					mStrings.add(orderlyPicture);
					localBean.setNet_pics(JSON.toJSONString(mStrings));
					try {
						dbUtils.update(localBean, "net_pics");
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					// Only the response that brings the count up to getTotal() moves on. For
					// example, with a total of 3, the first two responses just store their entry
					// and the third sorts the list and sends UPLOAD_PIC_COMPLETE.
					if (mStrings.size()==localBean.getTotal()) {
						// Re-reads the row so the sort works on what was stored in the database,
						// not on the local list.
						localBean=DBUtils.findReleaseBean(dbUtils, Integer.parseInt(mLoadEntity.getNumidx()));
						net_pics=localBean.getNet_pics();
						mStrings=JSONArray.parseArray(net_pics, OrderlyPicture.class);
						// Sorting uses OrderlyPicture's natural ordering; the number set above is
						// the field meant to decide it.
						Collections.sort(mStrings);
						localBean.setNet_pics(JSON.toJSONString(mStrings));
						try {
							dbUtils.update(localBean, "net_pics");
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						Message msg=new Message();
						msg.what=UPLOAD_PIC_COMPLETE;
						msg.arg1=Integer.parseInt(mLoadEntity.getNumidx());
						mHandler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("===", error.toString()+"===="+msg);
				writeFile.writeToFile(error.toString()+"===="+msg);
				Message msg1=new Message();
				msg1.what=UPLOAD_FAIL;
				Bundle bundle=new Bundle();
				bundle.putInt("id", id);
				msg1.setData(bundle);
				mHandler.sendMessage(msg1);
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Log.e("---", "current+total"+current+"===="+total);
			}
			
		});
	}
	
	/**
	 * 上传坐标位置
	 */
	private void uploadServeLocation(final int id) {
		
		if (dbUtils==null) {
			dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
		}
		ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, id);
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", releasePomeloBean.getUserid());
		params.addBodyParameter("province", releasePomeloBean.getProvince());
		params.addBodyParameter("city", releasePomeloBean.getCity());
		params.addBodyParameter("area", releasePomeloBean.getArea());
		params.addBodyParameter("positionxy", releasePomeloBean.getPositionxy());
		AuthUtils.setAuth(releasePomeloBean.getUserid(), params);
		HttpUtils httpUtils=new HttpUtils(60000);
		// Both outcomes send UPLOAD_LOCATION_COMPLETE, so a failed location update never stops the
		// post from being published.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/Index/Near/editposition", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("result", responseInfo.result);
				Message msg=new Message();
				msg.what=UPLOAD_LOCATION_COMPLETE;
				msg.arg1=id;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException error, String arg1) {
				Log.i("result", arg1);
				Message msg=new Message();
				msg.what=UPLOAD_LOCATION_COMPLETE;
				msg.arg1=id;
				mHandler.sendMessage(msg);
			}});
	}
	/**
	 * 发布优优
	 */
	private void publicUU(final int id) {
		if (dbUtils==null) {
			dbUtils=DBUtils.getReleasePomeloDB(ReleasePomeloService.this);
		}
		ReleasePomeloBean releasePomeloBean=DBUtils.findReleaseBean(dbUtils, id);
			
		RequestParams patams=new RequestParams();
		patams.addBodyParameter("userid", releasePomeloBean.getUserid());
		patams.addBodyParameter("content", releasePomeloBean.getContent());
		patams.addBodyParameter("title", releasePomeloBean.getTheme());
		
		String net_pics=releasePomeloBean.getNet_pics();
		List<OrderlyPicture> mStrings=null;
		// net_pics is null or empty when the post had no pictures, and piccontent is then sent as
		// an empty string.
		if (net_pics!=null&&!"".equals(net_pics)) {
			mStrings=JSONArray.parseArray(net_pics, OrderlyPicture.class);
		}
		if (mStrings==null||mStrings.size()==0) {
			patams.addBodyParameter("piccontent", "");
		}else{
			StringBuffer stringBuffer=new StringBuffer();
			// Joins the data fields with "|" and adds no trailing separator: entries a, b, c give
			// "a|b|c".
			for (int i = 0; i < mStrings.size()-1; i++) {
				stringBuffer.append(mStrings.get(i).getData());
				stringBuffer.append("|");
			}
			stringBuffer.append(mStrings.get(mStrings.size()-1).getData());
			patams.addBodyParameter("piccontent", stringBuffer.toString());
		}
			HttpUtils httpUtils=new HttpUtils(60000);
			AuthUtils.setAuth(releasePomeloBean.getUserid(), patams);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.service.example/Help/Index/publishhelp", patams, new RequestCallBack<String>() {

				@Override
				public void onSuccess(
						ResponseInfo<String> responseInfo) {
					Message msg=new Message();
					msg.arg1=id;
					// The response body must be a plain integer. A positive value means success
					// and is kept as the new post's id, while zero or a negative value fails the
					// release. A body that does not parse throws NumberFormatException inside this
					// callback, and then no message is sent.
					if (Integer.parseInt(responseInfo.result)>0) {
						msg.what=RELEASE_COMPLETE;
						msg.arg1=id;
						msg.arg2=Integer.parseInt(responseInfo.result);
						mHandler.sendMessage(msg);
					}else{
						msg.what=UPLOAD_FAIL;
						Bundle bundle=new Bundle();
						bundle.putInt("id", id);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
				@Override
				public void onFailure(
						HttpException arg0, String arg1) {
					Message msg=new Message();
					msg.what=UPLOAD_FAIL;
					Bundle bundle=new Bundle();
					bundle.putInt("id", id);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			});
			
	}
	/**
	 * Sends the follow-up notification for a published post to the URL given as the first execute
	 * argument.
	 */
	private class SendNotifyTask extends AsyncTask<String, Void, Void>{
		private int helpid;
		private String userid;
		public SendNotifyTask(int helpid,String userid) {
			super();
			this.helpid=helpid;
			this.userid=userid;
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpUtils httpUtils=new HttpUtils(60000);
			RequestParams params1=new RequestParams();
			params1.addBodyParameter("userid", userid);
			params1.addBodyParameter("helpid", helpid+"");
			AuthUtils.setAuth(userid+"", params1);
			// The callback is null, so the outcome of the notification is never checked and never
			// affects the row.
			httpUtils.send(HttpRequest.HttpMethod.POST, params[0], params1, null);
			return null;
		}
	}
	
	/**
	 * A null or empty list does nothing. Paths whose file no longer exists are skipped, and the
	 * result of delete is not checked.
	 */
	private void deleteLocalPic(List<String> mList){
		if (mList==null||mList.size()==0) {
			return;
		}
		for (int  i = 0; i < mList.size(); i++) {
			File file=new File(mList.get(i));
			if (file.exists()) {
				file.delete();
			}
		}
	}
	/**
	 * Deletes only the database row with this id; any picture files are left untouched.
	 */
	private void deleteLocalRecord(int id,DbUtils dbUtils){
		try {
			dbUtils.delete(ReleasePomeloBean.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
