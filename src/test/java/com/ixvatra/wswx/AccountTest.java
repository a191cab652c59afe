package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixvatra.wswx.activity.ForgetPasswordActivity;
import com.ixvatra.wswx.activity.LoginActivity;
import com.ixvatra.wswx.activity.NavigationActivity;
import com.ixvatra.wswx.activity.NewPasswordActivity;
import com.ixvatra.wswx.activity.RegisterAActivity;
import com.ixvatra.wswx.activity.RegisterActivity;
import com.ixvatra.wswx.activity.RegisterBActivity;
import com.ixvatra.wswx.activity.RegisterCActivity;
import com.ixvatra.wswx.activity.RegisterDActivity;
import com.ixvatra.wswx.activity.SplashActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.Utils;

/** The account jobs: start, register, log in, forgot password, and their error paths. */
public class AccountTest extends AppTest {

	private static final int[] CODE_BOXES = { R.id.edittext_a, R.id.edittext_b, R.id.edittext_c, R.id.edittext_d,
			R.id.edittext_e, R.id.edittext_f };
	private static final int[] FORGET_BOXES = { R.id.edittext_fa, R.id.edittext_fb, R.id.edittext_fc,
			R.id.edittext_fd, R.id.edittext_fe, R.id.edittext_ff };

	private static String text(int id) {
		return BaseApplication.getInstance().getString(id);
	}

