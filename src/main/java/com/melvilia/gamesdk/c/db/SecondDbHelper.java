/*
 * Opens the second account database, dy_system.db under the directory from
 * PathUtils.getSdkDatabasePath, with the same schema and version rule as DbHelper.
 */
package com.melvilia.gamesdk.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvilia.gamesdk.c.utils.PathUtils;

public class SecondDbHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "dy_system.db";
	public static SecondDbHelper instanceDbHelper;

	private SecondDbHelper(Context context, String path) {
		super(context, path, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AccountDbHelper.SQL);
	}

	/**
	 * A version change drops the table and recreates it empty.
	 */
	@Override
	//onUpgrade函数是在我们打开数据库时传入的版本号与当前的版本号不同时会调用
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//删除原来的表
		db.execSQL("DROP TABLE IF EXISTS " + AccountDbHelper.TABLE_NAME);
		//再新建新表
		onCreate(db);
	}

	public static SecondDbHelper newInstance(Context context) {
		try {
			if (instanceDbHelper == null) {
				// The directory string is joined straight to the file name, so it must end with a
				// separator for the file to land inside that directory.
				String path = PathUtils.getSdkDatabasePath(context) + DATABASE_NAME;
				instanceDbHelper = new SecondDbHelper(context, path);
			}
			return instanceDbHelper;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
