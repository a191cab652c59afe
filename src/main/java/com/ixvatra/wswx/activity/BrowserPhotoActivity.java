/*
 * Shows photos one at a time in a pager. A header holds the photo's description, like count and
 * comment count, and the photo's comments sit in a list below it. findViews sends the first
 * photo-detail request. Each success reply comes back to initDataSuccess, which picks its branch
 * from the shared field index, so a request expects index to hold the right value when its reply
 * arrives. The first detail reply sizes the pager to the photo count and then asks for page one of
 * the comments. Up or down swipes reported by XListView move current and load the neighbouring
 * photo, then its comments, in two chained requests.
 */
package com.ixvatra.wswx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.SimleyAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.BrowserCommentEntity;
import com.ixvatra.wswx.bean.BrowserEntity;
import com.ixvatra.wswx.bean.CommentEntity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.SmileyParser;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.view.MyViewPagers;
import com.ixvatra.wswx.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so the comment list can call onLoadMore and onRefresh.
 */
public class BrowserPhotoActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageView browserHeaderbg, browserHeaderZanIv,
			browserHeaderPingLunIv, browser_layout_top_right;// 顶部标题
	private TextView browserHeaderContentTv, brwoserHeaderRightTv,
			browserHeaderCountTv, browserHeaderPinglunTv, browserHeaderZanTv;
	private MyViewPagers mViewPager;
	private List<View> photoList;
	private XListView mListView;// 自定义的listview
	private BrowserAdapter mAdatper;// 适配器对象
	BrowserItemAdapter mItemAdapter;
	private View headerView, footerView;
	private FrameLayout mFrameLayout;
	ImageView pingLunImageView, picImageView;
	private Button sendBtn;
	Button footerBtn;
	EditText footerEdit;
	PopupWindow myPopupWindow, popupd;
	private RelativeLayout relative;
	private ScrollView scrollview_brower;
	View bothView;
	private RelativeLayout linear;
	/**
	 * refreshIndex is the last comment page asked for. It starts at 0 and becomes 1 on the first
	 * comment request. count is the page total the server reports, and onLoadMore uses it as the
	 * upper bound.
	 */
	private int refreshIndex, count, isExe;
	private LinearLayout mLinear;
	/**
	 * mCommentList holds only the page parsed last. mAllList gathers every page for the photo on
	 * show, is cleared when another photo loads, and is what BrowserItemAdapter draws.
	 */
	private List<CommentEntity> mCommentList, mAllList;
	/**
	 * account is the total photo count from allcount. It fixes the number of pager pages and is
	 * the upper bound for current and isTrue.
	 */
	private int account;
	private String picId,idx;
	int isflag;
	BrowserEntity mBrowserEntity;
	/**
	 * index picks the reply branch: 1 is the first detail, 2 the first comment page, 3 load more,
	 * 4 add comment, 5/6 the detail and comments after an upward swipe, 7/8 the same after a
	 * downward swipe. current is the photo position sent as idx on swipes and starts from
	 * currentcount.
	 */
	private int index,current;
	private boolean isStats;
	private int x, y;
	final int RIGHT = 0;
	final int LEFT = 1;
	private int verticalMinDistance = 200;
	private int minVelocity = 0;
	private GestureDetector gestureDetector;// 用户上下滚动监听

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.browser_layout, null);
	}

	/**
	 * Parses each server reply according to index. Branches 1, 5 and 7 set index to the next step
	 * before firing a follow-up request, so the second reply lands in branch 2, 6 or 8.
	 */
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null) {
			// A first detail reply with allcount "5" sets account to 5 and inflates five
			// browser_item views, one per pager page.
			if (index == 1) {
				isExe = 0;
				mBrowserEntity = JSONObject.parseObject(jsonStr,
						BrowserEntity.class);
				account = Integer.parseInt(mBrowserEntity.getAllcount());
				current = Integer.parseInt(mBrowserEntity.getCurrentcount());
				for (int i = 0; i < account; i++) {
					bothView = mInflater.inflate(R.layout.browser_item, null);
					photoList.add(bothView);
				}
				showHeader();
				// The adapter is attached only after photoList is filled, because getCount reads
				// its size.
				mViewPager.setAdapter(mAdatper);
				mViewPager.setCurrentItem(0);
				setPopupWindow();
				index = 2;
				// refreshIndex goes from 0 to 1 here, so the first comment request sends current
				// "1".
				refreshIndex++;
				RequestParams params = new RequestParams();
				params.addBodyParameter("idx", mBrowserEntity.getPicid());
				params.addBodyParameter("current", refreshIndex + "");
				initDataPost(
						"http://api.photo-share.example/User/Find/photoComment",
						params);
			} else if (index == 2) {
				BrowserCommentEntity mCommentEntity = JSONObject.parseObject(
						jsonStr, BrowserCommentEntity.class);
				// A reply without data leaves mAllList and count as they were.
				if (mCommentEntity.getData() != null) {
					mCommentList = JSONArray.parseArray(
							mCommentEntity.getData(), CommentEntity.class);
					// count bounds later paging in onLoadMore.
					count = Integer.parseInt(mCommentEntity.getCount());
					mAllList.addAll(mCommentList);
					mItemAdapter.notifyDataSetChanged();
				}

			} else if (index == 3) {
				Logs.i(jsonStr);
				// A load-more reply is only logged and the footer is stopped; no comments are
				// appended.
				this.onLoad();
			} else if (index == 4) {
				// The body is read as a plain integer, where 1 means the comment was saved. A
				// non-numeric body throws NumberFormatException.
				if (Integer.parseInt(jsonStr) == 1) {
					ToastUtils.showToast(BrowserPhotoActivity.this, "评论添加成功！",
							Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(BrowserPhotoActivity.this, "评论添加失败",
							Toast.LENGTH_LONG);
				}
			} else if (index == 5) {
				if (jsonStr != null) {
					if (mAllList != null) {
						// Clears the previous photo's comments before the new photo's first page
						// is requested.
						mAllList.clear();
					}
					index = 6;
					mBrowserEntity = JSONObject.parseObject(jsonStr,
							BrowserEntity.class);
					if (mBrowserEntity != null) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("idx", mBrowserEntity.getPicid());
						// A newly shown photo always starts from comment page 1.
						params.addBodyParameter("current", "1");
						initDataPost(
								"http://api.photo-share.example/User/Find/photoComment",
								params);
					}

				}
			} else if (index == 6) {
				if (jsonStr != null) {
					BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(jsonStr, BrowserCommentEntity.class);
					Logs.i(jsonStr+"***" +index);
					if (mCommentEntity.getData() != null) {
						mCommentList = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
						// An empty page leaves mAllList empty, so the list shows its single blank
						// row.
						if (mCommentList.size() != 0) {
							mAllList.addAll(mCommentList);
						}
					}
					// The header is refreshed only after the comments arrive, so the header and
					// list change together.
					showHeader();
					mItemAdapter.notifyDataSetChanged();
					mAdatper.notifyDataSetChanged();
				}
			} else if (index == 7) {
				// Works like branch 5 but follows a downward swipe, and hands off to branch 8.
				if (jsonStr != null) {
					if (mAllList != null) {
						mAllList.clear();
					}
					index = 8;
					Logs.i(jsonStr+"***" +index);
					mBrowserEntity = JSONObject.parseObject(jsonStr,
							BrowserEntity.class);
					if (mBrowserEntity != null) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("idx", mBrowserEntity.getPicid());
						params.addBodyParameter("current", "1");
						Logs.i(jsonStr+"//////"+mBrowserEntity.getPicid());
						initDataPost(
								"http://api.photo-share.example/User/Find/photoComment",
								params);
					}

				}
			} else if (index == 8) {
				// Works like branch 6 for the photo reached by a downward swipe.
				if (jsonStr != null) {
					Logs.i(jsonStr+"***" +index);
					BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(jsonStr, BrowserCommentEntity.class);
					if (mCommentEntity.getData() != null) {
						mCommentList = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
						if (mCommentList.size() != 0) {
							mAllList.addAll(mCommentList);
						}
					}
					showHeader();
					mItemAdapter.notifyDataSetChanged();
					mAdatper.notifyDataSetChanged();
				}
			}
		}
	}

	/** Shows the current photo's description, counts and picture in the header. */
	private void showHeader() {
		browserHeaderContentTv.setText(mBrowserEntity.getPicdescription());
		brwoserHeaderRightTv.setText(mBrowserEntity.getLovenum());
		browserHeaderZanTv.setText(mBrowserEntity.getGoodnum());
		browserHeaderPinglunTv.setText(mBrowserEntity.getArticlenum());
		// filepath is relative and is joined to the API host to build the image address.
		mBitmapUtils.display(browserHeaderbg,
				"http://api.photo-share.example/" + mBrowserEntity.getFilepath());
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
	}

	protected void findViews() {
		// mBitmapUtils must exist before showHeader or the comment rows display images.
		getBitmapUtilsInstance();
		super.findViews();
		// Set before the first request so its reply is handled as the first photo detail.
		index = 1;
		picId = getIntent().getStringExtra("picId");
		idx=getIntent().getStringExtra("idx");
		mAllList = new ArrayList<CommentEntity>();
		browser_layout_top_right = (ImageView) findViewById(R.id.browser_layout_top_right);
		photoList = new ArrayList<View>();
		mItemAdapter = new BrowserItemAdapter();
		mAdatper = new BrowserAdapter();
		mViewPager = (MyViewPagers) findViewById(R.id.browser_viewpager);
		relative = (RelativeLayout) findViewById(R.id.relative);
		relative.getBackground().setAlpha(180); // 0~255透明度值
		headerView = mInflater.inflate(R.layout.browser_header, null);
		scrollview_brower = (ScrollView) headerView
				.findViewById(R.id.scrollview_brower);
		scrollview_brower.getBackground().setAlpha(150);
		linear = (RelativeLayout) headerView.findViewById(R.id.linear_browser);
		linear.getBackground().setAlpha(150);
		footerView = mInflater.inflate(R.layout.browser_footer, null);
		footerEdit = (EditText) footerView.findViewById(R.id.footer_edit);
		footerBtn = (Button) footerView.findViewById(R.id.footer_btn);
		picImageView = (ImageView) footerView.findViewById(R.id.footer_iv);
		mFrameLayout = (FrameLayout) headerView.findViewById(R.id.browser_frame);
		pingLunImageView = (ImageView) headerView
				.findViewById(R.id.browser_header_pinlun_imageview);
		browserHeaderbg = (ImageView) headerView
				.findViewById(R.id.browser_herader_imageview);
		brwoserHeaderRightTv = (TextView) headerView
				.findViewById(R.id.browser_right_tv);
		browserHeaderContentTv = (TextView) headerView
				.findViewById(R.id.browser_header_content_textview);
		browserHeaderCountTv = (TextView) headerView
				.findViewById(R.id.browser_header_count_textview);
		browserHeaderPinglunTv = (TextView) headerView
				.findViewById(R.id.browser_header_pinlun_textview);
		browserHeaderZanIv = (ImageView) headerView
				.findViewById(R.id.browser_header_zan_imageview);
		browserHeaderZanTv = (TextView) headerView
				.findViewById(R.id.browser_header_zan_textview);
		// Makes the header frame as tall as the display, so the photo fills the first screen and
		// the comments start below it.
		mFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight()));
		pingLunImageView.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				// Focuses the comment box and toggles the soft keyboard.
				footerEdit.requestFocus();
				footerEdit.requestFitSystemWindows();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Prefills a reply tag only when comments exist. It always uses the first
				// comment's buserid, whichever row was seen.
				if (mAllList.size() != 0) {
					footerEdit.setText("@回复"+ mAllList.get(0).getBuserid());
				}
				// Puts the caret after the prefilled text.
				footerEdit.setSelection(footerEdit.getText().toString()
						.length());

			}

		});
		footerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Input that is empty or only whitespace shows a toast and sends nothing.
				if (footerEdit.getText().toString().trim().length() != 0) {
					// Set before posting so the reply is read as an add-comment result in branch
					// 4.
					index = 4;
					RequestParams params = new RequestParams();
					params.addBodyParameter("picid", mBrowserEntity.getPicid());
					params.addBodyParameter("buserid",
							mBrowserEntity.getUserid());
					// The userid comes from shared preferences and is an empty string when none is
					// stored.
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("plcontent", footerEdit.getText()
							.toString().trim());
					initDataPost(
							"http://api.photo-share.example/User/Find/addPhotoDis",
							params);
				} else {
					ToastUtils.showToast(BrowserPhotoActivity.this, "请输入数据！", Toast.LENGTH_LONG);
				}

			}
		});
		browserHeaderZanIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				initDataPost("http://api.photo-share.example/User/Find/photoZan",
						params);

			}
		});
		picImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// myPopupWindow is created only by setPopupWindow, which runs from the first
				// detail reply.
				myPopupWindow.showAsDropDown(picImageView, 0, 0);

			}
		});

		mCommentList = new ArrayList<CommentEntity>();
		RequestParams params = new RequestParams();
		// The starting photo is chosen by the idx extra from the launching intent.
		params.addBodyParameter("idx", idx);
		params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		initDataPost(
				"http://api.photo-share.example/User/Find/seePhoto_110",
				params);
		
		//举报和取消的窗体
        View popupView = getLayoutInflater().inflate(R.layout.pop_browserphoto, null);
        // The report/cancel sheet spans the full width and wraps its content height.
        popupd = new PopupWindow(popupView,
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupView.findViewById(R.id.pop_jubao)
        .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnActivity(BrowserPhotoActivity.this,ReportActivity.class);
            }
        });
        popupView.findViewById(R.id.pop_quxiao)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	popupd.dismiss();
                    }
                });
        browser_layout_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					//参数分别是父控件、位置、相对父控件的x、y坐标
					popupd.showAtLocation((View) findViewById(R.id.browser_layout_top_right),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

	}

	protected void setListener() {
		super.setListener();
	}

	/**
	 * Builds the smiley picker: a six-column grid backed by SimleyAdapter inside a focusable
	 * popup.
	 */
	private void setPopupWindow() {
		GridView mGridView = new GridView(this);
		SimleyAdapter adapter = new SimleyAdapter(this);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(6);
		mGridView.setBackgroundColor(Color.rgb(214, 211, 214));
		mGridView.setHorizontalSpacing(1);
		mGridView.setVerticalSpacing(1);
		mGridView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mGridView.setGravity(Gravity.CENTER);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				myPopupWindow.dismiss();
				// arg2 is the tapped grid position and serves as the index into mSmileyTexts. The
				// span replaces the whole comment text rather than being inserted.
				CharSequence convertContent = SmileyParser.getInstance()
						.addSmileySpans(SmileyParser.mSmileyTexts[arg2]);
				footerEdit.setText(convertContent);

			}
		});

		// The popup is as wide as the display and 500 pixels high. Passing true makes it
		// focusable.
		myPopupWindow = new PopupWindow(mGridView, getWindowManager()
				.getDefaultDisplay().getWidth(), 500, true);
		myPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		myPopupWindow.update();

	}

	/**
	 * Advances to the next page and requests it only while refreshIndex stays within count. For
	 * example, with count 3 and refreshIndex 1, it moves to 2 and requests; at 3 it moves to 4 and
	 * stops.
	 */
	@Override
	public void onLoadMore() {
		refreshIndex++;
		if (refreshIndex <= count) {
			index = 3;
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("current", "");
			initDataPost("http://api.photo-share.example/User/Find/photoComment",
					params);
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause so the stats SDK can time this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * mListView points at the list of the page instantiated most recently.
	 */
	private void onLoad() {
		mListView.stopLoadMore();
	}

	/**
	 * Each page is a pre-inflated view from photoList. All pages share headerView and
	 * mItemAdapter, so every page shows the data of whichever photo was loaded last.
	 */
	class BrowserAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(photoList.get(position), 0);
			View viewP = photoList.get(position);// listview界面
			// Reassigned on each instantiation, so onLoad acts on the newest page's list.
			mListView = (XListView) viewP.findViewById(R.id.browser_item_listview);
			mListView.setmGetChangeViewStat(mGetChangeViewStat);
			// A page that comes back keeps the header it was given the first time.
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(headerView);
			}
			mListView.setAdapter(mItemAdapter);
			return viewP;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; it stays in photoList for reuse.
			container.removeView(photoList.get(position));

		}

	}

	/**
	 * onStat(true) steps back one photo and onStat(false) steps forward, moving isTrue and current
	 * together.
	 */
	XListView.OnGetChangeViewStat mGetChangeViewStat = new XListView.OnGetChangeViewStat() {

		@Override
		public void onStat(boolean isStat) {
			if (isStat) {
				isTrue = isTrue - 1;
				current=current-1;
				// Both counters must lie strictly between 0 and account. For example, with account
				// 5, current 3 and isTrue 0, an upward step makes isTrue -1, fails this test and
				// falls to the branch below.
				if (current > 0 && current < account && isTrue >0 &&isTrue < account) {

					index = 5;
					RequestParams params = new RequestParams();
					params.addBodyParameter("idx", current+"");
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					initDataPost(
							"http://api.photo-share.example/User/Find/seePhoto_110",
							params);

				} else if (isTrue <= 0) {
					ToastUtils.showToast(BrowserPhotoActivity.this, "已经滑动到底部!",
							Toast.LENGTH_LONG);
					isTrue = 0;
					mViewPager.setCurrentItem(isTrue);

				} else {
					ToastUtils.showToast(BrowserPhotoActivity.this, "滑动上一页成功!",
							Toast.LENGTH_LONG);
					// Past the other end, isTrue is set to account and the pager is asked for that
					// item.
					isTrue = account;
					mViewPager.setCurrentItem(isTrue);
				}

			} else {
				isTrue = isTrue + 1;
				current=current+1;
				// For example, with account 5, current 3 and isTrue 0, a downward step gives
				// isTrue 1 and current 4. Both lie within bounds, so the photo with idx "4" is
				// requested.
				if (current > 0 && current < account && isTrue >0 &&isTrue < account) {
					index = 7;
					RequestParams params = new RequestParams();
					params.addBodyParameter("idx", current+"");
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					initDataPost(
							"http://api.photo-share.example/User/Find/seePhoto_110",
							params);

				} else if (isTrue <= 0) {
					ToastUtils.showToast(BrowserPhotoActivity.this, "!",
							Toast.LENGTH_LONG);
					isTrue = 0;
					mViewPager.setCurrentItem(isTrue);
				} else {
					ToastUtils.showToast(BrowserPhotoActivity.this, "!",
							Toast.LENGTH_LONG);
					isTrue = account;
					mViewPager.setCurrentItem(isTrue);
				}

			}

			Logs.i(current + ".........");

		}
	};
	/**
	 * isTrue counts the net swipes since the page opened and starts at 0.
	 */
	private int isTrue = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};

	/**
	 * Builds the comment rows for every page from mAllList.
	 */
	class BrowserItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports one row when there are no comments, so the list is never empty under the
			// header.
			return (mAllList.size() != 0) ? mAllList.size() : 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			// A new row is inflated on each call; the recycled view is ignored.
			View mView = mInflater.inflate(R.layout.browser_pager_item, null);

			TextView browser_pager_item_message = (TextView) mView
					.findViewById(R.id.browser_pager_item_message);
			TextView browser_pager_item_name = (TextView) mView
					.findViewById(R.id.browser_pager_item_name);
			TextView browser_pager_item_time = (TextView) mView
					.findViewById(R.id.browser_pager_item_time);
			ImageView browser_pager_item_imageview = (ImageView) mView
					.findViewById(R.id.browser_pager_item_imageview);

			// With no comments, the single row is returned with its fields left empty.
			if (mAllList.size() != 0) {
				browser_pager_item_message.setText(mAllList.get(position)
						.getPlcontent());
				mBitmapUtils.display(browser_pager_item_imageview, mAllList
						.get(position).getAvatar());
				browser_pager_item_name.setText(mAllList.get(position)
						.getNickname());
				browser_pager_item_time.setText(mAllList.get(position)
						.getCreatetime());
			}

			return mView;
		}

	}

}