	/** Waits for the latest toast to read text. */
	private static void toast(String text) {
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	private static PopupWindow popup() {
		return shadowOf(BaseApplication.getInstance()).getLatestPopupWindow();
	}

	/** Clicks a button of the popup window the screen showed last. */
	private static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	private static void typeCode(Activity activity, int[] boxes, String code) {
		for (int i = 0; i < boxes.length; i++) {
			type(activity, boxes[i], code.substring(i, i + 1));
		}
	}

	private static int popularizeReports(List<JSONObject> log) {
		String device = Utils.getDeviceId(BaseApplication.getInstance());
		int n = 0;
		for (JSONObject entry : log) {
			n += "1".equals(entry.getString("datatype")) && device.equals(entry.getString("enablecpu")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startReportsTheActivationOnceThenOpensTheWelcomeScreen() {
		int before = popularizeReports(backend.log("popularize"));
		follow(open(SplashActivity.class), NavigationActivity.class);
		waitFor(() -> "1".equals(prefs().getString("isfristbuild", "0")));
		assertEquals(before + 1, popularizeReports(backend.log("popularize")));

		follow(open(SplashActivity.class), NavigationActivity.class);
		assertEquals(before + 1, popularizeReports(backend.log("popularize")));
	}

	@Test
	public void startOfflineShowsTheNetworkMessage() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		SplashActivity splash = open(SplashActivity.class);
		assertEquals(text(R.string.net_error), ShadowToast.getTextOfLatestToast());
		follow(splash, NavigationActivity.class);
		assertEquals("0", prefs().getString("isfristbuild", "0"));
	}

	@Test
	public void registerGoesFromCardToSignedIn() throws Exception {
		String phone = "13900000101";
		NavigationActivity nav = open(NavigationActivity.class);
		click(nav, R.id.navigation_register);
		RegisterActivity card = follow(nav, RegisterActivity.class);
		type(card, R.id.landedit_name, "20150002");
		type(card, R.id.landedit_password, "654321");
		click(card, R.id.textOKs);

		RegisterAActivity school = follow(card, RegisterAActivity.class);
		click(school, R.id.schooltimer);
		clickInPopup(R.id.negativeButton);
		assertEquals("2015年", ((TextView) school.findViewById(R.id.schooltimer)).getText().toString());
		AutoCompleteTextView name = (AutoCompleteTextView) school.findViewById(R.id.school);
		waitFor(() -> name.getAdapter().getCount() == 1 && "南方示范学院".equals(name.getAdapter().getItem(0)));
		click(school, R.id.textnextone);

		RegisterBActivity phoneScreen = follow(school, RegisterBActivity.class);
		type(phoneScreen, R.id.name, phone);
		type(phoneScreen, R.id.passwordtts, "secret1");
		click(phoneScreen, R.id.textnexttwo);

		RegisterCActivity sms = follow(phoneScreen, RegisterCActivity.class);
		waitFor(() -> backend.lastSmsCode(phone) != null);
		typeCode(sms, CODE_BOXES, backend.lastSmsCode(phone));
		click(sms, R.id.base_header_Right_textview);

		RegisterDActivity profile = follow(sms, RegisterDActivity.class);
		pickAvatar(profile);
		type(profile, R.id.school1, "小明");
		click(profile, R.id.sex);
		clickInPopup(R.id.negativeButton);
		click(profile, R.id.textnextb);
		assertEquals(FragActivity.class.getName(), startedBy(profile).getComponent().getClassName());

		JSONObject user = backend.user(phone);
		assertEquals(user.getString("userid"), prefs().getString("userid", null));
		assertEquals("secret1", user.getString("password"));
		assertEquals("20150002", user.getString("cardno"));
		assertEquals("NFSF", user.getString("schoolflag"));
		assertEquals("2015年", user.getString("joinyear"));
		assertEquals("0", user.getString("sex"));
		assertTrue(user.getString("avatar").startsWith("Uploads/avatars/"));
		assertEquals("http://203.0.113.10/", prefs().getString("wswxip", null));
		waitFor(() -> "武汉市".equals(backend.user(phone).getString("city")));
		waitFor(() -> backend.log("usernotify").contains(new JSONObject().fluentPut("userid", user.getString("userid"))));
		waitFor(() -> "小明".equals(backend.card("20150002").getString("nickname")));
		assertNotNull(backend.card("20150002").getString("photo"));
	}

	/** Picks a picture from the gallery and crops it, answering for the gallery and the crop screen. */
	private static void pickAvatar(RegisterDActivity profile) throws Exception {
		click(profile, R.id.imageview_print);
		PopupWindow choose = popup();
		ListView list = (ListView) choose.getContentView().findViewById(R.id.mydialog_listview);
		list.performItemClick(null, 1, 1);
		ShadowActivity screen = shadowOf(profile);
		Intent pick = startedBy(profile);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		picked.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = startedBy(profile);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(picked.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> !cropped.exists());
	}

	@Test
	public void registerRejectsATakenCardAWrongCardPasswordAndEmptyFields() {
		RegisterActivity card = open(RegisterActivity.class);
		click(card, R.id.textOKs);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(card, R.id.landedit_password, "123456");
		click(card, R.id.textOKs);
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		type(card, R.id.landedit_name, "20150001");
		click(card, R.id.textOKs);
		toast("该卡号已注册");
		type(card, R.id.landedit_name, "20150003");
		type(card, R.id.landedit_password, "000000");
		click(card, R.id.textOKs);
		toast("卡号或密码错误");
		assertNull(shadowOf(card).getNextStartedActivity());
	}

	@Test
	public void registerRejectsATakenPhoneAndAWrongSmsCode() throws Exception {
		SignEntity entity = new SignEntity();
		entity.setSchoolname("南方示范学院");
		entity.setJoinyear("2015年");
		entity.setSchoolflag("NFSF");
		RegisterBActivity phoneScreen = open(RegisterBActivity.class, new Intent(BaseApplication.getInstance(),
				RegisterBActivity.class).putExtra(RegisterBActivity.class.getName(), entity));
		type(phoneScreen, R.id.name, "13800000001");
		type(phoneScreen, R.id.passwordtts, "secret1");
		click(phoneScreen, R.id.textnexttwo);
		toast(text(R.string.mobiless));
		assertNull(shadowOf(phoneScreen).getNextStartedActivity());

		String phone = "13900000102";
		entity.setMobile(phone);
		entity.setPassword("secret1");
		RegisterCActivity sms = open(RegisterCActivity.class, new Intent(BaseApplication.getInstance(),
				RegisterCActivity.class).putExtra(RegisterCActivity.class.getName(), entity));
		click(sms, R.id.base_header_Right_textview);
		assertEquals(text(R.string.codenull), ShadowToast.getTextOfLatestToast());
		waitFor(() -> backend.lastSmsCode(phone) != null);
		String code = backend.lastSmsCode(phone);
		typeCode(sms, CODE_BOXES, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
		click(sms, R.id.base_header_Right_textview);
		toast(text(R.string.codeerror));
		assertNull(shadowOf(sms).getNextStartedActivity());
		assertNull(backend.user(phone));

		// Someone else registers the phone before the last step: the profile step says it failed and stays.
		typeCode(sms, CODE_BOXES, code);
		click(sms, R.id.base_header_Right_textview);
		RegisterDActivity profile = follow(sms, RegisterDActivity.class);
		backend.addUser(phone, "other1", "小红", "1");
		pickAvatar(profile);
		type(profile, R.id.school1, "小明");
		click(profile, R.id.sex);
		clickInPopup(R.id.negativeButton);
		click(profile, R.id.textnextb);
		toast(text(R.string.no_error));
		assertNull(shadowOf(profile).getNextStartedActivity());
		assertEquals("", prefs().getString("userid", ""));
	}

	@Test
	public void logInByPhoneKeepsTheUserAndRecordsTheDevice() {
		signIn("13800000001", "abc123");
		JSONObject user = backend.user("13800000001");
		assertEquals(user.getString("userid"), prefs().getString("userid", null));
		assertEquals("20150001", prefs().getString("wswxuser", null));
		waitFor(() -> Utils.getDeviceId(BaseApplication.getInstance()).equals(backend.user("13800000001").getString("telunique")));
	}

	@Test
	public void logInByCardWhenTheServerProbeFails() {
		backend.setProbeDown(true);
		try {
			LoginActivity login = open(LoginActivity.class);
			waitFor(() -> "请输入学习卡号".equals(((TextView) login.findViewById(R.id.landedit_name)).getText().toString()));
			type(login, R.id.landedit_name, "20150001");
			type(login, R.id.landedit_password, "123456");
			click(login, R.id.textOKs);
			assertEquals(FragActivity.class.getName(), startedBy(login).getComponent().getClassName());
		} finally {
			backend.setProbeDown(false);
		}
		assertEquals(backend.user("20150001").getString("userid"), prefs().getString("userid", null));
		assertEquals("20150001", prefs().getString("wswxuser", null));
		assertEquals("123456", prefs().getString("wswxpwdraw", null));
		assertEquals("http://203.0.113.10/", prefs().getString("wswxip", null));
		waitFor(() -> Utils.getDeviceId(BaseApplication.getInstance()).equals(backend.user("20150001").getString("telunique")));
	}

	@Test
	public void logInRejectsEmptyFieldsAWrongPasswordAndAStoppedAccount() {
		backend.addUser("13900000103", "secret1", "停用", "1");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textOKs);
		assertEquals(text(R.string.zhanghao), ShadowToast.getTextOfLatestToast());
		type(login, R.id.landedit_name, "13900000103");
		click(login, R.id.textOKs);
		assertEquals(text(R.string.mima), ShadowToast.getTextOfLatestToast());
		type(login, R.id.landedit_password, "wrong99");
		click(login, R.id.textOKs);
		toast(text(R.string.yonhumimacuowu));

		backend.setStopped("13900000103", true);
		type(login, R.id.landedit_password, "secret1");
		click(login, R.id.textOKs);
		waitFor(() -> popup() != null
				&& popup().isShowing());
		PopupWindow stopped = popup();
		assertEquals("账号停封", ((TextView) stopped.getContentView().findViewById(R.id.title_text)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(prefs().contains("userid"));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		String phone = "13900000104";
		backend.addUser(phone, "oldpass1", "忘记", "0");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.relat_landing);
		ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgetedit_name, phone.substring(1));
		click(forget, R.id.button1_f);
		toast("手机号输入有误，请输入正确的手机号！");
		type(forget, R.id.forgetedit_name, phone);
		click(forget, R.id.button1_f);
		toast("发送成功");
		typeCode(forget, FORGET_BOXES, backend.lastSmsCode(phone));
		click(forget, R.id.base_header_Right_textview);

		NewPasswordActivity newPassword = follow(forget, NewPasswordActivity.class);
		type(newPassword, R.id.newpass_name, "newpass1");
		type(newPassword, R.id.newpass_password, "newpass1");
		click(newPassword, R.id.base_header_Right_textview);

		LoginActivity again = follow(newPassword, LoginActivity.class);
		type(again, R.id.landedit_name, phone);
		type(again, R.id.landedit_password, "oldpass1");
		click(again, R.id.textOKs);
		toast(text(R.string.yonhumimacuowu));
		type(again, R.id.landedit_password, "newpass1");
		click(again, R.id.textOKs);
		assertEquals(FragActivity.class.getName(), startedBy(again).getComponent().getClassName());
		assertEquals(backend.user(phone).getString("userid"), prefs().getString("userid", null));
	}
}
