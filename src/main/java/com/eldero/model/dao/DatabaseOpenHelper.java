/*
 * Defines and migrates the app's local SQLite schema, handing one shared helper to every caller.
 * getInstance builds the helper once and returns the same object afterwards. onCreate lays down
 * all tables in their current form in a single pass. onUpgrade starts at the case for the stored
 * version and falls through every later case, so each step builds on the columns the earlier steps
 * left behind. hasColumn backs one upgrade step that must not add a column twice.
 */
package com.eldero.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldero.platform.model.dao.DBHelper;

public class DatabaseOpenHelper extends DBHelper {

	private static final String DATA_NAME = "weimenhu.db";// 数据库名称
	/**
	 * Schema version handed to the base constructor with the file name. Raising it needs a new
	 * case placed before default in onUpgrade and the same change made in onCreate, or new and
	 * upgraded databases will differ.
	 */
	private static final int DATA_VERSION = 14;					// 数据库版本号
	/**
	 * Cached singleton; set on the first getInstance call and never cleared anywhere in this
	 * class.
	 */
	private static DatabaseOpenHelper dbHelper = null;				// SQLiteOpenHelper
	
	/**
	 * Private so that instances come only from getInstance, which keeps every caller on one
	 * helper.
	 */
	private DatabaseOpenHelper(Context context) {
		
		super(context, DATA_NAME, null, DATA_VERSION);
	}
	
	/**
	 * 单态模式
	 * 
	 */
	public static DatabaseOpenHelper getInstance(Context context){
		// Only the first call constructs the helper. A later call with a different Context gets
		// the same object, still built with the first Context.
		if (dbHelper == null) {
			dbHelper = new DatabaseOpenHelper(context);
		}
		
		return dbHelper;
	}
	
