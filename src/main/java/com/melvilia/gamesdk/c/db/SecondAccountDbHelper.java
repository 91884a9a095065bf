/*
 * Reads and writes the user_info table of the database opened by SecondDbHelper, the second copy
 * of the account list. AccountDbHelper writes through to it and copies back from it. Rows are
 * keyed by userId and ordered by updateTime, with passwords passed through EasyAES as in the
 * primary store. Every method catches and prints its exceptions, so a failed call returns an empty
 * or partial list or writes nothing.
 */
package com.melvilia.gamesdk.c.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.encrypt.EasyAES;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.util.ArrayList;
import java.util.List;

public class SecondAccountDbHelper {
	/**
	 * Same table name as AccountDbHelper uses, but in another file; SecondDbHelper creates it from
	 * the same schema.
	 */
	public static final String TABLE_NAME = "user_info";

	private static SecondAccountDbHelper instance;
	private Context mContext;

	private SecondAccountDbHelper(Context context) {
		mContext = context;
	}

	public static SecondAccountDbHelper newInstance(Context context) {
		if (instance == null) {
			instance = new SecondAccountDbHelper(context);
		}
		return instance;
	}

	/**
	 * Same read as AccountDbHelper.findAll, without phoneNum; a null or empty orderBy means newest
	 * updateTime first. If SecondDbHelper.newInstance returned null, the call on it throws inside
	 * the try and an empty list comes back.
	 */
	public List<RecentAccount> findAll(String orderBy) {
		List<RecentAccount> recentAccounts = new ArrayList<>();
		Cursor mCursor = null;
		try {
			if (mContext == null) {
				return recentAccounts;
			}
			SecondDbHelper helper = SecondDbHelper.newInstance(mContext);
			SQLiteDatabase database = helper.getReadableDatabase();
			if (database == null) {
				return recentAccounts;
			}

			mCursor = database.query(TABLE_NAME, null, null, null, null, null,
					TextUtils.isEmpty(orderBy) ? " updateTime DESC " : orderBy);
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
				String username = mCursor.getString(mCursor.getColumnIndex("username"));
				String password = EasyAES.decryptString(mCursor.getString(mCursor.getColumnIndex("password")));

				String access_token = mCursor.getString(mCursor.getColumnIndex("accessToken"));

				LogUtils.i("json", "seconddb userId = " + userId);
				LogUtils.i("json", "seconddb username = " + username);

				RecentAccount account = new RecentAccount();
				account.setUsername(username);
				account.setPassword(password);
				account.setUserId(userId);
				account.setAccess_token(access_token);
				recentAccounts.add(account);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				try {
					mCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return recentAccounts;
	}

	/**
	 * Encrypts pwd and sets it on every row with this phone number;
	 * AccountDbHelper.updatePwdByPhone calls it after its own update.
	 */
	public void updatePwdByPhone(String phoneNum, String pwd) {
		try {
			ContentValues values = new ContentValues();
			values.put("password", EasyAES.encryptString(pwd));
			SecondDbHelper.newInstance(mContext).getWritableDatabase().update(TABLE_NAME, values, "phoneNum=?",
					new String[] { phoneNum });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveOrUpdate(RecentAccount account) {
		if (account == null) {
			return;
		}
		try {
			String userId = account.getUserId();
			String username = account.getUsername();
			String password = account.getPassword();
			password = EasyAES.encryptString(password);
			String access_token = account.getAccess_token();

			ContentValues values = new ContentValues();
			values.put("password", password);
			// updateTime is always stamped here, so every mirrored save puts the account first in
			// this store's order.
			values.put("updateTime", System.currentTimeMillis());
			values.put("userId", userId);
			values.put("username", username);
			values.put("accessToken", access_token);
			if (!TextUtils.isEmpty(account.getPhoneNum())) {
				values.put("phoneNum", account.getPhoneNum());
			}

			LogUtils.i("json", "seconddb save userId = " + account.getUserId());
			LogUtils.i("json", "seconddb save username = " + account.getUsername());

			SQLiteDatabase db = SecondDbHelper.newInstance(mContext).getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, "userId=?", new String[] { userId }, null, null, null);
			// An existing userId means update, otherwise insert; on update the password column is
			// always overwritten.
			if (cursor != null && (cursor.getCount() > 0)) {

				db.update(TABLE_NAME, values, "userId=?",
						new String[] { userId });

			} else {
				db.insert(TABLE_NAME, null, values);
			}

			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by userId only; AccountDbHelper.delete calls it after removing the primary row.
	 */
	public void delete(RecentAccount account) {
		try {
			String userId = account.getUserId();
			SecondDbHelper dbHelper = SecondDbHelper.newInstance(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, "userId=?", new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
