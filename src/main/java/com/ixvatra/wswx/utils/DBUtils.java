package com.ixvatra.wswx.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMMessage;
import com.ixvatra.wswx.bean.ChatCountBean;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.ManagerNotifyBean;
import com.ixvatra.wswx.bean.Pomelo;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.wswxbean.FuPanBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local data of the app, all in the one xUtils database (one table per bean):
 * friends (FriendEntity), secret-pomelo chats (Pomelo, keyed by objectuserid; status "1" lit,
 * "0" masked, "2" ended by the other side; createtime orders the list), unread counters
 * (ChatCountBean, one row per unread item: chatType "1"/"2" for friend/pomelo chat messages from
 * user, "pl" comments, "hf" replies, "friend" new friend requests), notification ids
 * (ManagerNotifyBean, notifytype "1" comments, "2" replies), posts waiting to be published
 * (ReleasePomeloBean, flag 0 waiting or failed, 1 publishing, 2 done) and practice replays (FuPanBean).
 * Failures are printed and read as "nothing there"; list results are never null.
 */
public class DBUtils {

	private static final int PAGE = 20;
	private static final String PL = "pl";
	private static final String HF = "hf";
	private static final String NEW_FRIEND = "friend";

	public static DbUtils getDB(Context context) {
		return DbUtils.create(context);
	}

	public static DbUtils getPomeloDB(Context context) {
		return getDB(context);
	}

	public static DbUtils getReleasePomeloDB(Context context) {
		return getDB(context);
	}

	public static DbUtils getNotificationDB(Context context) {
		return getDB(context);
	}

