/*
 * Answers lookups on a local SQLite file through a lazily created singleton, reading its cities,
 * zones and provinces tables. getInstance creates the instance and opens the shared static
 * database handle in the same step. The constructor is private, so every query method runs only
 * after that open. Each query checks that the handle is open, logs its version, path and attached
 * databases, walks the cursor, then closes it. A closed handle gives an empty or null result and a
 * log line instead. getCityIdByName also stores its result in shared preferences.
 */
package com.zallarel.tiantian.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarel.tiantian.TTApplication;
import unnamed.CityInfo;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.SharedPrefsHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataHelper {
    private static final String TAG ="DataHelper";   
    private static DataHelper instance;   
    private DataHelper(){}   
    public static DataHelper getInstance(){   
        if(instance==null){   
            instance=new DataHelper();   
            //读取db文件   
            String filesPath = TTApplication.getInstance().getFilesDir().getPath();   
            // Drops the last path segment of the files directory and appends databases, so
            // /data/data/pkg/files becomes /data/data/pkg/databases, and the file opened is
            // TianTian.sqlite there.
            String databasePath = filesPath.substring(0,filesPath.lastIndexOf("/"))+"/databases";   
            File dbFile = new File(databasePath+"/"+ "TianTian.sqlite");   
            LoggerUtil.i(TAG,"readDb localFile1:" + dbFile);   
            // openOrCreateDatabase creates an empty file if none exists, so a missing database
            // shows up later as query errors on absent tables, not here.
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);   
        }   
        return instance;   
    }   
    /**
     * Shared by all query methods and assigned only inside getInstance.
     */
    private static SQLiteDatabase db=null;     
    /**  
     * 通过城市名字查询城市id  
     *   
     * @param name 城市名字  
     * @return 城市id  
     */ 
    public String getCityIdByName(String name){   
    	String cid="";
        String[] cols = new String[]{"entity_id"};   
        if(db.isOpen()){   
            LoggerUtil.i(TAG,"---"+db.getVersion()+"  "+db.getPath()+"  "+db.getAttachedDbs());   
            // The raw name is used as a LIKE pattern, so any % or _ in it acts as a wildcard, and
            // SQLite's LIKE ignores case for ASCII letters. A null name becomes the text "null"
            // through String.valueOf.
            Cursor cursor=db.query("cities", cols,"name like ?", new String[]{String.valueOf(name)}, null,null,null);   
            // When several rows match, each one overwrites cid, so the last row read wins. With no
            // rows, cid stays the empty string.
            while(cursor.moveToNext()){
            	cid=cursor.getString(0);
            	LoggerUtil.i(TAG," cityId:" + cid);  
            }   
            cursor.close();
            // Written under cityId even when the result is empty, replacing any earlier value.
            // This is skipped when the handle is closed.
            SharedPrefsHelper.getInstance().putString("cityId", cid);
        }else{   
            LoggerUtil.i(TAG, "数据库打开失败");   
        }   
        return cid; 
    }  
    
    /**  
     * 通过城市id和区域名字，查询id  
     * @param cityId 城市id  
     * @param areaName 区域名字  
     * @return 区域id  
     */   
    public String getAreaIdByCityIdAndname(String cityId,String areaName){   
        String[] cols = new String[]{"entity_id"};
            // Stays null when no zone matches or the handle is closed, unlike the empty string
            // that getCityIdByName returns.
            String areaid=null;
            if(db.isOpen()){   
                LoggerUtil.i(TAG,"---"+db.getVersion()+"  "+db.getPath()+"  "+db.getAttachedDbs());   
                // Needs an exact match on both columns. Among duplicates, the last row read is
                // returned.
                Cursor cursor = db.query("zones", cols,"city_id = ? AND name=?", new String[]{String.valueOf(cityId), String.valueOf(areaName)}, null,null,null);  
                while(cursor.moveToNext()){
                	areaid=cursor.getString(0);
                	LoggerUtil.i(TAG," Id:" + areaid);  
                }   
                cursor.close();
            }else{   
                LoggerUtil.i(TAG, "数据库打开失败");   
            }  
		return areaid;   
    }  
    
    public List<CityInfo> getAllProvince(){
    	List<CityInfo> list=new ArrayList<CityInfo>();
		 String[] cols = new String[]{"entity_id","name"};   
         if(db.isOpen()){   
             LoggerUtil.i(TAG,"---"+db.getVersion()+"  "+db.getPath()+"  "+db.getAttachedDbs());   
             // There is no selection, so every province row is read, in whatever order the query
             // returns them.
             Cursor cursor = db.query("provinces", cols,null, null, null,null,null);   
             while (cursor.moveToNext()) {
            	 CityInfo info=new CityInfo();
            	 info.setId(cursor.getString(0));
            	 info.setName(cursor.getString(1));
            	 list.add(info);
             }
             cursor.close();
         }else{   
             LoggerUtil.i(TAG, "数据库打开失败");   
         }  
		return list;  
    }
    
    public List<CityInfo> getCityByProvinceId(String pId){
    	List<CityInfo> list=new ArrayList<CityInfo>();
		 String[] cols = new String[]{"entity_id","name","center_location"};   
         if(db.isOpen()){   
             LoggerUtil.i(TAG,"---"+db.getVersion()+"  "+db.getPath()+"  "+db.getAttachedDbs());   
             Cursor cursor = db.query("cities", cols,"province_id  = ?", new String[]{String.valueOf(pId)}, null,null,null);   
             while (cursor.moveToNext()) {
            	 CityInfo info=new CityInfo();
            	 info.setId(cursor.getString(0));
            	 info.setName(cursor.getString(1));
            	 info.setCenter_location(cursor.getString(2));
            	 list.add(info);
             }
             cursor.close();
         }else{   
             LoggerUtil.i(TAG, "数据库打开失败");   
         }  
		return list;  
    }
}
