package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatra.wswx.activity.AccountSafeActivity;
import com.ixvatra.wswx.activity.ChatInfoActivity;
import com.ixvatra.wswx.activity.LoginActivity;
import com.ixvatra.wswx.activity.MyPhotoSubInfoActivity;
import com.ixvatra.wswx.activity.NavigationActivity;
import com.ixvatra.wswx.activity.NewMessageActivity;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.SearchMessageActivity;
import com.ixvatra.wswx.activity.ShowBigImage;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.Pomelo;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.fragmentmys.InformActivity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.selrelio.activity.ChatPomeloActivity;
import com.selrelio.activity.ChatSubActivity;
import com.selrelio.activity.ChatSystemActivity;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.ui.view.RecordButton;

/** Chat and messages: conversations, one-to-one and secret chats, system messages, comments to me, receivers, settings. */
public class ChatTest extends AppTest {

	/** The password every phone's chat client signs in with (FragActivity). */
	private static final String IM_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";
	private static int next;

	/** A new user {id, mobile, nickname} with password pw1234. */
	private String[] user(String nickname) {
		String mobile = String.format("1370700%04d", next++);
		return new String[] { backend.addUser(mobile, "pw1234", nickname, "0"), mobile, nickname };
	}

	/** Signs in and opens the main screen, whose chat client registers and signs in. */
	private FragActivity enter(String[] u) {
		while (shadowOf(BaseApplication.getInstance()).getNextStartedActivity() != null) {
			// screens the last user opened
		}
		signIn(u[1], "pw1234");
		FragActivity main = open(FragActivity.class);
		waitFor(() -> EMChatManager.getInstance().isConnected());
		return main;
	}

	/** Signs out through the account screen. */
	private void leave() {
		AccountSafeActivity safe = open(AccountSafeActivity.class);
		click(safe, R.id.stop);
		assertEquals(NavigationActivity.class.getName(), startedBy(safe).getComponent().getClassName());
		assertTrue(!EMChatManager.getInstance().isConnected());
	}

	/** The chat with a friend, opened as the friend list opens it. */
	private ChatSubActivity chat(String[] with) {
		Intent intent = new Intent(BaseApplication.getInstance(), ChatSubActivity.class);
		FriendEntity friend = new FriendEntity();
		friend.setNickname(with[2]);
		intent.putExtra("userid", with[0]);
		intent.putExtra("titleName", with[2]);
		intent.putExtra("index", 4);
		intent.putExtra(ChatSubActivity.class.getName(), friend);
		return open(ChatSubActivity.class, intent);
	}

	/** The chat opened as a secret match (FindPomeloActivity) opens it. */
	private ChatSubActivity secretChat(String[] with) {
		Intent intent = new Intent(BaseApplication.getInstance(), ChatSubActivity.class);
		FriendEntity friend = new FriendEntity();
		friend.setNickname(with[2]);
		intent.putExtra("userid", with[0]);
		intent.putExtra("titleName", "蜜柚");
		intent.putExtra("index", 1);
		intent.putExtra(ChatSubActivity.class.getName(), friend);
		return open(ChatSubActivity.class, intent);
	}

