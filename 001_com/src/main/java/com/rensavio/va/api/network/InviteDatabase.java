/*
 * Stores received invites in one SQLite table opened through InviteDbHelper, with insert, delete
 * by _id, a newest-first query and a count. initInstance must run once with a Context; until then
 * getInstance returns null and dbHelper is unset. The writable database is opened on first use and
 * kept for later calls.
 */
package com.rensavio.va.api.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldazo.sdk.core.util.TimeUtil;

public class InviteDatabase {
	static InviteDbHelper dbHelper;
	SQLiteDatabase database;
	private static InviteDatabase instance;
	private static InviteDatabase fallback = new InviteDatabase();

	private InviteDatabase() {

	}

	public synchronized static InviteDatabase getInstance() {
		return instance;
	}

	public synchronized static InviteDatabase initInstance(Context context) {
		if (instance == null) {
			dbHelper = new InviteDbHelper(context);
			instance = new InviteDatabase();
		}
		return instance;
	}

	/**
	 * Needs dbHelper from initInstance; the handle is opened once and reused.
	 */
	private SQLiteDatabase getWritableDb() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}

		return database;
	}

	//删除之
	public int deleteInvite(long id) {
		// Returns the number of rows removed, 0 when no row has this id.
		return getWritableDb().delete(InviteDbHelper.T_INVITE, "_id=?",
				new String[] { String.valueOf(id) });
	}

	
	//加入列表中
	public long insertInvite(long userID, String inviteInfo, String appKey,
			long roomID) {
		ContentValues values = new ContentValues();
		values.put("_invite_info", inviteInfo);
		values.put("_userID", userID);
		values.put("_app_key", appKey);
		values.put("_roomID", roomID);
		// The stored time is what queryInvites sorts on, newest first.
		values.put("_time", TimeUtil.currentTime());

		return getWritableDb().insert(InviteDbHelper.T_INVITE, null, values);
	}

	
	//查邀请
	public Cursor queryInvites() {
		// The caller owns the returned cursor and must close it.
		return getWritableDb().query(InviteDbHelper.T_INVITE, null, null, null,
				null, null, "_time desc");
	}

	
	//查邀请数量
	public int countInvites() {
		int num = 0;
		// Counts by loading every row; the cursor is closed here.
		Cursor cursor = getWritableDb().query(InviteDbHelper.T_INVITE, null,
				null, null, null, null, null);
		num = cursor.getCount();
		cursor.close();

		return num;
	}
}
