package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatra.wswx.adapter.FragPhotoSubAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.ChatCountBean;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.fragment.FragmentFriend;
import com.ixvatra.wswx.fragment.FragmentMy2;
import com.ixvatra.wswx.fragment.FragmentNearBy2;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.InterestActivity;
import com.ixvatra.wswx.activity.ScreenActivity;
import com.ixvatra.wswx.activity.ThemeTogetherActivity;
import com.ixvatra.wswx.activity.ThingItemMore;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.Utils;
import com.selrelio.activity.ChatSubActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.selrelio.fragment.RecentChatFragment;
import com.selrelio.service.AlarmBroadCast;
import com.selrelio.service.AppInitService;
import com.selrelio.service.ConnectService;
import com.selrelio.service.ReleasePomeloService;
import com.selrelio.service.UpdataDBService;
import com.selrelio.service.WswxNotificationService;

/** The main screen and the Nearby tab. */
public class NearbyTest extends AppTest {

	private static int nextMobile = 100;
	static ActivityController<FragActivity> mainScreen;

	/** Registers a user of the seed's school and gives its id; the mobile is 139000001xx. */
	static String newUser(String nickname, String sex) {
		String mobile = "139000001" + nextMobile++;
		String id = Backend.start().addUser(mobile, "pw1234", nickname, sex);
		for (String field : new String[] { "avatar", "smallavatar", "mskimage" }) {
			Backend.start().setField(id, field, "Uploads/avatars/" + id + ".png");
		}
		return id;
	}

