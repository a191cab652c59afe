package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.ixvatra.wswx.activity.AddFriend;
import com.ixvatra.wswx.activity.AddressActivity;
import com.ixvatra.wswx.activity.BlackListActivity;
import com.ixvatra.wswx.activity.FaceActivity;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.NewFriendAcitivity;
import com.ixvatra.wswx.activity.RecommendActivity;
import com.ixvatra.wswx.activity.VisitorRecordActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.guest.ShowGuestPhotoActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.lidroid.xutils.DbUtils;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.service.UpdataDBService;

/** Friends and profiles: the friend list, adding friends, requests, the blacklist, contacts, profiles, visitors. */
public class FriendTest extends AppTest {

	private static int next;

	/** A new user {id, mobile} with password pw1234. */
	private String[] user(String nickname) {
		String mobile = String.format("1390900%04d", next++);
		return new String[] { backend.addUser(mobile, "pw1234", nickname, "0"), mobile, nickname };
	}

	/** What the other user's phone posts to the server (the caller is its userid field). */
	private static String post(String path, String... pairs) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ask(String[] from, String[] to) {
		return post("/User/Friend/addfriend", "userid", from[0], "proposer", from[0], "bproposer", to[0], "checkmsg", "hi");
	}

	private static void befriend(String[] a, String[] b) {
		assertEquals("1", ask(a, b));
		assertEquals("1", post("/User/Friend/passapply", "userid", b[0], "proposer", a[0], "bproposer", b[0]));
	}

	private static List<String> friendsOf(String[] u) {
		String json = post("/User/Friend/myfriends", "userid", u[0]);
		List<String> ids = new ArrayList<String>();
		for (FriendEntity f : json.isEmpty() ? new ArrayList<FriendEntity>() : JSON.parseArray(json, FriendEntity.class)) {
			ids.add(f.getUserid());
		}
		return ids;
	}