	/** Sends a text through the chat screen and waits until the server has it. */
	private static void say(ChatSubActivity chat, String text) {
		type(chat, R.id.chat_sub_input, text);
		click(chat, R.id.chat_sub_send);
		waitFor(() -> {
			EMMessage last = null;
			for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
				for (EMMessage m : c.getAllMessages()) {
					if (m.direct == EMMessage.Direct.SEND && m.getBody() instanceof TextMessageBody
							&& ((TextMessageBody) m.getBody()).getMessage().equals(text)) {
						last = m;
					}
				}
			}
			return last != null && last.status == EMMessage.Status.SUCCESS;
		});
	}

	/** What another user's phone posts to the server (the caller is its userid field). */
	private static String post(String path, String... pairs) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < pairs.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.example" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Uploads a picture as the app's postImg does and gives its path. */
	private static String upload() throws Exception {
		String boundary = "chattest";
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/Index/Index/postImg?type=photoes").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.getOutputStream().write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"p.png\"\r\n\r\n")
				.getBytes(StandardCharsets.UTF_8));
		c.getOutputStream().write(Files.readAllBytes(picture().toPath()));
		c.getOutputStream().write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
	}

	private static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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

	/** The names the conversation list shows, top to bottom, with their unread counts. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			TextView count = (TextView) row.findViewById(R.id.noreadcount);
			sb.append(((TextView) row.findViewById(R.id.recent_list_item_name)).getText())
					.append(count.getVisibility() == View.VISIBLE ? "(" + count.getText() + ")" : "").append(' ');
		}
		return sb.toString().trim();
	}

	private static DbUtils db() {
		return DBUtils.getDB(BaseApplication.getInstance());
	}

	/** What the push service would broadcast to the app. */
	private static void push(String action, String extra, String json) {
		Intent intent = new Intent(action);
		intent.addCategory("com.ixvatra.wswx");
		intent.setPackage("com.ixvatra.wswx");
		intent.putExtra(extra, json);
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5);
		BaseApplication.getInstance().sendBroadcast(intent);
		pump(100);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static File picture() throws Exception {
		File file = File.createTempFile("pick", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
	}

	/** Another phone's chat client: signs the user up (once) and sends a message to the server, as sendMessage does. */
	private static void phoneOf(String[] from, String to, int type, String body, String attrs) throws Exception {
		post("/im/register", "username", from[0], "password", IM_PASSWORD);
		JSONObject msg = new JSONObject();
		msg.put("msgid", "m" + System.nanoTime()).put("type", type).put("chattype", 0).put("from", from[0]).put("to", to)
				.put("msgtime", System.currentTimeMillis()).put("body", body).put("attrs", attrs);
		assertEquals("1", post("/im/send", "username", from[0], "password", IM_PASSWORD, "message", msg.toString()));
	}

	/** The body and attributes of a friend chat text, as ChatSubActivity sends it. */
	private static String[] text(String text, String nick) throws Exception {
		return new String[] { new JSONObject().put("message", text).toString(),
				new JSONObject().put("msgtype", 1).put("nickName", nick).toString() };
	}

	private static String message(String json) {
		return "{\"message\":" + JSON.toJSONString(json) + "}";
	}

	private static View frontOf(View row) {
		return row.findViewById(R.id.swipelist_frontview);
	}

	@Test
	public void twoUsersTalkWithTextEmojiPictureAndVoice() throws Exception {
		String[] a = user("阿甲"), b = user("阿乙");
		enter(a);
		ChatSubActivity chat = chat(b);
		type(chat, R.id.chat_sub_input, "你好");
		((EditText) chat.findViewById(R.id.chat_sub_input)).setSelection(2);
		click(chat, R.id.chat_sub_emoji);
		EmojiKeyboard keys = (EmojiKeyboard) chat.findViewById(R.id.chat_sub_emoji_keyboard);
		assertEquals(View.VISIBLE, keys.getVisibility());
		GridView grid = (GridView) keys.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		click(chat, R.id.chat_sub_send);

		click(chat, R.id.chat_sub_image);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

		click(chat, R.id.chat_sub_voice);
		RecordButton record = (RecordButton) chat.findViewById(R.id.chat_sub_record);
		assertEquals(View.VISIBLE, record.getVisibility());
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Field path = RecordButton.class.getDeclaredField("mFileName");
		path.setAccessible(true);
		Files.write(new File((String) path.get(record)).toPath(), "#!AMR\n voice".getBytes("UTF-8"));
		Thread.sleep(2100);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

		EMConversation sent = EMChatManager.getInstance().getConversation(b[0]);
		waitFor(() -> sent.getAllMessages().size() == 3 && sent.getLastMessage().status == EMMessage.Status.SUCCESS
				&& sent.getAllMessages().get(1).status == EMMessage.Status.SUCCESS);
		ListView list = (ListView) chat.findViewById(R.id.chat_sub_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("你好😀", ((TextView) row(list, 0).findViewById(R.id.send_content_tv)).getText().toString());
		chat.finish();

		leave();
		enter(b);
		EMConversation got = EMChatManager.getInstance().getConversation(a[0]);
		waitFor(() -> got.getAllMessages().size() == 3);
		ChatSubActivity reply = chat(a);
		ListView in = (ListView) reply.findViewById(R.id.chat_sub_list);
		assertEquals(3, in.getAdapter().getCount());
		assertEquals("你好😀", ((TextView) row(in, 0).findViewById(R.id.receiver_content_tv)).getText().toString());
		assertTrue(new File(((com.easemob.chat.VoiceMessageBody) got.getLastMessage().getBody()).getLocalUrl()).isFile());

		ImageView image = (ImageView) row(in, 1).findViewById(R.id.chatting_img);
		waitFor(() -> image.isClickable());
		image.performClick();
		ShowBigImage big = follow(reply, ShowBigImage.class);
		ImageView shown = (ImageView) big.findViewById(R.id.show_big_image_photo);
		waitFor(() -> shown.getDrawable() != null);

		// A message that comes while the chat is open shows at once and is read.
		String[] bye = text("再见", "阿甲");
		phoneOf(a, b[0], 0, bye[0], bye[1]);
		waitFor(() -> in.getAdapter().getCount() == 4);
		assertEquals(0, DBUtils.getNoReadCount(db(), a[0], "1"));
	}

	@Test
	public void chatInfoSearchesReportsMutesAndClears() throws Exception {
		String[] a = user("阿丙"), b = user("阿丁");
		enter(a);
		ChatSubActivity chat = chat(b);
		say(chat, "明天一起去图书馆");
		say(chat, "好的");
		click(chat, R.id.chat_sub_info);
		ChatInfoActivity info = follow(chat, ChatInfoActivity.class);

		click(info, R.id.rl2_chatinfo);
		SearchMessageActivity search = follow(info, SearchMessageActivity.class);
		type(search, R.id.search_message_edit, "图书馆");
		assertEquals(1, ((ListView) search.findViewById(R.id.search_message_list)).getAdapter().getCount());
		type(search, R.id.search_message_edit, "电影");
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_message_none).getVisibility());

		click(info, R.id.rl4_chatinfo);
		ReportActivity report = follow(info, ReportActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.reportlistview);
		reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 0);
		click(report, R.id.textnexttb);
		waitFor(() -> report.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		((ToggleButton) info.findViewById(R.id.toggle_info)).setChecked(false);
		assertEquals(b[0] + ",", prefs().getString("notnotice", ""));

		click(info, R.id.rl3_chatinfo);
		PopupWindow sure = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		sure.getContentView().findViewById(R.id.negativeButton).performClick();
		assertEquals(0, EMChatManager.getInstance().getConversation(b[0]).getAllMessages().size());
	}

	@Test
	public void conversationsListCountOpenAndDelete() throws Exception {
		String[] a = user("阿戊"), b = user("阿己"), c = user("阿庚");
		enter(a);
		say(chat(b), "在吗");
		leave();
		enter(c);
		say(secretChat(b), "猜猜我是谁");
		leave();

		FragActivity main = enter(b);
		waitFor(() -> EMChatManager.getInstance().getConversation(c[0]).getAllMessages().size() == 1
				&& EMChatManager.getInstance().getConversation(a[0]).getAllMessages().size() == 1);
		assertEquals("2", ((TextView) main.findViewById(R.id.newstip)).getText().toString());
		click(main, R.id.radio_news);
		waitFor(() -> main.findViewById(R.id.recent_listview) != null);
		ListView list = (ListView) main.findViewById(R.id.recent_listview);
		waitFor(() -> rows(list).startsWith("系统消息"));
		assertEquals("系统消息 评论我的 回复我的 秘柚消息(1) 阿戊(1)", rows(list));
		assertEquals(1, DBUtils.getPomeloList(db(), 0).size());

		frontOf(row(list, 4)).performClick();
		Intent open = startedBy(main);
		assertEquals(ChatSubActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a[0], open.getStringExtra("userid"));

		row(list, 4).findViewById(R.id.recent_del_btn).performClick();
		assertEquals(0, EMChatManager.getInstance().getConversation(a[0]).getAllMessages().size());
		row(list, 3).findViewById(R.id.recent_del_btn).performClick();
		waitFor(() -> post("/User/Find/getmydata", "userid", b[0]).equals("[]"));
		assertEquals(0, DBUtils.getPomeloList(db(), 0).size());
		assertEquals("系统消息 评论我的 回复我的", rows(list));

		// A search shows the rows it matches; typed on until nothing matches, it shows none.
		type(main, R.id.friend_edit, "评");
		pump(100);
		assertNotNull(withText(list, "评论我的"));
		type(main, R.id.friend_edit, "评x");
		pump(100);
		assertNull(withText(list, "评论我的"));
	}

	@Test
	public void secretChatsListAndDelete() throws Exception {
		String[] a = user("阿辛"), b = user("阿壬");
		enter(a);
		say(secretChat(b), "你好呀");
		leave();
		FragActivity main = enter(b);
		click(main, R.id.radio_news);
		waitFor(() -> main.findViewById(R.id.recent_listview) != null);
		ListView recent = (ListView) main.findViewById(R.id.recent_listview);
		waitFor(() -> rows(recent).contains("秘柚消息") && DBUtils.getPomeloList(db(), 0).size() == 1
				&& !DBUtils.getPomeloList(db(), 0).get(0).getIdx().isEmpty());
		frontOf(row(recent, 3)).performClick();
		ChatPomeloActivity secrets = follow(main, ChatPomeloActivity.class);
		ListView list = (ListView) secrets.findViewById(R.id.chat_pomelo_listview);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(find(row, "你好呀"));
		find(((ViewGroup) row).getChildAt(1), "删除").performClick(); // the swipe menu beside the row
		assertEquals(0, DBUtils.getPomeloList(db(), 0).size());
		waitFor(() -> post("/User/Find/getmydata", "userid", b[0]).equals("[]"));
		assertTrue(post("/User/Find/getmydata", "userid", a[0]).contains("\"status\":\"2\""));
	}

	@Test
	public void systemMessagesListAndOpenTheirLinks() {
		String[] a = user("阿癸");
		enter(a);
		ChatSystemActivity system = open(ChatSystemActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) system.findViewById(R.id.lv_system_message);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 2);
		int count = backend.seed().getJSONArray("actives").size() + 1;
		assertEquals(count, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(((TextView) first.findViewById(R.id.sys_chat_item_text)).getText().toString().contains("阿癸"));
		View active = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(backend.seed().getJSONArray("actives").getJSONObject(0).getString("title"),
				((TextView) active.findViewById(R.id.sys_text_pictext)).getText().toString());
		active.findViewById(R.id.image_systemitem).performClick();
		Intent web = startedBy(system);
		assertEquals(ShowWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("1", web.getStringExtra("idx"));
		assertTrue(web.getBooleanExtra("isactive", false));
	}

	@Test
	public void commentsAndRepliesToMeOpenThePostOrPhoto() throws Exception {
		String[] a = user("阿子"), b = user("阿丑");
		String helpid = post("/Help/Index/publishhelp", "userid", a[0], "title", "求借雨伞", "content", "下雨了");
		post("/Help/Index/publishdiscuss", "userid", b[0], "helpid", helpid, "discusscontent", "我有");
		post("/Help/Index/publishdiscuss", "userid", b[0], "helpid", helpid, "discusscontent", "在哪", "buserid", a[0]);
		String picid = post("/User/Me/addphoto", "userid", a[0], "filepath", upload(), "picdescription", "操场");
		post("/User/Find/addPhotoDis_110", "userid", b[0], "picid", picid, "plcontent", "好看");
		enter(a);

		Intent intent = new Intent(BaseApplication.getInstance(), NewMessageActivity.class);
		NewMessageActivity comments = open(NewMessageActivity.class, intent.putExtra("newMessageType", "1"));
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.new_msg);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		int photoRow = find(list.getAdapter().getView(1, null, list), "评论了我的[照片]:好看") != null ? 1 : 2;
		assertNotNull(find(list.getAdapter().getView(photoRow, null, list), "评论了我的[照片]:好看"));
		assertNotNull(find(list.getAdapter().getView(3 - photoRow, null, list), "评论了我的柚柚[求借雨伞]:我有"));
		list.performItemClick(null, photoRow, 0);
		Intent photo = startedBy(comments);
		assertEquals(MyPhotoSubInfoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(picid, photo.getStringExtra("picId"));
		list.performItemClick(null, 3 - photoRow, 0);
		Intent detail = startedBy(comments);
		assertEquals(PomeloDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(helpid, ((NearByEntity) detail.getSerializableExtra("helpdata")).getHelpid());

		NewMessageActivity replies = open(NewMessageActivity.class, intent.putExtra("newMessageType", "2"));
		ListView list2 = ((PullToRefreshListView) replies.findViewById(R.id.new_msg)).getRefreshableView();
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() > 1);
		assertNotNull(find(list2.getAdapter().getView(1, null, list2), "在哪"));
	}

	@Test
	public void commentsToMeWhenThereAreNoneRefreshOnPullDown() {
		enter(user("阿酉"));
		Intent intent = new Intent(BaseApplication.getInstance(), NewMessageActivity.class);
		NewMessageActivity comments = open(NewMessageActivity.class, intent.putExtra("newMessageType", "1"));
		PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.new_msg);
		// With no comments yet there is no list to refresh: a pull-down asks again and ends its refresh.
		NearbyTest.pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
	}

	@Test
	public void notificationSettingsGoToPreferencesAndChatOptions() throws Exception {
		InformActivity inform = open(InformActivity.class);
		((ToggleButton) inform.findViewById(R.id.infor_voice4)).setChecked(false);
		((ToggleButton) inform.findViewById(R.id.infor_vibration5)).setChecked(false);
		((ToggleButton) inform.findViewById(R.id.infor_va1)).setChecked(false);
		assertTrue(!prefs().getBoolean("sound", true) && !prefs().getBoolean("shake", true) && !prefs().getBoolean("notice", true));
		assertEquals(View.GONE, inform.findViewById(R.id.infosetting).getVisibility());
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		for (String name : new String[] { "noticeBySound", "noticedByVibrate", "notifyBySoundAndVibrate" }) {
			Field f = EMChatOptions.class.getDeclaredField(name);
			f.setAccessible(true);
			assertEquals(name, false, f.get(options));
		}
	}

	@Test
	public void newMessagesAreCountedPerSenderAndNotifiedInTheBackground() throws Exception {
		String[] a = user("阿寅"), b = user("阿卯"), c = user("阿辰");
		FragActivity main = enter(a);
		// 消息提醒 turned off and on again: new messages are notified again.
		InformActivity inform = open(InformActivity.class);
		((ToggleButton) inform.findViewById(R.id.infor_va1)).setChecked(false);
		((ToggleButton) inform.findViewById(R.id.infor_va1)).setChecked(true);
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "Home");
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		String[] t = text("早", "阿卯");
		phoneOf(b, a[0], 0, t[0], t[1]);
		phoneOf(b, a[0], 0, t[0], t[1]);
		prefs().edit().putString("notnotice", c[0] + ",").commit();
		String[] u = text("嗨", "阿辰");
		phoneOf(c, a[0], 0, u[0], u[1]);
		waitFor(() -> DBUtils.getNoReadPerson(db()).equals("2,3"));
		assertEquals(2, DBUtils.getNoReadCount(db(), b[0], "1"));
		assertEquals(1, DBUtils.getNoReadCount(db(), c[0], "1"));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		pump(2000);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("1好友发来2消息", shadowOf(shown.get(0)).getContentText().toString());

		// Reading the chat clears that sender's count.
		chat(b);
		assertEquals(0, DBUtils.getNoReadCount(db(), b[0], "1"));
		assertEquals("1,1", DBUtils.getNoReadPerson(db()));
	}

	@Test
	public void commandMessagesChangeTheLocalFriendAndSecretChatRows() throws Exception {
		String[] a = user("阿巳"), b = user("阿午");
		enter(a);
		FriendEntity friend = new FriendEntity();
		friend.setUserid(b[0]);
		friend.setNickname("阿午");
		friend.setIscan("1");
		DBUtils.saveFriend(db(), friend);
		Pomelo secret = new Pomelo();
		secret.setObjectuserid(b[0]);
		secret.setStatus("0");
		secret.setCreatetime("2015-09-01 10:00:00");
		DBUtils.updatePomeloList(JSON.toJSONString(Arrays.asList(secret)), db());

		phoneOf(b, a[0], 6, "{\"action\":\"changenickname\"}", "{\"nickname\":\"午马\"}");
		phoneOf(b, a[0], 6, "{\"action\":\"changeavatar\"}", "{\"avatar\":\"Uploads/a.png\",\"mskavatar\":\"Uploads/m.png\"}");
		phoneOf(b, a[0], 6, "{\"action\":\"frienddelete\"}", "{}");
		phoneOf(b, a[0], 6, "{\"action\":\"pomelodelete\"}", "{}");
		waitFor(() -> "2".equals(DBUtils.getPomeloList(db(), 0).get(0).getStatus()));
		FriendEntity now = DBUtils.getFriend(db(), b[0]);
		assertEquals("午马", now.getNickname());
		assertEquals("Uploads/a.png", now.getAvatar());
		assertEquals("Uploads/m.png", now.getMskImg());
		assertEquals("0", now.getIscan());
		assertEquals(0, EMChatManager.getInstance().getConversation(b[0]).getAllMessages().size());
	}

	@Test
	public void pushesAreRoutedByType() throws Exception {
		String[] a = user("阿未"), b = user("阿申");
		FragActivity main = enter(a);
		DBUtils.addPLCount(db());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\",\"objectid\":\"7\"}");
		Intent photo = startedBy(main);
		assertEquals(MyPhotoSubInfoActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals("7", photo.getStringExtra("picId"));
		assertEquals(0, DBUtils.getPLCount(db()));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"9\"}");
		Intent tab = startedBy(main);
		assertEquals(FragActivity.class.getName(), tab.getComponent().getClassName());
		assertEquals(1, tab.getIntExtra("pushTurnType", 0));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
				"{\"notificationtype\":\"1\",\"friendId\":\"" + b[0] + "\",\"nickName\":\"秘柚\"}");
		Intent chat = startedBy(main);
		assertEquals(ChatSubActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b[0], chat.getStringExtra("userid"));
		assertEquals(1, chat.getIntExtra("index", 0));

		// A light request arrives as a custom message: it becomes a secret-chat line, and the server drops the push.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, message("{\"n_builder_id\":\"2\",\"currentuserid\":\""
				+ b[0] + "\",\"applyuserid\":\"" + b[0] + "\",\"nickname\":\"阿申\",\"idx\":\"9\"}"));
		EMMessage light = EMChatManager.getInstance().getConversation(b[0]).getLastMessage();
		assertEquals("对方发来开灯申请!", ((TextMessageBody) light.getBody()).getMessage());
		assertEquals(2, light.getIntAttribute("msgtype"));
		waitFor(() -> !backend.log("delpush").isEmpty() && "9".equals(backend.log("delpush").get(backend.log("delpush").size() - 1).getString("idx")));

		// Signed in again on this phone: nothing to say; on another phone: the dialog signs out to the login screen.
		Dialog before = ShadowDialog.getLatestDialog();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				message("{\"n_builder_id\":\"6\",\"unique\":\"" + Utils.getDeviceId(main) + "\"}"));
		assertSame(before, ShadowDialog.getLatestDialog());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, message("{\"n_builder_id\":\"6\",\"unique\":\"another-phone\"}"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.negativeButton).performClick();
		Intent login = startedBy(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", prefs().getString("userid", ""));
		assertTrue(!EMChatManager.getInstance().isConnected());
	}
}
