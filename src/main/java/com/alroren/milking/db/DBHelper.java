/*
 * Creates and upgrades the app's SQLite schema, now at version 7. onCreate builds the current
 * tables for a fresh install, while onUpgrade replays numbered steps from the installed version
 * forward, adding the feed-time, vaccine and new local milking tables. getInstance lazily keeps
 * one shared helper, though the public constructor can still make others.
 */
package com.alroren.milking.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alroren.milking.MilkingApplication;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "milking_new.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values; a
	 * version with no case in the switch changes nothing.
	 */
	private static final int DATABASE_VERSION = 7;
	 private static DBHelper instance = null;  

	  public static DBHelper getInstance(Context context)  
	  {  
	    // The context passed on the first call is the one the shared helper is built with;
	    // contexts passed later are ignored.
	    if (instance == null)  
	      instance = new DBHelper(context);  
	    return instance;  
	  }  

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, so a fresh install gets the version 7
	 * tables directly and no upgrade step runs.
	 */
	public void onCreate(SQLiteDatabase db) {
		// 创建本地登陆用户表
		db.execSQL("CREATE TABLE IF NOT EXISTS loginuser("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
				+ "groupId INTEGER,username VARCHAR,account VARCHAR,cyEndTime DATETIME,milkBarcode VARCHAR,groupToken VARCHAR,"
				+ "userImage VARCHAR, userToken VARCHAR,telephone VARCHAR,cySign VARCHAR" + ")");
		// 创建baby用户表
		db.execSQL("CREATE TABLE IF NOT EXISTS babyinfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, babyId INTEGER,"
				+ "babyName VARCHAR,babyBirthDay Long,"
				+ "babySex INTEGER,babyAge INTEGER,weight FLOAT,babyImage VARCHAR"
				+ ")");
		// 创建用户菜单表
		db.execSQL("CREATE TABLE IF NOT EXISTS usermenu("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER," + "menuCode VARCHAR,"
				+ "menuName VARCHAR,menuIcon VARCHAR,menuOrder INTEGER"
				+ ")");
		// 创建其他菜单表
		db.execSQL("CREATE TABLE IF NOT EXISTS othermenu("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER," + "menuCode VARCHAR,"
				+ "menuName VARCHAR,menuIcon VARCHAR,menuOrder INTEGER"
				+ ")");
		// 创建本地奶粉记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS milkingdatalocal_new("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "fromType INTEGER,babyId INTEGER,"
				+ "feedTime String UNIQUE,redmilkAmount INTEGER,feedAmount INTEGER" + ")");
		// 创建奶粉记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS feedmil("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,babyId INTEGER,feedTime DATETIME,redmilkAmount INTEGER,feedAmount INTEGER" + ")");
		// 创建母乳直喂记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS mommy("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,"
				+ "babyId INTEGER,"
				+ "momLeft INTEGER,"
				+ "momRight INTEGER,"
				+ "momTime INTEGER," + "feedTime DATETIME,feedAmount INTEGER"
				+ ")");
		// 创建辅食
		db.execSQL("CREATE TABLE IF NOT EXISTS solidfood("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,"
				+ "babyId INTEGER,feedAmount INTEGER,"
				+ "feedTime DATETIME,foodType VARCHAR,foodName VARCHAR,unit VARCHAR"
				+ ")");
		// 创建尿布记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS diaper("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,"
				+ "babyId INTEGER,"
				+ "peeAmount VARCHAR,"
				+ "defecateAmount VARCHAR,"
				+ "peeColor VARCHAR,"
				+ "defecateColor VARCHAR,"
				+ "defecateLevel VARCHAR,"
				+ "changeDiaper INTEGER,"
				+ "wcTime DATETIME,type INTEGER" + ")");
		// 闹钟
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "userid INTEGER,type INTEGER,time LONG,again BOOLEAN,againtime LONG" + ")");
		// 奶粉信息
		db.execSQL("CREATE TABLE IF NOT EXISTS milkinfo("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "barCode VARCHAR,energy INTEGER,"
				+ "brand VARCHAR,ratioMilk Float,ratioWater INTEGER,"
				+ "waterTemp INTEGER,level VARCHAR,price INTEGER,series VARCHAR,weight VARCHAR,status INTEGER" + ")");
		// 奶粉比例信息
		db.execSQL("CREATE TABLE IF NOT EXISTS milkratio("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "barCode VARCHAR,"
				+ "ratioMilk Float," + "ratioWater INTEGER,"
				+ "waterTemp INTEGER," + "babyId INTEGER" + ")");
		// 机器版本信息
		db.execSQL("CREATE TABLE IF NOT EXISTS machine("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sn VARCHAR," + "mac VARCHAR,"
				+ "machineType VARCHAR," + "sysVersion VARCHAR" + ")");
		// 网络获取的记录时间信息
		db.execSQL("CREATE TABLE IF NOT EXISTS addmilkingrecord_feedtime ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "feedTime DATETIME," + "bleadress VARCHAR" + ")");
		// vaccine_warn and vaccine_alarm match the tables case 6 creates, so a fresh database and
		// an upgraded one end with the same definitions.
		db.execSQL("CREATE TABLE IF NOT EXISTS vaccine_warn ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "vaccineId INTEGER,"
				+ "vaccineName VARCHAR," + "warnType INTEGER,"
				+ "injectTime LONG," + "warnTime INTEGER,"				
				+ "alarmIdArray VARCHAR" + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS vaccine_alarm ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title VARCHER,"
				+ "msg VARCHAR," + "alarmtype INTEGER" + ")");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Each step from oldVersion + 1 up to newVersion runs in order. For
		// example, an upgrade from 5 to 7 runs case 6 and then case 7.
		for (int version = oldVersion + 1; version <= newVersion; version++)
		switch(version){
		// Entering version 4 deletes the separate milking.db file, not the milking_new.db that is
		// being upgraded.
		case 4:
			deleteDatabase(MilkingApplication.getInstance());
			break;
		case 5:
			db.execSQL("CREATE TABLE IF NOT EXISTS addmilkingrecord_feedtime ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "feedTime DATETIME," + "bleadress VARCHAR" + ")");
			break;
		case 6:
			// Starting from version 5, case 5 created this table before the upgrade; for older
			// starting versions it is created here, and IF NOT EXISTS would also skip a repeat.
			if(oldVersion!=5){
				db.execSQL("CREATE TABLE IF NOT EXISTS addmilkingrecord_feedtime ("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "feedTime DATETIME," + "bleadress VARCHAR" + ")");
			}
			db.execSQL("CREATE TABLE IF NOT EXISTS vaccine_warn ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "vaccineId INTEGER,"
					+ "vaccineName VARCHAR," + "warnType INTEGER,"
					+ "injectTime LONG," + "warnTime INTEGER,"				
					+ "alarmIdArray VARCHAR" + ")");
			db.execSQL("CREATE TABLE IF NOT EXISTS vaccine_alarm ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "title VARCHER,"
					+ "msg VARCHAR," + "alarmtype INTEGER" + ")");
			break;
		case 7:
			// The new table is created and the records not yet synced are copied across before
			// the old one is dropped; a repeated feedTime keeps its first row. The DROP has no IF
			// EXISTS, so milkingdatalocal must already exist.
			db.execSQL("CREATE TABLE IF NOT EXISTS milkingdatalocal_new("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "fromType INTEGER,babyId INTEGER,"
					+ "feedTime String UNIQUE,redmilkAmount INTEGER,feedAmount INTEGER" + ")");
			db.execSQL("INSERT OR IGNORE INTO milkingdatalocal_new(fromType,babyId,feedTime,redmilkAmount,feedAmount)"
					+ " SELECT fromType,babyId,feedTime,redmilkAmount,feedAmount FROM milkingdatalocal");
			db.execSQL("DROP TABLE "+"milkingdatalocal");
			
			break;
		default:
			break;	
		}
	}

	// 删除旧版本数据库文件
	private boolean deleteDatabase(final Context ctx) {
		// Returns false when no database file with that name exists.
		return ctx.deleteDatabase("milking.db");
	}

}
