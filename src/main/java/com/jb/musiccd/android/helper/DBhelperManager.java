/*
 * Stores app records in a single SQLite table on the device and reads them back as AppInfoData
 * objects. Callers usually reach it through getInstance, which keeps one shared manager. Apart
 * from getAll, the query, insert, delete and update methods each open the database through the
 * inner SQLiteOpenHelper, keep the handle in the shared db field, run one statement and close the
 * database again before returning. Inserts are skipped when a row with the same APP_ID already
 * exists. The map and state updates first read the stored row, so unchanged columns are written
 * back with their old values. Most operations are synchronized on the manager, so calls on one
 * instance run one at a time.
 */
package com.jb.musiccd.android.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBhelperManager {
	private static final String APP_ID = "APP_ID";
	private static final String APPKIND_ID = "APPKIND_ID";
	private static final String APP_NAME = "APP_NAME";
	public static final String APP_LOGO = "APP_LOGO";
	public static final String APP_SIZE = "APP_SIZE";
	public static final String APP_VER = "APP_VER";
	public static final String APP_APKFILE = "APP_APKFILE";
	public static final String APP_STATE = "APP_STATE";
	public static final String APP_ROOT = "APP_ROOT";
	/**
	 * Raising this number makes the helper run onUpgrade, which drops and recreates the table and
	 * loses every stored row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "quickdial.db";
	private static final String DATABASE_TABLE = "quickdial";
	/**
	 * Every column except APP_STATE is text not null, so a null for any of them makes an insert
	 * fail; APP_STATE has no default and stays NULL when an insert leaves it out. key_id is
	 * assigned by SQLite and is never read by this class.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE
			+ " (key_id integer default '1' not null primary key autoincrement, "
			+ APP_ID + " text  not null, " + APPKIND_ID + " text  not null, "
			+ APP_NAME + " text  not null, " + APP_LOGO + " text  not null, "
			+ APP_SIZE + " text  not null, " + APP_VER + " text  not null, "
			+ APP_APKFILE + " text  not null, " + APP_ROOT + " text  not null, "
			+ APP_STATE + " integer )";
	/** Context对象 */
	private final Context context;
	/** 数据库帮助类 */
	private DatabaseHelper DBHelper;
	/** SQLiteDatabase对象 */
	private SQLiteDatabase db;

	/**
	 * Shared manager, created lazily by getInstance.
	 */
	private static DBhelperManager instance = null;

	/**
	 * Building the helper does not open the database; that waits for the first call to open.
	 */
	public DBhelperManager(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates the shared manager on the first call; later calls return that same object and ignore
	 * the context they pass.
	 */
	public static DBhelperManager getInstance(Context context) {
		if (instance == null)
			instance = new DBhelperManager(context);
		return instance;
	}

	/**
	 * Plain holder for one table row: each public field matches the column of the same name, and
	 * the getters and setters only read and write those fields.
	 */
	public static class AppInfoData {

		public String APP_ID;

		public String APPKIND_ID;

		public String APP_NAME;

		public String APP_LOGO;

		public String APP_SIZE;

		public String APP_VER;

		public String APP_APKFILE;

		public int APP_STATE;

		public String APP_ROOT;

		public String getAPP_ROOT() {
			return APP_ROOT;
		}

		public void setAPP_ROOT(String aPP_ROOT) {
			APP_ROOT = aPP_ROOT;
		}

		public String getAPP_ID() {
			return APP_ID;
		}

		public void setAPP_ID(String aPP_ID) {
			APP_ID = aPP_ID;
		}

		public String getAPPKIND_ID() {
			return APPKIND_ID;
		}

		public void setAPPKIND_ID(String aPPKIND_ID) {
			APPKIND_ID = aPPKIND_ID;
		}

		public String getAPP_NAME() {
			return APP_NAME;
		}

		public void setAPP_NAME(String aPP_NAME) {
			APP_NAME = aPP_NAME;
		}

		public String getAPP_LOGO() {
			return APP_LOGO;
		}

		public void setAPP_LOGO(String aPP_LOGO) {
			APP_LOGO = aPP_LOGO;
		}

		public String getAPP_SIZE() {
			return APP_SIZE;
		}

		public void setAPP_SIZE(String aPP_SIZE) {
			APP_SIZE = aPP_SIZE;
		}

		public String getAPP_VER() {
			return APP_VER;
		}

		public void setAPP_VER(String aPP_VER) {
			APP_VER = aPP_VER;
		}

		public String getAPP_APKFILE() {
			return APP_APKFILE;
		}

		public void setAPP_APKFILE(String aPP_APKFILE) {
			APP_APKFILE = aPP_APKFILE;
		}

		public int getAPP_STATE() {
			return APP_STATE;
		}

		public void setAPP_STATE(int aPP_STATE) {
			APP_STATE = aPP_STATE;
		}

	}

	/**
	 * Supplies the schema to SQLiteOpenHelper, which calls onCreate when the database is first
	 * created and onUpgrade when the stored version differs from DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion != newVersion) {
				// Any version change discards all stored rows: the table is dropped and then
				// recreated empty by onCreate.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}
		}
	}

	/**
	 * Returns every row as a list, or an empty list when the table has no rows; any exception
	 * while opening or reading makes it return null instead, and the finally block still closes
	 * the cursor and database in both cases.
	 */
	public synchronized List<AppInfoData> getAlermList() {
		List<AppInfoData> appList = new ArrayList<AppInfoData>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			// open also sets the db field that getAll reads, so it has to run before getAll.
			db = open();
			cursor = getAll();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AppInfoData data = new AppInfoData();
				data.APP_ID = cursor.getString(cursor
						.getColumnIndex(APP_ID));
				data.APPKIND_ID = cursor.getString(cursor
						.getColumnIndex(APPKIND_ID));
				data.APP_APKFILE = cursor.getString(cursor
						.getColumnIndex(APP_APKFILE));
				data.APP_LOGO = cursor.getString(cursor
						.getColumnIndex(APP_LOGO));
				data.APP_NAME = cursor.getString(cursor
						.getColumnIndex(APP_NAME));
				data.APP_VER = cursor.getString(cursor
						.getColumnIndex(APP_VER));
				data.APP_SIZE = cursor.getString(cursor
						.getColumnIndex(APP_SIZE));
				data.APP_STATE = cursor.getInt(cursor
						.getColumnIndex(APP_STATE));
				data.APP_ROOT = cursor.getString(cursor
						.getColumnIndex(APP_ROOT));
				appList.add(data);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return appList;
	}

	/**
	 * function:打开数据库
	 * 
	 * @return
	 * @throws SQLException
	 */
	public synchronized SQLiteDatabase open() throws SQLException {
		// getWritableDatabase creates the table through onCreate on first use and runs onUpgrade
		// after a version change; the handle is kept in the shared db field that getAll and the
		// other methods use.
		db = DBHelper.getWritableDatabase();
		return db;
	}

	/**
	 * function:关闭数据库
	 */
	public void close() {
		// Closes the database held by the helper, for callers that opened it themselves through
		// open before calling getAll.
		DBHelper.close();
	}

	/**
	 * function:查询记录并返回此条app数据
	 * 
	 * @param aPP_ID
	 *            需查询的app的app库id
	 * @return
	 */
	public synchronized AppInfoData inquiry(String aPP_ID) {
		// Stays null when no row has this APP_ID; when several rows match, each one overwrites
		// appinfo in turn, so the last row the cursor yields is returned.
		AppInfoData appinfo = null;
		try {
			db = open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// String.valueOf turns a null id into the text "null", so the query then looks for that
		// four-letter string instead of failing; "==" is plain equality in SQLite.
		Cursor cursor = db.query(DATABASE_TABLE, null, APP_ID + "== ?",
				new String[] { String.valueOf(aPP_ID) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			appinfo = new AppInfoData();
			appinfo.APP_ID = cursor.getString(cursor
					.getColumnIndex(APP_ID));
			appinfo.APPKIND_ID = cursor.getString(cursor
					.getColumnIndex(APPKIND_ID));
			appinfo.APP_APKFILE = cursor.getString(cursor
					.getColumnIndex(APP_APKFILE));
			appinfo.APP_LOGO = cursor.getString(cursor
					.getColumnIndex(APP_LOGO));
			appinfo.APP_NAME = cursor.getString(cursor
					.getColumnIndex(APP_NAME));
			appinfo.APP_VER = cursor
					.getString(cursor.getColumnIndex(APP_VER));
			appinfo.APP_SIZE = cursor.getString(cursor
					.getColumnIndex(APP_SIZE));
			appinfo.APP_STATE = cursor.getInt(cursor
					.getColumnIndex(APP_STATE));
			appinfo.APP_ROOT = cursor.getString(cursor
					.getColumnIndex(APP_ROOT));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return appinfo;
	}

	/**
	 * Looks a row up by APP_APKFILE and walks the cursor from last to first, so with several
	 * matches the first row wins: for rows A then B, moveToLast lands on B, the loop copies B,
	 * steps back to A, copies A and stops. Returns null when nothing matches or the database
	 * cannot be opened.
	 */
	public synchronized AppInfoData inquiryAppPage(String aPP_Page) {
		AppInfoData appinfo = null;
		try {
			db = open();
		} catch (Exception e) {
			e.printStackTrace();
			return appinfo;
		}
		Cursor cursor = db.query(DATABASE_TABLE, null, APP_APKFILE + "== ?",
				new String[] { String.valueOf(aPP_Page) }, null, null, null);
		cursor.moveToLast();
		while (!cursor.isBeforeFirst()) {
			appinfo = new AppInfoData();
			appinfo.APP_ID = cursor.getString(cursor
					.getColumnIndex(APP_ID));
			appinfo.APPKIND_ID = cursor.getString(cursor
					.getColumnIndex(APPKIND_ID));
			appinfo.APP_APKFILE = cursor.getString(cursor
					.getColumnIndex(APP_APKFILE));
			appinfo.APP_LOGO = cursor.getString(cursor
					.getColumnIndex(APP_LOGO));
			appinfo.APP_NAME = cursor.getString(cursor
					.getColumnIndex(APP_NAME));
			appinfo.APP_VER = cursor
					.getString(cursor.getColumnIndex(APP_VER));
			appinfo.APP_SIZE = cursor.getString(cursor
					.getColumnIndex(APP_SIZE));
			appinfo.APP_STATE = cursor.getInt(cursor
					.getColumnIndex(APP_STATE));
			appinfo.APP_ROOT = cursor.getString(cursor
					.getColumnIndex(APP_ROOT));
			cursor.moveToPrevious();
		}
		cursor.close();
		db.close();
		return appinfo;
	}

	/**
	 * function:判断此app是否已存在
	 * 
	 * @param aPP_ID
	 */
	public synchronized boolean inquiryIsExist(String aPP_ID) {
		boolean exist = false;
		try {
			db = open();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Cursor cursor = db.query(DATABASE_TABLE, null, APP_ID + "== ?",
				new String[] { String.valueOf(aPP_ID) }, null, null, null);
		// A fresh cursor sits before the first row, so moveToNext succeeds exactly when at least
		// one row has this APP_ID; a failure to open is reported as false.
		exist = cursor.moveToNext();
		cursor.close();
		db.close();
		return exist;
	}
	
	/**
	 * returns true if the app exists
	 * @param packageName
	 * @return
	 */
	public synchronized boolean inquiryIsExist_pakageName(String packageName) {
		// Same existence test as inquiryIsExist, but matching on the APP_APKFILE column.
		boolean exist = false;
		try {
			db = open();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		Cursor cursor = db.query(DATABASE_TABLE, null, APP_APKFILE + "== ?",
				new String[] { String.valueOf(packageName) }, null, null, null);
		exist = cursor.moveToNext();
		cursor.close();
		db.close();
		return exist;
	}

	/**
	 * Rejects a null object or any null text field with DBNullException before touching the
	 * database. It then adds the row only if no row with the same APP_ID exists, so a duplicate id
	 * leaves the stored row unchanged and nothing is reported. APP_STATE is not written, so the
	 * new row stores NULL there.
	 */
	public synchronized void insert(AppInfoData data) throws DBNullException {
		// 仍旧传入的对象，判断内容是否为null
			isDBNullException(data);
		if (!inquiryIsExist(data.APP_ID)) {
			Log.e("insert", "insert-------" + data);
			try {
				// inquiryIsExist closes the database before it returns, so it has to be opened
				// again here.
				db = open();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put(APP_ID, data.APP_ID);
			initialValues.put(APP_APKFILE, data.APP_APKFILE);
			initialValues.put(APP_LOGO, data.APP_LOGO);
			initialValues.put(APP_NAME, data.APP_NAME);
			initialValues.put(APP_SIZE, data.APP_SIZE);
			initialValues.put(APP_VER, data.APP_VER);
			initialValues.put(APPKIND_ID, data.APPKIND_ID);
			initialValues.put(APP_ROOT, data.APP_ROOT);
			db.insert(DATABASE_TABLE, null, initialValues);
			db.close();
		}
	}

	/**
	 * Same duplicate check as the object version, but with no null checks, and it is the only
	 * insert that stores APP_STATE. A null for a not null column makes SQLiteDatabase.insert
	 * return -1 instead of throwing, so no row is added and the method still returns normally.
	 */
	public synchronized void insert(String aPP_ID, String aPP_APKFILE,
			String aPP_LOGO, String aPP_NAME, String aPP_SIZE, String aPP_VER,
			String aPPKIND_ID, int aPP_STATE, String Root) {
		if (!inquiryIsExist(aPP_ID)) {
			Log.e("insert", "insert-------" + aPP_ID + "-------" + aPP_NAME);
			try {
				db = open();
			} catch (Exception e) {
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put(APP_ID, aPP_ID);
			initialValues.put(APP_APKFILE, aPP_APKFILE);
			initialValues.put(APP_LOGO, aPP_LOGO);
			initialValues.put(APP_NAME, aPP_NAME);
			initialValues.put(APP_SIZE, aPP_SIZE);
			initialValues.put(APP_VER, aPP_VER);
			initialValues.put(APPKIND_ID, aPPKIND_ID);
			initialValues.put(APP_STATE, aPP_STATE);
			initialValues.put(APP_ROOT, Root);
			db.insert(DATABASE_TABLE, null, initialValues);
			db.close();
		}
	}

	/**
	 * Checks each text argument for null in a fixed order and throws on the first one found,
	 * naming the matching field. For example, with both aPP_ID and Root null the message names
	 * APP_ID, because that check runs before the Root check. Like insert(AppInfoData), it leaves
	 * APP_STATE NULL.
	 */
	public synchronized void insert_1(String aPP_ID, String aPP_APKFILE,
			String aPP_LOGO, String aPP_NAME, String aPP_SIZE, String aPP_VER,
			String aPPKIND_ID, String Root) throws DBNullException {
		// 仍旧传入的对象，判断内容是否为null
		if(aPP_APKFILE==null)
			throw new DBNullException("appinfo data.APP_APKFILE is null");
		if(aPP_ID==null)
			throw new DBNullException("appinfo data.APP_ID is null");
		if(aPP_LOGO==null)
			throw new DBNullException("appinfo data.APP_LOGO is null");
		if(aPP_NAME==null)
			throw new DBNullException("appinfo data.APP_NAME is null");
		if(Root==null)
			throw new DBNullException("appinfo data.APP_ROOT is null");
		if(aPP_SIZE==null)
			throw new DBNullException("appinfo data.APP_SIZE is null");
		if(aPP_VER==null)
			throw new DBNullException("appinfo data.APP_VER is null");
		if(aPPKIND_ID==null)
			throw new DBNullException("appinfo data.APPKIND_ID is null");
		if (!inquiryIsExist(aPP_ID)) {
			Log.e("insert", "insert-------" + aPP_ID);
			try {
				db = open();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put(APP_ID, aPP_ID);
			initialValues.put(APP_APKFILE, aPP_APKFILE);
			initialValues.put(APP_LOGO, aPP_LOGO);
			initialValues.put(APP_NAME, aPP_NAME);
			initialValues.put(APP_SIZE, aPP_SIZE);
			initialValues.put(APP_VER, aPP_VER);
			initialValues.put(APPKIND_ID, aPPKIND_ID);
			initialValues.put(APP_ROOT, Root);
			db.insert(DATABASE_TABLE, null, initialValues);
			db.close();
		}
	}

	/**
	 * function:删除指定的app记录
	 * 
	 * @param aPP_ID
	 *            需删除的app的id
	 * @return
	 */
	public synchronized boolean delete(String aPP_ID) {
		try {
			db = open();
		} catch (Exception e) {
		}
		// Removes every row with this APP_ID and returns true if at least one was removed, false
		// when none matched.
		boolean flag = db.delete(DATABASE_TABLE, APP_ID + "= ?",
				new String[] { String.valueOf(aPP_ID) }) > 0;
		db.close();
		return flag;
	}

	/**
	 * function:删除指定的app记录
	 * 
	 * @param aPP_Page
	 *            需删除的app的包名
	 * @return
	 */
	public synchronized boolean deletePage(String aPP_Page) {
		Log.e("bb", "delet ---------------" + aPP_Page);
		try {
			db = open();
		} catch (Exception e) {
		}
		// Removes all rows sharing this APP_APKFILE value, which can be several because the column
		// has no unique constraint; returns true if any were removed.
		boolean flag = db.delete(DATABASE_TABLE, APP_APKFILE + "= ?",
				new String[] { String.valueOf(aPP_Page) }) > 0;
		db.close();
		return flag;
	}

	/**
	 * function:更新app记录
	 * 
	 * @return
	 */
	public synchronized boolean update(String aPP_ID, String aPP_APKFILE,
			String aPP_LOGO, String aPP_NAME, String aPP_SIZE, String aPP_VER,
			String aPPKIND_ID, int aPP_STATE, String Root) {
		inquiry(aPP_ID);
		try {
			db = open();
		} catch (Exception e) {
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(APP_ID, aPP_ID);
		initialValues.put(APP_APKFILE, aPP_APKFILE);
		initialValues.put(APP_LOGO, aPP_LOGO);
		initialValues.put(APP_NAME, aPP_NAME);
		initialValues.put(APP_SIZE, aPP_SIZE);
		initialValues.put(APP_VER, aPP_VER);
		initialValues.put(APPKIND_ID, aPPKIND_ID);
		initialValues.put(APP_STATE, aPP_STATE);
		initialValues.put(APP_ROOT, Root);
		// Overwrites every column of the rows with this APP_ID and never inserts, so an id with no
		// row just yields false.
		boolean flag = db.update(DATABASE_TABLE, initialValues, APP_ID + "= ?",
				new String[] { String.valueOf(aPP_ID) }) > 0;
		db.close();
		return flag;
	}

	/**
	 * function:修改在数据库中存储的状态信息
	 * 
	 * @param map
	 *            需要修改的字段，须含APP_ID
	 * @param aPP_STATE
	 *            需要修改成的状态，-1表示不修改
	 * @return
	 */
	public synchronized boolean update(HashMap<String, String> map,
			int aPP_STATE) {
		String app_id = map.get("APP_ID");
		// The map has to carry the APP_ID entry; false is returned only when inquiry finds no
		// stored row, and after that the result is true even if the update changes nothing.
		AppInfoData data = inquiry(app_id);
		if (null == data) {
			return false;
		}
		Log.e("update",
				"updateState-------" + data.APP_ID + "-------" + aPP_STATE);
		try {
			db = open();
		} catch (Exception e) {
		}
		// Starts from the stored values so that columns absent from the map are written back
		// unchanged, then lets map entries override them. Example: map {APP_ID=7, APP_VER=2.0}
		// with state -1 rewrites row 7 with only APP_VER changed, and APP_STATE keeps its stored
		// value because -1 skips that column.
		ContentValues initialValues = new ContentValues();
		initialValues.put(APP_ID, data.APP_ID);
		initialValues.put(APP_APKFILE, data.APP_APKFILE);
		initialValues.put(APP_LOGO, data.APP_LOGO);
		initialValues.put(APP_NAME, data.APP_NAME);
		initialValues.put(APP_SIZE, data.APP_SIZE);
		initialValues.put(APP_VER, data.APP_VER);
		initialValues.put(APPKIND_ID, data.APPKIND_ID);
		initialValues.put(APP_ROOT, data.APP_ROOT);
		// Each map key is used directly as a column name and its value is stored as text.
		for (String key : map.keySet()) {
			String value = map.get(key);
			initialValues.put(key, value);
		}
		if (aPP_STATE != -1) {
			initialValues.put(APP_STATE, aPP_STATE);
		}

		db.update(DATABASE_TABLE, initialValues, APP_ID + "== ?",
				new String[] { String.valueOf(app_id) });

		db.close();

		return true;
	}

	public synchronized boolean update(String app_ID, int aPP_STATE) {
		Log.e("update_____", "-----------update----------");
		AppInfoData data = inquiry(app_ID);
		// A state of -1 means no change here, so the method returns false without writing, just as
		// it does for a missing row; otherwise it rewrites the stored row with only APP_STATE
		// replaced and returns true.
		if (data == null || aPP_STATE == -1) {
			return false;
		}
		try {
			db = open();
		} catch (Exception e) {
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(APP_ID, data.APP_ID);
		initialValues.put(APP_APKFILE, data.APP_APKFILE);
		initialValues.put(APP_LOGO, data.APP_LOGO);
		initialValues.put(APP_NAME, data.APP_NAME);
		initialValues.put(APP_SIZE, data.APP_SIZE);
		initialValues.put(APP_VER, data.APP_VER);
		initialValues.put(APPKIND_ID, data.APPKIND_ID);
		initialValues.put(APP_ROOT, data.APP_ROOT);
		initialValues.put(APP_STATE, aPP_STATE);
		db.update(DATABASE_TABLE, initialValues, APP_ID + "== ?",
				new String[] { String.valueOf(app_ID) });
		db.close();
		return true;
	}

	public Cursor getAll() {
		// Queries all columns of all rows through the db field as it stands, without opening it;
		// open has to be called first, as getAlermList does, and the caller closes the returned
		// cursor.
		Cursor cur = db.query(DATABASE_TABLE, null, null, null, null, null,
				null);
		return cur;
	}

	/**
	 * function:判断对象及其数据中是否存在null
	 * 
	 * @param data
	 * @throws DBNullException
	 */
	public void isDBNullException(AppInfoData data) throws DBNullException {
		// Checks the object first, then its text fields in a fixed order, and throws on the first
		// null with a message naming that field; APP_STATE is an int and is not checked.
		if (null == data)
			throw new DBNullException("appinfo object is null");
		if (null == data.APP_APKFILE)
			throw new DBNullException("appinfo data.APP_APKFILE is null");
		if (null == data.APP_ID)
			throw new DBNullException("appinfo data.APP_ID is null");
		if (null == data.APP_LOGO)
			throw new DBNullException("appinfo data.APP_LOGO is null");
		if (null == data.APP_NAME)
			throw new DBNullException("appinfo data.APP_NAME is null");
		if (null == data.APP_ROOT)
			throw new DBNullException("appinfo data.APP_ROOT is null");
		if (null == data.APP_SIZE)
			throw new DBNullException("appinfo data.APP_SIZE is null");
		if (null == data.APP_VER)
			throw new DBNullException("appinfo data.APP_VER is null");
		if (null == data.APPKIND_ID)
			throw new DBNullException("appinfo data.APPKIND_ID is null");
	}

}
