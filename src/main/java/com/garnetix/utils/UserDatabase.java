/*
 * Keeps a small table of remembered login accounts in the app's SQLite database, fetched from
 * AppController on every call. saveUser caps the table at five usernames: it updates a matching
 * account, inserts a new one, or, when the table is full, first deletes the account with the
 * oldest login_time. Passwords are written only as PasswordHasher.hash output. Most methods end
 * with close(), which closes the shared handle and nulls it, so each method fetches the database
 * again before use.
 */
package com.garnetix.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnetix.engine.controller.AppController;

public class UserDatabase {
	/**
	 * close() nulls this handle, so every method reassigns it from AppController before touching
	 * the table.
	 */
	private SQLiteDatabase db;
	/**
	 * Only index 0 (username) and index 1 (password) are read, as names for getColumnIndex; the
	 * queries themselves fetch all columns.
	 */
	public static final String[] userColumns = new String[] { "username",
			"password", "issaved" };

	public long saveUser(String username, String password, String userid,
			String displayname, String logintoken, String usertype,
			long loginTime, int isSaved) {
		Logger.error("保存或更新用户名密码");
		long result = -1;
		db = AppController.getInstance().getDatabase();
		// The number of stored usernames picks the branch. Under five rows, a new account is
		// simply inserted; at five or more, the oldest is evicted first. For example, with 5
		// stored and a new name, one row is deleted and one is added, so the count stays at 5.
		String[] usernames = getAllUsernames();
		boolean exists = false;
		// 检查用户名是否已在数据库中，如果已存在则更新，否则添加新记录
		if (usernames.length < 5) {
			for (int i = 0; i < usernames.length; i++) {
				if (username.equals(usernames[i])) {
					exists = true;
					break;
				}
			}

			if (exists) {
				// updateUser matches rows by userid, not username, and calls close() itself, so
				// the close() at the end then finds db null and does nothing.
				result = this.updateUser(username, password, userid, displayname, logintoken, usertype,loginTime, isSaved);
			} else {
				if (db != null) {
					ContentValues values = new ContentValues();
					values.put("username", username);
					values.put("password", PasswordHasher.hash(password));
					values.put("userid", userid);
					values.put("displayname", displayname);
					values.put("logintoken", logintoken);
					values.put("usertype", usertype);
					values.put("login_time", loginTime);
					values.put("issaved", isSaved);
					result = db.insert("garnetix_user_table_100", null, values);
				}
			}
		} else {// 如果已有5条或以上，替换用户名相同的，否则删除时间最久的那个
			for (int i = 0; i < usernames.length; i++) {
				if (username.equals(usernames[i])) {
					exists = true;
					break;
				}
			}

			if (exists) {
				result = this.updateUser(username, password, userid, displayname, logintoken, usertype,loginTime, isSaved);
				
			} else {
				// getOldestUsername picks the smallest login_time that is not later than now. If
				// it returns "", this delete matches no row.
				this.deleteByUsername(this.getOldestUsername());
				ContentValues values = new ContentValues();
				values.put("username", username);
				values.put("password", PasswordHasher.hash(password));
				values.put("userid", userid);
				values.put("displayname", displayname);
				values.put("logintoken", logintoken);
				values.put("usertype", usertype);
				values.put("login_time", loginTime);
				values.put("issaved", isSaved);
				result = db.insert("garnetix_user_table_100", null, values);
			}
		}
		close();
		return result;
	}
	
	public long deleteByUserType(String usertype) {
		Logger.warn("deleteType ====》》  删除");
		long result = -1;
		db = AppController.getInstance().getDatabase();
		// Removes every row with this usertype and returns the count. A null argument becomes the
		// literal text "null" through String.valueOf. db is left open here.
		result = db.delete("garnetix_user_table_100", "usertype = ?",
				new String[] { String.valueOf(usertype) });
		
		return result;
	}

	public long deleteByUsername(String username) {
		long result = -1;
		db = AppController.getInstance().getDatabase();
		// Returns how many rows had this username, usually 0 or 1. The handle is not closed here,
		// matching deleteByUserType.
		result = db.delete("garnetix_user_table_100", "username = ?",
				new String[] { String.valueOf(username) });
		return result;
	}
	
	/**
	 * Overwrites every field, including username and a freshly hashed password, on the row whose
	 * userid matches. Returns the number of rows changed, or 0 when no row has that userid.
	 */
	public long updateUser(String username, String password,String userid,String displayname,String logintoken, String usertype,long loginTime, int isSaved) {
		db = AppController.getInstance().getDatabase();
		long result = -1;
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", PasswordHasher.hash(password));
		values.put("userid", userid);
		values.put("login_time",loginTime);
		values.put("displayname", displayname);
		values.put("logintoken", logintoken);
		values.put("usertype", usertype);
		values.put("issaved", isSaved);
		result = db.update("garnetix_user_table_100", values, "userid = ?",
				new String[] { String.valueOf(userid) });

		close();

		return result;
	}
	
