package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvatra.wswx.activity.AccountSafeActivity;
import com.ixvatra.wswx.activity.AddFriend;
import com.ixvatra.wswx.activity.ModifyNameActivity;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.activity.MyPhotoInfoActivity;
import com.ixvatra.wswx.activity.MyPhotoSubInfoActivity;
import com.ixvatra.wswx.activity.NavigationActivity;
import com.ixvatra.wswx.activity.NewPassWordSubActivity;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.activity.SelectPhotosActivity;
import com.ixvatra.wswx.activity.ShowWebActivity;
import com.ixvatra.wswx.activity.VideoStartActivity;
import com.ixvatra.wswx.activity.VideoUpPhotoActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.fragmentmys.AboutActivity;
import com.ixvatra.wswx.fragmentmys.FeedBackActivity;
import com.ixvatra.wswx.fragmentmys.InformActivity;
import com.ixvatra.wswx.fragmentmys.MyFragmentSetting;
import com.ixvatra.wswx.fragmentmys.PrivacyActivity;
import com.ixvatra.wswx.fragmentmys.StudentIdActivity;
import com.ixvatra.wswx.fragmentmys.UploadPhotoActivity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.selrelio.service.UpdateService;

import backend.Backend;
import backend.MeApi;
import backend.PostApi;

/** My page, profile edits, avatar and background, album photos, the photo viewer, verification and settings. */
public class MeTest extends AppTest {

	private static int users;

