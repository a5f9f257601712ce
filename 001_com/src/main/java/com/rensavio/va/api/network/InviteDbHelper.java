/*
 * Creates and opens the invite database at schema version 3, holding one table keyed by an
 * autoincrement _id with user, room, time, app key and invite text columns.
 */
package com.rensavio.va.api.network;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldazo.sdk.core.util.Logger;

class InviteDbHelper extends SQLiteOpenHelper {
	public static final String T_INVITE = "inviteinfo";
	Context context;

	public InviteDbHelper(Context context) {
		super(context, "sdk_vv.mp3", null, 3);
		this.context = context;
	}

	
	//创建时加载
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("DB", "db create.");
		// A failing CREATE is logged and swallowed, so opening still succeeds.
		try {
			//数据库封装初始化的表单
			db.execSQL("CREATE TABLE '"
					+ T_INVITE
					+ "' (_id integer PRIMARY KEY AUTOINCREMENT,_userID integer,_roomID integer,_time integer,_app_key varchar,_invite_info varchar)");
		} catch (Exception e) {
			Logger.error("DB", "create db failed." + e.getMessage());
		}
	}

	
	//更新db
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version changes only log; the existing table and rows are left as they are.
		Logger.debug("DB", "db update");
	}
}