	/*
	 * 更新已存在用户的 logintoken、login_time 等登录信息
	 */
	public long updateLoginSession(String userid,String displayname,String logintoken, String usertype,long loginTime){
		db = AppController.getInstance().getDatabase();
		long result = -1;
		// Unlike updateUser, password, username and issaved are left out of values, so the row
		// keeps its stored ones.
		ContentValues values=new ContentValues();
		values.put("userid", userid);
		values.put("login_time", loginTime);
		values.put("displayname", displayname);
		values.put("logintoken", logintoken);
		values.put("usertype", usertype);
		result=db.update("garnetix_user_table_100", values, "userid = ?",
				new String[] { String.valueOf(userid) });
		close();
		return result;
		
	}

	public String getLatestUsername() {
		String username = "";

		db = AppController.getInstance().getDatabase();

		// Scans all rows for the largest login_time, starting from 0, so rows with zero or
		// negative times never win. With rows at 100, 300 and 200, the result is 300.
		Cursor cursor = db.query("garnetix_user_table_100", null, null, null,
				null, null, null);
		int cursorCount = cursor.getCount();
		long loginTime = 0;

		if (cursorCount > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursorCount; i++) {
				long temptime = cursor.getLong(cursor
						.getColumnIndex("login_time"));
				if (temptime > loginTime)
					loginTime = temptime;
				cursor.moveToNext();
			}
		}

		cursor.close();

		// The row is looked up again by its exact login_time. If two rows share that time, the
		// first returned wins; an empty table matches nothing and "" is returned.
		String queryString = "select * from garnetix_user_table_100 where login_time = '"
				+ loginTime + "'";
		cursor = db.rawQuery(queryString, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			username = cursor
					.getString(cursor.getColumnIndex(userColumns[0]));
		}
		cursor.close();
		close();
		return username;

	}

	public String getOldestUsername() {
		String username = "";

		db = AppController.getInstance().getDatabase();

		Cursor cursor = db.query("garnetix_user_table_100", null, null, null,
				null, null, null);
		int cursorCount = cursor.getCount();
		// Starting from the current time means a row stamped later than now is never picked. With
		// rows at 100, 300 and 200, the minimum found is 100.
		long loginTime = System.currentTimeMillis();

		if (cursorCount > 0) {
			cursor.moveToFirst();

			for (int i = 0; i < cursorCount; i++) {
				long temptime = cursor.getLong(cursor
						.getColumnIndex("login_time"));
				if (temptime < loginTime)
					loginTime = temptime;
				cursor.moveToNext();
			}
		}

		cursor.close();

		// Same second lookup as in getLatestUsername, this time for the minimum time found.
		String queryString = "select * from garnetix_user_table_100 where login_time = '"
				+ loginTime + "'";
		cursor = db.rawQuery(queryString, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			username = cursor
					.getString(cursor.getColumnIndex(userColumns[0]));
		}
		cursor.close();
		close();
		return username;
	}

	public String getPassword(String username) {
		String password = "";

		db = AppController.getInstance().getDatabase();
		String queryString = "select * from garnetix_user_table_100 where username = ?";
		Cursor cursor = db.rawQuery(queryString,
				new String[] { String.valueOf(username) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Returns the stored value, which saveUser and updateUser write as PasswordHasher.hash
			// output rather than plain text. Returns "" when the username is absent.
			password = cursor.getString(cursor
					.getColumnIndex(userColumns[1]));
		}
		cursor.close();
		close();
		return password;
	}
	
	public String getUserType(String username) {
		String userType = "";

		db = AppController.getInstance().getDatabase();
		String queryString = "select * from garnetix_user_table_100 where username = ?";
		Cursor cursor = db.rawQuery(queryString,
				new String[] { String.valueOf(username) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Returns "" when no row has this username.
			userType = cursor.getString(cursor
					.getColumnIndex("usertype"));
		}
		cursor.close();
		close();
		return userType;
	}

	/**
	 * Returns an empty array when AppController has no database. It does not call close(), so
	 * saveUser can keep using db after this call.
	 */
	public String[] getAllUsernames() {

		db = AppController.getInstance().getDatabase();
		if (db != null) {
			Cursor cursor = db.query("garnetix_user_table_100", null, null, null,
					null, null, null);
			int cursorCount = cursor.getCount();
			String[] usernames = new String[cursorCount];

			if (cursorCount > 0) {
				cursor.moveToFirst();

				for (int i = 0; i < cursorCount; i++) {
					String username = cursor.getString(cursor
							.getColumnIndex(userColumns[0]));
					usernames[i] = username;
					cursor.moveToNext();
				}
			}
			cursor.close();

			return usernames;
		}
		return new String[0];
	}

	/**
	 * A second call after db is already null does nothing.
	 */
	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
