package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvatra.wswx.activity.InterestActivity;
import com.ixvatra.wswx.activity.SelectPhotoActivity;
import com.ixvatra.wswx.activity.square.ActivitiesActivity;
import com.ixvatra.wswx.activity.square.ActivityDetailRegister;
import com.ixvatra.wswx.activity.square.ActivityIntroduction;
import com.ixvatra.wswx.activity.square.ActivityReplay;
import com.ixvatra.wswx.activity.square.AddStudentActivity;
import com.ixvatra.wswx.activity.square.CampaignBeginActivity;
import com.ixvatra.wswx.activity.square.EvaluationActivity;
import com.ixvatra.wswx.activity.square.OrganizeActivity;
import com.ixvatra.wswx.activity.square.StudentCampaignActivity;
import com.ixvatra.wswx.activity.square.UpPhotoSelectWay;
import com.ixvatra.wswx.activity.square.fragment.AcitivityListFragment;
import com.ixvatra.wswx.activity.square.fragment.MyActivityFragment;
import com.ixvatra.wswx.activity.square.fragment.StuNewAcitivityFragment;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.wswxbean.ActivityBean;
import com.ixvatra.wswx.wswxbean.FuPanBean;
import com.selrelio.service.WswxNotificationService;

import backend.Backend;

/**
 * The school square: entering it by card, organising, signing up, rosters, running a practice, evaluating, and the
 * square's messages. The other side of each job (a teacher or student on another phone) calls the WSWX server
 * directly with its own session.
 */
public class SquareTest extends AppTest {

	private static final String STUDENT = "13800000001";
	private static final String TEACHER = "13800000012";

	// ---------------- the other side, on another phone ----------------

	/** A WSWX session of a card, as its own client would hold it. */
	private String session(String card, String password) {
		return JSON.parseObject(call(null, "login/" + card + "/" + password)).getJSONObject("result").getString("JSESSIONID");
	}

	/** Posts the form to the WSWX server with the session's cookie; the answer's text. */
	private String call(String session, String path, String... form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
					+ "/wswx/wswx/interface/" + path).openConnection();
			if (session != null) {
				c.setRequestProperty("Cookie", "JSESSIONID=" + session);
			}
			if (form.length > 0) {
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < form.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				}
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			InputStream in = c.getInputStream();
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return answer;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The teacher organises 信任背摔 for class c101, sign-up open two hours more, and moves it to each of the statuses; its id. */
	private String organise(String... statuses) {
		String teacher = session("T0001", "teach01");
		String id = JSON.parseObject(call(teacher, "teaPractise/practiseActivate", "classId", "c101", "practiseModelId",
				"m01", "startTime", "2015-9-9 10:00:00", "stopJoinTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7200000)), "limitTime", "60", "place",
				"操场")).getJSONObject("result").getString("practiseId");
		for (String status : statuses) {
			if (status.startsWith("s")) {
				call(session(status.substring(1), "123456"), "u/stu/signup", "practiseId", id);
			} else {
				call(teacher, "u/tea/updatestatus", "practiseId", id, "status", status);
			}
		}
		return id;
	}

	private JSONObject info(String practiseId) {
		return JSON.parseObject(call(null, "u/tea/practiseinfo", "practiseId", practiseId)).getJSONObject("result");
	}

	// ---------------- this phone ----------------

	/** Signs in, lets the main screen sign in to WSWX, and opens the square from the find hub's first item. */
	private ActivitiesActivity enterSquare(String mobile, String password) {
		if (backend.user(TEACHER) == null) {
			String id = backend.addUser(TEACHER, "teach9", "张老师", "1");
			backend.setField(id, "cardno", "T0001");
			backend.setField(id, "wxpassword", "teach01");
		}
		signIn(mobile, password);
		open(FragActivity.class);
		waitFor(() -> !BaseApplication.getInstance().getSessionid().isEmpty());
		InterestActivity hub = open(InterestActivity.class);
		GridView grid = (GridView) hub.findViewById(R.id.gv_interest);
		waitFor(() -> {
			grid.performItemClick(null, 0, 0);
			return shadowOf(hub).peekNextStartedActivity() != null;
		});
		return follow(hub, ActivitiesActivity.class);
	}

