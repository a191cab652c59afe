package com.ixvatra.wswx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvatra.wswx.NearbyTest.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSON;
import com.ixvatra.wswx.activity.PomeloDetail;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.fragment.FragActivity;

/** Help posts: publish, detail, comments, likes, share, report, images. */
public class PostTest extends AppTest {

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The first view under the root whose text is the given text, or null. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The comment row (commentitem) that shows the text. */
	private static View commentRow(PomeloDetail detail, String text) {
		View found = withText(detail.findViewById(R.id.netdata_layout), text);
		while (found != null && found.getParent() != detail.findViewById(R.id.netdata_layout)) {
			found = (View) found.getParent();
		}
		return found;
	}

	private static int comments(String helpid) {
		return JSON.parseObject(call("Help/Index/helpdiscuss", "helpid", helpid, "current", "1")).getIntValue("count");
	}

	/** Sends what is typed into the comment box that the detail's popup shows. */
	private static void send(String text) {
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.text_image) != null);
		((EditText) popup().getContentView().findViewById(R.id.edit_pinlun)).setText(text);
		popup().getContentView().findViewById(R.id.text_image).performClick();
	}

	@Test
	public void detailShowsThePostAndLikesCommentsRepliesAndAddsTheAuthor() {
		String me = newUser("阿东", "0");
		String friend = newUser("老王", "0");
		String her = newUser("小静", "1");
		String other = newUser("小北", "1");
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		String content = "周六去爬白云山" + me;
		String helpid = call("Help/Index/publishhelp", "userid", her, "title", "爬山", "content", content);
		call("Help/Index/publishdiscuss", "userid", other, "helpid", helpid, "discusscontent", "带上我");
		FragActivity main = main(me);
		rowView(main, row(main, content)).findViewById(R.id.comment_layout_thingitem).performClick();
		PomeloDetail detail = follow(main, PomeloDetail.class);
		waitFor(() -> content.equals(((TextView) detail.findViewById(R.id.upptemrtext)).getText().toString())
				&& commentRow(detail, "带上我") != null);

		detail.findViewById(R.id.zan_pomeloitem_layout).performClick();
		waitFor(() -> help(helpid, me).getString("goodnum").equals("1"));
		assertEquals("1", help(helpid, me).getString("iszan"));

		// A comment (the box opens by itself when coming from the row's comment button), then a reply.
		send("我也去");
		waitFor(() -> comments(helpid) == 2);
		assertEquals("评论  2", ((TextView) detail.findViewById(R.id.comment_detail)).getText().toString());
		commentRow(detail, "带上我").performClick();
		assertEquals("回复小北:", ((EditText) popup().getContentView().findViewById(R.id.edit_pinlun)).getHint().toString());
		send("几点出发");
		waitFor(() -> comments(helpid) == 3);
		assertEquals(other, JSON.parseObject(call("Help/Index/helpdiscuss", "helpid", helpid, "current", "1"))
				.getJSONArray("data").getJSONObject(0).getString("buserid"));

		// Taking the like back, then asking the author for friendship.
		detail.findViewById(R.id.zan_pomeloitem_layout).performClick();
		waitFor(() -> help(helpid, me).getString("goodnum").equals("0"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.addfriend_detail).getVisibility());
		detail.findViewById(R.id.addfriend_detail).performClick();
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.updateEditText) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/newfriends_110", "userid", her).contains(me));

		// Someone else's post can only be reported from its menu.
		detail.findViewById(R.id.base_header_Right).performClick();
		assertEquals("[举报, 取消]", menuItems());
	}

	private static String menuItems() {
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.mydialog_listview) != null);
		android.widget.ListView list = (android.widget.ListView) popup().getContentView().findViewById(R.id.mydialog_listview);
		java.util.List<String> items = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.dialog_textview)).getText().toString());
		}
		return items.toString();
	}

	private static void pick(int item) {
		((android.widget.ListView) popup().getContentView().findViewById(R.id.mydialog_listview)).performItemClick(null, item, 0);
	}

	/** The author's own post: add to it, make a commenter a friend for a key, delete it; others can do neither. */
	@Test
	public void theAuthorAddsToDeletesAndBefriendsCommentersOfOwnPost() {
		String me = newUser("阿南", "0");
		String friend = newUser("老李", "0");
		String other = newUser("小西", "1");
		call("User/Friend/addfriend", "userid", friend, "proposer", friend, "bproposer", me, "checkmsg", "hi");
		call("User/Friend/passapply", "userid", me, "proposer", friend);
		String helpid = call("Help/Index/publishhelp", "userid", me, "title", "失物", "content", "丢了一把伞" + me);
		call("Help/Index/publishdiscuss", "userid", other, "helpid", helpid, "discusscontent", "我捡到了");
		main(me);
		NearByEntity entity = new NearByEntity();
		entity.setHelpid(helpid);
		entity.setUserid(me);
		PomeloDetail detail = open(PomeloDetail.class, new Intent(RuntimeEnvironment.getApplication(), PomeloDetail.class).putExtra("helpdata", entity));
		waitFor(() -> commentRow(detail, "我捡到了") != null);

		// Others may neither add to nor delete it.
		assertEquals("0", call("Help/Index/publishhelpadd", "userid", other, "helpid", helpid, "helpaddcontent", "x"));
		assertEquals("0", call("User/Me/delhelp", "userid", other, "helpid", helpid));

		int keys = Integer.parseInt(Backend.start().user(me).getString("keynum"));
		commentRow(detail, "我捡到了").findViewById(R.id.pomelo_commentitem).performClick();
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.youzilayout) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(() -> call("User/Friend/myfriends", "userid", me).contains(other));
		assertEquals(String.valueOf(keys - 1), Backend.start().user(me).getString("keynum"));

		detail.findViewById(R.id.base_header_Right).performClick();
		assertEquals("[补充, 删除, 取消]", menuItems());
		pick(0);
		type(detail, R.id.edit_mood, "在二食堂门口丢的");
		click(detail, R.id.base_header_Right_textview);
		waitFor(() -> call("Index/Near/getonehelp_110", "helpid", helpid, "userid", me).contains("在二食堂门口丢的"));

		detail.findViewById(R.id.base_header_Right).performClick();
		menuItems();
		pick(1);
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.text_layout) != null);
		popup().getContentView().findViewById(R.id.negativeButton).performClick();
		waitFor(detail::isFinishing);
		assertEquals("null", call("Index/Near/getonehelp_110", "helpid", helpid, "userid", me));
	}
}