	/** Calls the backend as the app would, with the caller's userid in the form. */
	static String call(String path, String... pairs) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = c.getInputStream();
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return answer;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs the user in and opens the main screen that the login starts, running the start-up service that fills Nearby. */
	static FragActivity main(String userid) {
		signIn(Backend.start().user(userid).getString("mobile"), Backend.start().user(userid).getString("password"));
		mainScreen = Robolectric.buildActivity(FragActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragActivity.class)).setup();
		run(AppInitService.class);
		return mainScreen.get();
	}

	/** Runs the last started service of this class as the system would; fails when none was started. */
	static void run(Class<? extends Service> type) {
		Intent found = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				found = i;
			}
		}
		assertNotNull(type.getName() + " not started", found);
		Robolectric.buildService(type, found).create().startCommand(0, 1);
	}

	@Test
	public void mainScreenOpensOnNearbyStartsItsPartsAndSwitchesTabs() throws Exception {
		String me = newUser("阿明", "0");
		String friend = newUser("小芳", "1");
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		DbUtils db = DBUtils.getDB(BaseApplication.getInstance());
		DBUtils.addPLCount(db);
		ChatCountBean chat = new ChatCountBean();
		chat.setUser(friend);
		chat.setChatType("1");
		DBUtils.saveCount(db, chat);
		DBUtils.updateFriendCount(db);

		FragActivity main = main(me);
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof FragmentNearBy2);
		assertEquals("2", ((TextView) main.findViewById(R.id.newstip)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.friendtip)).getText().toString());

		// What onCreate starts: three services, the location alarm and the hourly friend sync.
		Context app = BaseApplication.getInstance();
		StringBuilder started = new StringBuilder();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			started.append(i.getComponent()).append(' ');
		}
		assertTrue(started.indexOf(ConnectService.class.getName()) >= 0);
		assertTrue(started.indexOf(ReleasePomeloService.class.getName()) >= 0);
		assertTrue(started.indexOf(WswxNotificationService.class.getName()) >= 0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		PendingIntent location = null, sync = null;
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled) {
			String target = String.valueOf(shadowOf(a.operation).getSavedIntent().getComponent());
			if (a.interval == AlarmManager.INTERVAL_HALF_HOUR && target.contains(AlarmBroadCast.class.getName())) {
				location = a.operation;
			} else if (a.interval == 60 * 60 * 1000 && target.contains(UpdataDBService.class.getName())) {
				sync = a.operation;
			}
		}
		assertNotNull(location);
		assertNotNull(sync);
		waitFor(() -> backend.user(me).getString("keynum").equals("10"));
		// The chat login and the push alias are the user's id.
		waitFor(() -> EMChatManager.getInstance().isConnected());
		assertEquals(me, app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

		// The alarm: a location fix, then Index/Near/editposition.
		backend.setField(me, "province", "");
		// Android makes a new receiver for each delivery: the first gets a fix, the next sends it.
		Intent alarm = shadowOf(location).getSavedIntent();
		new AlarmBroadCast().onReceive(app, alarm);
		pump(100);
		new AlarmBroadCast().onReceive(app, alarm);
		waitFor(() -> "湖北省".equals(backend.user(me).getString("province")));
		// The position is sent as the fix gave it, not cut to whole degrees.
		assertEquals("30.5405,114.3623", backend.user(me).getString("positionxy"));
		// The hourly sync puts the server's friends into the friend table.
		sync.send();
		Robolectric.buildService(UpdataDBService.class).create().startCommand(0, 1);
		waitFor(() -> DBUtils.isFriend(db, friend));

		main.findViewById(R.id.radio_news).performClick();
		assertTrue(shown(main) instanceof RecentChatFragment);
		main.findViewById(R.id.radio_friend).performClick();
		assertTrue(shown(main) instanceof FragmentFriend);
		main.findViewById(R.id.radio_my).performClick();
		assertTrue(shown(main) instanceof FragmentMy2);
		main.findViewById(R.id.radio_nearby).performClick();
		assertTrue(shown(main) instanceof FragmentNearBy2);
		main.findViewById(R.id.radio_find).performClick();
		assertEquals(InterestActivity.class.getName(), startedBy(main).getComponent().getClassName());
	}

	private static Object shown(FragActivity main) {
		pump(100);
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.frag_tab) {
				return f;
			}
		}
		return null;
	}

	/** The feed's adapter, waiting until it holds a post with this content; gives its position. */
	static int row(FragActivity main, String content) {
		final int[] at = { -1 };
		waitFor(() -> {
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.gv_u_shi);
			FragPhotoSubAdapter adapter = feed(main);
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (content.equals(((NearByEntity) adapter.getItem(i)).getContent())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	static FragPhotoSubAdapter feed(FragActivity main) {
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.gv_u_shi)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (FragPhotoSubAdapter) adapter;
	}

	static View rowView(FragActivity main, int position) {
		return feed(main).getView(position, null, ((PullToRefreshListView) main.findViewById(R.id.gv_u_shi)).getRefreshableView());
	}

	static JSONObject help(String helpid, String viewer) {
		return JSON.parseObject(call("Index/Near/getonehelp_110", "helpid", helpid, "userid", viewer)).getJSONArray("data").getJSONObject(0);
	}

	@Test
	public void nearbyFeedListsPostsLikesRefreshesLoadsMoreAndAddsAFriend() throws Exception {
		String me = newUser("阿强", "0");
		String her = newUser("小雪", "1");
		String first = "图书馆三楼有人一起自习吗" + me;
		String helpid = call("Help/Index/publishhelp", "userid", her, "title", "自习", "content", first);
		for (int i = 0; i < 50; i++) {
			call("Help/Index/publishhelp", "userid", her, "title", "自习", "content", "第" + i + "条" + me);
		}
		FragActivity main = main(me);
		int position = row(main, "第49条" + me);
		assertEquals(24, countMine(main, me));

		// A like counts one up, shown and stored; taking it back counts down again.
		View view = rowView(main, position);
		view.findViewById(R.id.zan_pomeloitem_layout).performClick();
		assertEquals("1", ((TextView) view.findViewById(R.id.Likes_thingitem)).getText().toString());
		String last = ((NearByEntity) feed(main).getItem(position)).getHelpid();
		waitFor(() -> help(last, me).getString("goodnum").equals("1") && ((NearByEntity) feed(main).getItem(position)).getIscanzan());
		assertEquals("1", help(last, me).getString("iszan"));
		rowView(main, position).findViewById(R.id.zan_pomeloitem_layout).performClick();
		waitFor(() -> help(last, me).getString("goodnum").equals("0"));
		assertEquals("点赞 ", ((TextView) rowView(main, position).findViewById(R.id.Likes_thingitem)).getText().toString());

		// Loading more shows the rest of the first answer, then asks for the next page.
		rowView(main, feed(main).getCount() - 5);
		waitFor(() -> countMine(main, me) == 48);
		rowView(main, feed(main).getCount() - 5);
		waitFor(() -> countMine(main, me) == 50);
		row(main, first);

		// Pulling down loads the first page again, with a new post on top.
		String fresh = "刚发的" + me;
		call("Help/Index/publishhelp", "userid", her, "title", "自习", "content", fresh);
		pullDown(main.findViewById(R.id.gv_u_shi));
		row(main, fresh);

		// The row's more menu: add the author as a friend, which sends her a request.
		rowView(main, row(main, fresh)).findViewById(R.id.more_down_thingitem).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.mydialog_listview);
		assertEquals("添加好友", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.dialog_textview)).getText().toString());
		items.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/newfriends_110", "userid", her).contains(me));
		assertEquals("9", backend.user(me).getString("keynum"));
	}

	@Test
	public void nearbyFeedShowsAFirstAnswerOfExactly24Posts() {
		String me = newUser("阿涛", "0");
		String her = newUser("小静", "1");
		for (int i = 0; i < 24; i++) {
			call("Help/Index/publishhelp", "userid", her, "title", "自习", "content", "第" + i + "条" + me);
		}
		// A full page and no more: all 24 are listed.
		FragActivity main = main(me);
		row(main, "第0条" + me);
		assertEquals(24, countMine(main, me));
	}

	/** Drags the view down from its top and lets go, as a finger pulls to refresh. */
	static void pullDown(View view) {
		pump(100);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 25; y <= 805; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 805, 0));
	}

	private static int countMine(FragActivity main, String me) {
		int n = 0;
		FragPhotoSubAdapter adapter = feed(main);
		for (int i = 0; i < adapter.getCount(); i++) {
			String content = ((NearByEntity) adapter.getItem(i)).getContent();
			n += content != null && content.endsWith("条" + me) ? 1 : 0;
		}
		return n;
	}

	/** The people grid's entity at each position, waiting until one is the user. */
	private static int person(FragActivity main, String userid) {
		final int[] at = { -1 };
		waitFor(() -> {
			GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gv_u_ren)).getRefreshableView();
			for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
				if (userid.equals(((NearByEntity) grid.getAdapter().getItem(i)).getUserid())) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	@Test
	public void nearbyPeopleOpensAPersonsProfile() {
		String me = newUser("阿亮", "0");
		String her = newUser("小梅", "1");
		FragActivity main = main(me);
		main.findViewById(R.id.relative).performClick();
		int position = person(main, her);
		((PullToRefreshGridView) main.findViewById(R.id.gv_u_ren)).getRefreshableView().performItemClick(null, position, 0);
		Intent guest = startedBy(main);
		assertEquals(GuestActivity2.class.getName(), guest.getComponent().getClassName());
		assertEquals(her, guest.getStringExtra("userid"));
	}

	@Test
	public void appInitServiceClearsTheCachesOnlyWhenTheVersionChanges() {
		Context app = RuntimeEnvironment.getApplication();
		DataCacheUtils.setNearbyThingCache("[{\"helpid\":\"1\"}]");
		DataCacheUtils.setNearbyPeopleCache("[{\"userid\":\"1\"}]");
		prefs().edit().putString("dataversion", Utils.getVersionInfo(app)).commit();
		Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
		assertEquals("[{\"helpid\":\"1\"}]", DataCacheUtils.getNearbyThingCache());
		prefs().edit().putString("dataversion", "0.9").commit();
		Robolectric.buildService(AppInitService.class).create().startCommand(0, 1);
		assertTrue(DataCacheUtils.getNearbyThingCache() == null || DataCacheUtils.getNearbyThingCache().isEmpty());
		assertTrue(DataCacheUtils.getNearbyPeopleCache() == null || DataCacheUtils.getNearbyPeopleCache().isEmpty());
		assertEquals(Utils.getVersionInfo(app), prefs().getString("dataversion", ""));
	}

	@Test
	public void theFilterReloadsTheListWithWhatTheBackendLetsThrough() {
		String me = newUser("阿峰", "0");
		String woman = newUser("小丽", "1");
		String man = newUser("大刘", "0");
		String womanPost = "找人一起跑步" + me;
		String manPost = "出二手自行车" + me;
		call("Help/Index/publishhelp", "userid", woman, "title", "运动", "content", womanPost);
		call("Help/Index/publishhelp", "userid", man, "title", "二手", "content", manPost);
		// No automatic widening of the region, so no earlier request is still out when the filter reloads.
		prefs().edit().putBoolean("isneedchanselect1", false).commit();
		FragActivity main = main(me);
		row(main, womanPost);
		assertEquals(-1, indexOf(main, manPost));

		main.findViewById(R.id.imageset).performClick();
		ScreenActivity screen = follow(main, ScreenActivity.class);
		click(screen, R.id.screen_sex_all);
		click(screen, R.id.screen_region_all);
		click(screen, R.id.screen_sort_new);
		mainScreen.pause();
		click(screen, R.id.base_header_Right_textview);
		assertTrue(screen.isFinishing());
		assertEquals(JSON.parseObject("{\"sex\":\"2\",\"region\":\"3\",\"sort\":\"1\"}"), JSON.parseObject(prefs().getString("jsonStr", "")));
		mainScreen.resume();
		assertTrue(row(main, manPost) < row(main, womanPost));
	}

	private static int indexOf(FragActivity main, String content) {
		FragPhotoSubAdapter adapter = feed(main);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (content.equals(((NearByEntity) adapter.getItem(i)).getContent())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aThemePageListsItsPostsAndAddsAFriend() {
		String me = newUser("阿杰", "0");
		String her = newUser("小兰", "1");
		String friend = newUser("小青", "1");
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		String theme = "摄影" + me;
		String content = "周末去湖边拍照" + me;
		call("Help/Index/publishhelp", "userid", her, "title", theme, "content", content);
		call("Help/Index/publishhelp", "userid", friend, "title", theme, "content", "我也去" + me);
		FragActivity main = main(me);
		rowView(main, row(main, content)).findViewById(R.id.frag_sub_help_textview).performClick();
		ThemeTogetherActivity page = follow(main, ThemeTogetherActivity.class);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.rlv_theme_together)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		assertEquals("2条柚柚,共2人感兴趣", ((TextView) page.findViewById(R.id.refreshrtip)).getText().toString());

		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(content, ((TextView) row.findViewById(R.id.frag_sub_content_tv)).getText().toString());
		row.findViewById(R.id.more_down_thingitem).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/newfriends_110", "userid", her).contains(me));
	}

	@Test
	public void aPostsMoreMenuOpensProfileChatAndReport() {
		String me = newUser("阿杨", "0");
		String friend = newUser("小玉", "1");
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		String content = "求借一本高数书" + me;
		call("Help/Index/publishhelp", "userid", friend, "title", "求助", "content", content);
		FragActivity main = main(me);
		Robolectric.buildService(UpdataDBService.class).create().startCommand(0, 1);
		waitFor(() -> DBUtils.isFriend(DBUtils.getDB(main), friend));
		String[] opens = { ChatSubActivity.class.getName(), GuestActivity2.class.getName(), ReportActivity.class.getName() };
		for (int item = 0; item < 3; item++) {
			rowView(main, row(main, content)).findViewById(R.id.more_down_thingitem).performClick();
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
					&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ListView) menu.getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, item, 0);
			Intent next = startedBy(main);
			assertEquals(opens[item], next.getComponent().getClassName());
			assertEquals(friend, next.getStringExtra(item == 2 ? "objectid" : "userid"));
		}

		// ThingItemMore, the same menu as a screen.
		Intent intent = new Intent(main, ThingItemMore.class).putExtra("userid", friend).putExtra("sex", "1");
		for (int id : new int[] { R.id.friend_thingmore, R.id.goindex_thingmore, R.id.report_thingmore }) {
			ThingItemMore more = open(ThingItemMore.class, intent);
			assertEquals("访问她的个人主页", ((TextView) more.findViewById(R.id.goindex_thingmore)).getText().toString());
			more.findViewById(id).performClick();
			Intent next = startedBy(more);
			assertEquals(opens[id == R.id.friend_thingmore ? 0 : id == R.id.goindex_thingmore ? 1 : 2], next.getComponent().getClassName());
			assertTrue(more.isFinishing());
		}
	}

	/** A row's time: today and yesterday by name (within a month, as the code compares days of the month). */
	@Test
	public void feedRowsNameTodayAndYesterday() {
		String me = newUser("阿晨", "0");
		String her = newUser("小晚", "1");
		String content = "早上好" + me;
		call("Help/Index/publishhelp", "userid", her, "title", "日常", "content", content);
		FragActivity main = main(me);
		NearByEntity post = (NearByEntity) feed(main).getItem(row(main, content));
		java.util.Calendar day = java.util.Calendar.getInstance();
		String[] expected = { "今天 08:05", "昨天 08:05" };
		for (int back = 0; back < 2 && day.get(java.util.Calendar.DAY_OF_MONTH) > back; back++) {
			NearByEntity copy = JSON.parseObject(JSON.toJSONString(post), NearByEntity.class);
			java.util.Calendar when = (java.util.Calendar) day.clone();
			when.add(java.util.Calendar.DAY_OF_MONTH, -back);
			copy.setCreatetime(new java.text.SimpleDateFormat("yyyy-MM-dd").format(when.getTime()) + " 08:05:00");
			List<NearByEntity> rows = new java.util.ArrayList<NearByEntity>();
			rows.add(copy);
			View view = new FragPhotoSubAdapter(main, rows, 1).getView(0, null, null);
			assertEquals(expected[back], ((TextView) view.findViewById(R.id.frag_sub_time_tv)).getText().toString());
		}
	}
}
