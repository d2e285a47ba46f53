/*
 * Reads child growth reference values from a prebuilt SQLite file. The constructor resolves the
 * app data directory, getDataBasePath copies the bundled asset there only when no file exists yet,
 * and getDatabase opens it. The resulting handle is stored in db and shared by every find method.
 * Each find method queries a girl table when sex is 0 and a boy table for any other value. It
 * copies the first matching row into a new model object by column name, or returns null when no
 * row matches.
 */
package com.alroren.milking.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alroren.milking.model.GrowupBmiSD;
import com.alroren.milking.model.GrowupHeadSD;
import com.alroren.milking.model.GrowupHeightSD;
import com.alroren.milking.model.GrowupWeightSD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GrowupDataManager {
    /**
     * Set once in the constructor and used by all find methods; null when the constructor got a
     * null context.
     */
    private SQLiteDatabase db;
    /**
     * Name of the asset inside the APK; the copy is written under a different name, growup_v2.db,
     * so the two names are independent.
     */
    private final static String DB_NAME="growup_new.db";


    /**
     * Defaults used only when no Context is given; in that case getDatabase returns null, so this
     * class never opens these paths.
     */
    String filePath ="data/data/com.alroren.milking/growup_v2.db";
    String pathStr="data/data/com.alroren.milking";

    public GrowupDataManager(Context context){
        // The app's own data directory, whatever the working directory is.
        if(context!=null){
            pathStr=context.getApplicationInfo().dataDir;
            filePath=pathStr+"/growup_v2.db";
        }
        // Runs after the path fields are settled so that the copy and the open both use the
        // resolved directory.
        db=getDatabase(context);
    }

    // Copies the bundled asset database to the app data directory on first use
    private String getDataBasePath(Context context){
        String DB_PATH = filePath;
        File file =new File(DB_PATH);
        // An existing file is left as it is, so a changed asset only reaches devices where
        // growup_v2.db does not exist yet.
        if(!file.exists()){
            InputStream is=null;
            OutputStream os=null;
            try{
                File dir = new File(pathStr);
                if(!dir.exists()){
                    // mkdir creates only the last directory level.
                    dir.mkdir();
                }
                is=context.getAssets().open(DB_NAME);
                os=new FileOutputStream(DB_PATH);
                byte[] buffer=new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each pass writes exactly
                // the bytes read, e.g. a 2500-byte asset is written as 1024, 1024 and 452 bytes.
                while((length=is.read(buffer))>0){
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                is.close();
            }catch (Exception e){
                // A failed copy is printed and the partial file removed. The path is still returned and then opened.
                e.printStackTrace();
                try{ if(os!=null) os.close(); }catch (Exception ignored){}
                try{ if(is!=null) is.close(); }catch (Exception ignored){}
                file.delete();
            }
        }
        return DB_PATH;
    }

    /**
     * Returns null for a null context without touching the file system; otherwise the file is
     * prepared first and then opened.
     */
    public SQLiteDatabase getDatabase(Context context){
        return context!=null?
                SQLiteDatabase.openDatabase(getDataBasePath(context), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS):null;
    }

    /**
     * Looks up one row by month; moonage is bound as text, e.g. 6 becomes "6", and only the first
     * matching row is read.
     */
    public GrowupWeightSD findWeightSD(int sex, int moonage){
        Cursor cursor;
        GrowupWeightSD growupWeightSD=new GrowupWeightSD();
        if (sex==0){
            cursor=db.query("girlWeightStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }else {
            cursor=db.query("boyWeightStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }
        // On a fresh cursor moveToNext moves to the first row, and it returns false on an empty
        // result, which leads to the null return.
        if (cursor.moveToNext()){
            growupWeightSD.H1SD=cursor.getFloat(cursor.getColumnIndex("H1SD"));
            growupWeightSD.H2SD=cursor.getFloat(cursor.getColumnIndex("H2SD"));
            growupWeightSD.H3SD=cursor.getFloat(cursor.getColumnIndex("H3SD"));
            growupWeightSD.L1SD=cursor.getFloat(cursor.getColumnIndex("L1SD"));
            growupWeightSD.L2SD=cursor.getFloat(cursor.getColumnIndex("L2SD"));
            growupWeightSD.L3SD=cursor.getFloat(cursor.getColumnIndex("L3SD"));
            growupWeightSD.N=cursor.getFloat(cursor.getColumnIndex("N"));
        }else {
            growupWeightSD=null;
        }
        // Closed on both paths, after the values have been copied out.
        cursor.close();
        return growupWeightSD;
    }

    /**
     * Same lookup as findWeightSD against the height tables; the result's moonage field is never
     * set and stays 0.
     */
    public GrowupHeightSD findHeightSD(int sex, int moonage){
        Cursor cursor;
        GrowupHeightSD growupHeightSD=new GrowupHeightSD();
        if (sex==0){
            cursor=db.query("girlHeightStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }else {
            cursor=db.query("boyHeightStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }
        if (cursor.moveToNext()){
            growupHeightSD.H1SD=cursor.getFloat(cursor.getColumnIndex("H1SD"));
            growupHeightSD.H2SD=cursor.getFloat(cursor.getColumnIndex("H2SD"));
            growupHeightSD.H3SD=cursor.getFloat(cursor.getColumnIndex("H3SD"));
            growupHeightSD.L1SD=cursor.getFloat(cursor.getColumnIndex("L1SD"));
            growupHeightSD.L2SD=cursor.getFloat(cursor.getColumnIndex("L2SD"));
            growupHeightSD.L3SD=cursor.getFloat(cursor.getColumnIndex("L3SD"));
            growupHeightSD.N=cursor.getFloat(cursor.getColumnIndex("N"));
        }else {
            growupHeightSD=null;
        }
        cursor.close();
        return growupHeightSD;
    }

    /**
     * Same pattern against the head size tables, with null for a month that has no row.
     */
    public GrowupHeadSD findHeadSD(int sex, int moonage){
        Cursor cursor;
        GrowupHeadSD growupHeadSD=new GrowupHeadSD();
        if (sex==0){
            cursor=db.query("girlHeadSizeStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }else {
            cursor=db.query("boyHeadSizeStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }
        if (cursor.moveToNext()){
            growupHeadSD.H1SD=cursor.getFloat(cursor.getColumnIndex("H1SD"));
            growupHeadSD.H2SD=cursor.getFloat(cursor.getColumnIndex("H2SD"));
            growupHeadSD.H3SD=cursor.getFloat(cursor.getColumnIndex("H3SD"));
            growupHeadSD.L1SD=cursor.getFloat(cursor.getColumnIndex("L1SD"));
            growupHeadSD.L2SD=cursor.getFloat(cursor.getColumnIndex("L2SD"));
            growupHeadSD.L3SD=cursor.getFloat(cursor.getColumnIndex("L3SD"));
            growupHeadSD.N=cursor.getFloat(cursor.getColumnIndex("N"));
        }else {
            growupHeadSD=null;
        }
        cursor.close();
        return growupHeadSD;
    }

    /**
     * Weight reference looked up by height instead of age.
     */
    public GrowupWeightSD findWeightSDByHeight(int sex, float height){
        Cursor cursor;
        GrowupWeightSD growupWeightSD=new GrowupWeightSD();
        // Heights outside 45 to 137 inclusive return null before any query, e.g. 44.9 or 137.1
        // give null, while 45 and 137 are queried.
        if (height<45||height>137){
            return null;
        }
        if (sex==0){
            // Matches rows within 0.3 of the given height, and SQLite turns the bound text into a
            // number for the subtraction; e.g. 80.2 matches a row at 80.0 (difference 0.2) but not
            // one at 80.5 (difference 0.3, not below 0.3); with several matches the first row
            // returned is used.
            cursor=db.query("girlWeightStandByHeight", null, "ABS(height - ?)<0.3", new String[]{height+""}, null, null, null);
        }else {
            cursor=db.query("boyWeightStandByHeight", null, "ABS(height - ?)<0.3", new String[]{height+""}, null, null, null);
        }
        if (cursor.moveToNext()){
            growupWeightSD.H1SD=cursor.getFloat(cursor.getColumnIndex("H1SD"));
            growupWeightSD.H2SD=cursor.getFloat(cursor.getColumnIndex("H2SD"));
            growupWeightSD.H3SD=cursor.getFloat(cursor.getColumnIndex("H3SD"));
            growupWeightSD.L1SD=cursor.getFloat(cursor.getColumnIndex("L1SD"));
            growupWeightSD.L2SD=cursor.getFloat(cursor.getColumnIndex("L2SD"));
            growupWeightSD.L3SD=cursor.getFloat(cursor.getColumnIndex("L3SD"));
            growupWeightSD.N=cursor.getFloat(cursor.getColumnIndex("N"));
        }else {
            growupWeightSD=null;
        }
        cursor.close();
        return growupWeightSD;
    }

    /**
     * Monthly BMI lookup that fills only P50, P85, P95 and P97; every other percentile in the
     * result stays 0.
     */
    public GrowupBmiSD findBmiSD(int sex, int moonage){
        Cursor cursor;
        GrowupBmiSD growupBmiSD=new GrowupBmiSD();
        if (sex==0){
            cursor=db.query("girlBMIStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }else {
            cursor=db.query("boyBMIStand", null, "month=?", new String[]{moonage+""}, null, null, null);
        }
        if (cursor.moveToNext()){
            growupBmiSD.P50=cursor.getFloat(cursor.getColumnIndex("P50"));
            growupBmiSD.P85=cursor.getFloat(cursor.getColumnIndex("P85"));
            growupBmiSD.P95=cursor.getFloat(cursor.getColumnIndex("P95"));
            growupBmiSD.P97=cursor.getFloat(cursor.getColumnIndex("P97"));
        }else {
            growupBmiSD=null;
        }
        cursor.close();
        return growupBmiSD;
    }

    /**
     * Finer BMI lookup keyed by the age column using the day argument; it fills all fifteen
     * percentiles from lowercase column names.
     */
    public GrowupBmiSD findBmiDetailSD(int sex, int day){
        Cursor cursor;
        GrowupBmiSD growupBmiSD=new GrowupBmiSD();
        if (sex==0){
            cursor=db.query("girlBMIDetailStand", null, "age=?", new String[]{day+""}, null, null, null);
        }else {
            cursor=db.query("boyBMIDetailStand", null, "age=?", new String[]{day+""}, null, null, null);
        }
        if (cursor.moveToNext()){
            growupBmiSD.P01=cursor.getFloat(cursor.getColumnIndex("p01"));
            growupBmiSD.P1=cursor.getFloat(cursor.getColumnIndex("p1"));
            growupBmiSD.P3=cursor.getFloat(cursor.getColumnIndex("p3"));
            growupBmiSD.P5=cursor.getFloat(cursor.getColumnIndex("p5"));
            growupBmiSD.P10=cursor.getFloat(cursor.getColumnIndex("p10"));
            growupBmiSD.P15=cursor.getFloat(cursor.getColumnIndex("p15"));
            growupBmiSD.P25=cursor.getFloat(cursor.getColumnIndex("p25"));
            growupBmiSD.P50=cursor.getFloat(cursor.getColumnIndex("p50"));
            growupBmiSD.P75=cursor.getFloat(cursor.getColumnIndex("p75"));
            growupBmiSD.P85=cursor.getFloat(cursor.getColumnIndex("p85"));
            growupBmiSD.P90=cursor.getFloat(cursor.getColumnIndex("p90"));
            growupBmiSD.P95=cursor.getFloat(cursor.getColumnIndex("p95"));
            growupBmiSD.P97=cursor.getFloat(cursor.getColumnIndex("p97"));
            growupBmiSD.P99=cursor.getFloat(cursor.getColumnIndex("p99"));
            growupBmiSD.P999=cursor.getFloat(cursor.getColumnIndex("p999"));
        }else {
            growupBmiSD=null;
        }
        cursor.close();
        return growupBmiSD;
    }
}
