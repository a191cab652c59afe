package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixvatra.wswx.activity.ActivActivity;
import com.ixvatra.wswx.activity.BrowserPhotoActivity;
import com.ixvatra.wswx.activity.FindCoverActivity;
import com.ixvatra.wswx.activity.FindHerActivity;
import com.ixvatra.wswx.activity.FindHerFavActivity;
import com.ixvatra.wswx.activity.FindPomeloActivity;
import com.ixvatra.wswx.activity.FindPomeloSetActivity;
import com.ixvatra.wswx.activity.FindSomePhotoActivity;
import com.ixvatra.wswx.activity.FindSomeoneActivity;
import com.ixvatra.wswx.activity.InterestActivity;
import com.ixvatra.wswx.activity.NoDataActivity;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.selrelio.activity.ChatSubActivity;

/** The find hub: find her, secret match, newcomers' photos, cover stories, offline activities and their pages. */
public class FindTest extends AppTest {
	private static final String PW = "abc123";

	/** A video-verified woman with a voice introduction. */
	private String candidate(String mobile, String nickname) {
		String id = backend.addUser(mobile, PW, nickname, "1");
		backend.setField(id, "authtype", "1");
		backend.setField(id, "authfile", "Uploads/auths/" + mobile + ".png");
		backend.setField(id, "signature", "Uploads/amrs/" + mobile + ".amr");
		return id;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		return text(a, R.id.base_header_middle_textview);
	}

	/** Drags FindHerActivity's card to the right (like) or left (pass) edge and lets go. */
	private static void swipe(FindHerActivity her, boolean like) {
		View card = her.findViewById(R.id.find_her_iv);
		int width = her.getResources().getDisplayMetrics().widthPixels;
		float x = like ? width - 1 : 1;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2f, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
	}

	/** The name on FindHerActivity's candidate card. */
	private static String candidateName(FindHerActivity her) {
		ViewGroup pager = (ViewGroup) her.findViewById(R.id.find_her_viewpager);
		return pager.getChildCount() == 0 ? "" : ((TextView) pager.getChildAt(0).findViewById(R.id.find_her_name)).getText().toString();
	}

	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The page the WebView of ShowWebActivity loads, fetched from the backend. */
	private static String page(ShowWebActivity web) throws IOException {
		String url = shadowOf((WebView) web.findViewById(R.id.show_web_webview)).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(c.getContentType().startsWith("text/html"));
		return url + "\n" + new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void hubPreloadsAndOpensEachScreen() {
		String me = backend.addUser("13788000101", PW, "阿明", "0");
		backend.setField(me, "authtype", "1");
		candidate("13788000102", "小芳");
		signIn("13788000101", PW);
		InterestActivity hub = open(InterestActivity.class);
		AdapterView<?> grid = (AdapterView<?>) hub.findViewById(R.id.gv_interest);
		final Intent[] findHer = new Intent[1];
		waitFor(() -> {
			clickItem(grid, 1);
			findHer[0] = shadowOf(hub).getNextStartedActivity();
			return findHer[0].getSerializableExtra("findHerList") != null;
		});
		assertEquals(FindHerActivity.class.getName(), findHer[0].getComponent().getClassName());
		assertEquals("小芳", ((List<FriendEntity>) findHer[0].getSerializableExtra("findHerList")).get(0).getNickname());
		Class<?>[] screens = { FindPomeloActivity.class, FindSomeoneActivity.class, FindCoverActivity.class, ActivActivity.class };
		for (int i = 0; i < screens.length; i++) {
			clickItem(grid, i + 2);
			assertEquals(screens[i].getName(), startedBy(hub).getComponent().getClassName());
		}
		// The cover picture that the hub preloads is handed on: the first cover shows it at once.
		final Intent[] covers = new Intent[1];
		waitFor(() -> {
			clickItem(grid, 4);
			covers[0] = shadowOf(hub).getNextStartedActivity();
			return BaseApplication.getInstance().preCoverBitmap != null;
		});
		ViewPager pager = (ViewPager) open(FindCoverActivity.class, covers[0]).findViewById(R.id.find_cover);
		waitFor(() -> shown(pager) != null);
		assertSame(BaseApplication.getInstance().preCoverBitmap, ((BitmapDrawable) ((ImageView) shown(pager)
				.findViewById(R.id.find_cover_item_imageview)).getDrawable()).getBitmap());
		// The square: without a known school server, it first asks for its address.
		waitFor(() -> {
			clickItem(grid, 0);
			return ShadowDialog.getLatestDialog() != null;
		});
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void findHerShowsCandidatesWithVoiceAndKeepsTheFavourite() {
		backend.addUser("13788000201", PW, "阿强", "0");
		candidate("13788000204", "小菊");
		candidate("13788000202", "小兰");
		candidate("13788000203", "小梅");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.findher.example/Uploads/amrs/13788000203.amr"),
				new ShadowMediaPlayer.MediaInfo(12000, 0));
		signIn("13788000201", PW);
		FindHerActivity her = open(FindHerActivity.class);
		waitFor(() -> candidateName(her).equals("小梅") && title(her).endsWith("(10/10)"));
		assertEquals("12\"", text(her, R.id.find_her_voicetime));
		swipe(her, true);
		waitFor(() -> candidateName(her).equals("小兰") && title(her).endsWith("(9/10)"));
		// A swipe that can't reach the server changes nothing, and the next one counts again.
		System.setProperty("http.proxyPort", "1");
		try {
			swipe(her, false);
			waitFor(() -> her.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Backend.start();
		}
		swipe(her, false);
		waitFor(() -> candidateName(her).equals("小菊") && title(her).endsWith("(8/10)"));

		FindHerFavActivity fav = open(FindHerFavActivity.class);
		ViewPager tabs = (ViewPager) fav.findViewById(R.id.find_her_fav_vp);
		waitFor(() -> favourites(tabs, 0) != null);
		assertEquals(Arrays.asList(), favourites(tabs, 0));
		click(fav, R.id.find_her_fav_tv2);
		waitFor(() -> Arrays.asList("小梅").equals(favourites(tabs, 1)));
		// Opened on the second tab, as a push opens it, each tab still gets its own answer.
		FindHerFavActivity pushed = open(FindHerFavActivity.class,
				new Intent(BaseApplication.getInstance(), FindHerFavActivity.class).putExtra("pagernum", 1));
		ViewPager pushedTabs = (ViewPager) pushed.findViewById(R.id.find_her_fav_vp);
		waitFor(() -> Arrays.asList("小梅").equals(favourites(pushedTabs, 1)) && favourites(pushedTabs, 0) != null);
		assertEquals(Arrays.asList(), favourites(pushedTabs, 0));
	}

	/** The nicknames listed on a tab of FindHerFavActivity (pages sit left to right); null before the tab is loaded. */
	private static List<String> favourites(ViewPager tabs, int tab) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View page = tabs.getChildAt(i);
			int before = 0;
			for (int j = 0; j < tabs.getChildCount(); j++) {
				before += tabs.getChildAt(j).getLeft() < page.getLeft() ? 1 : 0;
			}
			ListView list = ((PullToRefreshListView) page.findViewById(R.id.nearbylay2_lv)).getRefreshableView();
			if (tabs.getWidth() > 0 && before == tab && list.getAdapter() != null) {
				List<String> names = new ArrayList<String>();
				for (int j = 0; j < list.getAdapter().getCount(); j++) {
					if (list.getAdapter().getItem(j) instanceof FriendEntity) {
						names.add(((FriendEntity) list.getAdapter().getItem(j)).getNickname());
					}
				}
				return names;
			}
		}
		return null;
	}

