/*
 * Shows a paged list of message notifications for the current user, of the kind chosen by the
 * intent extra newMessageType ("1" or "2", sent to the server as selecttype "0" or "1"). Opening
 * the screen first clears that kind's stored push notifications and then posts for page 1.
 * Pull-down reloads page 1, while pull-up and the adapter's load-more callback fetch the next
 * page. Every request goes through initDataPost; the shared idx field tells initDataSuccess
 * whether the reply is a first load, a replacement or an appended page, and current holds the page
 * number to send. Tapping an item opens a detail screen chosen by the item's discusstype.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.adapter.NewMessageAdapter;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.ManagerNotifyBean;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.NewMessageBean;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends BaseActivity{

	private PullToRefreshListView listview;
	private NewMessageAdapter msgAdapter;
	/**
	 * allMessageList backs the adapter and is only appended to or cleared and refilled, never
	 * reassigned after creation, so the adapter keeps seeing the same list object; tempMessageList
	 * holds just the most recently parsed page.
	 */
	private List<NewMessageBean> allMessageList,tempMessageList;
	private String newMessageType = "";
	/**
	 * Mode of the pending request, read by initDataSuccess: 1 is a first load, 2 is a refresh that
	 * replaces the list, and 3 is a next page appended to it. It is set before each initDataPost
	 * and is not reset when the reply arrives.
	 */
	private int idx = 0;
	/**
	 * Request code for the photo detail screen, matched in onActivityResult.
	 */
	private static final int IS_DELETE_PIC = 1;
	/**
	 * One-based page number sent as the pagesize parameter. It is raised before a next-page
	 * request and lowered again in initDataFail if that request fails.
	 */
	private int current = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_new_message, null);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		listview = (PullToRefreshListView) findViewById(R.id.new_msg);  
		listview.setPullToRefreshEnabled(true);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listview.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> p, View v, int i, long lg){
				 // Item positions run one ahead of allMessageList, so position i reads entry i-1.
				 // Items with a null discusstype, or a type other than "0" or "1", do nothing on
				 // tap.
				 if(allMessageList.get(i-1).getDiscusstype() != null){
					 if(allMessageList.get(i-1).getDiscusstype().equals("0")){
						 // Type "0" opens PomeloDetail with a NearByEntity built from the item's
						 // objectid and title plus the stored user id.
						 Intent toUpperIntent=new Intent(NewMessageActivity.this, PomeloDetail.class);
							NearByEntity nearByEntity=new NearByEntity();
							nearByEntity.setHelpid(allMessageList.get(i-1).getObjectid());
							nearByEntity.setTitle(allMessageList.get(i-1).getTitle());
							nearByEntity.setUserid(mSharedPrefreence.getString("userid", ""));

							toUpperIntent.putExtra("helpdata", nearByEntity);
							startActivity(toUpperIntent);
					 }
					 else if(allMessageList.get(i-1).getDiscusstype().equals("1")){
							Intent toPhotoIntent = new Intent(NewMessageActivity.this, MyPhotoSubInfoActivity.class);
							toPhotoIntent.putExtra("isNotificationClick", true);
							toPhotoIntent.putExtra("picId", allMessageList.get(i-1).getObjectid());
							// Started for a result so that, if the photo screen answers RESULT_OK,
							// onActivityResult reloads page 1.
							startActivityForResult(toPhotoIntent, IS_DELETE_PIC);
					 }
				 }
			 }
		 });
		// Must be present in the starting intent: it is compared with equals below and in
		// deleteNotification, so it cannot be null.
		newMessageType = this.getIntent().getStringExtra("newMessageType");
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewMessageActivity.this.finish();
			}
		});
		
		// Clears the stored and shown push notifications of this kind before the list loads,
		// whether or not the network is up.
		deleteNotification(newMessageType);
		
		RequestParams params=new RequestParams();
		// Only types "1" and "2" send a request; any other value leaves the list empty and idx at
		// 0.
		if(Utils.isNetworkConnected(this)){
            if(newMessageType.equals("1")){
            	baseHeaderMiddleTextView.setText("评论我的");
                idx = 1;
    		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                params.addBodyParameter("selecttype", "0");
                params.addBodyParameter("pagesize", current+"");
    			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
            }
            else if(newMessageType.equals("2")){
            	baseHeaderMiddleTextView.setText("回复我的");
                idx = 1;
    		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                params.addBodyParameter("selecttype", "1");
                params.addBodyParameter("pagesize", current+"");
    			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
            }

		}
		else{
			// The retry callback repeats the same first-load request once the network is back; the
			// toast below is shown right away, before any retry.
			showNoNetView(new onLoadListener() {
	            @Override
	            public void onClick() {
	             // 判断网络状态
	                  if (Utils.isNetworkConnected(NewMessageActivity.this)) {
	                	  RequestParams params=new RequestParams();
	                      if(newMessageType.equals("1")){
	                      	baseHeaderMiddleTextView.setText("评论我的");
	                          idx = 1;
	              		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
	                          params.addBodyParameter("selecttype", "0");
	                          params.addBodyParameter("pagesize", current+"");
	              			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
	                      }
	                      else if(newMessageType.equals("2")){
	                      	baseHeaderMiddleTextView.setText("回复我的");
	                          idx = 1;
	              		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
	                          params.addBodyParameter("selecttype", "1");
	                          params.addBodyParameter("pagesize", current+"");
	              			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
	                      }
	                  }
	            }
	        });
			T.show(NewMessageActivity.this, "网络异常，请重新再试！", 1);
		}
		
		 listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging: the adapter's last position is cleared and current goes back to
				// 1, with idx 2 so the reply replaces the whole list instead of appending to it.
				if(Utils.isNetworkConnected(NewMessageActivity.this)){
					if(msgAdapter != null){
						msgAdapter.initLastPostion();
					}
					current = 1;
					
					RequestParams params=new RequestParams();
					if(newMessageType.equals("1")){
		            	idx = 2;
	        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
	                    params.addBodyParameter("selecttype", "0");
	                    params.addBodyParameter("pagesize", current+"");
	        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
		            }
		            else if(newMessageType.equals("2")){
		            	baseHeaderMiddleTextView.setText("回复我的");
		            	idx = 2;
	        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
	                    params.addBodyParameter("selecttype", "1");
	                    params.addBodyParameter("pagesize", current+"");
	        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
		            }
				}
				else{
					// With no network no request is sent; the refresh indicator is stopped after
					// 2000 ms so the pull gesture still ends.
					new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	listview.onRefreshComplete();
	                    }
	                }, 2000);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(Utils.isNetworkConnected(NewMessageActivity.this)){
					// Moves to the next page before posting, and initDataFail undoes this step if
					// the request fails. Example: after pages 1 and 2, current is 2; it becomes 3
					// here and drops back to 2 on failure, so the next pull asks for page 3 again.
					current++;
	                idx = 3;

	                RequestParams params=new RequestParams();
					if(newMessageType.equals("1")){
	        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
	                    params.addBodyParameter("selecttype", "0");
	                    params.addBodyParameter("pagesize", current+"");
	        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
		            }
		            else if(newMessageType.equals("2")){
		            	baseHeaderMiddleTextView.setText("回复我的");
		        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		                    params.addBodyParameter("selecttype", "1");
		                    params.addBodyParameter("pagesize", current+"");
		        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
		            }
				}
				else{
					new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	listview.onRefreshComplete();
	                    }
	                }, 2000);
				}
			} 
		 });
	}
	
	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("jsonStr", jsonStr);
		// An empty or "null" reply only ends the refresh. The lists are created, or the temp list
		// cleared, only when there is content to parse.
		if (!jsonStr.equals("") && !jsonStr.equals("null")) {
            if(allMessageList==null){
            	allMessageList=new ArrayList<NewMessageBean>();
            }
            if(tempMessageList==null){
            	tempMessageList=new ArrayList<NewMessageBean>();
            }
            else {
                tempMessageList.clear();
            }
		}
		if(jsonStr.equals("") || jsonStr.equals("null")){
            listview.onRefreshComplete();
        }
		else{
            showContnetView();
            // First load: a parse failure ends the refresh and keeps the current list. Otherwise
            // the page is appended, and the adapter is built once and bound to the list view;
            // later first-load replies only notify it.
            if(idx == 1) {
            	try {
            		tempMessageList = JSONArray.parseArray(jsonStr, NewMessageBean.class);
            	} catch (Exception e) {
            		listview.onRefreshComplete();
            		return;
            	}
            	allMessageList.addAll(tempMessageList);
            	if(msgAdapter == null) {
            		msgAdapter = new NewMessageAdapter(allMessageList,Integer.parseInt(newMessageType), this, getBitmapUtilsInstance());
            		// The adapter's load-more callback follows the same next-page path as pull-up:
            		// it increments current, sets idx to 3 and posts.
            		msgAdapter.setOnLoadMore(new NewMessageAdapter.OnLoadMore() {
						@Override
						public void LoadMore() {
							if(Utils.isNetworkConnected(NewMessageActivity.this)){
								current++;
				                idx = 3;

				                RequestParams params=new RequestParams();
								if(newMessageType.equals("1")){
				        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				                    params.addBodyParameter("selecttype", "0");
				                    params.addBodyParameter("pagesize", current+"");
				        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
					            }
					            else if(newMessageType.equals("2")){
					            	baseHeaderMiddleTextView.setText("回复我的");
					        		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					                    params.addBodyParameter("selecttype", "1");
					                    params.addBodyParameter("pagesize", current+"");
					        			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
					            }
							}
							else{
								new Handler().postDelayed(new Runnable() {
				                    @Override
				                    public void run() {
				                    	listview.onRefreshComplete();
				                    }
				                }, 2000);
							}
						} 
					});
            		listview.setAdapter(msgAdapter);
            	}
            	else{
                    msgAdapter.notifyDataSetChanged();
                }
            }
            else if(idx == 2){ 
                // Refresh: the list object is cleared and refilled rather than replaced, because
                // the adapter holds a reference to it.
                tempMessageList= JSONArray.parseArray(jsonStr, NewMessageBean.class);
                if(allMessageList==null){
                	allMessageList=new ArrayList<NewMessageBean>();
                }
                allMessageList.clear();
                allMessageList.addAll(tempMessageList);
                if(msgAdapter!=null){
                    msgAdapter.notifyDataSetChanged();
                }
                listview.onRefreshComplete();
            }
            else if(idx == 3){
                tempMessageList= JSONArray.parseArray(jsonStr, NewMessageBean.class);
                if(allMessageList==null){
                	allMessageList=new ArrayList<NewMessageBean>();
                }
                allMessageList.addAll(tempMessageList);
                if(msgAdapter != null){
                    msgAdapter.notifyDataSetChanged();
                    listview.onRefreshComplete();
                }
            }
        }
	}
	
	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// A failed next-page request rolls current back so the next attempt asks for the same
		// page; the check against 1 keeps it from going below the first page.
		if(idx == 3 && current > 1){
			current--;
		}
		listview.onRefreshComplete();
	}
	
	/**
	 * Type "1" uses the Pl notification table and every other value the Hf table. The stored rows
	 * are read before the table is emptied, so their ids can still be used to remove each shown
	 * notification through JPushInterface. Ids that are null or not integers are skipped, and an
	 * empty or null list does nothing.
	 */
	private void deleteNotification(String notifyType){
		List<ManagerNotifyBean> list;
    	DbUtils db = DBUtils.getNotificationDB(NewMessageActivity.this);
    	if(notifyType.equals("1")){
    		list = DBUtils.getAllPlNotify(db);
    		DBUtils.deleteAllPlNotify(db);
    	}
    	else{
    		list = DBUtils.getAllHfNotify(db);
    		DBUtils.deleteAllHfNotify(db);
    	}
		if(list == null || list.size() == 0){
    	}else{
    		for(int i = 0; i < list.size(); i++){
    			if(list.get(i).getNotifyid() != null){
    				try{
    					JPushInterface.clearNotificationById(this, Integer.parseInt(list.get(i).getNotifyid()));
    				}catch(Exception e){
    				}
    			}
    		}
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the photo screen started on a type "1" tap reloads page 1 in replace
		// mode (idx 2), as pull-down does. msgAdapter exists here because the tap that started
		// that screen came from the bound list.
		if(requestCode == IS_DELETE_PIC){
			if(resultCode == RESULT_OK){
				if(Utils.isNetworkConnected(NewMessageActivity.this)){
                	msgAdapter.initLastPostion();
                	current = 1;
                    RequestParams params=new RequestParams();
                    if(newMessageType.equals("1")){
                    	idx = 2;
            		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                        params.addBodyParameter("selecttype", "0");
                        params.addBodyParameter("pagesize", current+"");
            			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
                    }
                    else if(newMessageType.equals("2")){
                    	baseHeaderMiddleTextView.setText("回复我的");
                    	idx = 2;
            		    params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
                        params.addBodyParameter("selecttype", "1");
                        params.addBodyParameter("pagesize", current+"");
            			initDataPost("http://api.msgboard.example/User/Message/sysdiscuss", params);
                    }
                }
				else{
					new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	listview.onRefreshComplete();
	                    }
	                }, 2000);
				}
			}
		}
	}
}
