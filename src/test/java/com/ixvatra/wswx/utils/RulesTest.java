package com.ixvatra.wswx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.ChatCountBean;
import com.lidroid.xutils.DbUtils;

/** The rules that the jobs' screens rest on: unread counts. */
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
}