	private static <T> List<T> find(DbUtils db, Selector selector) {
		try {
			List<T> list = db.findAll(selector);
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	private static <T> T first(DbUtils db, Selector selector) {
		try {
			return db.findFirst(selector.limit(1));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Page "current" (from 0) of 20 rows. */
	private static <T> List<T> page(DbUtils db, Selector selector, int current) {
		List<T> list = find(db, selector.limit((current + 1) * PAGE));
		return new ArrayList<T>(list.subList(Math.min(current * PAGE, list.size()), list.size()));
	}

	private static WhereBuilder eq(String column, Object value) {
		return WhereBuilder.b(column, "=", value);
	}

	private static void save(DbUtils db, Object bean) {
		try {
			db.save(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static void update(DbUtils db, Object bean, String... columns) {
		try {
			db.update(bean, columns);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static void delete(DbUtils db, Class<?> type, WhereBuilder where) {
		try {
			db.delete(type, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static void deleteAll(DbUtils db, Class<?> type) {
		try {
			db.deleteAll(type);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ---------------- friends ----------------

	public static boolean isFriend(DbUtils db, String userid) {
		return getFriend(db, userid) != null;
	}

	public static FriendEntity getFriend(DbUtils db, String userid) {
		return first(db, Selector.from(FriendEntity.class).where(eq("userid", userid)));
	}

	public static List<FriendEntity> getFriendList(DbUtils db) {
		return find(db, Selector.from(FriendEntity.class).orderBy("id", false));
	}

	/** Page "current" (from 0) of 20 friends. */
	public static List<FriendEntity> getFriendList(DbUtils db, int current) {
		return page(db, Selector.from(FriendEntity.class).orderBy("id", false), current);
	}

	/** Stores the friend, replacing an earlier row of the same user; the row gets a new local id. */
	public static void saveFriend(DbUtils db, FriendEntity friend) {
		delete(db, FriendEntity.class, eq("userid", friend.getUserid()));
		friend.setId(0);
		save(db, friend);
	}

	public static void saveFriends(DbUtils db, List<FriendEntity> friends) {
		if (friends != null) {
			for (FriendEntity friend : friends) {
				saveFriend(db, friend);
			}
		}
	}

	public static void delFriend(DbUtils db, String userid) {
		delete(db, FriendEntity.class, eq("userid", userid));
	}

	public static void delFriendList(DbUtils db) {
		deleteAll(db, FriendEntity.class);
	}

	public static void setFriendAvatar(DbUtils db, String userid, String avatar, String mskavatar) {
		FriendEntity friend = getFriend(db, userid);
		if (friend != null) {
			friend.setAvatar(avatar);
			friend.setMskImg(mskavatar);
			update(db, friend, "avatar", "mskImg");
		}
	}

	public static void setFriendNickName(DbUtils db, String userid, String nickname) {
		FriendEntity friend = getFriend(db, userid);
		if (friend != null) {
			friend.setNickname(nickname);
			update(db, friend, "nickname");
		}
	}

	/** The other side ended the friendship: no more chatting. */
	public static void setFriendNotchat(DbUtils db, String userid) {
		FriendEntity friend = getFriend(db, userid);
		if (friend != null) {
			friend.setIscan("0");
			update(db, friend, "iscan");
		}
	}

	// ---------------- unread counters ----------------

	private static int count(DbUtils db, WhereBuilder where) {
		try {
			return (int) db.count(Selector.from(ChatCountBean.class).where(where));
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static void addCount(DbUtils db, String type) {
		ChatCountBean bean = new ChatCountBean();
		bean.setUser(type);
		bean.setChatType(type);
		save(db, bean);
	}

	private static void reduceCount(DbUtils db, String type) {
		ChatCountBean bean = first(db, Selector.from(ChatCountBean.class).where(eq("chatType", type)));
		if (bean != null) {
			delete(db, ChatCountBean.class, eq("id", bean.getId()));
		}
	}

	private static WhereBuilder messages() {
		return WhereBuilder.b("chatType", "!=", PL).and("chatType", "!=", HF).and("chatType", "!=", NEW_FRIEND);
	}

	/** One unread chat message: user is the sender, chatType its msgtype. */
	public static void saveCount(DbUtils db, ChatCountBean bean) {
		save(db, bean);
	}

	public static int getNoReadCount(DbUtils db, String user, String chatType) {
		return count(db, eq("user", user).and("chatType", "=", chatType));
	}

	public static void deleteNoReadCount(DbUtils db, String user, String chatType) {
		delete(db, ChatCountBean.class, eq("user", user).and("chatType", "=", chatType));
	}

	/** Everything the messages tab shows: chat messages, comments and replies. */
	public static int getAllNoReadCount(DbUtils db) {
		return count(db, WhereBuilder.b("chatType", "!=", NEW_FRIEND));
	}

	/** Unread secret-pomelo messages. */
	public static int getAllMyReadCount(DbUtils db) {
		return count(db, eq("chatType", "2"));
	}

	/** "senders,messages" of the unread chat messages. */
	public static String getNoReadPerson(DbUtils db) {
		List<ChatCountBean> list = find(db, Selector.from(ChatCountBean.class).where(messages()));
		Set<String> users = new HashSet<String>();
		for (ChatCountBean bean : list) {
			users.add(bean.getUser());
		}
		return users.size() + "," + list.size();
	}

	public static void delAllCount(DbUtils db) {
		deleteAll(db, ChatCountBean.class);
	}

	public static void addPLCount(DbUtils db) {
		addCount(db, PL);
	}

	public static void reducePlCount(DbUtils db) {
		reduceCount(db, PL);
	}

	public static void deletePlCount(DbUtils db) {
		delete(db, ChatCountBean.class, eq("chatType", PL));
	}

	public static int getPLCount(DbUtils db) {
		return count(db, eq("chatType", PL));
	}

	public static void addHfCount(DbUtils db) {
		addCount(db, HF);
	}

	public static void reduceHfCount(DbUtils db) {
		reduceCount(db, HF);
	}

	public static void deleteHfCount(DbUtils db) {
		delete(db, ChatCountBean.class, eq("chatType", HF));
	}

	public static int getHfCount(DbUtils db) {
		return count(db, eq("chatType", HF));
	}

	public static void updateFriendCount(DbUtils db) {
		addCount(db, NEW_FRIEND);
	}

	public static void resetFriendCount(DbUtils db) {
		delete(db, ChatCountBean.class, eq("chatType", NEW_FRIEND));
	}

	public static int getNewFriendCount(DbUtils db) {
		return count(db, eq("chatType", NEW_FRIEND));
	}

	// ---------------- notification ids ----------------

	public static void savePlNotify(DbUtils db, ManagerNotifyBean bean) {
		bean.setNotifytype("1");
		save(db, bean);
	}

	public static void saveHfNotify(DbUtils db, ManagerNotifyBean bean) {
		bean.setNotifytype("2");
		save(db, bean);
	}

	public static List<ManagerNotifyBean> getAllPlNotify(DbUtils db) {
		return find(db, Selector.from(ManagerNotifyBean.class).where(eq("notifytype", "1")));
	}

	public static List<ManagerNotifyBean> getAllHfNotify(DbUtils db) {
		return find(db, Selector.from(ManagerNotifyBean.class).where(eq("notifytype", "2")));
	}

	public static void deleteAllPlNotify(DbUtils db) {
		delete(db, ManagerNotifyBean.class, eq("notifytype", "1"));
	}

	public static void deleteAllHfNotify(DbUtils db) {
		delete(db, ManagerNotifyBean.class, eq("notifytype", "2"));
	}

	// ---------------- secret-pomelo chats ----------------

	private static Pomelo getPomelo(DbUtils db, String userid) {
		return first(db, Selector.from(Pomelo.class).where(eq("objectuserid", userid)));
	}

	/** Page "current" (from 0) of 20 chats, the latest first. */
	public static List<Pomelo> getPomeloList(DbUtils db, int current) {
		return page(db, Selector.from(Pomelo.class).orderBy("createtime", true), current);
	}

	/**
	 * Replaces the chats with the User/Find/getmydata answer: a JSON array of Pomelo objects
	 * (objectuserid, idx, mytitle, nickname, avatar, mskimage, status, createtime as
	 * "yyyy-MM-dd HH:mm:ss"), or an object holding that array under "data".
	 */
	public static void updatePomeloList(String json, DbUtils db) {
		String array = json == null ? "" : json.trim();
		if (array.startsWith("{")) {
			array = JSONObject.parseObject(array).getString("data");
		}
		List<Pomelo> list = array == null || array.length() == 0 ? new ArrayList<Pomelo>()
				: JSONArray.parseArray(array, Pomelo.class);
		deleteAll(db, Pomelo.class);
		for (Pomelo pomelo : list) {
			if (pomelo.getCreatetime() == null) {
				pomelo.setCreatetime(Utils.nowString());
			}
			pomelo.setId(0);
			save(db, pomelo);
		}
	}

	/** A received secret-pomelo message opens a chat row for its sender if there is none yet. */
	public static void checkPomelo2(EMMessage message, String from, String userid, DbUtils db) {
		if (from == null || from.equals(userid) || getPomelo(db, from) != null) {
			return;
		}
		Pomelo pomelo = new Pomelo();
		pomelo.setObjectuserid(from);
		pomelo.setNickname(message.getStringAttribute("mynickName", ""));
		pomelo.setAvatar(message.getStringAttribute("myfriendArea", ""));
		pomelo.setMskimage(message.getStringAttribute("myfriendMsk", ""));
		pomelo.setMytitle("秘柚");
		pomelo.setIdx("");
		pomelo.setStatus("0");
		pomelo.setCreatetime(Utils.nowString());
		save(db, pomelo);
	}

	/** A new message moves the chat to the top. */
	public static void setPomeloTimestemp(DbUtils db, String userid) {
		Pomelo pomelo = getPomelo(db, userid);
		if (pomelo != null) {
			pomelo.setCreatetime(Utils.nowString());
			update(db, pomelo, "createtime");
		}
	}

	/** The other side agreed to show who they are. */
	public static void setPomeloOnLight(DbUtils db, String userid) {
		setPomeloStatus(db, userid, "1");
	}

	public static void setPomeloNotchat(DbUtils db, String userid) {
		setPomeloStatus(db, userid, "2");
	}

	private static void setPomeloStatus(DbUtils db, String userid, String status) {
		Pomelo pomelo = getPomelo(db, userid);
		if (pomelo != null) {
			pomelo.setStatus(status);
			update(db, pomelo, "status");
		}
	}

	/** "1" when the chat with userid is lit, else "0". */
	public static String getIsOnLight(DbUtils db, String userid) {
		Pomelo pomelo = getPomelo(db, userid);
		return pomelo != null && "1".equals(pomelo.getStatus()) ? "1" : "0";
	}

	public static void delPomelo(DbUtils db, String userid) {
		delete(db, Pomelo.class, eq("objectuserid", userid));
	}

	public static void delAllPomelo(DbUtils db) {
		deleteAll(db, Pomelo.class);
	}

	// ---------------- posts waiting to be published ----------------

	public static ReleasePomeloBean findReleaseBean(DbUtils db, int id) {
		return first(db, Selector.from(ReleasePomeloBean.class).where(eq("id", id)));
	}

	/** Whether the queued post with this id is still waiting to be published. */
	public static boolean isExsitInDb(Context context, int id) {
		ReleasePomeloBean bean = findReleaseBean(getReleasePomeloDB(context), id);
		return bean != null && bean.getFlag() != 2;
	}

	/** The user's posts still waiting to be published (flag 0), oldest first. */
	public static List<ReleasePomeloBean> getUnReleaseList(DbUtils db, String userid) {
		return find(db, Selector.from(ReleasePomeloBean.class)
				.where(eq("userid", userid).and("flag", "=", 0)).orderBy("id", false));
	}

	/** The user's posts not yet published (flag 0 or 1), oldest first. */
	public static List<ReleasePomeloBean> getReleasingList(Context context, String userid) {
		return find(getReleasePomeloDB(context), Selector.from(ReleasePomeloBean.class)
				.where(eq("userid", userid).and("flag", "!=", 2)).orderBy("id", false));
	}

	public static boolean isHasReleasing(Context context) {
		return first(getReleasePomeloDB(context), Selector.from(ReleasePomeloBean.class).where(eq("flag", 1))) != null;
	}

	/** Publishing that was cut off (flag 1) goes back to waiting when the service starts. */
	public static void changeRelasePoemlo(Context context) {
		DbUtils db = getReleasePomeloDB(context);
		List<ReleasePomeloBean> list = find(db, Selector.from(ReleasePomeloBean.class).where(eq("flag", 1)));
		for (ReleasePomeloBean bean : list) {
			bean.setFlag(0);
			update(db, bean, "flag");
		}
	}

	// ---------------- practice replays ----------------

	public static void addFuPan(DbUtils db, FuPanBean bean) {
		save(db, bean);
	}

	public static List<FuPanBean> getFuPan(DbUtils db, String practiseid) {
		return find(db, Selector.from(FuPanBean.class).where(eq("practiseid", practiseid)).orderBy("id", false));
	}
}
