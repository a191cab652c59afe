package com.ixvatra.wswx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ChatCountBean;
import com.lidroid.xutils.DbUtils;

/** The rules that the jobs' screens rest on: unread counts, time strings, phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static void unread(DbUtils db, String user, String chatType) {
		ChatCountBean bean = new ChatCountBean();
		bean.setUser(user);
		bean.setChatType(chatType);
		DBUtils.saveCount(db, bean);
	}

	@Test
	public void unreadCountsKeepChatsCommentsAndFriendRequestsApart() {
		DbUtils db = DBUtils.getDB(BaseApplication.getInstance());
		unread(db, "7", "1");
		unread(db, "7", "1");
		unread(db, "8", "2");
		DBUtils.addPLCount(db);
		DBUtils.addHfCount(db);
		DBUtils.updateFriendCount(db);
		DBUtils.updateFriendCount(db);

		assertEquals(2, DBUtils.getNoReadCount(db, "7", "1"));
		assertEquals("2,3", DBUtils.getNoReadPerson(db));
		assertEquals(1, DBUtils.getAllMyReadCount(db));
		assertEquals(5, DBUtils.getAllNoReadCount(db));
		assertEquals(2, DBUtils.getNewFriendCount(db));

		DBUtils.reducePlCount(db);
		DBUtils.deleteNoReadCount(db, "7", "1");
		DBUtils.resetFriendCount(db);
		assertEquals(0, DBUtils.getPLCount(db));
		assertEquals(1, DBUtils.getHfCount(db));
		assertEquals("1,1", DBUtils.getNoReadPerson(db));
		assertEquals(0, DBUtils.getNewFriendCount(db));
	}

	@Test
	public void daysAreNamedRelativeToNow() {
		assertEquals("今天", Utils.tanslateData("2026-03-01 08:00:00", "2026-03-01 23:00:00"));
		assertEquals("昨天", Utils.tanslateData("2026-02-28 23:59:00", "2026-03-01 00:01:00"));
		assertEquals("前天", Utils.tanslateData("2025-12-30 10:00:00", "2026-01-01 10:00:00"));
		String now = Utils.getNow(System.currentTimeMillis() - 5 * 60000);
		assertEquals("5分钟前", Utils.getPomeloDate(now));
		assertEquals("昨天", Utils.getPomeloDate(Utils.getNow(System.currentTimeMillis() - 30 * 3600000L)));
	}

	@Test
	public void onlyElevenDigitMobileNumbersPass() {
		assertTrue(PhotoCode.checkPhone("13812345678"));
		assertFalse(PhotoCode.checkPhone("1381234567"));
		assertFalse(PhotoCode.checkPhone("23812345678"));
		assertFalse(PhotoCode.checkPhone("1381234567a"));
	}
}