	/** The system's media store, as far as the camera hand-over asks it (MediaStore.scanFile). */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}
	private String mobile;

	/** Registers and signs in a user of its own (with an avatar, as registration gives one); its user id. */
	private String me(String nickname) {
		do {
			mobile = "1371234" + String.format("%04d", ++users);
		} while (backend.user(mobile) != null);
		String id = backend.addUser(mobile, "abc123", nickname, "0");
		backend.setField(id, "avatar", "Uploads/avatars/seed" + id + ".png");
		signIn(mobile, "abc123");
		return id;
	}

	private static ActivityController<MyActivity> myPage() {
		Intent intent = new Intent(BaseApplication.getInstance(), MyActivity.class);
		intent.putExtra("isMyActivity", true);
		return Robolectric.buildActivity(MyActivity.class, intent).setup();
	}

	/** A picture file, as the camera or the gallery would leave it. */
	private static File picture(String path) throws IOException {
		File file = new File(path.startsWith("/") ? path : Environment.getExternalStorageDirectory() + "/" + path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2ecc71);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The content of the popup window shown last. */
	private static View popup() {
		PopupWindow window = shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
		assertNotNull(window);
		return window.getContentView();
	}

	/** Picks an entry of the app's list dialog (R.layout.mydialog) shown last. */
	private static void pick(int position) {
		ListView list = (ListView) popup().findViewById(R.id.mydialog_listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static boolean shows(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the request the activity made (camera, crop, recorder ...) as the system would. */
	private static void answer(Activity activity, Intent request, int result, Intent data) {
		shadowOf(activity).receiveResult(request, result, data);
	}

	/** Adds a photo to the signed-in user's album through UploadPhotoActivity; its picid. */
	private String addPhoto(String description) throws IOException {
		int notices = backend.log("picnotify").size();
		Intent intent = new Intent(BaseApplication.getInstance(), UploadPhotoActivity.class);
		intent.putExtra("path", picture("DCIM/p" + System.nanoTime() + ".jpg").getPath());
		intent.putExtra("flag", 1);
		UploadPhotoActivity upload = open(UploadPhotoActivity.class, intent);
		waitFor(() -> text(upload, R.id.upload_pic_textview) != null && upload.findViewById(R.id.upfinish).getVisibility() == View.VISIBLE);
		type(upload, R.id.edit_mood, description);
		click(upload, R.id.base_header_Right_textview);
		waitFor(upload::isFinishing);
		assertEquals(MyPhotoInfoActivity.class.getName(), startedBy(upload).getComponent().getClassName());
		waitFor(() -> backend.log("picnotify").size() > notices);
		List<JSONObject> sent = backend.log("picnotify");
		return sent.get(sent.size() - 1).getString("picid");
	}

	@Test
	public void myPageShowsTheProfilePostsAndTheVoiceIntroduction() throws Exception {
		String id = me("小柚子");
		PostApi.publish(id, "求助", "谁有高数笔记");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MyActivity page = myPage().get();
		waitFor(() -> "小柚子".equals(text(page, R.id.name_personal)));
		assertEquals("小柚子", text(page, R.id.list));
		ListView posts = (ListView) page.findViewById(R.id.lv_myseek);
		waitFor(() -> posts.getAdapter().getCount() == 1);

		// hold the record button for two seconds: the recorder writes <storage>/0.amr
		View record = page.findViewById(R.id.iv_record);
		long down = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
		picture(Environment.getExternalStorageDirectory() + "/0.amr");
		Thread.sleep(2100);
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 0, 0, 0));
		popup().findViewById(R.id.rl_way1).performClick();
		waitFor(() -> "语音上传成功!".equals(toast()));
		String voice = backend.user(id).getString("signature");
		assertTrue(voice.endsWith(".amr"));

		page.findViewById(R.id.iv_toggle_pop).performClick();
		popup().findViewById(R.id.rl_way2).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_player).getVisibility());
		assertEquals("3\"", text(page, R.id.tv_voicetime));
	}

	@Test
	public void aPageOfPostsThatFailedToLoadLoadsOnTheNextScroll() throws InterruptedException {
		String id = me("发帖多的人");
		for (int i = 0; i < 11; i++) {
			PostApi.publish(id, "求助", "第" + i + "个帖子");
		}
		MyActivity page = myPage().get();
		ListView posts = (ListView) page.findViewById(R.id.lv_myseek);
		waitFor(() -> posts.getAdapter().getCount() == 10);
		ScrollView scroll = (ScrollView) page.findViewById(R.id.scrol);
		page.findViewById(R.id.rl_my_pomelo).performClick();
		pump(100);
		// The second page fails to load without network, and loads on the next scroll to the bottom.
		System.setProperty("http.proxyPort", "1");
		try {
			scroll.scrollTo(0, 100000);
			Thread.sleep(500);
			pump(100);
		} finally {
			Backend.start();
		}
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		waitFor(() -> posts.getAdapter().getCount() == 11);
	}

	@Test
	public void myPageShowsAUserWithoutAnAvatar() {
		String id = me("没头像");
		// A user the backend keeps with no avatar at all: the profile still shows.
		backend.setField(id, "avatar", "");
		MyActivity page = myPage().get();
		waitFor(() -> "没头像".equals(text(page, R.id.name_personal)));
		assertEquals("没头像", text(page, R.id.list));
	}

	/** Queues the user's post as a failed one, opens My page and sends it again from its row; gives the page once it is sent. */
	private MyActivity sendAgain(String userid, String content, String pics, int total) throws Exception {
		ReleasePomeloBean failed = new ReleasePomeloBean();
		failed.setUserid(userid);
		failed.setTheme("失物招领");
		failed.setContent(content);
		failed.setPics(pics);
		failed.setLocal_pics("[]");
		failed.setNet_pics("[]");
		failed.setTotal(total);
		failed.setFlag(0);
		DBUtils.getReleasePomeloDB(BaseApplication.getInstance()).save(failed);
		MyActivity page = myPage().get();
		ListView posts = (ListView) page.findViewById(R.id.lv_myseek);
		waitFor(() -> posts.getAdapter().getCount() == 1);
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.repeatsendlayout).performClick();
		// While it is sent, the user starts a new post.
		page.findViewById(R.id.sendyouyou).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		assertEquals(2, DBUtils.findReleaseBean(DBUtils.getReleasePomeloDB(BaseApplication.getInstance()), failed.getId()).getFlag());
		assertTrue(post("/User/Me/youyoulist", "userid=" + userid + "&current=1").contains(content));
		return page;
	}

	@Test
	public void aFailedPostIsSentAgainFromMyPage() throws Exception {
		String id = me("重发的人");
		MyActivity page = sendAgain(id, "捡到一把伞", JSON.toJSONString(new String[] { picture("DCIM/umbrella.jpg").getPath() }), 1);
		// Sent, it opens as a post, though its server id is also the queue's id.
		ListView posts = (ListView) page.findViewById(R.id.lv_myseek);
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.help_layout).performClick();
		assertEquals(PomeloDetail.class.getName(), startedBy(page).getComponent().getClassName());
	}

	@Test
	public void aFailedPostWithoutPicturesIsSentAgain() throws Exception {
		sendAgain(me("没图的人"), "丢了一串钥匙", "[]", 0);
	}

	@Test
	public void aNewNicknameIsSavedShownAndSentToFriendsAndABadHeightIsRefused() throws IOException {
		String friend = backend.addUser("1370000" + String.format("%04d", ++users), "abc123", "好友", "1");
		String id = me("旧名字");
		for (String name : new String[] { id, friend }) {
			post("/im/register", "username=" + name + "&password=chat");
		}
		boolean[] online = new boolean[1];
		EMChatManager.getInstance().login(id, "chat", new EMCallBack() {
			public void onSuccess() {
				online[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> online[0]);
		FriendEntity entity = new FriendEntity();
		entity.setUserid(friend);
		DBUtils.saveFriend(DBUtils.getDB(BaseApplication.getInstance()), entity);
		MyActivity page = myPage().get();
		waitFor(() -> "旧名字".equals(text(page, R.id.name_personal)));
		page.findViewById(R.id.rl1).performClick();
		Intent request = startedBy(page);
		ModifyNameActivity edit = open(ModifyNameActivity.class, request);
		type(edit, R.id.textname, "新名字");
		click(edit, R.id.base_header_Right_textview);
		waitFor(edit::isFinishing);
		assertEquals("新名字", backend.user(id).getString("nickname"));
		assertEquals("新名字", prefs().getString("nickname", null));
		answer(page, request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("新名字", text(page, R.id.list));
		assertEquals("新名字", text(page, R.id.name_personal));
		page.findViewById(R.id.rl3).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_hui).getVisibility());
		ListView signs = (ListView) popup().findViewById(R.id.mydialog_listview);
		signs.performItemClick(signs.getAdapter().getView(2, null, signs), 2, 2);
		popup().findViewById(R.id.negativeButton).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.ll_hui).getVisibility());
		waitFor(() -> "双子座".equals(backend.user(id).getString("constellation")));
		String[] sent = new String[1];
		waitFor(() -> (sent[0] = quietly("/im/fetch", "username=" + friend + "&password=chat")).contains("changenickname"));
		assertTrue(sent[0].contains("新名字"));

		Intent height = new Intent(BaseApplication.getInstance(), ModifyNameActivity.class);
		height.putExtra("type", 2);
		height.putExtra("value", "170CM");
		ModifyNameActivity bad = open(ModifyNameActivity.class, height);
		type(bad, R.id.textname, "50");
		click(bad, R.id.base_header_Right_textview);
		assertEquals("身高输入有误，请重新输入！", toast());
		pump(500);
		assertFalse(bad.isFinishing());
		assertEquals("", backend.user(id).getString("height"));
	}

	@Test
	public void aPhotographedAvatarAndAnAlbumBackgroundShowOnMyPage() throws Exception {
		String id = me("换头像");
		addPhoto("做背景的照片");
		ActivityController<MyActivity> controller = myPage();
		MyActivity page = controller.get();
		waitFor(() -> "换头像".equals(text(page, R.id.name_personal)));

		page.findViewById(R.id.imageview_yyss).performClick();
		pick(0);
		Intent camera = startedBy(page);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture("SouthNet/temp.jpg");
		answer(page, camera, Activity.RESULT_OK, null);
		Intent crop = startedBy(page);
		picture(((Uri) crop.getParcelableExtra("output")).getPath());
		answer(page, crop, Activity.RESULT_OK, null);
		waitFor(() -> "头像修改成功!".equals(toast()));
		JSONObject user = backend.user(id);
		assertTrue(user.getString("avatar").startsWith("Uploads/avatars/"));
		waitFor(() -> shows((ImageView) page.findViewById(R.id.imageview_yyss)));
		waitFor(() -> backend.user(id).getString("mskimage").equals(prefs().getString("mskimage", null)));

		page.findViewById(R.id.imageView_mys).performClick();
		pick(1);
		SelectPhotosActivity album = follow(page, SelectPhotosActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gird_photo_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		waitFor(album::isFinishing);
		assertTrue(backend.user(id).getString("backimage").startsWith("Uploads/backimages/"));
		assertEquals(backend.user(id).getString("backimage"), prefs().getString("backimage", null));
		controller.pause().stop().restart().resume();
		waitFor(() -> shows((ImageView) page.findViewById(R.id.imageView_mys)));
	}

	@Test
	public void aPhotographUploadedFromMyPageShowsInMyAlbum() throws Exception {
		String id = me("拍照的人");
		ActivityController<MyActivity> controller = myPage();
		MyActivity page = controller.get();
		GridView grid = (GridView) page.findViewById(R.id.gird_photo_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		pick(0);
		Intent camera = startedBy(page);
		picture("SouthNet/temp.jpg");
		answer(page, camera, Activity.RESULT_OK, null);
		UploadPhotoActivity upload = follow(page, UploadPhotoActivity.class);
		waitFor(() -> upload.findViewById(R.id.upfinish).getVisibility() == View.VISIBLE);
		type(upload, R.id.edit_mood, "图书馆的早晨");
		click(upload, R.id.base_header_Right_textview);
		waitFor(upload::isFinishing);
		assertEquals(MyPhotoInfoActivity.class.getName(), startedBy(upload).getComponent().getClassName());
		waitFor(() -> !backend.log("picnotify").isEmpty() && id.equals(last(backend.log("picnotify")).getString("userid")));
		controller.pause().stop().restart().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);
	}

	private static JSONObject last(List<JSONObject> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void theOwnerLikesCommentsAndDeletesAPhoto() throws Exception {
		String id = me("相册主人");
		addPhoto("海边的日落");
		Intent intent = new Intent(BaseApplication.getInstance(), MyPhotoInfoActivity.class);
		intent.putExtra("photoNum", 0);
		intent.putExtra("userid", id);
		MyPhotoInfoActivity viewer = open(MyPhotoInfoActivity.class, intent);
		waitFor(() -> viewer.findViewById(R.id.tv_des) != null && "海边的日落".equals(text(viewer, R.id.tv_des)));
		assertEquals("我的相册(1/1)", text(viewer, R.id.base_header_middle_textview));

		// A like and a comment sent before either answer comes: each answer is read as its own.
		click(viewer, R.id.iv_praise);
		click(viewer, R.id.iv_discuss);
		((TextView) popup().findViewById(R.id.edit_pinlun)).setText("真好看");
		popup().findViewById(R.id.text_image).performClick();
		waitFor(() -> "1".equals(text(viewer, R.id.tv_praise_peopleNum)));
		waitFor(() -> "1".equals(text(viewer, R.id.tv_discuss_peopleNum)));

		click(viewer, R.id.base_header_Right);
		popup().findViewById(R.id.negativeButton).performClick();
		waitFor(viewer::isFinishing);
		assertEquals("删除成功", toast());
		assertEquals("[]", post("/User/Me/userphotoes", "userid=" + id + "&current=1"));
	}

	@Test
	public void onlyTheOwnerMayDeleteAPhoto() throws Exception {
		String owner = me("主人");
		String picid = addPhoto("我的自拍");
		String ownerMobile = mobile;
		me("路人");
		MyPhotoSubInfoActivity seen = open(MyPhotoSubInfoActivity.class, notification(picid));
		waitFor(() -> "我的自拍".equals(text(seen, R.id.tv_des)));
		click(seen, R.id.base_header_Right);
		assertEquals("举报", ((TextView) popup().findViewById(R.id.title_text)).getText().toString());

		signIn(ownerMobile, "abc123");
		MyPhotoSubInfoActivity mine = open(MyPhotoSubInfoActivity.class, notification(picid));
		waitFor(() -> "我的自拍".equals(text(mine, R.id.tv_des)));
		click(mine, R.id.base_header_Right);
		popup().findViewById(R.id.negativeButton).performClick();
		waitFor(mine::isFinishing);
		assertEquals("null", post("/User/Find/selOnePhoto", "userid=" + owner + "&picid=" + picid));
	}

	private static Intent notification(String picid) {
		Intent intent = new Intent(BaseApplication.getInstance(), MyPhotoSubInfoActivity.class);
		intent.putExtra("isNotificationClick", true);
		intent.putExtra("picId", picid);
		return intent;
	}

	private String quietly(String path, String form) {
		try {
			return post(path, form);
		} catch (IOException e) {
			return "";
		}
	}

	/** A form posted straight to the backend stand-in, as another client would; the answer's text. */
	private String post(String path, String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path).openConnection(Proxy.NO_PROXY);
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void studentCardAndVideoVerificationAreSent() throws Exception {
		String id = me("认证的人");
		MyActivity page = myPage().get();
		waitFor(() -> "认证的人".equals(text(page, R.id.name_personal)));
		page.findViewById(R.id.relative_studentid).performClick();
		StudentIdActivity student = follow(page, StudentIdActivity.class);
		click(student, R.id.image_student);
		pick(0);
		Intent camera = startedBy(student);
		picture("temp.jpg");
		answer(student, camera, Activity.RESULT_OK, null);
		waitFor(() -> text(student, R.id.text_video2).contains("位用户通过学生证认证"));
		assertEquals("2", backend.user(id).getString("authstatus"));
		assertEquals("2", prefs().getString("authstatus", null));

		page.findViewById(R.id.relative_tv).performClick();
		VideoApproveActivity approve = follow(page, VideoApproveActivity.class);
		click(approve, R.id.relative_button);
		Intent recorder = startedBy(approve);
		// Without a front camera nothing is recorded or sent.
		VideoStartActivity none = open(VideoStartActivity.class, recorder);
		pump(5000);
		assertEquals("录制失败", toast());
		assertFalse(none.isFinishing());
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		picture("SouthNet/video.3gp");
		VideoStartActivity video = open(VideoStartActivity.class, recorder);
		SurfaceView surface = (SurfaceView) video.findViewById(R.id.video_start_surfaceview);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		pump(5000);
		waitFor(video::isFinishing);
		assertEquals(4, shadowOf(video).getResultCode());
		String videoUrl = shadowOf(video).getResultIntent().getStringExtra("url");
		answer(approve, recorder, 4, shadowOf(video).getResultIntent());
		VideoUpPhotoActivity photo = follow(approve, VideoUpPhotoActivity.class);
		click(photo, R.id.image_video);
		pick(0);
		Intent camera2 = startedBy(photo);
		picture("temp.jpg");
		answer(photo, camera2, Activity.RESULT_OK, null);
		waitFor(() -> text(photo, R.id.text_video2).contains("位用户通过视频认证"));
		assertEquals("3", backend.user(id).getString("authstatus"));
		assertEquals("3", prefs().getString("authstatus", null));
		assertEquals(videoUrl, backend.user(id).getString("videofile"));
	}

	@Test
	public void aboutOffersTheNewerVersionAndDownloadsItAndFeedbackIsSent() throws Exception {
		String id = me("设置的人");
		MyFragmentSetting settings = open(MyFragmentSetting.class);
		click(settings, R.id.mysetting_privacy);
		AboutActivity about = follow(settings, AboutActivity.class);
		MeApi.release(backend, "1.1");
		try {
			click(about, R.id.aboutc);
			waitFor(() -> shadowOf(BaseApplication.getInstance()).getLatestPopupWindow() != null
					&& popup().findViewById(R.id.negativeButton) != null && "软件升级".equals(((TextView) popup().findViewById(R.id.title_text)).getText().toString()));
			popup().findViewById(R.id.negativeButton).performClick();
			Intent update = shadowOf(about).getNextStartedService();
			assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
			Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
			Intent install = startedBy(about);
			assertEquals("application/vnd.android.package-archive", install.getType());
			ZipFile apk = new ZipFile(install.getData().getPath());
			assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
			apk.close();
		} finally {
			MeApi.release(backend, null);
		}
		click(about, R.id.aboutc);
		waitFor(() -> "现在已经是最新的版本喔".equals(toast()));
		click(about, R.id.tv_service_agreement);
		assertEquals("http://api.campus-app.example/protocol/", follow(about, ShowWebActivity.class).getIntent().getStringExtra("idx"));

		click(about, R.id.aboutd);
		FeedBackActivity feedback = follow(about, FeedBackActivity.class);
		click(feedback, R.id.base_header_Right_textview);
		assertEquals("请留下您的宝贵意见", toast());
		type(feedback, R.id.feed_edit, "希望能加夜间模式");
		click(feedback, R.id.base_header_Right_textview);
		waitFor(feedback::isFinishing);
		JSONObject sent = last(backend.log("feedback"));
		assertEquals(id, sent.getString("userid"));
		assertEquals("希望能加夜间模式", sent.getString("backcontent"));

		click(settings, R.id.mysettingb);
		InformActivity inform = follow(settings, InformActivity.class);
		((ToggleButton) inform.findViewById(R.id.infor_vibration5)).setChecked(false);
		assertFalse(prefs().getBoolean("shake", true));
	}

	@Test
	public void theChangedPasswordSignsInAndLogOutClearsTheSession() {
		String id = me("改密码");
		MyFragmentSetting settings = open(MyFragmentSetting.class);
		click(settings, R.id.mysettinga);
		AccountSafeActivity safe = follow(settings, AccountSafeActivity.class);
		waitFor(() -> ("当前账号：" + mobile).equals(text(safe, R.id.tv_current_account)));
		click(safe, R.id.rl_modifypassword);
		((TextView) popup().findViewById(R.id.updateEditText)).setText("wrong1");
		popup().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> "验证失败".equals(toast()));
		((TextView) popup().findViewById(R.id.updateEditText)).setText("abc123");
		popup().findViewById(R.id.negativeButton).performClick();
		NewPassWordSubActivity change = follow(safe, NewPassWordSubActivity.class);
		type(change, R.id.newpass_name, "xyz789");
		type(change, R.id.newpass_password, "xyz789");
		click(change, R.id.submit);
		waitFor(() -> "修改成功！".equals(toast()));
		assertEquals("xyz789", backend.user(id).getString("password"));

		click(safe, R.id.stop);
		assertEquals(NavigationActivity.class.getName(), startedBy(safe).getComponent().getClassName());
		assertNull(prefs().getString("userid", null));
		signIn(mobile, "xyz789");
		assertEquals(id, prefs().getString("userid", null));
	}

	@Test
	public void searchByUserIdHonoursThePrivacySetting() {
		String hidden = me("隐身的人");
		String hiddenMobile = mobile;
		me("找人的人");
		AddFriend search = open(AddFriend.class);
		type(search, R.id.editText1, hidden);
		waitFor(() -> search.findViewById(R.id.add_friend_listview).getVisibility() == View.VISIBLE);

		signIn(hiddenMobile, "abc123");
		PrivacyActivity privacy = open(PrivacyActivity.class);
		ToggleButton allow = (ToggleButton) privacy.findViewById(R.id.infor_vb);
		assertTrue(allow.isChecked());
		allow.setChecked(false);
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals("0", backend.user(hidden).getString("isallowsearchbyuserid"));

		me("再找一次");
		AddFriend again = open(AddFriend.class);
		type(again, R.id.editText1, hidden);
		waitFor(() -> "这里什么也没有".equals(text(again, R.id.tiptext)));
		type(again, R.id.editText1, "隐身的人");
		waitFor(() -> again.findViewById(R.id.add_friend_listview).getVisibility() == View.VISIBLE);
	}
}
