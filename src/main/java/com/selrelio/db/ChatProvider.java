package com.selrelio.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "com.selrelio.xx.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	public static final String _ID = BaseColumns._ID;
	public static final String DATE = "date";
	public static final String FROM_ME = "from_me";
	public static final String JID = "jid";
	public static final String MESSAGE = "message";
	public static final String READ = "read";

	private static final int CHATS = 1;
	private static final int CHAT_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, CHATS);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", CHAT_ID);
	}

	private ChatDatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			return "vnd.android.cursor.dir/vnd.selrelio.chat";
		case CHAT_ID:
			return "vnd.android.cursor.item/vnd.selrelio.chat";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		selection = whereFor(uri, selection);
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME,
				projection, selection, selectionArgs, null, null,
				TextUtils.isEmpty(sortOrder) ? DATE + " ASC" : sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URI_MATCHER.match(uri) != CHATS) {
			throw new IllegalArgumentException("Cannot insert into URI " + uri);
		}
		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (!row.containsKey(DATE)) {
			row.put(DATE, System.currentTimeMillis());
		}
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, row);
		if (id < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME,
				values, whereFor(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME,
				whereFor(uri, selection), selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private String whereFor(Uri uri, String selection) {
		switch (URI_MATCHER.match(uri)) {
		case CHATS:
			return selection;
		case CHAT_ID:
			String where = _ID + "=" + ContentUris.parseId(uri);
			return TextUtils.isEmpty(selection) ? where : where + " AND ("
					+ selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {

		ChatDatabaseHelper(Context context) {
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DATE + " INTEGER, "
					+ FROM_ME + " INTEGER DEFAULT 0, " + JID + " TEXT, " + MESSAGE
					+ " TEXT, " + READ + " INTEGER DEFAULT 0);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