	@Test
	public void findHerChancesCountDownAndKeysBuyMore() {
		String me = backend.addUser("13788000301", PW, "阿杰", "0");
		backend.setField(me, "findcount", "2");
		backend.setField(me, "countday", today());
		backend.setField(me, "keynum", "0");
		candidate("13788000302", "小雪");
		candidate("13788000303", "小雨");
		candidate("13788000304", "小雷");
		signIn("13788000301", PW);
		FindHerActivity her = open(FindHerActivity.class);
		waitFor(() -> title(her).endsWith("(2/10)"));
		swipe(her, false);
		waitFor(() -> title(her).endsWith("(1/10)"));
		// The last chance: the verdict still counts, and the trade screen opens.
		swipe(her, false);
		Intent next = startedBy(her);
		assertEquals(NoDataActivity.class.getName(), next.getComponent().getClassName());
		waitFor(() -> backend.user(me).getString("findcount").equals("0"));
		assertEquals("No", prefs().getString("isfindHerHasChance", null));

		NoDataActivity trade = open(NoDataActivity.class, next);
		click(trade, R.id.srue_noInfo);
		waitFor(() -> text(trade, R.id.text_noinfo).startsWith("没有更多的柚子啦"));
		assertEquals("0", backend.user(me).getString("findcount"));
		backend.setField(me, "keynum", "1");
		click(trade, R.id.srue_noInfo);
		assertEquals(FindHerActivity.class.getName(), startedBy(trade).getComponent().getClassName());
		assertEquals("0", backend.user(me).getString("keynum"));
		assertEquals("Yes", prefs().getString("isfindHerHasChance", null));
		FindHerActivity again = open(FindHerActivity.class);
		waitFor(() -> title(again).endsWith("(5/10)"));

		// A new day brings ten chances again.
		backend.setField(me, "countday", "2000-01-01");
		FindHerActivity tomorrow = open(FindHerActivity.class);
		waitFor(() -> title(tomorrow).endsWith("(10/10)"));
	}

