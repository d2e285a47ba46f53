/*
 * Keeps one writable SQLite database from DBHelper and maps the app's model objects to and from
 * its tables: machines, milk info and ratio, the logged-in user with babies and menus, feeding
 * records, alarms, feed-time marks, vaccine warnings and vaccine alarms. The *toLocal sync methods
 * replace whole tables by deleting every row and reinserting inside one transaction, so if any
 * step throws, the deletes roll back too and the old rows survive. The find* methods read rows
 * with SELECT * and map columns by name. Inserts list no column names, so each value array must
 * follow the table's column order after the leading null id. Feed-time marks are keyed by the
 * current Bluetooth service address, or the literal "unkonw" when that address is null.
 */
package com.alroren.milking.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.Menu;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.User;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBManager {  
	
    /**
     * Kept for the lifetime of this object; only used to open db in the constructor.
     */
    private DBHelper helper;  
    /**
     * Shared by every method of this class and opened once in the constructor; no method here
     * closes it.
     */
    private SQLiteDatabase db;  

      
    /**
     * The database is opened at construction, so every other method assumes db is already usable.
     */
    public DBManager(Context context) {  
        helper = DBHelper.getInstance(context);  
        //获取用来存储数据库的数据  
        db = helper.getWritableDatabase();  
    }
    /**
     * 同步本地的机器列表
     * @param machineList
     */
    public void MachineListtoLocal(List<Machine> machineList) {
    	// If an insert throws, endTransaction runs without setTransactionSuccessful and the delete
    	// is undone, so the previous machine list remains.
    	db.beginTransaction();  //开始事务  
        try {  
        	clearMachineList();
        	for (Machine machine : machineList) {
        		insertMachineList(machine);  
			}
            db.setTransactionSuccessful();  //设置事务为成功的  
        }  finally {  
            db.endTransaction();    //结束事务  
        }  
    }
    /**
     * Delegates to findMachineList, which returns an empty list rather than null when the table
     * has no rows.
     */
    public List<Machine> MachineListfromLocal() {
    	List<Machine> machineList = findMachineList();
    	return machineList;
    }
    /**
     * Never returns null: when milkinfo has no row, a default Milkinfo is returned with userRatio
     * left as built. Otherwise the first milkratio row is attached, which may itself be null.
     */
    public Milkinfo MilkinfofromLocal() {
    	Milkinfo milkinfo = findMilkinfo();
    	if(milkinfo==null) {
    		milkinfo = new Milkinfo();
    	} else {
    		milkinfo.userRatio = findMilkRatio();
    	}
    	return milkinfo;

    }
    /**
     * Reads only the first row and returns null when the table is empty; ratioMilk is read as a
     * float while ratioWater and waterTemp are read as ints.
     */
    public Milkinfo findMilkinfo() {
    	Milkinfo milkinfo = new Milkinfo();
    	Cursor cursor_milkinfo = db.rawQuery("SELECT * FROM milkinfo", null);  
        // A fresh cursor sits before the first row, so this moveToNext lands on row one; the
        // cursor is closed on both branches.
        if(cursor_milkinfo.moveToNext()){   
        	milkinfo.brand = cursor_milkinfo.getString(cursor_milkinfo.getColumnIndex("brand"));
        	milkinfo.barCode = cursor_milkinfo.getString(cursor_milkinfo.getColumnIndex("barCode"));
        	milkinfo.energy = cursor_milkinfo.getInt(cursor_milkinfo.getColumnIndex("energy"));
        	milkinfo.level = cursor_milkinfo.getString(cursor_milkinfo.getColumnIndex("level"));
        	milkinfo.price = cursor_milkinfo.getInt(cursor_milkinfo.getColumnIndex("price"));
        	milkinfo.ratioMilk = cursor_milkinfo.getFloat(cursor_milkinfo.getColumnIndex("ratioMilk"));
        	milkinfo.ratioWater = cursor_milkinfo.getInt(cursor_milkinfo.getColumnIndex("ratioWater"));
        	milkinfo.waterTemp = cursor_milkinfo.getInt(cursor_milkinfo.getColumnIndex("waterTemp"));
        	milkinfo.series = cursor_milkinfo.getString(cursor_milkinfo.getColumnIndex("series"));
        	milkinfo.weight = cursor_milkinfo.getString(cursor_milkinfo.getColumnIndex("weight"));
        	milkinfo.status = cursor_milkinfo.getInt(cursor_milkinfo.getColumnIndex("status"));
            cursor_milkinfo.close();
        } else {
        	cursor_milkinfo.close();
        	milkinfo = null;
        }

    	return milkinfo;
    }
    /**
     * Same single-row pattern as findMilkinfo: first milkratio row, or null when there is none.
     */
    public MilkRatio findMilkRatio() {
    	MilkRatio milkRatio = new MilkRatio();
    	Cursor cursor_ratio = db.rawQuery("SELECT * FROM milkratio", null);  
        if(cursor_ratio.moveToNext()){   
        	milkRatio.babyId = cursor_ratio.getInt(cursor_ratio.getColumnIndex("babyId"));
        	milkRatio.barCode = cursor_ratio.getString(cursor_ratio.getColumnIndex("barCode"));
        	milkRatio.ratioMilk = cursor_ratio.getFloat(cursor_ratio.getColumnIndex("ratioMilk"));
        	milkRatio.ratioWater = cursor_ratio.getInt(cursor_ratio.getColumnIndex("ratioWater"));
        	milkRatio.waterTemp = cursor_ratio.getInt(cursor_ratio.getColumnIndex("waterTemp"));
            cursor_ratio.close();
        } else {
        	cursor_ratio.close();
        	milkRatio = null;
        }

    	return milkRatio;
    }
    /**
     * 同步本地的奶液信息
     * @param milkinfo
     */
    public void MilkInfotoLocal(Milkinfo milkinfo) {
    	// Both tables are replaced together. milkratio is cleared even when userRatio is null, in
    	// which case insertRatio adds nothing and the table stays empty. A null milkinfo throws in
    	// insertMilkinfo and rolls back both deletes.
    	db.beginTransaction();  //开始事务  
        try {  
        	clearMilkinfo();
      		insertMilkinfo(milkinfo);
      		clearRatio();
      		insertRatio(milkinfo.userRatio);
            db.setTransactionSuccessful();  //设置事务为成功的  
        }  finally {  
            db.endTransaction();    //结束事务  
        }   	
    	
    }
    //milkinfo
    public void clearMilkinfo() {
    	db.execSQL("delete from milkinfo");
    }
    public void insertMilkinfo(Milkinfo milkinfo) {
    	// The leading null leaves the id to SQLite. The order barCode, energy, brand, ratioMilk,
    	// ratioWater, waterTemp, level, price, series, weight, status must match the table's
    	// column order, because no column names are given.
    	db.execSQL("INSERT INTO milkinfo VALUES(null,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
        		milkinfo.barCode,
        		milkinfo.energy,
        		milkinfo.brand,
        		milkinfo.ratioMilk,
        		milkinfo.ratioWater,
        		milkinfo.waterTemp,
        		milkinfo.level,
        		milkinfo.price,
        		milkinfo.series,
        		milkinfo.weight,
        		milkinfo.status
        });
    }
    //ratio
    public void clearRatio() {
    	db.execSQL("delete from milkratio");
    }
    public void insertRatio(MilkRatio milkRatio) {
    	// A null ratio is skipped silently, so callers can pass milkinfo.userRatio unchecked.
    	if(milkRatio!=null) {
            db.execSQL("INSERT INTO milkratio VALUES(null, ?, ?, ?, ?, ?)", new Object[]{
            		milkRatio.barCode,
            		milkRatio.ratioMilk,
            		milkRatio.ratioWater,
            		milkRatio.waterTemp,
            		milkRatio.babyId
            });   		
    	}
    }
    /**
     * 从登录返回同步本地数据库
     * @param user
     */
    public void LoginUsertoLocal(User user) {
    	// Replaces five tables in one transaction. A null babyList, usermenu, allmenu or
    	// machineList makes its for-each throw, and every delete before it is rolled back.
    	db.beginTransaction();  //开始事务  
        try {  
        	//user
      		clearUser();
      		insertUser(user);
      		//baby list
        	clearBaby();
        	for (BabyInfo baby : user.babyList) {
        		insertBaby(baby);  
			}
    		//user menu
    		clearUserMenu();
    		for (Menu menu: user.usermenu) {
    			insertUserMenu(menu);
			}
    		//other mnenu
    		clearOtherMenu();
    		for (Menu menu: user.allmenu) {
    			insertOtherMenu(menu);
			}
    		//machine list
    		clearMachineList();
        	for (Machine machine : user.machineList) {
        		insertMachineList(machine);
			}
            db.setTransactionSuccessful();  //设置事务为成功的  
        }  finally {  
            db.endTransaction();    //结束事务  
        }    	
    }
    /**
     * 本地取出登录用户信息
     * @return
     */
    public User LoginUserfromLocal() {
    	// findUser never returns null, so this always yields a User. With empty tables its fields
    	// keep their defaults and all four lists are empty.
    	User user = findUser();
    	user.babyList = findBabys();
    	user.usermenu = findUserMenus();
    	user.allmenu = findOtherMenus();
    	user.machineList = findMachineList();
    	return user;
    }
    //user logined
    public void clearUser() {
    	db.execSQL("delete from loginuser");
    }
    public void insertUser(User user) {
    	// cyEndTime is stored as text at minute precision, so seconds are lost. findUser parses it
    	// back with the same "yyyy-MM-dd HH:mm" pattern.
    	db.execSQL("INSERT INTO loginuser VALUES(null, ?, ?, ?, ?, ?, ?,?,?,?,?,?)", new Object[]{
    			user.id,
    			user.groupId,
    			user.username,
    			user.account,
    			DateTimeUtils.getDateTime(user.cyEndTime, "yyyy-MM-dd HH:mm"),
    			user.milkBarcode,
    			user.groupToken,
    			user.userImage,
    			user.userToken,
    			user.telephone,
    			user.cySign
    	});
    }
    public User findUser() {
    	User user = new User();
    	Cursor cursor_user = db.rawQuery("SELECT * FROM loginuser", null);  
    	// This pattern must stay identical to the one insertUser writes, or every stored cyEndTime
    	// fails to parse.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	// Loops over all rows, so if loginuser ever held several, the last row read wins.
    	// clearUser before each insert keeps it at one.
    	while (cursor_user.moveToNext()) {
        	user.id = cursor_user.getInt(cursor_user.getColumnIndex("id"));
        	user.groupId = cursor_user.getInt(cursor_user.getColumnIndex("groupId"));
        	user.username = cursor_user.getString(cursor_user.getColumnIndex("username"));
        	user.account = cursor_user.getString(cursor_user.getColumnIndex("account"));
        	// On a parse failure the error is only printed, and cyEndTime keeps whatever value a
        	// new User has.
        	try {
        		user.cyEndTime = format.parse(cursor_user.getString(cursor_user.getColumnIndex("cyEndTime")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	user.milkBarcode = cursor_user.getString(cursor_user.getColumnIndex("milkBarcode"));
        	user.groupToken = cursor_user.getString(cursor_user.getColumnIndex("groupToken"));
        	user.userImage = cursor_user.getString(cursor_user.getColumnIndex("userImage"));
        	user.userToken = cursor_user.getString(cursor_user.getColumnIndex("userToken"));
        	user.telephone = cursor_user.getString(cursor_user.getColumnIndex("telephone"));
        	user.cySign = cursor_user.getString(cursor_user.getColumnIndex("cySign"));
    	}
        cursor_user.close();  
    	return user;
    }
    //baby
    public void clearBaby() {
    	db.execSQL("delete from babyinfo");
    }
    public void insertBaby(BabyInfo baby) {
    	// The birthday is stored as epoch milliseconds via getTime(), so a null birthday throws
    	// here. findBabys rebuilds it with new Date(long).
    	db.execSQL("INSERT INTO babyinfo VALUES(null, ?, ?, ?, ?, ?, ?,?)", new Object[]{
        		baby.id,
        		baby.name,
        		baby.birthday.getTime(),
        		baby.sex,
        		baby.age,
        		baby.weight,
        		baby.babyimage
        });     	
    }
    /**
     * Column names differ from field names (babyId, babyName, babyBirthDay, babySex, babyAge,
     * babyImage), so renaming either side needs both insertBaby's value order and these lookups
     * kept in step.
     */
    public List<BabyInfo> findBabys() {
    	List<BabyInfo> babys = new ArrayList<BabyInfo>();
    	Cursor cursor_baby = db.rawQuery("SELECT * FROM babyinfo", null);  
    	while (cursor_baby.moveToNext()) {
    		BabyInfo baby = new BabyInfo();
    		baby.id = cursor_baby.getInt(cursor_baby.getColumnIndex("babyId"));
    		baby.name = cursor_baby.getString(cursor_baby.getColumnIndex("babyName"));
    		baby.birthday = new Date(cursor_baby.getLong(cursor_baby.getColumnIndex("babyBirthDay")));
    		baby.sex = cursor_baby.getInt(cursor_baby.getColumnIndex("babySex"));
    		baby.age = cursor_baby.getInt(cursor_baby.getColumnIndex("babyAge"));
    		baby.weight = cursor_baby.getFloat(cursor_baby.getColumnIndex("weight"));
    		baby.babyimage = cursor_baby.getString(cursor_baby.getColumnIndex("babyImage"));
    		babys.add(baby);
    	}
        cursor_baby.close(); 
    	return babys;
    }
    //userMenu
    public void clearUserMenu() {
    	db.execSQL("delete from usermenu");
    }
    public void insertUserMenu(Menu menu) {
    	// Values go in the order id, menuCode, menuName, menuIcon, menuOrder. insertOtherMenu
    	// writes the same shape into othermenu.
    	db.execSQL("INSERT INTO usermenu VALUES(null, ?, ?,?, ?, ?)", new Object[]{
        		menu.id,
        		menu.menuCode,
        		menu.menuName,
        		menu.menuIcon,
        		menu.menuOrder
        });     	
    }
    /**
     * There is no ORDER BY, so the list comes back in table order, not sorted by menuOrder.
     */
    public List<Menu> findUserMenus() {
    	List<Menu> menus = new ArrayList<Menu>();
    	Cursor cursor_usermenu = db.rawQuery("SELECT * FROM usermenu", null);
    	while (cursor_usermenu.moveToNext()) {
    		Menu menu = new Menu();
    		menu.id = cursor_usermenu.getInt(cursor_usermenu.getColumnIndex("id"));
    		menu.menuCode = cursor_usermenu.getString(cursor_usermenu.getColumnIndex("menuCode"));
    		menu.menuName = cursor_usermenu.getString(cursor_usermenu.getColumnIndex("menuName"));
    		menu.menuIcon = cursor_usermenu.getString(cursor_usermenu.getColumnIndex("menuIcon"));
    		menu.menuOrder = cursor_usermenu.getInt(cursor_usermenu.getColumnIndex("menuOrder"));
    		menus.add(menu);
    	}
        cursor_usermenu.close(); 
    	return menus;
    }
    //otherMenu
    public void clearOtherMenu() {
    	db.execSQL("delete from othermenu");
    }
    public void insertOtherMenu(Menu menu) {
    	db.execSQL("INSERT INTO othermenu VALUES(null, ?,?, ?, ?, ?)", new Object[]{
        		menu.id,
        		menu.menuCode,
        		menu.menuName,
        		menu.menuIcon,
        		menu.menuOrder
        });     	
    }
    /**
     * Mirror of findUserMenus over the othermenu table.
     */
    public List<Menu> findOtherMenus() {
    	List<Menu> menus = new ArrayList<Menu>();
    	Cursor cursor_othermenu = db.rawQuery("SELECT * FROM othermenu", null);
    	while (cursor_othermenu.moveToNext()) {
    		Menu menu = new Menu();
    		menu.id = cursor_othermenu.getInt(cursor_othermenu.getColumnIndex("id"));
    		menu.menuCode = cursor_othermenu.getString(cursor_othermenu.getColumnIndex("menuCode"));
    		menu.menuName = cursor_othermenu.getString(cursor_othermenu.getColumnIndex("menuName"));
    		menu.menuIcon = cursor_othermenu.getString(cursor_othermenu.getColumnIndex("menuIcon"));
    		menu.menuOrder = cursor_othermenu.getInt(cursor_othermenu.getColumnIndex("menuOrder"));
    		menus.add(menu);
    	}
        cursor_othermenu.close(); 
    	return menus;
    }    
    //machine list
    public void clearMachineList() {
    	db.execSQL("delete from machine");
    }
    public void insertMachineList(Machine machine) {
    	// Values go in the order sn, mac, machineType, sysVersion, and findMachineList reads those
    	// same four columns back by name.
    	db.execSQL("INSERT INTO machine VALUES(null, ?, ?, ?, ?)", new Object[]{
        		machine.sn,
        		machine.mac,
        		machine.machineType,
        		machine.sysVersion
        });     	
    }
    public List<Machine> findMachineList() {
    	List<Machine> machines = new ArrayList<Machine>();
    	Cursor cursor_machine = db.rawQuery("SELECT * FROM machine", null);
    	while (cursor_machine.moveToNext()) {
    		Machine machine = new Machine();
    		machine.sn = cursor_machine.getString(cursor_machine.getColumnIndex("sn"));
    		machine.mac = cursor_machine.getString(cursor_machine.getColumnIndex("mac"));
    		machine.machineType = cursor_machine.getString(cursor_machine.getColumnIndex("machineType"));
    		machine.sysVersion = cursor_machine.getString(cursor_machine.getColumnIndex("sysVersion"));
    		machines.add(machine);
    	}
        cursor_machine.close(); 
    	return machines;
    }
    /**
     * 清空本地喂养记录
     */
    public void clearMilkingDataLocal() {
    	db.execSQL("delete from milkingdatalocal_new");
    }
    public void insertMilkingDataLocal(FeedMilkRecord mil) {
    	// Only SQLiteConstraintException is caught and printed, so a row that breaks a table
    	// constraint is skipped without notice. Other SQL errors still propagate to the caller.
    	try {
        	db.execSQL("INSERT INTO milkingdatalocal_new VALUES(null, ?, ?, ?, ?, ?)", new Object[]{
        			mil.fromType,
                	mil.babyId,
                	DateTimeUtils.getDateTime(mil.happenTime, "yyyy-MM-dd HH:mm:ss"),
                	mil.redmilkAmount,
                	mil.feedAmount
                	
                });
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}    	
    }
    /**
     * happenTime is stored under the column feedTime as "yyyy-MM-dd HH:mm:ss" text and parsed back
     * with the same pattern.
     */
    public List<FeedMilkRecord> findMilkingDataLocals() {
    	List<FeedMilkRecord> mils = new ArrayList<FeedMilkRecord>();
    	Cursor cursor_mil = db.rawQuery("SELECT * FROM milkingdatalocal_new", null);
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	while (cursor_mil.moveToNext()) {
    		FeedMilkRecord mil = new FeedMilkRecord();
    		mil.babyId = cursor_mil.getInt(cursor_mil.getColumnIndex("babyId"));
    		// fromType is not read from the table. Every returned record gets 1, whatever value
    		// insertMilkingDataLocal stored.
    		mil.fromType = 1;
    		// A bad stored time is only printed, and the record is still added with happenTime
    		// left at its default.
    		try {
    			mil.happenTime = format.parse(cursor_mil.getString(cursor_mil.getColumnIndex("feedTime")));
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}

    		mil.redmilkAmount = cursor_mil.getInt(cursor_mil.getColumnIndex("redmilkAmount"));
    		mil.feedAmount = cursor_mil.getInt(cursor_mil.getColumnIndex("feedAmount"));
    		mils.add(mil);
    	}
        cursor_mil.close();  
	return mils;
    }
    
  
    /** 
     * 插入闹钟
     * @param alarm
     */  
    public int insertAlarm(Alarm alarm) {  
    	// Returns the new row's _id, or -1 if the read-back query finds no row.
    	int id = -1;
        db.beginTransaction();  //开始事务  
        try {  
            db.execSQL("INSERT INTO alarm VALUES(null, ?, ?, ?, ?, ?)", new Object[]{
            		alarm.userid,
            		alarm.type,
            		alarm.time,
            		alarm.again,
            		alarm.againtime
            	});           
            // Reads the highest _id inside the same transaction as the insert. For example, with
            // rows 1 to 4 present, the new row is 5 and 5 is returned. This holds only while _id
            // keeps increasing.
            Cursor cursor_alarm = db.rawQuery("select * from alarm  order by _id desc limit 0,1", null);
            if(cursor_alarm.moveToNext()) {
            	id = cursor_alarm.getInt(cursor_alarm.getColumnIndex("_id"));
            }
            cursor_alarm.close();     
            db.setTransactionSuccessful();  //设置事务为成功的  
        }  finally {  
            db.endTransaction();    //结束事务  
        }  
        
    	return  id;
    }  
  
    /** 
     * 删除闹钟 
     * @param id 
     */  
    public void deleteAlarm(int id) {  
    	// whereArgs must be strings, hence the id+"" conversion.
    	String where="_id=?";   
    	String[] whereValue= {  
    	    id+""
    	}; 
    	db.delete("alarm", where, whereValue);       
    } 
    
    /** 
     * 获取闹钟列表 
     * @return 
     */  
    public List<Alarm> findAlarms() {  
        List<Alarm> alarms = new ArrayList<Alarm>();  
        Cursor cursor_alarm = db.rawQuery("SELECT * FROM alarm", null);  
        while (cursor_alarm.moveToNext()) {  
        	Alarm alarm = new Alarm();  
    		alarm.id = cursor_alarm.getInt(cursor_alarm.getColumnIndex("_id"));
    		alarm.userid = cursor_alarm.getInt(cursor_alarm.getColumnIndex("userid"));
    		alarm.type = cursor_alarm.getInt(cursor_alarm.getColumnIndex("type"));
    		alarm.time = cursor_alarm.getLong(cursor_alarm.getColumnIndex("time"));
    		// again is stored as an integer. 0 maps to false and any other value, for example 1 or
    		// 2, maps to true.
    		alarm.again = cursor_alarm.getInt(cursor_alarm.getColumnIndex("again"))==0 ? false : true;
    		alarm.againtime = cursor_alarm.getLong(cursor_alarm.getColumnIndex("againtime"));
            alarms.add(alarm);  
        }  
        cursor_alarm.close();  
        return alarms;  
    }  
  
    //喂奶记录添加标记(保证喂奶记录不会重复添加)
    public void insertAddMilkingRecordFeedtime(String datetime) {
        // Records the pair (feed time, device address). The same feed time from another device
        // gets its own mark. All three feed-time methods must use the same "unkonw" fallback, or
        // marks written with a null address would not be found.
        db.execSQL("INSERT INTO addmilkingrecord_feedtime VALUES(null, ?,?)", new Object[]{
        		datetime,
        		MilkingApplication.getInstance().bleService.adress==null? "unkonw" :MilkingApplication.getInstance().bleService.adress
        	});          	
    }
    /**
     * The address is read again on every call, so a mark written while connected to one device is
     * not seen after switching to another.
     */
    public boolean MilkingRecordisAdded(String datetime) {
    	boolean isAdded = false;
        Cursor cursor_feedtime = db.rawQuery("select * from addmilkingrecord_feedtime where feedTime = ? and bleadress = ?"
        		, new String[]{
        				datetime,
        				MilkingApplication.getInstance().bleService.adress==null? "unkonw" :MilkingApplication.getInstance().bleService.adress
        			}
        		);
        // moveToFirst is true exactly when at least one matching mark exists.
        isAdded = cursor_feedtime.moveToFirst();
        cursor_feedtime.close();  
    	return isAdded;
    }
    public void deleteAddMilkingRecordFeedtime(String datetime) {
    	String where = "feedTime=? and bleadress=?";
    	String[] whereArg = new String[]{
    			datetime,
    			MilkingApplication.getInstance().bleService.adress==null? "unkonw" :MilkingApplication.getInstance().bleService.adress
    	};
    	db.delete("addmilkingrecord_feedtime", where, whereArg);
    }
    /**
     * 获取某个疫苗的提醒在本地的存储
     */
	public String findVaccineAlarmIdArray(int vaccineId) {
		// Returns alarmIdArray from the first warning row for this vaccineId, or null when none
		// exists.
		Cursor c = db.query("vaccine_warn", null, "vaccineId=?",
				new String[]{vaccineId+""}, null, null, null);
		String result = null;
		if (c.moveToNext()) {
			result = c.getString(c.getColumnIndex("alarmIdArray"));
		}
		c.close();
		return result;
	}
	/**
	 * 删除一个疫苗提醒
	 * @param alarmid
	 */
	public void deleteVaccineAlarm(int alarmid) {
		// Deletes from vaccine_alarm by its _id, unlike clearVaccineWarn, which deletes from
		// vaccine_warn by vaccineId.
		db.delete("vaccine_alarm", "_id=?", new String[]{alarmid+""});
	}
	/**
	 * 删除一个疫苗提醒数据
	 * @param warnid
	 */
	public void clearVaccineWarn(int warnid) {
		// Removes every vaccine_warn row whose vaccineId equals warnid, not a single row.
		db.delete("vaccine_warn", "vaccineId=?", new String[]{warnid+""});
	}
	/**
	 * Inserts a placeholder row of two empty strings and 0 to reserve an id, then returns that id,
	 * or -1 if the query returns no row.
	 */
	public int insertVaccineAlarm() {
		db.execSQL("INSERT INTO vaccine_alarm VALUES(null,?,?,?)", new Object[]{
				"",
				"",
				0
		});
		// last_insert_rowid() is per connection. Selecting it FROM vaccine_alarm yields the same
		// value on one row per table row, so only the first is read.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from vaccine_alarm", null);
		int strid = -1;
		if (cursor.moveToFirst()) {
			strid = cursor.getInt(0);
		}
		cursor.close();
		return strid;
	}
	/**
	 * 存储一个疫苗提醒
	 * @param vaccineWarn
	 */
	public void addVaccineWarn(VaccineWarn vaccineWarn) {
		// injectTime is stored as epoch milliseconds, so a null injectTime throws. Readers rebuild
		// it with new Date(long).
		db.execSQL("INSERT INTO vaccine_warn VALUES(null,?,?,?,?,?,?)", new Object[]{
				vaccineWarn.vaccineId,
				vaccineWarn.vaccineName,
				vaccineWarn.warnType,
				vaccineWarn.injectTime.getTime(),
				vaccineWarn.warnTime,
				vaccineWarn.alarmIdArray
		});
	}
	/**
	 * 查找一个疫苗提醒
	 * @param vaccineId
	 * @return
	 */
	public VaccineWarn findVaccineWarnById(int vaccineId) {
		// Like findVaccineAlarmIdArray, reads only the first matching row, and returns null rather
		// than an empty object when none matches.
		Cursor c = db.query("vaccine_warn", null, "vaccineId=?", new String[]{vaccineId+""}, null, null, null);
		VaccineWarn warn = null;
		if (c.moveToNext()) {
			warn = new VaccineWarn();
			warn.alarmIdArray = c.getString(c.getColumnIndex("alarmIdArray"));
			warn.vaccineId = c.getInt(c.getColumnIndex("vaccineId"));
			warn.vaccineName = c.getString(c.getColumnIndex("vaccineName"));
			warn.injectTime = new Date(c.getLong(c.getColumnIndex("injectTime")));
			warn.warnTime = c.getInt(c.getColumnIndex("warnTime"));
			warn.warnType = c.getInt(c.getColumnIndex("warnType"));
		}
		c.close();
		return warn;
	}
	/**
	 * 获取本地疫苗提醒列表
	 * @return
	 */
	public List<VaccineWarn> findVaccineWarns() {
		// Returns every warning row in table order, or an empty list when there are none.
		List<VaccineWarn> warnList = new ArrayList<VaccineWarn>();
		Cursor cursor_warnList = db.rawQuery("SELECT * FROM vaccine_warn", null);
		while (cursor_warnList.moveToNext()) {
			VaccineWarn warn = new VaccineWarn();
			warn.vaccineId = cursor_warnList.getInt(cursor_warnList.getColumnIndex("vaccineId"));
			warn.vaccineName = cursor_warnList.getString(cursor_warnList.getColumnIndex("vaccineName"));
			warn.injectTime = new Date(cursor_warnList.getLong(cursor_warnList.getColumnIndex("injectTime")));
			warn.warnType = cursor_warnList.getInt(cursor_warnList.getColumnIndex("warnType"));
			warn.warnTime = cursor_warnList.getInt(cursor_warnList.getColumnIndex("warnTime"));
			warn.alarmIdArray = cursor_warnList.getString(cursor_warnList.getColumnIndex("alarmIdArray"));
			warnList.add(warn);
		}
        cursor_warnList.close(); 
    	return warnList;
	}
}