	private static Fragment page(ActivitiesActivity square, int index) {
		return ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) square.findViewById(R.id.pager)).getAdapter())
				.getItem(index);
	}

	/** The square's "my activities" list, once both groups have answered. */
	private static ExpandableListView mine(ActivitiesActivity square, int ongoing, int done) {
		ExpandableListView list = (ExpandableListView) page(square, 1).getView().findViewById(R.id.expandableListView1);
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) >= ongoing
				&& list.getExpandableListAdapter().getChildrenCount(1) >= done);
		return list;
	}

	/** Opens the first row of the group, as a tap does. */
	private static void openFirst(ExpandableListView list, int group) {
		list.expandGroup(group);
		list.performItemClick(null, group + 1, 0);
	}

	private static ActivityBean first(ExpandableListView list, int group) {
		return (ActivityBean) list.getExpandableListAdapter().getChild(group, 0);
	}

	private static Dialog dialog(int id) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The teacher starts his first practice from its page; gives the running screen once it shows its one student. */
	private CampaignBeginActivity startPractice() {
		ActivitiesActivity square = enterSquare(TEACHER, "teach9");
		openFirst(mine(square, 1, 0), 0);
		ActivityDetailRegister detail = follow(square, ActivityDetailRegister.class);
		click(detail, R.id.tv_footer);
		CampaignBeginActivity running = follow(detail, CampaignBeginActivity.class);
		waitFor(() -> "参加活动人员: 1".equals(text(running.getWindow().getDecorView(), R.id.join_campaignheader)));
		return running;
	}

	/** The running practice's photo tile at the position, bound as its first photo page shows it now. */
	private static View photoTile(CampaignBeginActivity running, int position) {
		ViewPager photos = (ViewPager) running.findViewById(R.id.photovp_campaignheader);
		GridView grid = (GridView) ((View) photos.getAdapter().instantiateItem(photos, 0)).findViewById(R.id.gv_campaign);
		return grid.getAdapter().getView(position, null, grid);
	}

	/** A small picture in the app's cache, as the album hands it on. */
	private static PhotoInfo shot() throws IOException {
		File shot = new File(BaseApplication.getInstance().getCacheDir(), "shot.jpg");
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		PhotoInfo chosen = new PhotoInfo();
		chosen.setPath_absolute(shot.getAbsolutePath());
		return chosen;
	}

	private static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view with the id outside the screen's lists (whose rows may hold the same id). */
	private static View outside(View root, int id) {
		if (root.getId() == id) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && !(root instanceof ListView) && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = outside(((ViewGroup) root).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The row of the list's data item (after its headers), as the list would show it. */
	private static View row(ListView list, int item) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + item, null, list);
	}

	// ---------------- jobs ----------------

	@Test
	public void aStaleCardPasswordGetsTheMessageThenTheSquareAsksForTheServerAndLogsInByCard() {
		if (backend.user("13800000013") == null) {
			String id = backend.addUser("13800000013", "abc123", "李明2", "0");
			backend.setField(id, "cardno", "20150001");
			backend.setField(id, "wxpassword", "000000");
		}
		signIn("13800000013", "abc123");
		ShadowToast.reset();
		open(FragActivity.class);
		toast("获取学校IP失败,公网验证失败");
		assertEquals("", BaseApplication.getInstance().getSessionid());

		InterestActivity hub = open(InterestActivity.class);
		GridView grid = (GridView) hub.findViewById(R.id.gv_interest);
		waitFor(() -> {
			grid.performItemClick(null, 0, 0);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_edit) != null;
		});
		Dialog ip = ShadowDialog.getLatestDialog();
		((EditText) ip.findViewById(R.id.dlg_edit)).setText("203.0.113.10");
		ip.findViewById(R.id.dlg_ok).performClick();
		ActivitiesActivity square = follow(hub, ActivitiesActivity.class);
		assertEquals("内网登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("http://203.0.113.10/", prefs().getString("wswxip", null));
		assertEquals("123456", prefs().getString("wswxpwd", null));
		assertEquals("2", prefs().getString("wswxuserrolecode", null));
		assertTrue(page(square, 0) instanceof StuNewAcitivityFragment);
		assertTrue(page(square, 1) instanceof MyActivityFragment);
		assertEquals("新的活动", text(square.getWindow().getDecorView(), R.id.alllist_activity));
	}

	@Test
	public void teacherOrganisesAPracticeForHisClass() {
		ActivitiesActivity square = enterSquare(TEACHER, "teach9");
		assertEquals("t2001", prefs().getString("wswxid", null));
		assertTrue(page(square, 0) instanceof AcitivityListFragment);
		assertTrue(page(square, 1) instanceof MyActivityFragment);
		ExpandableListView models = (ExpandableListView) page(square, 0).getView().findViewById(R.id.expandableListView1);
		waitFor(() -> models.getExpandableListAdapter().getChildrenCount(0) == 2
				&& models.getExpandableListAdapter().getChildrenCount(5) == 1);
		openFirst(models, 0);

		ActivityIntroduction intro = follow(square, ActivityIntroduction.class);
		assertEquals("信任背摔", text(intro.getWindow().getDecorView(), R.id.tv_teamName));
		assertEquals("团队熔炼", text(intro.getWindow().getDecorView(), R.id.tv_sportType));
		click(intro, R.id.iv_organize);

		OrganizeActivity form = follow(intro, OrganizeActivity.class);
		click(form, R.id.rl_endTime);
		dialog(R.id.dlg_date).findViewById(R.id.dlg_ok).performClick();
		click(form, R.id.rl_startTime);
		dialog(R.id.dlg_date).findViewById(R.id.dlg_ok).performClick();
		type(form, R.id.et_timeLength, "60");
		click(form, R.id.rl_position);
		Dialog place = dialog(R.id.dlg_edit);
		((EditText) place.findViewById(R.id.dlg_edit)).setText("大操场");
		place.findViewById(R.id.dlg_ok).performClick();
		click(form, R.id.rl_grade1);
		ListView classes = (ListView) dialog(R.id.dlg_list).findViewById(R.id.dlg_list);
		assertEquals(2, classes.getAdapter().getCount());
		classes.performItemClick(null, 0, 0);
		assertEquals("15商务1班", text(form.getWindow().getDecorView(), R.id.tv_pick3));
		click(form, R.id.rl_bottom);

		Intent next = startedBy(form);
		assertEquals(ActivityDetailRegister.class.getName(), next.getComponent().getClassName());
		ActivityDetailRegister detail = open(ActivityDetailRegister.class, next);
		View header = detail.getWindow().getDecorView();
		waitFor(() -> "大操场".equals(text(header, R.id.tv_position)));
		assertEquals("已报名0", text(header, R.id.tv_registerperson));
		assertEquals("结束报名，开始活动", text(detail.getWindow().getDecorView(), R.id.tv_footer));
		JSONObject practice = info(next.getStringExtra(ActivityDetailRegister.class.getName()));
		assertEquals("1", practice.getString("status"));
		assertEquals("信任背摔", practice.getString("practise_model_name"));
	}

	@Test
	public void studentSignsUpForANewPracticeOfHisClassAndItMovesToHisOngoingOnes() {
		String id = organise();
		ActivitiesActivity square = enterSquare(STUDENT, "abc123");
		ListView news = ((PullToRefreshListView) page(square, 0).getView().findViewById(R.id.lv_newactivity))
				.getRefreshableView();
		waitFor(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount());
		news.performItemClick(null, news.getHeaderViewsCount(), 0);

		ActivityDetailRegister detail = follow(square, ActivityDetailRegister.class);
		assertEquals(id, ((ActivityBean) detail.getIntent().getSerializableExtra("activity")).getPractiseId());
		assertEquals("报名", text(detail.getWindow().getDecorView(), R.id.tv_footer));
		click(detail, R.id.tv_footer);
		toast("报名成功");
		assertTrue(detail.isFinishing());
		assertEquals("1", info(id).getString("joinCount"));

		ActivitiesActivity back = open(ActivitiesActivity.class);
		assertEquals(id, first(mine(back, 1, 0), 0).getPractiseId());
		ListView left = ((PullToRefreshListView) page(back, 0).getView().findViewById(R.id.lv_newactivity))
				.getRefreshableView();
		waitFor(() -> left.getAdapter().getCount() >= left.getHeaderViewsCount());
	}

	@Test
	public void myActivitiesSplitWhatIsUnderWayFromWhatIsDone() {
		String ongoing = organise("s20150001", "3");
		String done = organise("s20150001", "3", "4", "5");
		ActivitiesActivity square = enterSquare(STUDENT, "abc123");
		ExpandableListView mine = mine(square, 1, 1);
		assertEquals(ongoing, first(mine, 0).getPractiseId());
		assertEquals(done, first(mine, 1).getPractiseId());
		assertEquals("张老师", first(mine, 1).getOrganizerName());

		openFirst(mine, 1);
		StudentCampaignActivity finished = follow(square, StudentCampaignActivity.class);
		assertEquals("活动已完成", text(finished.getWindow().getDecorView(), R.id.iv_organize));
	}

	@Test
	public void teacherAddsAndRemovesStudentsOfAPractice() {
		String id = organise("s20150001");
		ActivitiesActivity square = enterSquare(TEACHER, "teach9");
		ExpandableListView mine = mine(square, 1, 0);
		assertEquals(id, first(mine, 0).getPractiseId());
		assertEquals("状态: 距离报名结束: 119分", text(mine.getExpandableListAdapter().getChildView(0, 0, false, null, mine), R.id.tv_static));
		openFirst(mine, 0);
		ActivityDetailRegister detail = follow(square, ActivityDetailRegister.class);
		ListView roster = (ListView) detail.findViewById(R.id.swipeListView1);
		waitFor(() -> roster.getAdapter().getCount() == roster.getHeaderViewsCount() + 1);

		click(detail, R.id.iv_addStudent);
		AddStudentActivity add = follow(detail, AddStudentActivity.class);
		type(add, R.id.editText1, "2015000");
		ListView found = (ListView) add.findViewById(R.id.lv_add);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
		View row = row(found, 1);
		assertEquals("王芳", text(row, R.id.tv_name));
		assertEquals("15商务1班", text(row, R.id.tv_grade));
		row.findViewById(R.id.tv_add).performClick();
		toast("拉学生参加活动成功");
		assertEquals("2", info(id).getString("joinCount"));
		// Each row keeps its own state: the next student's 添加 adds him too.
		row(found, 2).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "3".equals(info(id).getString("joinCount")));
		row.findViewById(R.id.tv_add).performClick();
		toast("移除学生参加活动成功");
		assertEquals("2", info(id).getString("joinCount"));

		withText(row(roster, 0), "移除").performClick();
		toast("移除学生成功");
		assertEquals(roster.getHeaderViewsCount(), roster.getAdapter().getCount());
		assertEquals("1", info(id).getString("joinCount"));
	}

	@Test
	public void teacherRunsThePracticeWithAPhotoToItsReplay() throws Exception {
		String id = organise("s20150001");
		CampaignBeginActivity running = startPractice();

		// a photo from the album, through the chooser
		photoTile(running, 0).findViewById(R.id.iv_campaignphoto).performClick();
		ShadowActivity runner = shadowOf(running);
		Intent choose = runner.getNextStartedActivityForResult().intent;
		UpPhotoSelectWay way = open(UpPhotoSelectWay.class, choose);
		click(way, R.id.ll_album);
		Intent album = shadowOf(way).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), album.getComponent().getClassName());
		PhotoInfo chosen = shot();
		shadowOf(way).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("photoList", new ArrayList<PhotoInfo>(Arrays.asList(chosen))));
		assertTrue(way.isFinishing());
		runner.receiveResult(choose, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
		photoTile(running, 0);
		waitFor(() -> info(id).getJSONArray("photoList").size() == 1);
		assertEquals(1, DBUtils.getFuPan(DBUtils.getDB(running), id).size());

		runner.clearNextStartedActivities();
		click(running, R.id.iv_organize);
		CampaignBeginActivity evaluating = follow(running, CampaignBeginActivity.class);
		assertEquals("测评结束，活动完成", text(evaluating.getWindow().getDecorView(), R.id.iv_organize));
		ListView students = (ListView) evaluating.findViewById(R.id.lv_campaign_begin);
		waitFor(() -> students.getAdapter().getCount() == students.getHeaderViewsCount() + 1);
		students.performItemClick(null, students.getHeaderViewsCount(), 0);
		Intent evaluation = shadowOf(evaluating).getNextStartedActivityForResult().intent;
		assertEquals(EvaluationActivity.class.getName(), evaluation.getComponent().getClassName());
		assertEquals("s1001", ((com.ixvatra.wswx.wswxbean.SignUpBean) evaluation.getSerializableExtra("stu")).getUser_id());

		shadowOf(evaluating).clearNextStartedActivities();
		click(evaluating, R.id.iv_organize);
		CampaignBeginActivity done = follow(evaluating, CampaignBeginActivity.class);
		assertEquals("5", info(id).getString("status"));
		ViewPager kept = (ViewPager) done.findViewById(R.id.photovp_campaignheader);
		waitFor(() -> kept.getAdapter() != null);
		GridView last = (GridView) ((View) kept.getAdapter().instantiateItem(kept, 0)).findViewById(R.id.gv_campaign);
		last.getAdapter().getView(0, null, last).findViewById(R.id.del_campaignphoto).performClick();
		waitFor(() -> info(id).getJSONArray("photoList").isEmpty());

		type(done, R.id.edit_pinlun, "大家表现很棒");
		click(done, R.id.text_image);
		ListView comments = (ListView) done.findViewById(R.id.lv_campaign_begin);
		waitFor(() -> comments.getAdapter().getCount() == comments.getHeaderViewsCount() + 1);
		assertEquals("1", info(id).getString("commentCount"));

		click(done, R.id.fupan_campaignheader);
		ActivityReplay replay = follow(done, ActivityReplay.class);
		ListView shots = (ListView) replay.findViewById(R.id.lv_replay);
		assertEquals(1, shots.getAdapter().getCount());
		FuPanBean saved = DBUtils.getFuPan(DBUtils.getDB(replay), id).get(0);
		assertEquals(chosen.getPath_absolute(), saved.getFilepath());
	}

	@Test
	public void aPhotoThatFailsToUploadSaysSoAndDropsItsProgress() throws Exception {
		String id = organise("s20150001");
		CampaignBeginActivity running = startPractice();
		photoTile(running, 0).findViewById(R.id.iv_campaignphoto).performClick();
		Intent choose = shadowOf(running).getNextStartedActivityForResult().intent;
		PhotoInfo chosen = shot();
		System.setProperty("http.proxyPort", "1");
		try {
			shadowOf(running).receiveResult(choose, 1, new Intent().putExtra("photoList", new ArrayList<PhotoInfo>(Arrays.asList(chosen))));
			View tile = photoTile(running, 0);
			toast("上传失败");
			assertEquals(View.GONE, tile.findViewById(R.id.progressll_campaignphoto).getVisibility());
			assertEquals(View.GONE, tile.findViewById(R.id.progresstv_campaignphoto).getVisibility());
		} finally {
			Backend.start();
		}
		// A session that the server no longer knows: the upload is refused.
		BaseApplication.getInstance().setSessionid("expired");
		ShadowToast.reset();
		shadowOf(running).receiveResult(choose, 1, new Intent().putExtra("photoList", new ArrayList<PhotoInfo>(Arrays.asList(chosen))));
		View refused = photoTile(running, 1);
		toast("上传失败");
		assertEquals(View.GONE, refused.findViewById(R.id.progressll_campaignphoto).getVisibility());
		assertTrue(info(id).getJSONArray("photoList").isEmpty());
	}

	@Test
	public void studentEvaluatesHimselfOnceThenCommentsOnTheDonePractice() {
		String id = organise("s20150001", "3", "4");
		ActivitiesActivity square = enterSquare(STUDENT, "abc123");
		openFirst(mine(square, 1, 0), 0);
		StudentCampaignActivity taking = follow(square, StudentCampaignActivity.class);
		assertEquals("开始测评", text(taking.getWindow().getDecorView(), R.id.iv_organize));
		click(taking, R.id.iv_organize);
		Intent evaluate = shadowOf(taking).getNextStartedActivityForResult().intent;
		EvaluationActivity tags = open(EvaluationActivity.class, evaluate);
		ListView labels = ((PullToRefreshListView) tags.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		waitFor(() -> labels.getAdapter().getCount() - labels.getHeaderViewsCount() - labels.getFooterViewsCount() == 6);
		// With no tag chosen the evaluation is refused and says why.
		outside(tags.getWindow().getDecorView(), R.id.rl_bottom).performClick();
		toast("请选择1到5个评价标签");
		labels.performItemClick(row(labels, 0), labels.getHeaderViewsCount(), 0);
		labels.performItemClick(row(labels, 2), labels.getHeaderViewsCount() + 2, 0);
		outside(tags.getWindow().getDecorView(), R.id.rl_bottom).performClick();
		toast("提交成功");
		waitFor(tags::isFinishing);
		assertEquals(5, shadowOf(tags).getResultCode());
		assertEquals("1", info(id).getString("evaluationCount"));

		EvaluationActivity again = open(EvaluationActivity.class, evaluate);
		ListView mine = ((PullToRefreshListView) again.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
		waitFor(() -> mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount() == 2);
		assertEquals(View.GONE, outside(again.getWindow().getDecorView(), R.id.rl_bottom).getVisibility());
		assertEquals("团队协作", text(row(mine, 0), R.id.tv_evalution_content));

		call(session("T0001", "teach01"), "u/tea/updatestatus", "practiseId", id, "status", "5");
		ActivityBean bean = (ActivityBean) evaluate.getSerializableExtra("activity");
		bean.setStatus("5");
		StudentCampaignActivity done = open(StudentCampaignActivity.class,
				new Intent(taking, StudentCampaignActivity.class).putExtra("activity", bean));
		type(done, R.id.edit_pinlun, "学到了信任");
		click(done, R.id.text_image);
		ListView comments = (ListView) done.findViewById(R.id.lv_campaign_begin);
		waitFor(() -> comments.getAdapter().getCount() == comments.getHeaderViewsCount() + 1);
		assertEquals("1", info(id).getString("commentCount"));
	}

	@Test
	public void squareMessagesBecomeLocalNotifications() {
		ActivitiesActivity square = enterSquare(STUDENT, "abc123");
		NotificationManager manager = (NotificationManager) square.getSystemService(Context.NOTIFICATION_SERVICE);
		organise();
		Robolectric.buildService(WswxNotificationService.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(manager).getNotification(999) != null && "张老师发起了活动“信任背摔”，快来报名吧".equals(
				String.valueOf(shadowOf(shadowOf(manager).getNotification(999)).getContentText())));
		Notification shown = shadowOf(manager).getNotification(999);
		assertEquals("张老师", shadowOf(shown).getContentTitle().toString());
		// Later messages: the service's repeating alarm starts the service itself again.
		AlarmManager alarms = (AlarmManager) square.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(a -> a.interval == 10 * 60 * 1000
				&& WswxNotificationService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())));
	}

	// ---------------- rules ----------------

	@Test
	public void signingUpFailsOnceTheTeacherHasStartedThePractice() {
		String id = organise();
		ActivitiesActivity square = enterSquare(STUDENT, "abc123");
		ListView news = ((PullToRefreshListView) page(square, 0).getView().findViewById(R.id.lv_newactivity))
				.getRefreshableView();
		waitFor(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount());
		news.performItemClick(null, news.getHeaderViewsCount(), 0);
		ActivityDetailRegister detail = follow(square, ActivityDetailRegister.class);
		call(session("T0001", "teach01"), "u/tea/updatestatus", "practiseId", id, "status", "3");
		click(detail, R.id.tv_footer);
		toast("报名失败");
		assertEquals("0", info(id).getString("joinCount"));
	}

	@Test
	public void aRefusedStatusChangeKeepsTheRunningScreenAndSaysWhy() {
		String id = organise("s20150001");
		CampaignBeginActivity running = startPractice();
		assertEquals("3", info(id).getString("status"));
		call(session("T0001", "teach01"), "u/tea/updatestatus", "practiseId", id, "status", "4");
		ShadowToast.reset();
		click(running, R.id.iv_organize);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
		assertNull(shadowOf(running).getNextStartedActivity());
		assertEquals("4", info(id).getString("status"));
	}
}