	@Test
	public void secretMatchOpensAChatWithAStranger() {
		backend.addUser("13788000401", PW, "阿伟", "0");
		String her = backend.addUser("13788000402", PW, "小青", "1");
		signIn("13788000401", PW);
		FindPomeloActivity find = open(FindPomeloActivity.class);
		waitFor(() -> text(find, R.id.find_pomelo_dia).equals("发起对话(10/10)"));
		click(find, R.id.find_pomelo_dia);
		Intent chat = startedBy(find);
		assertEquals(ChatSubActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her, chat.getStringExtra("userid"));
		waitFor(() -> text(find, R.id.find_pomelo_dia).equals("发起对话(9/10)"));
	}

	@Test
	public void secretMatchChancesUsedUpAreBoughtWithAKey() {
		String me = backend.addUser("13788000451", PW, "阿斌", "0");
		backend.setField(me, "mycount", "0");
		backend.setField(me, "countday", today());
		backend.setField(me, "keynum", "2");
		signIn("13788000451", PW);
		FindPomeloActivity find = open(FindPomeloActivity.class);
		waitFor(() -> text(find, R.id.find_pomelo_dia).equals("发起对话(0/10)"));
		click(find, R.id.find_pomelo_dia);
		Intent next = startedBy(find);
		assertEquals("4", next.getStringExtra("noDataType"));
		NoDataActivity trade = open(NoDataActivity.class, next);
		click(trade, R.id.srue_noInfo);
		waitFor(trade::isFinishing);
		assertEquals("5", backend.user(me).getString("mycount"));
		assertEquals("1", backend.user(me).getString("keynum"));
	}

	/** Signs in as the user and sets the secret-match switch ("only look") as the settings screen shows it. */
	private void onlyLook(String mobile, boolean toggle) {
		signIn(mobile, PW);
		FindPomeloSetActivity set = open(FindPomeloSetActivity.class);
		if (toggle) {
			click(set, R.id.find_pomelo_set_toggle);
		}
		click(set, R.id.base_header_Right_textview);
		waitFor(set::isFinishing);
	}

	private String match(String mobile) {
		signIn(mobile, PW);
		FindPomeloActivity find = open(FindPomeloActivity.class);
		waitFor(() -> text(find, R.id.find_pomelo_dia).startsWith("发起对话("));
		click(find, R.id.find_pomelo_dia);
		return startedBy(find).getStringExtra("userid");
	}

	@Test
	public void aUserWhoOnlyLooksIsNeverMatched() {
		backend.addUser("13788000501", PW, "阿龙", "0");
		String first = backend.addUser("13788000502", PW, "小红", "1");
		String shy = backend.addUser("13788000503", PW, "小紫", "1");
		onlyLook("13788000503", true);
		assertEquals("1", backend.user(shy).getString("mystatus"));
		onlyLook("13788000503", false);
		assertEquals("1", backend.user(shy).getString("mystatus"));
		assertEquals(first, match("13788000501"));
		onlyLook("13788000503", true);
		assertEquals("0", backend.user(shy).getString("mystatus"));
		assertEquals(shy, match("13788000501"));
	}

