/*
 * Keeps the list of recently used accounts in the user_info table of the database opened by
 * DbHelper. It also mirrors each save, password change and delete into the same table in the
 * database opened by SecondDbHelper, through SecondAccountDbHelper. Passwords go through
 * EasyAES.encryptString when written and EasyAES.decryptString when read. Rows are keyed by userId
 * and ordered by updateTime, so the account saved last comes first. copyFromSecondDb works the
 * other way, filling this table from the second store without touching updateTime.
 */
package com.melvilia.gamesdk.c.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.encrypt.EasyAES;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountDbHelper {
	public static final String TABLE_NAME = "user_info";// 保存的账号密码表
	/**
	 * Both DbHelper and SecondDbHelper run this in onCreate, so the two stores share one schema;
	 * UNIQUE NOT NULL on userId backs the one-row-per-user lookup in saveOrUpdate.
	 */
	public static final String SQL=" CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( id integer primary key " + "autoincrement, userId VARCHAR(200) UNIQUE NOT " + "NULL , username TEXT, " +
			"password TEXT, phoneNum TEXT, isReal TEXT, " + "loginType VARCHAR(200), appId VARCHAR(200),  accessToken " + "TEXT, updateTime INTEGER" + " );";

	private static AccountDbHelper instance;
	/**
	 * Set only after a copy that found at least one row, so an empty second store is read again on
	 * every copyFromSecondDb call; it lives in memory, so a new process copies again.
	 */
	private boolean isCopySuccess = false;
	private Context mContext;

	private AccountDbHelper(Context context) {
		mContext = context;
	}

	/**
	 * Lazy singleton: the Context from the first call is kept and later arguments are ignored.
	 */
	public static AccountDbHelper newInstance(Context context) {
		if (instance == null) {
			instance = new AccountDbHelper(context);
		}
		return instance;
	}

	/**
	 * Returns every row as a RecentAccount with phoneNum left unset; orderBy is used as the ORDER
	 * BY text, and null or empty falls back to newest updateTime first. An exception is printed
	 * and the rows read so far are returned, so an error looks like a short or empty list.
	 */
	public List<RecentAccount> findAll(String orderBy) {
		List<RecentAccount> recentAccounts = new ArrayList<>();
		if (mContext == null) {
			return recentAccounts;
		}
		Cursor mCursor = null;
		try {
			DbHelper helper = DbHelper.newInstance(mContext);
			SQLiteDatabase database = helper.getReadableDatabase();
			if (database == null) {
				return recentAccounts;
			}

			mCursor = database.query(TABLE_NAME, null, null, null, null, null, TextUtils.isEmpty(orderBy) ? " updateTime DESC " : orderBy);
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
				String username = mCursor.getString(mCursor.getColumnIndex("username"));
				String password = EasyAES.decryptString(mCursor.getString(mCursor.getColumnIndex("password")));//解密

				String access_token = mCursor.getString(mCursor.getColumnIndex("accessToken"));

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
			if (mCursor!=null){
				try{
					mCursor.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return recentAccounts;
	}

	//获取手机号
	public List<RecentAccount> findAllByTel(String orderBy) {
		List<RecentAccount> recentAccounts = new ArrayList<>();
		if (mContext == null) {
			return recentAccounts;
		}
		Cursor mCursor = null;
		try {
			DbHelper helper = DbHelper.newInstance(mContext);
			SQLiteDatabase database = helper.getReadableDatabase();
			if (database == null) {
				return recentAccounts;
			}

			// Same read as findAll, limited to rows whose phoneNum is neither null nor empty, and
			// each result carries its phoneNum.
			mCursor = database.query(TABLE_NAME, null, "(phoneNum is not null) and phoneNum<>''", null, null, null,
					TextUtils.isEmpty(orderBy) ? " updateTime DESC " : orderBy);
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
				String username = mCursor.getString(mCursor.getColumnIndex("username"));
				String password = EasyAES.decryptString(mCursor.getString(mCursor.getColumnIndex("password")));

				String phoneNum = mCursor.getString(mCursor.getColumnIndex("phoneNum"));
				String access_token = mCursor.getString(mCursor.getColumnIndex("accessToken"));

				RecentAccount account = new RecentAccount();
				account.setUsername(username);
				account.setPassword(password);
				account.setUserId(userId);
				account.setPhoneNum(phoneNum);
				account.setAccess_token(access_token);
				recentAccounts.add(account);
				mCursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor!=null){
				try{
					mCursor.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return recentAccounts;
	}

	public RecentAccount findLastOne() {
		// The limit rides on the ORDER BY text, giving 'ORDER BY updateTime DESC limit 1 offset
		// 0', so at most one row comes back; with updateTime 100 and 300 stored, the 300 row is
		// returned. Null when the table is empty or the read failed.
		List<RecentAccount> list = findAll(" updateTime DESC limit 1 offset 0 ");
		RecentAccount result = null;
		if (list != null && list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}

	public void saveOrUpdate(DyUserInfo userInfo) {
		RecentAccount account = new RecentAccount();
		account.setUserId(userInfo.getUserId());
		account.setUsername(userInfo.getUsername());
		account.setPassword(userInfo.getPassword());
		account.setAccess_token(userInfo.getAccessToken());
		account.setPhoneNum(userInfo.getPhoneNum());
		// force true stamps updateTime now, making this the account findLastOne returns; the same
		// account is then written to the second store.
		saveOrUpdate(account, true);
		Log.i("json", "userName = " + userInfo.getUsername());
		SecondAccountDbHelper.newInstance(mContext).saveOrUpdate(account);
	}

	//找回密码
	public void updatePwdByPhone(String phoneNum, String pwd) {
		try {
			// Sets the new password on every row with this phone number, in both stores; a number
			// matching no row changes nothing.
			ContentValues values = new ContentValues();
			values.put("password", EasyAES.encryptString(pwd));
			DbHelper.newInstance(mContext).getWritableDatabase().update(TABLE_NAME, values, "phoneNum=?",
					new String[] { phoneNum });
			SecondAccountDbHelper.newInstance(mContext).updatePwdByPhone(phoneNum, pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveOrUpdate(RecentAccount account, boolean force) {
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
			// Without force, updateTime is not written: an updated row keeps its old time and an
			// inserted row has none, and SQLite sorts such nulls last under DESC.
			if (force) {
				values.put("updateTime", System.currentTimeMillis());
			}
			values.put("userId", userId);
			values.put("username", username);
			values.put("accessToken", access_token);
			// Only a non-empty phone number is written, so an update without one keeps the number
			// already stored.
			if (!TextUtils.isEmpty(account.getPhoneNum())) {
				values.put("phoneNum", account.getPhoneNum());
			}

			DbHelper dbHelper = DbHelper.newInstance(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The userId lookup picks update or insert; a null userId makes the bind fail, which
			// lands in the catch and saves nothing.
			Cursor cursor = db.query(TABLE_NAME, null, "userId=?", new String[] { userId }, null, null, null);
			if (cursor != null && (cursor.getCount() > 0)) {
				// a temporary password must not overwrite the stored one
				if (CommonUtils.temporaryPassword().equals(account.getPassword())) {
					values.remove("password");
				}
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
	 * Removes the row for this userId from both stores; a null account throws inside the try and
	 * nothing is deleted.
	 */
	public void delete(RecentAccount account) {
		try {
			String userId = account.getUserId();
			DbHelper dbHelper = DbHelper.newInstance(mContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, "userId=?", new String[] { userId });
			SecondAccountDbHelper.newInstance(mContext).delete(account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each account from the second store is saved with force false, so existing rows keep their
	 * updateTime. Passwords are decrypted by the second store's findAll and encrypted again by
	 * saveOrUpdate; phone numbers are not copied, since that findAll does not read them.
	 */
	public void copyFromSecondDb() {
		try {
			if (isCopySuccess) {
				return;
			}
			List<RecentAccount> mList = SecondAccountDbHelper.newInstance(mContext).findAll(null);

			if (mList != null && mList.size() > 0) {
				for (RecentAccount account : mList) {
					saveOrUpdate(account, false);
				}
				isCopySuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
