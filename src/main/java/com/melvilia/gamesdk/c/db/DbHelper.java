/*
 * Opens the primary SQLite file dy_game_sdk.db at schema version 5 and creates the user_info table
 * from AccountDbHelper.SQL.
 */
package com.melvilia.gamesdk.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade drop user_info on the next open and recreate it empty,
	 * losing every saved account.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "dy_game_sdk.db";
	public static DbHelper instanceDbHelper;

	private DbHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Always passes the class's own name and version, whatever name and version arguments are
	 * given.
	 */
	private DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AccountDbHelper.SQL);
	}

	@Override
	//onUpgrade函数是在我们打开数据库时传入的版本号与当前的版本号不同时会调用
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//删除原来的表
		db.execSQL("DROP TABLE IF EXISTS " + AccountDbHelper.TABLE_NAME);
		//再新建新表
		onCreate(db);
	}

	/**
	 * Lazy singleton; the Context from the first call is kept.
	 */
	public static DbHelper newInstance(Context context) {
		if (instanceDbHelper == null) {
			instanceDbHelper = new DbHelper(context);
		}
		return instanceDbHelper;
	}

}
