/*
 * Shows the signed-in user's own help posts as a paged list, fetched from the server with a page
 * counter and merged with releases still pending in the local database. After each load it
 * measures the new rows and passes the total height to the host activity so the enclosing pager
 * can resize. It also re-sends a failed release as a chain of steps. A worker thread marks the
 * record, pictures are compressed and saved, each picture is uploaded, the location is posted and
 * then the post itself. Each step reports to a main-thread Handler by message code, and that
 * Handler starts the next step and updates the database flag and the row's icon.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.SelectWayActivity;
import com.ixvatra.wswx.adapter.MyHelpAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.FindEntity;
import com.ixvatra.wswx.bean.MyHelpEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.OrderlyPicture;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The host activity must be either FragActivity or MyActivity, because onAttach casts to one of
 * them.
 */
public class FragmentMyPomelo extends BaseFragment implements View.OnClickListener {
	/**
	 * The adapter is built on this same list instance, so every change here must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private List<MyHelpEntity> mList;
	/**
	 * Guards loadMoreData against a second page request while one is in flight; initDataSuccess
	 * and initDataFail clear it.
	 */
	private boolean isLoading;
	/**
	 * Running pixel height handed to the host: it starts at the ll_info header height and grows by
	 * the measured height of each batch of rows added.
	 */
	private int size;
	/**
	 * One-based page number sent with each list request.
	 */
	private int current = 1;
	private View view;
	private RelativeLayout rlSendPomelo;
	private ListView lvPomelo;
	private FragActivity fragActivity;
	private MyActivity myActivity;
	/**
	 * Set in onAttach from the "isMyActivity" intent extra; picks which host gets the loading and
	 * finish callbacks.
	 */
	private boolean isMy;
	private DbUtils dbUtils;
	/**
	 * When true, the next successful response replaces mList instead of appending and forces a
	 * host resize, after which it is reset.
	 */
	private boolean isRelease;
	/**
	 * Row views keyed by adapter position, saved when a re-send starts so the Handler can later
	 * change that row's status icon.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
	private BroadcastReceiver mBroadcastReceiver;
	private MyHelpAdapter mHelpAdapter;
	private static final String TAG = "progress";
	/**
	 * Message codes for the re-send chain: start, pictures saved, pictures uploaded, location
	 * posted, released, plus the two failure codes.
	 */
	private static final int RELEASE_START = 1;
	private static final int SAVE_PIC_COMPLETE = 2;
	private static final int UPLOAD_PIC_COMPLETE = 3;
	private static final int UPLOAD_LOCATION_COMPLETE = 4;
	private static final int UPLOAD_FAIL = -1;
	private static final int RELEASE_COMPLETE = 5;
	private static final int FAIL_PIC_LOSE = -2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in a field because the receiver and later
		// lookups search it for ll_info.
		view = inflater.inflate(R.layout.my_seek, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first because it creates mList, which setAdapter hands to the adapter,
		// and setListener needs the adapter.
		initView();
		setAdapter();
		setListener();
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The receiver is registered in onCreate and unregistered in onDestroy, so it uses the
		// same LocalBroadcastManager instance for both.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.my_REFRESH_MY_POMELO");
		intentFilter.addAction("com.pomelo.my_FAIL_RELEASE");
		mBroadcastReceiver=new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	Log.e("////", intent.getAction());
		        // A refresh restarts at page 1 and from the header height only, and it sets
		        // isRelease so the reply replaces the whole list.
		        if (intent.getAction().equals("com.pomelo.my_REFRESH_MY_POMELO")) {
		        	current = 1;
		        	isRelease = true;
					size =  Utils.getHeight(view.findViewById(R.id.ll_info));
		        	initData();
		        }else if(intent.getAction().equals("com.pomelo.my_FAIL_RELEASE")){
		        	Log.e("failid", "failid"+intent.getIntExtra("failid", 0));
		        	changePomeloState(intent.getIntExtra("failid", 0));
		        	// The height is rebuilt from every row, not added to. For example, three rows
		        	// of 120 px under a 200 px header give 560.
		        	size = getListViewHeight(0, mList.size())+ Utils.getHeight(view.findViewById(R.id.ll_info));
		        	changePagerHeigh();
		        }
		    }
		};
		broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Marks the first row whose pending release has this id as not sending (flag 0). The adapter
	 * is refreshed even when no row matches.
	 */
	private void changePomeloState(int id) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getReleaseBean() != null&&mList.get(i).getReleaseBean().getId()==id) {
				mList.get(i).getReleaseBean().setFlag(0);;
				break;
			}
		}
		mHelpAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		rlSendPomelo.setOnClickListener(this);
		mHelpAdapter.setOnMyItemClickListener(new MyHelpAdapter.OnMyItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Clicks on a position past the end of mList do nothing.
				if (position < mList.size()) {
					Intent intent = new Intent(getActivity(), PomeloDetail.class);
					NearByEntity entity = new NearByEntity();
					entity.setHelpid(mList.get(position).getHelpid());
					entity.setUserid(mSharedPrefreence.getString("userid", ""));
					// The detail screen opens only when DBUtils.isExsitInDb returns false for this
					// helpid. A helpid that is not numeric makes parseInt throw.
					if (!DBUtils.isExsitInDb(getActivity(), Integer.parseInt(entity.getHelpid()))) {
						intent.putExtra("helpdata", entity);
						startActivity(intent);
					}
				}
			}
		});
	}
	private void setAdapter() {
		mHelpAdapter = new MyHelpAdapter(mList, getActivity());
		// A row's re-send button hands its position and row view to upLoadUU.
		mHelpAdapter.setOnUpLoadListener(new MyHelpAdapter.OnUpLoadListener() {
			@Override
			public void UpLoad(int position,View view) {
				upLoadUU(position,view);
			}
		});
		lvPomelo.setAdapter(mHelpAdapter);
	}
	/**
	 * The host is chosen by the activity's runtime type, and the call goes through the field that
	 * onAttach filled for that type.
	 */
	private void changePagerHeigh() {
		if (getActivity() instanceof FragActivity) {
			fragActivity.changeViewHeigh(size);
		} else if (getActivity() instanceof MyActivity) {
			myActivity.changeViewHeigh(size);
		}
	}
	/**
	 * Returns null when the user has no pending records. Otherwise it returns new rows, in
	 * reversed database order, for the records whose id is not already some row's helpid. Counts
	 * start at "0" and the creation time is now.
	 */
	private List<MyHelpEntity> addDbData(){
		List<ReleasePomeloBean> releasingList = DBUtils.getReleasingList(getActivity(), mSharedPrefreence.getString("userid", ""));
		List<MyHelpEntity> tempList = null;
		if (releasingList !=null&& releasingList.size() != 0) {
			Collections.reverse(releasingList);
			boolean isExist;
			tempList = new ArrayList<MyHelpEntity>();
			Log.e("flag", "count****"+releasingList.size());
			for (int i = 0; i < releasingList.size(); i++) {
				isExist = false;
				for (int j = 0; j < mList.size(); j++) {
					// The numeric id is compared as text, so record 12 matches helpid "12".
					if ((releasingList.get(i).getId()+"").equals(mList.get(j).getHelpid())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					MyHelpEntity myHelpEntity = new MyHelpEntity();
					myHelpEntity.setContent(releasingList.get(i).getContent());
					myHelpEntity.setDiscussnum("0");
					myHelpEntity.setTitle(releasingList.get(i).getTheme());
			    	myHelpEntity.setCreatetime(Utils.nowString());
			    	myHelpEntity.setHelpid(releasingList.get(i).getId()+"");
			    	myHelpEntity.setLovenum("0");
			    	myHelpEntity.setReleaseBean(releasingList.get(i));
			    	String pics = releasingList.get(i).getPics();
			    	List<String> parseArray = JSONArray.parseArray(pics,String.class);
			    	List<String> newList = new ArrayList<String>();
			    	StringBuffer buffer = new StringBuffer();
			    	// Local picture paths are joined with "|", so ["a.jpg","b.jpg"] becomes
			    	// "a.jpg|b.jpg". Both the small and full picture fields get the local paths.
			    	for (int j = 0; j < parseArray.size(); j++) {
			    		buffer.append(parseArray.get(j));
			    		buffer.append("|");
					}
			    	// Drops the trailing separator; an empty picture list leaves "".
			    	if (buffer.length() > 0) {
			    		buffer.deleteCharAt(buffer.length()-1);
			    	}
			    	Log.e("////", buffer.toString()+"////");
			    	myHelpEntity.setSmallpiccontent(buffer.toString());
			    	myHelpEntity.setPiccontent(buffer.toString());
			    	tempList.add(myHelpEntity);
				}
			}
		}
		return tempList;
	}
	public void initData() {
		// Each call requests the page that current holds at the time the request is built.
		new NetTask().execute(1);
	}

	private void initView() {
		lvPomelo = (ListView) view.findViewById(R.id.lv_myseek);
		lvPomelo.setFocusable(false);
		rlSendPomelo = (RelativeLayout) view.findViewById(R.id.sendyouyou);
		mList = new ArrayList<MyHelpEntity>();
		// The height count starts from the header alone until rows are measured.
		size = Utils.getHeight(view.findViewById(R.id.ll_info));
	}

	/**
	 * Parses the FindEntity wrapper, whose data field holds a JSON array of rows. It then removes
	 * overlap, merges pending records if flagged, appends the page, and updates the height.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		isLoading = false;
		// Unlike initDataStart and initDataFail, this reaches the host field with no null check.
		if (!isMy) {
			fragActivity.onFinish();
		} else {
			myActivity.onFinish();
		}
		List<MyHelpEntity> tempList = null;
		Log.e("jsonStr", "current"+current+jsonStr);
		if (jsonStr != null) {
			FindEntity findEntity = JSONObject.parseObject(jsonStr, FindEntity.class);
			if (findEntity.getData() != null && !"".equals(findEntity.getData())) {
				tempList = JSONObject.parseArray(findEntity.getData(),MyHelpEntity.class);
				if (tempList != null && tempList.size() != 0) {
					Log.e("////", tempList.size()+"-----");
					if (mList.size() > 0) {
						// When appending, a page whose first row repeats the current last row has
						// that duplicate dropped. For example, a list ending in "40" and a page
						// starting with "40" loses the page's first item.
						if(mList.get(mList.size() - 1).getHelpid().equals(tempList.get(0).getHelpid())&&!isRelease){
							tempList.remove(0);
						}
					}
					Log.e("////", tempList.size()+"-----");
					if (isRelease) {
						mList.clear();
					}
					// The "isdeleteUU" preference set to "1" pulls pending records in ahead of
					// this page, and it is reset to "0" so this happens once.
					if ("1".equals(mSharedPrefreence.getString("isdeleteUU", "0"))) {
						List<MyHelpEntity> addDbData = addDbData();
						if (addDbData !=null) {
							mList.addAll(addDbData);
						}
						mEditor.putString("isdeleteUU", "0").commit();
					}
					mList.addAll(tempList);
					mHelpAdapter.notifyDataSetChanged();
					// Only the rows at the tail are measured. With 10 rows after adding a page of
					// 4, rows 6 to 9 are measured.
					size = size + 
							getListViewHeight(mList.size()-tempList.size(),tempList.size());
					// The host is resized when rows existed before this page or when the list was
					// just replaced.
					if (mList.size()-tempList.size() != 0) {
						changePagerHeigh();
					}
					if (isRelease) {
						changePagerHeigh();
						isRelease = false;
					}
					Log.e("ListView Child Height", "======......0..........======");
				}
			} else {
				// An empty data field clears the list only when "isdeleteUU" is "1" and exactly
				// one row remains.
				if ("1".equals(mSharedPrefreence.getString("isdeleteUU", "0"))&&mList.size() == 1) {
					mList.clear();
					mEditor.putString("isdeleteUU", "0").commit();
					mHelpAdapter.notifyDataSetChanged();
					changePagerHeigh();
			    }
			}
		}
	}

	@Override
	protected void initDataStart() {
		// Null checks cover calls made before onAttach has set the host field.
		if (isMy) {
			if (myActivity != null) {
				myActivity.onLoading();
			}
		} else {
			if (fragActivity != null) {
				fragActivity.onLoading();
			}
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Ends the host's loading state and allows the next page request.
		if (isMy) {
			if (myActivity != null) {
				myActivity.onFinish();
			}
		} else {
			if (fragActivity != null) {
				fragActivity.onFinish();
			}
		}
		isLoading = false;
	}
	
	@Override
	public void onResume() {
		Log.e("=====", "--------=0=!!!@#!@#!#!@#!#!@#");
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("---", BaseApplication.getInstance().isRelease+"=========");
		// A flag of 1 is set by RELEASE_COMPLETE. This branch only resets the page, the height and
		// isRelease and consumes the flag, and it makes no request itself.
		if (BaseApplication.getInstance().getIsRelease()==1) {
			BaseApplication.getInstance().setIsRelease(0);
			current = 1;
			size = Utils.getHeight(view.findViewById(R.id.ll_info));
			isRelease = true;
		}else{
			// Otherwise pending database records are merged on a worker thread, and handler2
			// decides whether to load the server list.
			new AddDataThread().start();
		}
	}
	
	
	/**
	 * Current accumulated height, used by the host to size its pager.
	 */
	public int getHeigh() {
		return size;
	}

	/**
	 * Measures rows idx to idx+num-1 by inflating each through the adapter with no recycled view
	 * and measuring it unconstrained. For example, idx 2 and num 3 measure rows 2, 3 and 4. It
	 * returns 0 before the adapter exists.
	 */
	private int getListViewHeight(int idx,int num) {
		if (mHelpAdapter != null) {
			Log.e("////", idx+"////"+num);
			int totalHeight = 0;
			   for (int i = idx; i < idx+num; i++) {
			    View listItem = mHelpAdapter.getView(i, null, lvPomelo);
			    listItem.measure(0, 0);
			    totalHeight += listItem.getMeasuredHeight();
			   }
			Log.e("////", totalHeight+"////");
			return totalHeight;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendyouyou:
			// Saved row views are dropped because positions may change after a new release.
			viewMap.clear();
			turnActivity(getActivity(), SelectWayActivity.class);
			// Tells other local receivers that the release button was pressed, with data 1.
			Intent intent = new Intent("com.pomelo.intent.CLICK_RELEASE");
			intent.putExtra("data", 1);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Without an intent, or without the extra, the host is treated as FragActivity.
		if (activity.getIntent() != null) {
			isMy = activity.getIntent().getBooleanExtra("isMyActivity", false);
			if (isMy) {
				myActivity = (MyActivity) activity;
			} else {
				fragActivity = (FragActivity) activity;
			}
		} else {
			fragActivity = (FragActivity) activity;
		}
		super.onAttach(activity);
	}

	public void loadMoreData() {
		if (!isLoading) {
			// The page is advanced before the request, and NetTask's failure callback steps it
			// back.
			current++;
			initData();
			isLoading = true;
		}
	}

	/**
	 * Starts a re-send for one row. It keeps only the first view seen for a position, swaps the
	 * status icon for a running animation, and hands the record id to ReleaseThread.
	 */
	private void upLoadUU(int position,View view) {
		if (dbUtils == null) {
			dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
		}
		if (!viewMap.containsKey(position)) {
			viewMap.put(position, view);
		}
		ImageView imageview = (ImageView)view.findViewById(R.id.failimage_helpitem);
		imageview.setImageResource(R.anim.progress_round);
		ReleasePomeloBean releasePomeloBean = mList.get(position).getReleaseBean();
		// progress_round must resolve to an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getDrawable();
		animationDrawable.start();
		new ReleaseThread(releasePomeloBean.getId()).start();
	}
	/**
	 * Posts the record's province, city, area and coordinates. Success and failure both send
	 * UPLOAD_LOCATION_COMPLETE, so publishing goes ahead either way.
	 */
	private void uploadServeLocation(final int id) {
		if (dbUtils == null) {
			dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
		}
		ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, id);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", releasePomeloBean.getUserid());
		params.addBodyParameter("province", releasePomeloBean.getProvince());
		params.addBodyParameter("city", releasePomeloBean.getCity());
		params.addBodyParameter("area", releasePomeloBean.getArea());
		params.addBodyParameter("positionxy", releasePomeloBean.getPositionxy());
		AuthUtils.setAuth(releasePomeloBean.getUserid(), params);
		HttpUtils httpUtils = new HttpUtils(60*1000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.campus-api.example/Index/Near/editposition", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("result", responseInfo.result);
						Message msg = new Message();
						msg.what = UPLOAD_LOCATION_COMPLETE;
						msg.arg1 = id;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("result", msg);
						Message msg2 = new Message();
						msg2.what = UPLOAD_LOCATION_COMPLETE;
						msg2.arg1 = id;
						mHandler.sendMessage(msg2);
					}
				});
	}
	
	/**
	 * Uploads one picture with its one-based order number and the record id. On success it appends
	 * the returned picture data to the record's net_pics and saves it. When all pictures are in,
	 * it sorts them and reports UPLOAD_PIC_COMPLETE.
	 */
	private void uploadFile(File file, String number,final int id) {
		if (dbUtils == null) {
			dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
		}
		ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, id);
		String userid = releasePomeloBean.getUserid();
		String numidx = releasePomeloBean.getId()+"";
		HttpUtils httpUtils = new HttpUtils(60*1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("file1", file);
		params.addBodyParameter("number", number);
		params.addBodyParameter("numidx", numidx);
		AuthUtils.setAuth(userid, params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-api.example/Index/Index/postImg?type=helps",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// A null result sends no message, so the chain stops for this picture.
						if (result != null) {
							Log.e("flag", "uploadpic-result====="+result);
							UpLoadEntity mLoadEntity = JSONObject.parseObject(result, UpLoadEntity.class);
							if (mLoadEntity.getData() != null && !"".equals(mLoadEntity.getData())) {
								// The record is read again by the numidx the server echoes, so
								// each callback appends to the net_pics saved by earlier
								// callbacks.
								ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, Integer.parseInt(mLoadEntity.getNumidx()));
								String net_pics = releasePomeloBean.getNet_pics();
								List<OrderlyPicture> parseArray;
								if (net_pics!=null&&!"".equals(net_pics)) {
									parseArray = JSONArray.parseArray(net_pics,OrderlyPicture.class);
								}else{
									parseArray = new ArrayList<OrderlyPicture>();
								}
								OrderlyPicture orderlyPicture = new OrderlyPicture();
								orderlyPicture.setNumber(Integer.parseInt(mLoadEntity.getNumber()));
								orderlyPicture.setData(mLoadEntity.getData());
								parseArray.add(orderlyPicture);
								releasePomeloBean.setNet_pics(JSON.toJSONString(parseArray));
								try {
									dbUtils.update(releasePomeloBean, "net_pics");
								} catch (DbException e) {
									e.printStackTrace();
								}
								// With a total of 3, only the callback that brings the list to
								// three entries continues the chain.
								if (parseArray.size() == releasePomeloBean.getTotal()) {
									//将该list排序
									releasePomeloBean = DBUtils.findReleaseBean(dbUtils, Integer.parseInt(mLoadEntity.getNumidx()));
									net_pics = releasePomeloBean.getNet_pics();
									parseArray = JSONArray.parseArray(net_pics,OrderlyPicture.class);
									Collections.sort(parseArray);
									releasePomeloBean.setNet_pics(JSON.toJSONString(parseArray));
									try {
										dbUtils.update(releasePomeloBean, "net_pics");
									} catch (DbException e) {
										e.printStackTrace();
									}
									Message msg = new Message();
									msg.what = UPLOAD_PIC_COMPLETE;
									msg.arg1 = Integer.parseInt(mLoadEntity.getNumidx());
									mHandler.sendMessage(msg);
								}
							}else{
								Message msg = new Message();
								msg.what = UPLOAD_FAIL;
								Bundle bundle = new Bundle();
								bundle.putInt("id", id);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("===", error.toString()+"===="+msg);
						Message msg2 = new Message();
						msg2.what = UPLOAD_FAIL;
						Bundle bundle = new Bundle();
						bundle.putInt("id", id);
						msg2.setData(bundle);
						mHandler.sendMessage(msg2);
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
	 * Sends the content, title and picture data joined with "|" (for example "x|y"), or "" when
	 * none were uploaded. It must run after the pictures are uploaded, because it reads net_pics
	 * from the database.
	 */
	private void publicUU(final int id) {
		if (dbUtils == null) {
			dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
		}
		ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, id);
		RequestParams patams = new RequestParams();
		patams.addBodyParameter("userid", releasePomeloBean.getUserid());
		patams.addBodyParameter("content", releasePomeloBean.getContent());
		patams.addBodyParameter("title", releasePomeloBean.getTheme());
		String net_pics = releasePomeloBean.getNet_pics();
		List<OrderlyPicture> parseArray = null;
		if (net_pics!=null &&!"".equals(net_pics)) {
			parseArray = JSONArray.parseArray(net_pics,OrderlyPicture.class);
		}
		if (parseArray != null && parseArray.size() != 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < parseArray.size()-1; i++) {
				stringBuffer.append(parseArray.get(i).getData());
				stringBuffer.append("|");
			}
			stringBuffer.append(parseArray.get(parseArray.size()-1).getData());
			patams.addBodyParameter("piccontent", stringBuffer.toString());
		}else{
			patams.addBodyParameter("piccontent", "");
		}
		HttpUtils httpUtils = new HttpUtils(60 * 1000);
		AuthUtils.setAuth(releasePomeloBean.getUserid(), patams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-api.example/Help/Index/publishhelp", patams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						msg.arg1 = id;
						// The body must be a bare integer, or parseInt throws. A positive value is
						// the server's id for the new post and travels on in arg2, while zero or
						// less counts as a failure.
						if (Integer.parseInt(responseInfo.result) > 0) {
							msg.what = RELEASE_COMPLETE;
							msg.arg1 = id;
							msg.arg2 = Integer.parseInt(responseInfo.result);
							mHandler.sendMessage(msg);
						}else{
							msg.what = UPLOAD_FAIL;
							Bundle bundle = new Bundle();
							bundle.putInt("id", id);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Message msg2 = new Message();
						msg2.what = UPLOAD_FAIL;
						Bundle bundle = new Bundle();
						bundle.putInt("id", id);
						msg2.setData(bundle);
						mHandler.sendMessage(msg2);
					}
				});
	}

	/************************************************ Handler class ********************************************************/
	private Handler mHandler = new Handler(){
		// Created with the no-argument constructor, so messages run on the thread that built the
		// fragment. Every step of the chain reports here and the next step is started from here.
		public void handleMessage(android.os.Message msg) {
			if (dbUtils == null) {
				dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
			}
			switch (msg.what) {
			case RELEASE_START:
				Log.e(TAG, "RELEASE_START");
				ReleasePomeloBean releasePomeloBean1 = DBUtils.findReleaseBean(dbUtils, msg.arg1);
				// A record with no pictures skips saving and uploading and goes straight to
				// publishing.
				if (JSONObject.parseArray(releasePomeloBean1.getPics(), String.class).size() == 0) {
					new PublicThread(msg.arg1).start();
				} else {
					new SavePicThread(msg.arg1).start();
				}
				
				break;
			// A missing source picture ends the re-send for good: the row is removed and its
			// database record deleted.
			case FAIL_PIC_LOSE:
				ToastUtils.showToast(getActivity(), "图片丢失", 2);
				
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getReleaseBean() != null&&mList.get(i).getReleaseBean().getId()==msg.arg1) {
						View mView = viewMap.get(i);
						if (mView != null) {
							ImageView imageview = (ImageView)mView.findViewById(R.id.failimage_helpitem);
							imageview.setImageResource(R.drawable.uploadfail);
						}
						MyHelpEntity remove = mList.remove(i);
						mHelpAdapter.notifyDataSetChanged();
						break;
					}
				}
				deleteLocalRecord(msg.arg1 , dbUtils);
				break;
			case SAVE_PIC_COMPLETE:
				Log.e(TAG, "SAVE_PIC_COMPLETE");
				ReleasePomeloBean releasePomeloBean2 = DBUtils.findReleaseBean(dbUtils, msg.arg1);
				List<String> mPicList = JSONObject.parseArray(releasePomeloBean2.getLocal_pics(), String.class);
				// One upload thread per saved copy, numbered from 1 in saved order; the number
				// decides both the upload delay and the sort position.
				for (int i = 0; i < mPicList.size(); i++) {
					new MyPicThread(new File(mPicList.get(i)), ""+(i + 1), releasePomeloBean2.getId()).start();
				}
				break;
			case UPLOAD_PIC_COMPLETE :
				Log.e(TAG, "UPLOAD_PIC_COMPLETE");
				uploadServeLocation(msg.arg1);
				break;
			case UPLOAD_LOCATION_COMPLETE :
				Log.e(TAG, "UPLOAD_LOCATION_COMPLETE");
				new PublicThread(msg.arg1).start();
				break;
			// Resets the record to not sending, deletes the compressed copies, empties both
			// picture lists and clears the application flags. The broadcast is handled by this
			// fragment's own receiver, which marks the row and resizes.
			case UPLOAD_FAIL:
				ToastUtils.showToast(getActivity(), "发布失败", 2);
				int id = msg.getData().getInt("id");
				ReleasePomeloBean releasePomeloBean3 = DBUtils.findReleaseBean(dbUtils, id);
				
				// A record that is already gone is skipped without any further change.
				if (releasePomeloBean3 != null) {
					releasePomeloBean3.setFlag(0);
					deleteLocalPic(JSONArray.parseArray(releasePomeloBean3.getLocal_pics(), String.class));
					releasePomeloBean3.setLocal_pics("[]");
					releasePomeloBean3.setNet_pics("[]");
					BaseApplication.getInstance().setIsRelease(0);
					BaseApplication.getInstance().setIsMinie(0);
					Intent failintent = new Intent("com.pomelo.my_FAIL_RELEASE");
					failintent.putExtra("failid", id);
					LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(failintent);
					try {
						dbUtils.update(releasePomeloBean3, "flag","local_pics","net_pics");
					} catch (DbException e) {
						e.printStackTrace();
					}
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getReleaseBean() != null&&mList.get(i).getReleaseBean().getId() == releasePomeloBean3.getId()) {
							View mView = viewMap.get(i);
							// no row is held once the map is cleared; the broadcast above redraws the list
							if (mView != null) {
								ImageView imageview = (ImageView)mView.findViewById(R.id.failimage_helpitem);
								imageview.setImageResource(R.drawable.uploadfail);
							}
							break;
						}
					}
				}
				break;
			case RELEASE_COMPLETE:
				// Setting the application flag to 1 makes the next onStart reset to page 1.
				ToastUtils.showToast(getActivity(), "发布成功", 2);
				Log.e(TAG, "RELEASE_COMPLETE"+msg.arg1);
				BaseApplication.getInstance().setIsRelease(1);
				BaseApplication.getInstance().setIsMinie(0);
				ReleasePomeloBean releasePomeloBean4  = DBUtils.findReleaseBean(dbUtils, msg.arg1);
				// Asks the server to send a notice for the new post id in arg2; the reply is not
				// read.
				new SendNotifyTask(msg.arg2, releasePomeloBean4.getUserid()).execute("http://app.campus-api.example//Help/Index/sendyouyounotify");
				deleteLocalPic(JSONArray.parseArray(releasePomeloBean4.getLocal_pics(),String.class));
				if (dbUtils == null) {
					dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
				}
				// Flag 2 marks the record as released.
				releasePomeloBean4.setFlag(2);
				try {
					dbUtils.update(releasePomeloBean4, "flag");
				} catch (DbException e) {
				}
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getReleaseBean() != null&&mList.get(i).getReleaseBean().getId() == releasePomeloBean4.getId()) {
						View mView = viewMap.get(i);
						if (mView != null) {
							mView.findViewById(R.id.repeatsendlayout).setVisibility(View.GONE);
							ImageView imageview = (ImageView)mView.findViewById(R.id.failimage_helpitem);
							imageview.setImageResource(R.drawable.uploadfail);
						}
						// The row's helpid becomes the server's id, so later overlap checks and
						// detail lookups use it.
						mList.get(i).setHelpid(msg.arg2 + "");
						break;
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/************************************************ AsyTask class ********************************************************/
	private class NetTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			// Builds the preferences from the application context when the base class has not set
			// them.
			if (mSharedPrefreence == null) {
				mSharedPrefreence = BaseApplication.applicationContext
						.getSharedPreferences(BaseApplication.class.getName(),
								Context.MODE_PRIVATE);
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("current", "" + current);
			if (mHttpUtils == null) {
				mHttpUtils = new HttpUtils(60 * 1000);
			}
			mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-api.example/User/Me/youyoulist",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							initDataSuccess(responseInfo.result);
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// the page that failed is asked for again by the next load
							current--;
							initDataFail(msg);
						}
					});
			return null;
		}
	}
	
	/**
	 * Reads pending records off the main thread and sends handler2 a code. 1 means pending rows
	 * and a non-empty list, 2 means pending rows and an empty list, 3 means none pending and a
	 * non-empty list, and 4 means none pending and an empty list.
	 */
	private class AddDataThread extends Thread{
		@Override
		public void run() {
			super.run();
			List<MyHelpEntity> addDbData = addDbData();
			Message msg = new Message();
			msg.obj = addDbData;
			if (addDbData !=null &&addDbData.size()!= 0) {
				if (mList !=null&& mList.size() != 0) {
					msg.what = 1;
					msg.obj = addDbData;
					handler2.sendMessage(msg);
				}else if (mList == null || mList.size() == 0) {
					msg.what = 2;
					msg.obj = addDbData;
					handler2.sendMessage(msg);
				}
			}else{
				if (mList !=null&& mList.size() != 0) {
					handler2.sendEmptyMessage(3);
				}else if (mList == null || mList.size() == 0) {
					handler2.sendEmptyMessage(4);
				}
			}
		}
	}
	
	/**
	 * Applies AddDataThread's result on the thread that built the fragment.
	 */
	private Handler handler2 = new Handler(){
		private List<MyHelpEntity> addDbData;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				addDbData = (List<MyHelpEntity>) msg.obj;
				// Pending rows go in front of the loaded rows, and those first rows are measured.
				mList.addAll(0, addDbData);
				mHelpAdapter.notifyDataSetChanged();
				size = size + 
					getListViewHeight(0,addDbData.size());
				changePagerHeigh();
				break;
			case 2:
				addDbData = (List<MyHelpEntity>) msg.obj;
				// On an empty list the pending rows come first and the server list is then
				// requested, which appends after them.
				mList.addAll( addDbData);
				mHelpAdapter.notifyDataSetChanged();
				size = size + 
					getListViewHeight(0,mList.size());
				changePagerHeigh();
				initData();
				break;
			// Rows already loaded and nothing pending: nothing changes.
			case 3:
				
				break;
			case 4:
				initData();
				break;
			}
		};
	};
	
	/**
	 * Prepares the record's pictures for upload. Each source is decoded, scaled by zoomBitmap,
	 * rotated by checkDegree and saved under external storage in SouthNet with a millisecond-based
	 * name. The saved paths then go to local_pics.
	 */
	private class SavePicThread extends Thread{
		private int id;

		public SavePicThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			// The looper is quit before loop, so loop returns at once and the thread ends.
			Looper.prepare();
			if (dbUtils == null) {
				dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
			}
			ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, id);
			String pics = releasePomeloBean.getPics();
			List<String> mPicList = JSONObject.parseArray(pics,String.class);
			List<String> mLocalList = new ArrayList<String>();
			for (int i = 0; i < mPicList.size(); i++) {
				File file = new File(mPicList.get(i));
				// The first missing file stops the whole save with FAIL_PIC_LOSE.
				if(file.exists()){
					Bitmap loadBitmap = BitmapFactory.decodeFile(mPicList.get(i));
					loadBitmap = Utils.zoomBitmap(loadBitmap);
					Log.e("----", mPicList.get(i)+"====");
					// A picture that cannot be decoded or scaled ends the re-send as a failure.
					if (loadBitmap == null) {
						Message failMsg = new Message();
						failMsg.what = UPLOAD_FAIL;
						Bundle bundle = new Bundle();
						bundle.putInt("id", id);
						failMsg.setData(bundle);
						mHandler.sendMessage(failMsg);
						return;
					}
					Bitmap rotateBitmap = Utils.checkDegree(loadBitmap, mPicList.get(i));
					String picName = System.currentTimeMillis()+".jpg";
					Utils.saveBitmap(BaseApplication.getInstance(), rotateBitmap,picName);
					mLocalList.add(Environment.getExternalStorageDirectory()+"/SouthNet/"+picName);
				}else{
					Message msg = new Message();
					msg.what = FAIL_PIC_LOSE;
					msg.arg1 = id;
					mHandler.sendMessage(msg);
					return;
				}
			}
			Message msg = new Message();
			msg.what = SAVE_PIC_COMPLETE;
			releasePomeloBean.setLocal_pics(JSON.toJSONString(mLocalList));
			msg.arg1 = id;
			try {
				dbUtils.update(releasePomeloBean, "local_pics");
			} catch (DbException e) {
				e.printStackTrace();
			}
			mHandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Uploads one saved picture after a delay of number minus 1 seconds, so picture "3" waits 2000
	 * ms.
	 */
	private class MyPicThread extends Thread {
		private File file;
		private String number;
		private int id;
		public MyPicThread(File file, String number,int id) {
			this.file = file;
			this.number = number;
			this.id = id;
		}
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				//按图片序号每张错开一秒上传
				Thread.sleep((Integer.parseInt(number)-1)*1000);
				uploadFile(file, number,id);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Persists flag 1 (sending) before the chain starts. If that update throws, no RELEASE_START
	 * is sent and nothing else happens.
	 */
	private class ReleaseThread extends Thread{
		private int id;

		public ReleaseThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			if (dbUtils == null) {
				dbUtils = DBUtils.getReleasePomeloDB(BaseApplication.getInstance());
			}
			ReleasePomeloBean releasePomeloBean = DBUtils.findReleaseBean(dbUtils, id);
			releasePomeloBean.setFlag(1);
			try {
				dbUtils.update(releasePomeloBean, "flag");
				Message msg = new Message();
				msg.what = RELEASE_START;
				msg.arg1 = id;
				mHandler.sendMessage(msg);
			} catch (DbException e) {
				Log.e("flag", "--修改flag失败--");
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Posts the user id and the new post id to the address given to execute, with no callback.
	 */
	private class SendNotifyTask extends AsyncTask<String, Void, Void> {
		private int helpid;
		private String userid;

		public SendNotifyTask(int helpid, String userid) {
			this.helpid = helpid;
			this.userid = userid;
		}

		@Override
		protected Void doInBackground(String... arg0) {
			HttpUtils httpUtils = new HttpUtils(60*1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", userid);
			params.addBodyParameter("helpid", helpid+"");
			AuthUtils.setAuth(userid+"", params);
			httpUtils.send(HttpRequest.HttpMethod.POST, arg0[0], params, null);
			return null;
		}
	}
	
	/**
	 * Runs publicUU away from the main thread.
	 */
	private class PublicThread extends Thread{
		private int id;
		public PublicThread(int id) {
			this.id = id;
		}
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			publicUU(id);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	/**
	 * Deletes each existing file in the list, and does nothing for null or empty lists. The
	 * parameter hides the field of the same name.
	 */
	private void deleteLocalPic(List<String> mList) {
		if (mList !=null&&mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				File file = new File(mList.get(i));
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Removes every ReleasePomeloBean row with this id; a DbException is only logged.
	 */
	private void deleteLocalRecord(int id, DbUtils db) {
		try {
			db.delete(ReleasePomeloBean.class,WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