	/**
	 * Each table is created here with the columns that onUpgrade adds one at a time. For example,
	 * INFO already has SOURCE, which an upgraded database only gets in case 11, and pushsorts
	 * already has publicsort, added in case 10.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 栏目表
		db.execSQL("CREATE TABLE CHANNEL("
				+ "CHANNELID INTEGER(10) NOT NULL,"
				+ "CHANNELINFO VARCHAR(1000)," + "CHANNELNAME VARCHAR(100),"
				+ "haveNew VARCHAR(100),"
				+ "CHANNELPIC VARCHAR(255),"
				+ "FLAG VARCHAR(10)," 
				+ "RESIDS VARCHAR(255)," 
				+ "PRIMARY KEY (CHANNELID)" + ");");

		// 模块表
		db.execSQL("CREATE TABLE RESOURCE"
				+ "(" + "RESOURCEID INTEGER(10) NOT NULL,"// 栏目ID
				+ "RESOURCENAME VARCHAR(100),"// 栏目名
				+ "RESOURCEPIC VARCHAR(255)," // 栏目图片
						+ "haveNew VARCHAR(100),"
						+ "RESOURCECATEPIC VARCHAR(255)," // 栏目分类图片资源
				+ "RESOURCEBACKGROUNDPIC VARCHAR(255)," // 失败时资源图片
				+ "RESFIRSTINFO VARCHAR(1000)," // 模块第一条新闻
				+ "PARRESOURCEID INTEGER(100)," // 父栏目ID
				+ "FLAG VARCHAR(10)," // 多级栏目标识0是多级1是一级
				+ "CONTENTTYPE VARCHAR(10)," // 栏目类型0是界面，1是栏目
				+ "COLUMNSTATUS VARCHAR(10)," // 0订阅栏目 1可添加栏目
				+ "SUBNUM VARCHAR(10)," 
				+ "SUBSCRIBE VARCHAR(100)," 
				+ "TIME VARCHAR(100)," 
				+ "C_TYPE VARCHAR(100)," 
				+ "HUDONGTYPE VARCHAR(100)," 
				
				+ " URL VARCHAR(100),"
				+ " SHOWTYPE VARCHAR(10),"
				+"INFOTYPE VARCHAR(10),"
				+" RKEY VARCH(10),"
				+ "PRIMARY KEY (RESOURCEID)" + ");");

		// 栏目模块关联表
		db.execSQL("CREATE TABLE CHANNELRES("
				+ "CHANNELID INTEGER(10) NOT NULL,"
				+ "RESOURCEID INTEGER(10) ," + "ORDERID INTEGER(10),"
				+ "CHANNELTYPE INTEGER(10),"
				+ "C_TYPE VARCHAR(10)," + "PRIMARY KEY (CHANNELID, RESOURCEID)"
				+ ");");

		// 收藏表
		db.execSQL("CREATE TABLE COLLECTION("
				+ "INFOID Text NOT NULL,"
				+ "INFOTITLE VARCHAR(300)," + "INFOFROM VARCHAR(100),"
				+ "INFOPIC VARCHAR(255)," +
				"INFORESOURCEID INTEGER(10)," + "INFOSTATUS VARCHAR(100),"
				+ "INFOSUBTEXT VARCHAR(1000)," + "INFOCONTENTTEXT VARCHAR(1000),"
				+ "INFOTIME VARCHAR(100)," + "WEIBOFROM VARCHAR(1000),"
				+ "INSERTTIME VARCHAR(100)," + "INFOTITLEURL VARCHAR(255),"
				+ "INFOBIGPIC VARCHAR(255)," +
				"POILOCATION TEXT,"+
				"POITYPE VARCHAR(10)," +
				"ADDRESS TEXT,"+
				"TYPE VARCHAR(10)," +
				"PRIMARY KEY (INFOID)" + ");");

		// 信息表
		db.execSQL("CREATE TABLE INFO(" + "INFOID VARCHAR(100) NOT NULL,"// 资讯标识属性
				+ "INFOTITLE VARCHAR(255)," + "INFOFROM VARCHAR(100),"// 信息来源
				+ "INFOPIC VARCHAR(255)," +
				"KEY VARCHAR(100),"+
				"TOPID INTEGER(10),"+
				"ORDERID INTEGER(10),"+
				"INFOBIGPIC VARCHAR(255)," +
				"INFORESOURCEID INTEGER(10) NOT NULL," + "INFOSTATUS VARCHAR(10),"
				+ "INFOSUBTEXT VARCHAR(1000)," + "INFOCONTENTTEXT VARCHAR(1000),"
				+ "INFOTIME VARCHAR(100)," + "INFOTITLEURL VARCHAR(255),"
				+ "INSERTTIME VARCHAR(100)," 
				+ "WEIBOFROM VARCHAR(1000)," +
				"headUrl Text," +
				"INFOVIDEOPATH VARCHAR(255)," +
				"INFOAUDIOPATH VARCHAR(255)," +
				"ISREAD TEXT," +
				"POILOCATION TEXT,"+
				"POITYPE VARCHAR(10)," +
				"ADDRESS TEXT,"+
				"SOURCE VARCHAR(100),"+
				"PRIMARY KEY (INFOID)" + ");");

		// 微博评论表
		db.execSQL("CREATE TABLE COMMENT("
				+ "COMMENTID VARCHAR(100) NOT NULL, "
				+ "COMMENTINFOID VARCHAR(100), "
				+ "COMMENTNAME VARCHAR(100), "
				+ "COMMENTTEXT VARCHAR(100),"
				+ "COMMENTTIME VARCHAR(255),"
				+ "PRIMARY KEY (COMMENTID)" + ");");

		// 订阅推送列表
		db.execSQL("CREATE TABLE push("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "info_id INTEGER, " + "info_title TEXT,"
				+ "info_url TEXT, " + "info_type TEXT, "
				+ "subtext TEXT, " + "content TEXT, "
				+ "info_time TEXT, " + "attachment VARCHAR(255), "
				+ "is_readed TEXT , "+ "classficationId TEXT" + ");");

		// 推送分页表
		db.execSQL("CREATE TABLE pushsorts("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "id TEXT, " 
				+ "name TEXT," 
				+ "order_id TEXT, " 
				+ "state TEXT, " 
				+ "is_checked TEXT," 
				+ "publicsort TEXT" + ");");
		
		//离线包下载表
		db.execSQL("CREATE TABLE offlinedownload("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "res_id VARCHAR(100), "
				+ "res_name VARCHAR(100), "
				+ "res_pic VARCHAR(100), "
				+ "res_type VARCHAR(10), "
				+ "res_onlytitle VARCHAR(10)" +")" );
		
		//选择下载列表
		db.execSQL("CREATE TABLE downloadlist("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "res_id VARCHAR(100), "
				+ "res_name VARCHAR(100), "
				+ "res_pic VARCHAR(100), "
				+ "res_type VARCHAR(10), "
				+ "res_onlytitle VARCHAR(10)" +")");
		
		// Same column set as offlinedownload and downloadlist. In all three tables an
		// autoincrement tid gives each row a rising id.
		db.execSQL("CREATE TABLE downloadselectlist("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "res_id VARCHAR(100), "
				+ "res_name VARCHAR(100), "
				+ "res_pic VARCHAR(100), "
				+ "res_type VARCHAR(10), "
				+ "res_onlytitle VARCHAR(10)" +")");
		
		// 下载信息表
		db.execSQL("CREATE TABLE DOWNLOADINFO(" + "INFOID VARCHAR(100) NOT NULL,"// 资讯标识属性
				+ "INFOTITLE VARCHAR(255)," + "INFOFROM VARCHAR(100),"// 信息来源
				+ "INFOPIC VARCHAR(255)," +
				"KEY VARCHAR(100),"+
				"TOPID INTEGER(10),"+
				"ORDERID INTEGER(10),"+
				"INFOBIGPIC VARCHAR(255)," +
				"INFORESOURCEID INTEGER(10) NOT NULL," + "INFOSTATUS VARCHAR(10),"
				+ "INFOSUBTEXT VARCHAR(1000)," + "INFOCONTENTTEXT VARCHAR(1000),"
				+ "INFOTIME VARCHAR(100)," + "INFOTITLEURL VARCHAR(255),"
				+ "INSERTTIME VARCHAR(100)," 
				+ "WEIBOFROM VARCHAR(1000)," +
				"headUrl Text," +
				"INFOVIDEOPATH VARCHAR(255)," +
				"INFOAUDIOPATH VARCHAR(255)," +
				"ISREAD TEXT," +
				"POILOCATION TEXT,"+
				"POITYPE VARCHAR(10)," +
				"ADDRESS TEXT,"+
				"PRIMARY KEY (INFOID)" + ");");
		
		// tid rises with each insert, and getFileCode in HuDongPlatformData sorts on it to return
		// codes in insertion order. Both code columns are NOT NULL, so every row needs both
		// values.
		db.execSQL("CREATE TABLE HUDONGFILE("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "transactno VARCHAR(100) NOT NULL,"
				+ "querycode VARCHAR(100) NOT NULL"
				+");");
	}

	/**
	 * There are no breaks, so control enters at the case for oldVersion and runs every later case
	 * down to default. Example: oldVersion 9 runs cases 9, 10, 11 and 12; oldVersion 12 runs only
	 * the RKEY step. newVersion is never read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 各版本依次贯穿执行，逐步升级到当前版本
		switch (oldVersion) {
		// Dropping these four tables discards their rows. They are rebuilt below in an older
		// shape, without columns such as INFOCONTENTTEXT, WEIBOFROM, CHANNELTYPE and haveNew. That
		// lets the ALTER TABLE steps in later cases add those columns, because SQLite rejects
		// adding a column that already exists.
		case 1:
			db.execSQL("drop table INFO");
			db.execSQL("drop table RESOURCE");
			db.execSQL("drop table CHANNELRES");
			db.execSQL("drop table CHANNEL");

		// 栏目表
		db.execSQL("CREATE TABLE CHANNEL("
				+ "CHANNELID INTEGER(10) NOT NULL,"
				+ "CHANNELINFO VARCHAR(1000)," + "CHANNELNAME VARCHAR(100),"
				+ "CHANNELPIC VARCHAR(255),"
				+ "FLAG VARCHAR(10),"
				+ "RESIDS VARCHAR(255),"
				+ "PRIMARY KEY (CHANNELID)" + ");");

		// 栏目模块关联表
		db.execSQL("CREATE TABLE CHANNELRES("
				+ "CHANNELID INTEGER(10) NOT NULL,"
				+ "RESOURCEID INTEGER(10) ," + "ORDERID INTEGER(10),"
				+ "C_TYPE VARCHAR(10)," + "PRIMARY KEY (CHANNELID, RESOURCEID)"
				+ ");");
			
		// 信息表
		db.execSQL("CREATE TABLE INFO(" + "INFOID VARCHAR(100) NOT NULL,"// 资讯标识属性
				+ "INFOTITLE VARCHAR(255)," + "INFOFROM VARCHAR(100),"// 信息来源
				+ "INFOPIC VARCHAR(255)," + "INFOBIGPIC VARCHAR(255),"
				+ "INFORESOURCEID INTEGER(10) NOT NULL," + "INFOSTATUS VARCHAR(10),"
				+ "INFOSUBTEXT VARCHAR(1000)," + "INFOTIME VARCHAR(100),"
				+ "INFOTITLEURL VARCHAR(255)," + "INSERTTIME VARCHAR(100),"
				+ "INFOVIDEOPATH VARCHAR(255),"// 视频路径
				+ "INFOAUDIOPATH VARCHAR(255),"// 音频路径
				+ "ISREAD TEXT, " + "PRIMARY KEY (INFOID)" + ");");// 0未读 1已读

		// 模块表
		db.execSQL("CREATE TABLE RESOURCE"
				+ "(" + "RESOURCEID INTEGER(10) NOT NULL,"// 栏目ID
				+ "RESOURCENAME VARCHAR(100),"// 栏目名
				+ "RESOURCEPIC VARCHAR(255)," // 栏目图片
						+ "RESOURCECATEPIC VARCHAR(255)," // 栏目分类图片资源
				+ "RESOURCEBACKGROUNDPIC VARCHAR(255)," // 失败时资源图片
				+ "RESFIRSTINFO VARCHAR(1000)," // 模块第一条新闻
				+ "PARRESOURCEID INTEGER(100)," // 父栏目ID
				+ "FLAG VARCHAR(10)," // 多级栏目标识0是多级1是一级
				+ "CONTENTTYPE VARCHAR(10)," // 栏目类型0是界面，1是栏目
				+ "COLUMNSTATUS VARCHAR(10)," // 0订阅栏目 1可添加栏目
				+ "SUBNUM VARCHAR(10)," + "SUBSCRIBE VARCHAR(100)," + "TIME VARCHAR(100)," + "C_TYPE VARCHAR(100)," + " URL VARCHAR(100),"
				+ "PRIMARY KEY (RESOURCEID)" + ");");

		// 评论表
		db.execSQL("CREATE TABLE COMMENT("
				+ "COMMENTID VARCHAR(100) NOT NULL, COMMENTINFOID VARCHAR(100), COMMENTNAME VARCHAR(100), COMMENTTEXT VARCHAR(100),COMMENTTIME VARCHAR(255),PRIMARY KEY (COMMENTID));");
		// 订阅推送列表
		db.execSQL("CREATE TABLE push("
				+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, info_id INTEGER, info_title TEXT,info_url TEXT, info_type TEXT, subtext TEXT, content TEXT, info_time TEXT, attachment VARCHAR(255), is_readed TEXT , classficationId TEXT);");
		// 推送分页表
		db.execSQL("CREATE TABLE pushsorts(tid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,order_id TEXT, state TEXT, is_checked TEXT);");
		// IF NOT EXISTS is needed because a database entering at case 1 has just created COMMENT,
		// push and pushsorts and falls through to here. Without it those CREATE statements would
		// fail on the existing tables.
		case 2:
			// 评论表
			db.execSQL("CREATE TABLE IF NOT EXISTS COMMENT("
					+ "COMMENTID VARCHAR(100) NOT NULL, COMMENTINFOID VARCHAR(100), COMMENTNAME VARCHAR(100), COMMENTTEXT VARCHAR(100),COMMENTTIME VARCHAR(255),PRIMARY KEY (COMMENTID));");
			// 订阅推送列表
			db.execSQL("CREATE TABLE IF NOT EXISTS push("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, info_id INTEGER, info_title TEXT,info_url TEXT, info_type TEXT, subtext TEXT, content TEXT, info_time TEXT, attachment VARCHAR(255), is_readed TEXT , classficationId TEXT);");
			// 推送分页表
			db.execSQL("CREATE TABLE IF NOT EXISTS pushsorts(tid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,order_id TEXT, state TEXT, is_checked TEXT);");
		// Guarded for the same reason: both tables may already exist after case 1 or case 2 ran.
		case 3:
			// 订阅推送列表
			db.execSQL("CREATE TABLE IF NOT EXISTS push("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, info_id INTEGER, info_title TEXT,info_url TEXT, info_type TEXT, subtext TEXT, content TEXT, info_time TEXT, attachment VARCHAR(255), is_readed TEXT , classficationId TEXT);");
			// 推送分页表
			db.execSQL("CREATE TABLE IF NOT EXISTS pushsorts(tid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT,order_id TEXT, state TEXT, is_checked TEXT);");
		// Adds to INFO the two columns that the case-1 version of the table lacks. Existing rows
		// get NULL in them.
		case 4:
			db.execSQL("ALTER TABLE INFO ADD INFOCONTENTTEXT VARCHAR(1000) default NULL");
			db.execSQL("ALTER TABLE INFO ADD WEIBOFROM VARCHAR(1000) default NULL");
		// CHANNELRES receives CHANNELTYPE here, the last column it lacks compared with onCreate.
		case 5:
			db.execSQL("ALTER TABLE CHANNELRES ADD CHANNELTYPE INTEGER(10) default NULL");
			db.execSQL("ALTER TABLE COLLECTION ADD INFOCONTENTTEXT VARCHAR(1000) default NULL");
			db.execSQL("ALTER TABLE COLLECTION ADD WEIBOFROM VARCHAR(1000) default NULL");
		// headUrl reaches INFO here for databases passing through this case; case 10 checks before
		// adding it again.
		case 6:
			db.execSQL("ALTER TABLE CHANNEL ADD haveNew VARCHAR(100) default NULL");
			db.execSQL("ALTER TABLE RESOURCE ADD haveNew VARCHAR(100) default NULL");
			db.execSQL("ALTER TABLE INFO ADD headUrl Text");
		case 7:
			db.execSQL("ALTER TABLE INFO ADD KEY VARCHAR(100) default NULL");
			db.execSQL("ALTER TABLE INFO ADD TOPID INTEGER(10) default NULL");
			db.execSQL("ALTER TABLE INFO ADD ORDERID INTEGER(10) default NULL");
		case 8:
			db.execSQL("ALTER TABLE RESOURCE ADD SHOWTYPE VARCHAR(10) default NULL");
		case 9:
			db.execSQL("ALTER TABLE RESOURCE ADD HUDONGTYPE VARCHAR(100) default NULL");
			db.execSQL("ALTER TABLE INFO ADD POILOCATION TEXT default NULL");
			db.execSQL("ALTER TABLE INFO ADD POITYPE VARCHAR(10) default NULL");
			db.execSQL("ALTER TABLE INFO ADD ADDRESS TEXT default NULL");
			db.execSQL("ALTER TABLE COLLECTION ADD POILOCATION TEXT default NULL");
			db.execSQL("ALTER TABLE COLLECTION ADD POITYPE VARCHAR(10) default NULL");
			db.execSQL("ALTER TABLE COLLECTION ADD ADDRESS TEXT default NULL");
		case 10:
			db.execSQL("ALTER TABLE COLLECTION ADD TYPE VARCHAR(10) default NULL");
			db.execSQL("ALTER TABLE RESOURCE ADD INFOTYPE VARCHAR(10) default NULL");
			db.execSQL("ALTER TABLE pushsorts ADD publicsort TEXT default NULL");
			// A database that came through case 6 already has headUrl, and a second ADD would fail
			// with a duplicate column. Example: oldVersion 7 gets headUrl in case 6 and skips this
			// add. oldVersion 10 adds it here only if its INFO table lacks it.
			if (!hasColumn(db, "INFO", "headUrl")) {
				db.execSQL("ALTER TABLE INFO ADD headUrl Text");
			}
		// Adds SOURCE to INFO and creates the download and HUDONGFILE tables with the same
		// definitions as onCreate. A database upgraded to this point therefore matches a fresh one
		// for these tables.
		case 11:
			db.execSQL("ALTER TABLE INFO ADD SOURCE VARCHAR(100) default NULL");
			//离线包下载表
			db.execSQL("CREATE TABLE offlinedownload("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "res_id VARCHAR(100), "
					+ "res_name VARCHAR(100), "
					+ "res_pic VARCHAR(100), "
					+ "res_type VARCHAR(10), "
					+ "res_onlytitle VARCHAR(10)" +")" );
			
			//选择下载列表
			db.execSQL("CREATE TABLE downloadlist("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "res_id VARCHAR(100), "
					+ "res_name VARCHAR(100), "
					+ "res_pic VARCHAR(100), "
					+ "res_type VARCHAR(10), "
					+ "res_onlytitle VARCHAR(10)" +")");
			
			db.execSQL("CREATE TABLE downloadselectlist("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "res_id VARCHAR(100), "
					+ "res_name VARCHAR(100), "
					+ "res_pic VARCHAR(100), "
					+ "res_type VARCHAR(10), "
					+ "res_onlytitle VARCHAR(10)" +")");
			
			// 下载信息表
			db.execSQL("CREATE TABLE DOWNLOADINFO(" + "INFOID VARCHAR(100) NOT NULL,"// 资讯标识属性
					+ "INFOTITLE VARCHAR(255)," + "INFOFROM VARCHAR(100),"// 信息来源
					+ "INFOPIC VARCHAR(255)," +
					"KEY VARCHAR(100),"+
					"TOPID INTEGER(10),"+
					"ORDERID INTEGER(10),"+
					"INFOBIGPIC VARCHAR(255)," +
					"INFORESOURCEID INTEGER(10) NOT NULL," + "INFOSTATUS VARCHAR(10),"
					+ "INFOSUBTEXT VARCHAR(1000)," + "INFOCONTENTTEXT VARCHAR(1000),"
					+ "INFOTIME VARCHAR(100)," + "INFOTITLEURL VARCHAR(255),"
					+ "INSERTTIME VARCHAR(100)," 
					+ "WEIBOFROM VARCHAR(1000)," +
					"headUrl Text," +
					"INFOVIDEOPATH VARCHAR(255)," +
					"INFOAUDIOPATH VARCHAR(255)," +
					"ISREAD TEXT," +
					"POILOCATION TEXT,"+
					"POITYPE VARCHAR(10)," +
					"ADDRESS TEXT,"+
					"PRIMARY KEY (INFOID)" + ");");
			
			db.execSQL("CREATE TABLE HUDONGFILE("
					+ "tid INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "transactno VARCHAR(100) NOT NULL,"
					+ "querycode VARCHAR(100) NOT NULL"
					+");");
		// Last migration step, taking an older database to the layout of version 14.
		case 12:
			//资源表栏目增加字段 
			db.execSQL("ALTER TABLE RESOURCE ADD RKEY VARCHAR(10) default NULL");
		// Reached after case 12, or directly for oldVersion 13 or any value outside 1 to 12, in
		// which case nothing changes.
		default:
			break;
		}
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				// The comparison ignores case, so "HEADURL" matches a column declared as headUrl,
				// in line with SQLite's case-insensitive column names.
				if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
					return true;
				}
			}
			return false;
		} finally {
			// Runs on both the early true return and the false path, so the cursor is closed
			// either way.
			cursor.close();
		}
	}

}