	/** Posts through the app's HTTP client and gives the answer. */
	private static String post(String url, RequestParams params) {
		final String[] answer = new String[1];
		new HttpUtils().send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				answer[0] = info.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				answer[0] = "failed: " + msg;
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** Uploads a picture into the user's album, as UploadPhotoActivity does, and gives its picid. */
	private static String addPhoto(String userid, String description) throws IOException {
		File file = File.createTempFile("photo", ".png");
		Files.write(file.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		RequestParams upload = new RequestParams();
		upload.addBodyParameter("file1", file);
		String path = JSON.parseObject(post("http://app.example/Index/Index/postImg?type=photoes", upload)).getString("data");
		RequestParams photo = new RequestParams();
		photo.addBodyParameter("userid", userid);
		photo.addBodyParameter("filepath", path);
		photo.addBodyParameter("picdescription", description);
		return post("http://app.example/User/Me/addphoto", photo);
	}

	/** The page of a ViewPager now on screen. */
	private static boolean withDes(ViewPager pager, String des) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (des.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_des)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void newcomersPhotosOpenPageByPage() throws Exception {
		String newcomer = backend.addUser("13788000601", PW, "新同学", "1");
		addPhoto(newcomer, "图书馆的猫");
		String newest = addPhoto(newcomer, "操场的晚霞");
		backend.addUser("13788000602", PW, "阿东", "0");
		signIn("13788000602", PW);
		FindSomeoneActivity wall = open(FindSomeoneActivity.class);
		ListView rows = ((PullToRefreshListView) wall.findViewById(R.id.find_soneone_gridview)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.item_image1).performClick();
		Intent open = startedBy(wall);
		assertEquals(newest, open.getStringExtra("picId"));
		assertEquals(newcomer, open.getStringExtra("userid"));

		FindSomePhotoActivity photos = open(FindSomePhotoActivity.class, open);
		ViewPager pager = (ViewPager) photos.findViewById(R.id.vp_my_photo);
		waitFor(() -> shown(pager) != null && ((TextView) shown(pager).findViewById(R.id.tv_des)).getText().toString().equals("操场的晚霞"));
		assertEquals("新同学", title(photos));
		// The next page has loaded its photo and then its comments before the swipe.
		waitFor(() -> withDes(pager, "图书馆的猫"));
		Thread.sleep(300);
		pump(100);
		pager.setCurrentItem(1);
		waitFor(() -> shown(pager) != null && ((TextView) shown(pager).findViewById(R.id.tv_des)).getText().toString().equals("图书馆的猫"));
	}

	@Test
	public void aPhotoPageThatComesBackShowsItsHeaderOnce() throws Exception {
		String owner = backend.addUser("13788000801", PW, "拍照的人", "1");
		for (String des : new String[] { "第一张", "第二张", "第三张" }) {
			addPhoto(owner, des);
		}
		backend.addUser("13788000802", PW, "看照片的人", "0");
		signIn("13788000802", PW);
		BrowserPhotoActivity browser = open(BrowserPhotoActivity.class,
				new Intent(BaseApplication.getInstance(), BrowserPhotoActivity.class).putExtra("idx", "0"));
		waitFor(() -> "第三张".equals(((TextView) browser.findViewById(R.id.browser_header_content_textview)).getText().toString()));
		ViewPager pager = (ViewPager) browser.findViewById(R.id.browser_viewpager);
		for (int page : new int[] { 2, 0 }) {
			pager.setCurrentItem(page, false);
			pump(100);
		}
		assertEquals(1, ((ListView) shown(pager).findViewById(R.id.browser_item_listview)).getHeaderViewsCount());
	}

	@Test
	public void coverStoriesOpenTheirPageAndStayForOffline() throws IOException {
		backend.addUser("13788000701", PW, "阿亮", "0");
		signIn("13788000701", PW);
		FindCoverActivity cover = open(FindCoverActivity.class);
		waitFor(() -> text(cover, R.id.find_cover_item_top).equals("陈子航"));
		assertEquals("第2期: 会弹吉他的计算机学霸", text(cover, R.id.find_cover_item_middle));
		ViewPager pager = (ViewPager) cover.findViewById(R.id.find_cover);
		shown(pager).findViewById(R.id.find_cover_item_imageview).performClick();
		Intent story = startedBy(cover);
		assertEquals("2", story.getStringExtra("idx"));
		String page = page(open(ShowWebActivity.class, story));
		assertTrue(page, page.contains("covershow?idx=2") && page.contains("<h1>陈子航</h1>") && page.contains("程序设计竞赛"));

		// Offline, the stories kept in the database are shown at once.
		ConnectivityManager net = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		FindCoverActivity offline = open(FindCoverActivity.class);
		assertEquals("陈子航", text(offline, R.id.find_cover_item_top));
		assertEquals(2, ((ViewPager) offline.findViewById(R.id.find_cover)).getAdapter().getCount());
	}

	@Test
	public void offlineActivitiesOpenTheirPage() throws IOException {
		backend.addUser("13788000801", PW, "阿飞", "0");
		signIn("13788000801", PW);
		ActivActivity activ = open(ActivActivity.class);
		ListView list = ((PullToRefreshListView) activ.findViewById(R.id.activ_list))
				.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		int header = list.getHeaderViewsCount();
		View ended = list.getAdapter().getView(header, null, list);
		View open = list.getAdapter().getView(header + 1, null, list);
		assertEquals("迎新生草坪音乐会", ((TextView) ended.findViewById(R.id.text1_active)).getText().toString());
		assertEquals(View.GONE, ended.findViewById(R.id.anim_frame).getVisibility());
		assertEquals(View.VISIBLE, open.findViewById(R.id.anim_frame).getVisibility());
		// A pull loads the list anew and ends its refresh.
		PullToRefreshListView pull = (PullToRefreshListView) activ.findViewById(R.id.activ_list);
		int count = list.getAdapter().getCount();
		NearbyTest.pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		assertEquals(count, list.getAdapter().getCount());
		list.performItemClick(open, header + 1, 0);
		Intent detail = startedBy(activ);
		assertTrue(detail.getBooleanExtra("isactive", false));
		String page = page(open(ShowWebActivity.class, detail));
		assertTrue(page, page.contains("activeshow?idx=2") && page.contains("<h1>柚子校园定向越野赛</h1>"));
	}
}
