package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvatra.wswx.NearbyTest.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.ShareDialog;
import com.ixvatra.wswx.activity.ShowBigActivity;
import com.ixvatra.wswx.activity.ShowOneImage;
import com.ixvatra.wswx.activity.ZanTogetherActivity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.activity.ReleaseActivity2;
import com.ixvatra.wswx.activity.SelectWayActivity;
import com.ixvatra.wswx.activity.SelectPhotoActivity;
import com.ixvatra.wswx.activity.PreViewActivity;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.lidroid.xutils.DbUtils;

import uk.co.senab.photoview.PhotoView;
import com.selrelio.service.ReleasePomeloService;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.fragment.FragActivity;

/** Help posts: publish, detail, comments, likes, share, report, images. */
public class PostTest extends AppTest {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The comment row (commentitem) that shows the text. */
	private static View commentRow(PomeloDetail detail, String text) {
		View found = withText(detail.findViewById(R.id.netdata_layout), text);
		while (found != null && found.getParent() != detail.findViewById(R.id.netdata_layout)) {
			found = (View) found.getParent();
		}
		return found;
	}

	private static int comments(String helpid) {
		return JSON.parseObject(call("Help/Index/helpdiscuss", "helpid", helpid, "current", "1")).getIntValue("count");
	}

	/** Sends what is typed into the comment box that the detail's popup shows. */
	private static void send(String text) {
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.text_image) != null);
		((EditText) popup().getContentView().findViewById(R.id.edit_pinlun)).setText(text);
		popup().getContentView().findViewById(R.id.text_image).performClick();
	}

	@Test
	public void detailShowsThePostAndLikesCommentsRepliesAndAddsTheAuthor() {
		String me = newUser("阿东", "0");
		String her = newUser("小静", "1");
		String other = newUser("小北", "1");
		String content = "周六去爬白云山" + me;
		String helpid = call("Help/Index/publishhelp", "userid", her, "title", "爬山", "content", content);
		call("Help/Index/publishdiscuss", "userid", other, "helpid", helpid, "discusscontent", "带上我");
		FragActivity main = main(me);
		rowView(main, row(main, content)).findViewById(R.id.comment_layout_thingitem).performClick();
		PomeloDetail detail = follow(main, PomeloDetail.class);
		waitFor(() -> content.equals(((TextView) detail.findViewById(R.id.upptemrtext)).getText().toString())
				&& commentRow(detail, "带上我") != null);
		assertTrue(withText(commentRow(detail, "带上我"), "刚刚") != null);

		detail.findViewById(R.id.zan_pomeloitem_layout).performClick();
		waitFor(() -> help(helpid, me).getString("goodnum").equals("1"));
		assertEquals("1", help(helpid, me).getString("iszan"));

		// A comment (the box opens by itself when coming from the row's comment button), then a reply.
		send("我也去");
		waitFor(() -> comments(helpid) == 2);
		assertEquals("评论  2", ((TextView) detail.findViewById(R.id.comment_detail)).getText().toString());
		commentRow(detail, "带上我").performClick();
		assertEquals("回复小北:", ((EditText) popup().getContentView().findViewById(R.id.edit_pinlun)).getHint().toString());
		send("几点出发");
		waitFor(() -> comments(helpid) == 3);
		assertEquals(other, JSON.parseObject(call("Help/Index/helpdiscuss", "helpid", helpid, "current", "1"))
				.getJSONArray("data").getJSONObject(0).getString("buserid"));

		// Taking the like back, then asking the author for friendship, with no friend yet.
		detail.findViewById(R.id.zan_pomeloitem_layout).performClick();
		waitFor(() -> help(helpid, me).getString("goodnum").equals("0"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.addfriend_detail).getVisibility());
		detail.findViewById(R.id.addfriend_detail).performClick();
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.updateEditText) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/newfriends_110", "userid", her).contains(me));

		// Someone else's post can only be reported from its menu.
		detail.findViewById(R.id.base_header_Right).performClick();
		assertEquals("[举报, 取消]", menuItems());
	}

	private static String menuItems() {
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.mydialog_listview) != null);
		android.widget.ListView list = (android.widget.ListView) popup().getContentView().findViewById(R.id.mydialog_listview);
		java.util.List<String> items = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dialog_textview)).getText().toString());
		}
		return items.toString();
	}

	private static void pick(int item) {
		((android.widget.ListView) popup().getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, item, 0);
	}

	/** The author's own post: add to it, make a commenter a friend for a key, delete it. */
	@Test
	public void theAuthorAddsToDeletesAndBefriendsCommentersOfOwnPost() {
		String me = newUser("阿南", "0");
		String friend = newUser("老李", "0");
		String other = newUser("小西", "1");
		String helpid = call("Help/Index/publishhelp", "userid", me, "title", "失物", "content", "丢了一把伞" + me);
		call("Help/Index/publishdiscuss", "userid", other, "helpid", helpid, "discusscontent", "我捡到了");
		call("Help/Index/publishdiscuss", "userid", friend, "helpid", helpid, "discusscontent", "我也看到了");
		main(me);
		NearByEntity entity = new NearByEntity();
		entity.setHelpid(helpid);
		entity.setUserid(me);
		PomeloDetail detail = open(PomeloDetail.class, new Intent(RuntimeEnvironment.getApplication(), PomeloDetail.class).putExtra("helpdata", entity));
		waitFor(() -> commentRow(detail, "我捡到了") != null && commentRow(detail, "我也看到了") != null);

		int keys = Integer.parseInt(Backend.start().user(me).getString("keynum"));
		// A commenter who has become a friend since the comments were loaded is not asked again.
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		commentRow(detail, "我也看到了").findViewById(R.id.pomelo_commentitem).performClick();
		waitFor(() -> "已是好友".equals(ShadowToast.getTextOfLatestToast()));
		commentRow(detail, "我捡到了").findViewById(R.id.pomelo_commentitem).performClick();
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.youzilayout) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/myfriends", "userid", me).contains(other));
		assertEquals(String.valueOf(keys - 1), Backend.start().user(me).getString("keynum"));

		detail.findViewById(R.id.base_header_Right).performClick();
		assertEquals("[补充, 删除, 取消]", menuItems());
		pick(0);
		type(detail, R.id.edit_mood, "在二食堂门口丢的");
		click(detail, R.id.base_header_Right_textview);
		waitFor(() -> call("Index/Near/getonehelp_110", "helpid", helpid, "userid", me).contains("在二食堂门口丢的"));

		detail.findViewById(R.id.base_header_Right).performClick();
		menuItems();
		pick(1);
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.text_layout) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(detail::isFinishing);
		assertEquals("null", call("Index/Near/getonehelp_110", "helpid", helpid, "userid", me));
	}

	/** The device's media scanner, as far as a camera request needs it: a scanned file keeps its own uri. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** From Nearby's publish button through the camera to ReleaseActivity2, which is given the content and the first theme tag. */
	private static ReleaseActivity2 compose(FragActivity main, String content) throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		main.findViewById(R.id.imageissue).performClick();
		SelectWayActivity way = follow(main, SelectWayActivity.class);
		way.findViewById(R.id.ll_photograph).performClick();
		Intent capture = startedBy(way);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(way).receiveResult(capture, Activity.RESULT_OK, null);
		ReleaseActivity2 release = follow(way, ReleaseActivity2.class);
		GridView tags = (GridView) release.findViewById(R.id.gv_theme);
		waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 0);
		clickable(tags.getAdapter().getView(0, null, tags)).performClick();
		assertEquals("学习", ((EditText) release.findViewById(R.id.et_theme)).getText().toString());
		type(release, R.id.edit_mood, content);
		return release;
	}

	private static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = clickable(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The release state (0 queued, 1 sending, 2 sent) of the only queued post. */
	private static int flag() {
		try {
			return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(ReleasePomeloBean.class).get(0).getFlag();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The local broadcasts of the release queue that arrive from now on. */
	private static List<String> releaseBroadcasts() {
		final List<String> got = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("com.pomelo.my_REFRESH_MY_POMELO");
		filter.addAction("com.pomelo.my_FAIL_RELEASE");
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction());
			}
		}, filter);
		return got;
	}

	@Test
	public void publishingUploadsThePhotoAndThePostWhichThenShowsInNearby() throws Exception {
		String me = newUser("阿华", "0");
		FragActivity main = main(me);
		String content = "出一台九成新的台灯" + me;
		ReleaseActivity2 release = compose(main, "");
		click(release, R.id.select_finish);
		waitFor(() -> release.getString(R.string.fabuyouyou).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, DbUtils.create(release).count(ReleasePomeloBean.class));

		type(release, R.id.edit_mood, content);
		List<String> broadcasts = releaseBroadcasts();
		click(release, R.id.select_finish);
		waitFor(release::isFinishing);
		ReleasePomeloBean bean = DbUtils.create(release).findAll(ReleasePomeloBean.class).get(0);
		assertEquals(0, bean.getFlag());
		assertEquals(1, bean.getTotal());
		run(ReleasePomeloService.class);
		waitFor(() -> broadcasts.contains("com.pomelo.my_REFRESH_MY_POMELO"));
		assertEquals(2, flag());

		JSONObject post = JSON.parseObject(call("User/Me/youyoulist", "userid", me, "current", "1")).getJSONArray("data").getJSONObject(0);
		assertEquals(content, post.getString("content"));
		assertEquals("学习", post.getString("title"));
		assertTrue(post.getString("piccontent").startsWith("Uploads/helps/"));
		waitFor(() -> Backend.start().log("youyounotify").toString().contains(post.getString("helpid")));

		prefs().edit().putString("jsonStr", "{\"sex\":\"2\",\"region\":\"3\",\"sort\":\"1\"}").commit();
		pullDown(main.findViewById(R.id.gv_u_shi));
		row(main, content);
	}

	@Test
	public void aFailedUploadIsKeptAndSentAgainFromMePosts() throws Exception {
		String me = newUser("阿飞", "0");
		FragActivity main = main(me);
		String content = "求拼车去机场" + me;
		ReleaseActivity2 release = compose(main, content);
		List<String> broadcasts = releaseBroadcasts();
		click(release, R.id.select_finish);
		waitFor(release::isFinishing);
		// No network while the queue uploads: the post stays queued (flag 0) and Me's posts hear of it.
		System.setProperty("http.proxyPort", "1");
		try {
			run(ReleasePomeloService.class);
			waitFor(() -> broadcasts.contains("com.pomelo.my_FAIL_RELEASE"));
		} finally {
			Backend.start();
		}
		assertEquals(0, flag());
		assertFalse(call("User/Me/youyoulist", "userid", me, "current", "1").contains(content));

		main.findViewById(R.id.radio_my).performClick();
		waitFor(() -> {
			ListView mine = (ListView) main.findViewById(R.id.lv_myseek);
			return mine != null && mine.getAdapter() != null && mine.getAdapter().getCount() > 0
					&& mine.getAdapter().getView(0, null, mine).findViewById(R.id.repeatsendlayout).getVisibility() == View.VISIBLE;
		});
		ListView mine = (ListView) main.findViewById(R.id.lv_myseek);
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.repeatsendlayout).performClick();
		waitFor(() -> call("User/Me/youyoulist", "userid", me, "current", "1").contains(content));
		waitFor(() -> flag() == 2);
	}

	/** From Nearby's publish button through the album: two of the device's photos are picked, previewed and published. */
	@Test
	public void photosPickedFromTheAlbumArePreviewedAndPublished() throws Exception {
		String me = newUser("阿册", "0");
		FragActivity main = main(me);
		// Three photos in the device's media store (Robolectric's own media provider), each a real file.
		for (int i = 0; i < 3; i++) {
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
			Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			Cursor row = main.getContentResolver().query(uri, null, null, null, null);
			row.moveToFirst();
			File photo = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
			row.close();
			photo.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(photo);
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}

		main.findViewById(R.id.imageissue).performClick();
		SelectWayActivity way = follow(main, SelectWayActivity.class);
		way.findViewById(R.id.ll_album).performClick();
		SelectPhotoActivity select = follow(way, SelectPhotoActivity.class);
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		String picked = JSON.toJSONString(Arrays.asList(((PhotoInfo) grid.getAdapter().getItem(0)).getPath_absolute(),
				((PhotoInfo) grid.getAdapter().getItem(2)).getPath_absolute()));
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.photo_select_check).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.photo_select_check).getVisibility());
		assertEquals("完成(2/9)", ((TextView) select.findViewById(R.id.tv_complete)).getText().toString());

		click(select, R.id.tv_pre_watch);
		PreViewActivity preview = follow(select, PreViewActivity.class);
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_num)).getText().toString());
		click(preview, R.id.tv_complete);
		waitFor(() -> select.isFinishing() && way.isFinishing());
		ReleaseActivity2 release = follow(way, ReleaseActivity2.class);
		type(release, R.id.edit_mood, "相册里的两张" + me);
		click(release, R.id.select_finish);
		waitFor(release::isFinishing);
		ReleasePomeloBean bean = DbUtils.create(release).findAll(ReleasePomeloBean.class).get(0);
		assertEquals(2, bean.getTotal());
		assertEquals(picked, bean.getPics());
		run(ReleasePomeloService.class);
		waitFor(() -> flag() == 2);

		JSONObject post = JSON.parseObject(call("User/Me/youyoulist", "userid", me, "current", "1")).getJSONArray("data").getJSONObject(0);
		assertEquals("相册里的两张" + me, post.getString("content"));
		String[] pics = post.getString("piccontent").split("\\|");
		assertEquals(2, pics.length);
		assertTrue(pics[0].startsWith("Uploads/helps/") && pics[1].startsWith("Uploads/helps/"));
	}

	@Test
	public void whoLikedAPostListsTheLikers() {
		String me = newUser("阿光", "0");
		String her = newUser("小秋", "1");
		String fan = newUser("小冬", "1");
		String helpid = call("Help/Index/publishhelp", "userid", her, "title", "美食", "content", "食堂新出的麻辣烫" + me);
		call("User/Find/photoZan", "userid", fan, "objectid", helpid, "zantype", "4");
		call("User/Find/photoZan", "userid", her, "objectid", helpid, "zantype", "4");
		main(me);
		NearByEntity entity = new NearByEntity();
		entity.setHelpid(helpid);
		entity.setUserid(her);
		PomeloDetail detail = open(PomeloDetail.class, new Intent(RuntimeEnvironment.getApplication(), PomeloDetail.class).putExtra("helpdata", entity));
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.lovelayout_detail)).getChildCount() >= 2);
		detail.findViewById(R.id.iv_visitor_1).performClick();
		ZanTogetherActivity likers = follow(detail, ZanTogetherActivity.class);
		ListView list = ((PullToRefreshListView) likers.findViewById(R.id.plv_zan)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		assertTrue(withText(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "小秋") != null);
	}

	@Test
	public void sharingToEachPlatformIsRecordedAndCounted() {
		String me = newUser("阿春", "0");
		String her = newUser("小夏", "1");
		String content = "分享一首好听的歌" + me;
		String helpid = call("Help/Index/publishhelp", "userid", her, "title", "音乐", "content", content);
		FragActivity main = main(me);
		int[] platforms = { R.id.share_wechat, R.id.share_wechatmoments, R.id.share_sinaweibo, R.id.share_qq, R.id.share_qzone, R.id.share_renren };
		for (int platform : platforms) {
			rowView(main, row(main, content)).findViewById(R.id.share_layout_thingitem).performClick();
			Intent intent = startedBy(main);
			assertEquals("http://www.campusfeed.example/share/Index/Index/youyoushare?idx=" + helpid, intent.getStringExtra("shareurl"));
			ShareDialog share = open(ShareDialog.class, intent);
			share.findViewById(platform).performClick();
			waitFor(share::isFinishing);
		}
		assertEquals("6", help(helpid, me).getString("sharecount"));
		assertEquals("[6, 4, 3, 5, 2, 1]", JSON.parseArray(call("Index/Near/youyoushare", "objectid", helpid, "sharetype", "2", "current", "1"))
				.stream().map(o -> ((JSONObject) o).getString("send")).collect(java.util.stream.Collectors.toList()).toString());
		// The feed counts each finished share on the row.
		assertEquals("6", ((NearByEntity) feed(main).getItem(row(main, content))).getSharecount());
	}

	@Test
	public void reportingAPostsAuthorSendsTheChosenReasons() {
		String me = newUser("阿秋", "0");
		String her = newUser("小叶", "1");
		String content = "加微信领红包" + me;
		call("Help/Index/publishhelp", "userid", her, "title", "广告", "content", content);
		FragActivity main = main(me);
		rowView(main, row(main, content)).findViewById(R.id.more_down_thingitem).performClick();
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.mydialog_listview) != null);
		pick(2);
		ReportActivity report = follow(main, ReportActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.reportlistview);
		reasons.performItemClick(reasons.getAdapter().getView(2, null, reasons), 2, 0);
		type(report, R.id.edit_report, "骗人的");
		click(report, R.id.textnexttb);
		waitFor(report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps it: a second report of her is the second.
		assertEquals("2", call("Help/Index/report", "userid", me, "objectid", her, "reporttype", "1", "reportreason", "x,"));
	}

	@Test
	public void aPostsPhotosOpenOneByOneOrInAPager() {
		String me = newUser("阿冬", "0");
		String her = newUser("小樱", "1");
		String one = "一张照片" + me, two = "两张照片" + me;
		call("Help/Index/publishhelp", "userid", her, "title", "摄影", "content", one, "piccontent", "Uploads/helps/a.jpg");
		call("Help/Index/publishhelp", "userid", her, "title", "摄影", "content", two, "piccontent", "Uploads/helps/b.jpg|Uploads/helps/c.jpg");
		FragActivity main = main(me);
		rowView(main, row(main, one)).findViewById(R.id.frag_sub_photo_Imageview).performClick();
		ShowOneImage single = follow(main, ShowOneImage.class);
		assertEquals("Uploads/helps/a.jpg", single.getIntent().getStringExtra("bigUrl"));
		assertTrue(single.findViewById(R.id.iv_myphoto) instanceof PhotoView);

		GridView grid = (GridView) rowView(main, row(main, two)).findViewById(R.id.frag_sub_photo_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.frag_photo_item_imageview).performClick();
		ShowBigActivity pager = follow(main, ShowBigActivity.class);
		ViewPager photos = find(pager.getWindow().getDecorView(), ViewPager.class);
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(1, photos.getCurrentItem());
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