	private static List<String> friendTable() {
		List<String> ids = new ArrayList<String>();
		for (FriendEntity f : DBUtils.getFriendList(DBUtils.getDB(BaseApplication.getInstance()))) {
			ids.add(f.getUserid());
		}
		return ids;
	}

	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				&& (root.isShown() || root.getWindowToken() == null && root.getVisibility() == View.VISIBLE)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Waits for a view showing the text in the screen and clicks it (or the row around it that takes clicks). */
	private static void tap(Activity activity, String text) {
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> find(root, text) != null);
		View v = find(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The activity's own view of this id and type (a fragment inside may use the same id). */
	private static View view(View root, int id, Class<?> type) {
		if (root.getId() == id && type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = view(((ViewGroup) root).getChildAt(i), id, type);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Confirms the last popup (the "好友验证" / "添加好友" box) with its message. */
	private static void confirmPopup(String message) {
		PopupWindow popup = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.updateEditText)).setText(message);
		popup.getContentView().findViewById(R.id.negativeButton).performClick();
	}

	/** The users a list shows. */
	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof FriendEntity) {
				ids.add(((FriendEntity) list.getAdapter().getItem(i)).getUserid());
			}
		}
		return ids;
	}

	/** The row a list's adapter draws at this position, with the text it shows. */
	private static boolean rowShows(ListView list, int position, String text) {
		View row = list.getAdapter().getView(position, null, list);
		return find(row, text) != null || row instanceof TextView && text.equals(((TextView) row).getText().toString());
	}

	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	@Test
	public void friendTabListsSearchesOpensAndDeletesFriends() {
		String[] me = user("甲"), b = user("乙同学"), c = user("丙同学");
		befriend(me, b);
		befriend(c, me);
		signIn(me[1], "pw1234");
		FragActivity main = open(FragActivity.class);
		((RadioButton) main.findViewById(R.id.radio_friend)).performClick();
		waitFor(() -> main.findViewById(R.id.friend_listview) != null);
		ListView list = (ListView) main.findViewById(R.id.friend_listview);
		waitFor(() -> rows(list) == 3 && friendTable().size() == 2);
		assertTrue(friendTable().contains(b[0]) && friendTable().contains(c[0]));

		type(main, R.id.friend_edit, "乙");
		waitFor(() -> rows(list) == 2);
		assertEquals("乙同学", ((FriendEntity) list.getAdapter().getItem(1)).getNickname());
		list.performItemClick(null, 1, 0);
		Intent chat = startedBy(main);
		assertEquals(ChatSubActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b[0], chat.getStringExtra("userid"));
		main.findViewById(R.id.cancel_tv).performClick();
		assertEquals(3, rows(list));

		pump(100);
		list.getChildAt(1).findViewById(R.id.friend_item_imageviews).performClick();
		Intent profile = startedBy(main);
		assertEquals(GuestActivity2.class.getName(), profile.getComponent().getClassName());
		String first = ((FriendEntity) profile.getSerializableExtra("user")).getUserid();
		// With chat cut off, the app logs in again to tell the deleted friend.
		waitFor(EMChatManager.getInstance()::isConnected);
		EMChatManager.getInstance().logout();
		tap(main, "删除好友");
		waitFor(() -> !friendsOf(me).contains(first) && !friendTable().contains(first));
		post("/im/register", "username", first, "password", "pw");
		waitFor(() -> post("/im/fetch", "username", first, "password", "pw").contains("frienddelete"));
		assertFalse(friendsOf(first.equals(b[0]) ? b : c).contains(me[0]));
		assertEquals(2, rows(list));
		// The last friend deleted from their profile leaves the list with its header only.
		pump(100);
		list.getChildAt(1).findViewById(R.id.friend_item_imageviews).performClick();
		GuestActivity2 last = open(GuestActivity2.class, startedBy(main));
		click(last, R.id.base_header_Right);
		PopupWindow menu = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, 0, 0);
		waitFor(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> rows(list) == 1);
		main.findViewById(R.id.friend_blacklist).performClick();
		assertEquals(BlackListActivity.class.getName(), startedBy(main).getComponent().getClassName());
	}

	@Test
	public void addFriendFindsUsersAndSendsARequestForAKey() throws InterruptedException {
		String[] me = user("甲"), b = user("柚子搜索目标");
		signIn(me[1], "pw1234");
		AddFriend screen = open(AddFriend.class);
		ListView list = (ListView) screen.findViewById(R.id.add_friend_listview);
		// A search answered after the field was cleared shows no list.
		type(screen, R.id.editText1, "搜索目标");
		type(screen, R.id.editText1, "");
		Thread.sleep(500);
		pump(100);
		assertEquals(View.GONE, list.getVisibility());
		type(screen, R.id.editText1, "搜索目标");
		waitFor(() -> rows(list) == 1 && list.getVisibility() == View.VISIBLE);
		tap(screen, "+ 添加");
		confirmPopup("我是甲");
		waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", backend.user(me[0]).getString("keynum"));
		String requests = post("/User/Friend/newfriends_110", "userid", b[0]);
		assertTrue(requests, requests.contains(me[0]) && requests.contains("我是甲"));
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void theFirstScreenOfFriendsLoadsItsAvatarsWithoutAScroll() {
		String[] me = user("甲");
		for (int i = 0; i < 9; i++) {
			befriend(user("好友" + i), me);
		}
		signIn(me[1], "pw1234");
		FragActivity main = open(FragActivity.class);
		((RadioButton) main.findViewById(R.id.radio_friend)).performClick();
		waitFor(() -> main.findViewById(R.id.friend_listview) != null);
		ListView list = (ListView) main.findViewById(R.id.friend_listview);
		waitFor(() -> rows(list) == 10);
		pump(100);
		// Rows past the seventh friend wait for a scroll to stop, but the first screen doesn't scroll.
		assertTrue(list.getLastVisiblePosition() > 7);
		ImageView avatar = (ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.friend_item_imageviews);
		waitFor(() -> avatar.getDrawable() == null || shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.loading);
	}

	@Test
	public void aUserWithoutKeysCannotAskAndAFriendCannotBeAskedAgain() {
		String[] me = user("甲"), b = user("乙"), c = user("丙");
		for (int i = 0; i < 5; i++) {
			assertEquals("1", ask(me, i == 4 ? c : b));
		}
		assertEquals("-1", ask(me, c));
		befriend(c, b);
		assertEquals("0", ask(c, b));
		assertEquals("0", ask(b, b));
	}

	@Test
	public void recommendationsAreOtherStudentsOfMySchoolNotYetFriends() {
		String[] me = user("甲"), b = user("推荐乙" + next), c = user("推荐丙" + next);
		befriend(me, c);
		signIn(me[1], "pw1234");
		RecommendActivity screen = open(RecommendActivity.class);
		ListView school = (ListView) view(screen.getWindow().getDecorView(), android.R.id.list, ListView.class);
		waitFor(() -> ids(school).contains(b[0]));
		assertFalse(ids(school).contains(c[0]) || ids(school).contains(me[0]));
	}

	@Test
	public void faceToFaceFindsWhoOpenedNearbyAndAsksForFree() throws InterruptedException {
		String[] me = user("甲"), b = user("面对面乙"), c = user("面对面丙");
		signIn(me[1], "pw1234");
		FaceActivity screen = open(FaceActivity.class);
		View root = screen.getWindow().getDecorView();
		screen.findViewById(R.id.face_linear).performClick();
		waitFor(() -> find(root, "正在搜索身边的好友") != null);
		Thread.sleep(300);
		pump(100);
		// The first to open sees whoever opens after: the open search asks again every 2 s.
		post("/Index/Near/editposition", "userid", b[0], "city", prefs().getString("city_face", ""), "positionxy", "30,114");
		assertEquals("1", post("/User/Friend/opentoface", "userid", b[0]));
		tap(screen, "面对面乙");
		confirmPopup("面对面");
		waitFor(() -> post("/User/Friend/newfriends_110", "userid", b[0]).contains("面对面"));
		assertEquals("5", backend.user(me[0]).getString("keynum"));

		// Stopped, it asks no more.
		screen.findViewById(R.id.face_linear).performClick();
		waitFor(() -> "搜索停止!".equals(ShadowToast.getTextOfLatestToast()));
		post("/Index/Near/editposition", "userid", c[0], "city", prefs().getString("city_face", ""), "positionxy", "30,114");
		assertEquals("1", post("/User/Friend/opentoface", "userid", c[0]));
		for (int i = 0; i < 20; i++) {
			pump(300);
			Thread.sleep(20);
		}
		assertNull(find(root, "面对面丙"));
		screen.finish();
	}

	@Test
	public void anAcceptedRequestMakesFriendsOnBothSidesAndClearRemovesTheRest() {
		String[] me = user("甲"), b = user("申请人乙"), c = user("申请人丙");
		ask(b, me);
		ask(c, me);
		signIn(me[1], "pw1234");
		NewFriendAcitivity screen = open(NewFriendAcitivity.class);
		ListView list = (ListView) screen.findViewById(R.id.plv_add_friend);
		waitFor(() -> rows(list) == 5);
		View row = list.getChildAt(4);
		assertEquals("申请人乙", ((TextView) row.findViewById(R.id.friend_item_name)).getText().toString());
		row.findViewById(R.id.new_friend_textview).performClick();
		Intent chat = startedBy(screen);
		assertEquals(ChatSubActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(friendTable().contains(b[0]));
		assertTrue(friendsOf(me).contains(b[0]) && friendsOf(b).contains(me[0]));

		click(screen, R.id.base_header_Right_textview);
		waitFor(() -> post("/User/Friend/newfriends_110", "userid", me[0]).isEmpty());
		waitFor(() -> rows((ListView) screen.findViewById(R.id.plv_add_friend)) == 3
				&& screen.findViewById(R.id.no_new_friend).getVisibility() == View.VISIBLE);
		assertFalse(friendsOf(me).contains(c[0]));
	}

	@Test
	public void aBlockedUsersRequestGoesAndTheBlacklistUnblocks() {
		String[] me = user("甲"), b = user("黑名单乙");
		ask(b, me);
		signIn(me[1], "pw1234");
		Intent intent = new Intent(BaseApplication.getInstance(), GuestActivity2.class).putExtra("userid", b[0]);
		GuestActivity2 profile = open(GuestActivity2.class, intent);
		click(profile, R.id.base_header_Right);
		PopupWindow menu = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.mydialog_listview);
		items.performItemClick(null, 1, 0);
		waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		NewFriendAcitivity requests = open(NewFriendAcitivity.class);
		waitFor(() -> requests.findViewById(R.id.no_new_friend).getVisibility() == View.VISIBLE);

		BlackListActivity black = open(BlackListActivity.class);
		ListView list = (ListView) black.findViewById(R.id.black_listview);
		waitFor(() -> rows(list) == 1);
		pump(100);
		list.getChildAt(0).findViewById(R.id.recent_del_btn).performClick();
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void contactsWhoUseTheAppCanBeAskedAndTheOthersInvitedBySms() {
		String[] me = user("甲"), b = user("通讯录乙");
		signIn(me[1], "pw1234");
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(java.util.Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		contacts.setResults(new Object[][] { { "+86 " + b[1] }, { "139-0000-9999" } });
		shadowOf(BaseApplication.getInstance().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.READ_CONTACTS);
		AddressActivity screen = open(AddressActivity.class);
		ListView users = (ListView) screen.findViewById(R.id.address_user_listview);
		ListView invites = (ListView) screen.findViewById(R.id.address_invite_listview);
		waitFor(() -> rows(users) == 1 && rows(invites) == 1);
		tap(screen, "添加");
		confirmPopup("通讯录");
		waitFor(() -> post("/User/Friend/newfriends_110", "userid", b[0]).contains("通讯录"));

		pump(100);
		invites.getChildAt(0).findViewById(R.id.new_friend_textview).performClick();
		Intent sms = startedBy(screen);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900009999", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("甲"));
	}

	@Test
	public void aProfileRecordsTheVisitAndAsksOrDeletesTheFriend() {
		String[] me = user("访客甲"), b = user("主页乙"), c = user("好友丙");
		befriend(me, c);
		signIn(me[1], "pw1234");
		GuestActivity2 profile = open(GuestActivity2.class,
				new Intent(BaseApplication.getInstance(), GuestActivity2.class).putExtra("userid", b[0]));
		waitFor(() -> "主页乙".equals(((TextView) profile.findViewById(R.id.base_header_middle_textview)).getText().toString()));
		assertTrue(post("/User/Me/getMeVisitor", "userid", b[0], "current", "1").contains(me[0]));
		view(profile.getWindow().getDecorView(), R.id.tv_add_send, android.widget.ImageView.class).performClick();
		confirmPopup("");
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(post("/User/Friend/newfriends_110", "userid", b[0]).contains("请求加你为好友"));
		click(profile, R.id.iv_invite);
		waitFor(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()));
		click(profile, R.id.iv_invite);
		waitFor(() -> "已经邀请过了喔".equals(ShadowToast.getTextOfLatestToast()));

		DbUtils db = DBUtils.getDB(BaseApplication.getInstance());
		FriendEntity friend = new FriendEntity();
		friend.setUserid(c[0]);
		DBUtils.saveFriend(db, friend);
		GuestActivity2 friendPage = open(GuestActivity2.class,
				new Intent(BaseApplication.getInstance(), GuestActivity2.class).putExtra("userid", c[0]));
		click(friendPage, R.id.base_header_Right);
		PopupWindow menu = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		((ListView) menu.getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, 0, 0);
		waitFor(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(friendTable().contains(c[0]));
		assertFalse(friendsOf(c).contains(me[0]));
	}

	@Test
	public void theProofPhotoScreenShowsTheVerificationPhotoAsAVisit() {
		String[] me = user("甲"), b = user("乙");
		backend.setField(b[0], "authfile", "Uploads/avatars/1.png");
		signIn(me[1], "pw1234");
		Intent intent = new Intent(BaseApplication.getInstance(), ShowGuestPhotoActivity.class)
				.putExtra("userid", b[0]).putExtra("currnetuserid", me[0]);
		ShowGuestPhotoActivity screen = open(ShowGuestPhotoActivity.class, intent);
		waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_guest_photo)).getDrawable() != null
				&& screen.findViewById(R.id.pb_guest_show_photo).getVisibility() == View.GONE);
		assertEquals(View.GONE, screen.findViewById(R.id.custom_setting_tv).getVisibility());
		assertTrue(post("/User/Me/getMeVisitor", "userid", b[0], "current", "1").contains(me[0]));
		screen.finish();
	}

	@Test
	public void visitorsAreListedUnderTheDayOfTheirVisit() {
		String[] owner = user("主人"), a = user("访客一"), b = user("访客二");
		post("/User/Me/getuserinfo", "userid", owner[0], "currnetuserid", a[0], "auth_userid", a[0], "auth_session", "",
				"auth_token", md5(a[0] + "|"));
		post("/User/Me/getuserinfo", "userid", owner[0], "currnetuserid", b[0], "auth_userid", b[0], "auth_session", "",
				"auth_token", md5(b[0] + "|"));
		signIn(a[1], "pw1234");
		VisitorRecordActivity screen = open(VisitorRecordActivity.class,
				new Intent(BaseApplication.getInstance(), VisitorRecordActivity.class).putExtra("userid", owner[0]));
		ListView list = (ListView) screen.findViewById(R.id.plv_visitor);
		waitFor(() -> rows(list) == 4);
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_allvisit_count)).getText().toString());
		assertTrue(rowShows(list, 1, "今天") && rowShows(list, 2, "访客二") && rowShows(list, 3, "访客一"));
	}

	@Test
	public void theHourlyServiceAddsFriendsMadeOnTheServer() {
		String[] me = user("甲"), b = user("乙"), c = user("丙");
		befriend(me, b);
		signIn(me[1], "pw1234");
		DbUtils db = DBUtils.getDB(BaseApplication.getInstance());
		FriendEntity known = new FriendEntity();
		known.setUserid(b[0]);
		DBUtils.saveFriend(db, known);
		befriend(c, me);
		Robolectric.buildService(UpdataDBService.class).create().startCommand(0, 1);
		waitFor(() -> friendTable().contains(c[0]));
		assertEquals(2, friendTable().size());
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
