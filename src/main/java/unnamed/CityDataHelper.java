/*
 * Looks up province, city and zone rows in a local SQLite file through one database handle that is
 * opened lazily. getInstance must be called first, because it opens the static database that every
 * query method reads. Each query method checks that the handle is open, runs one query, copies the
 * cursor columns into strings or CityInfo objects and closes the cursor. When the handle is not
 * open, the methods log and return their empty default instead of querying.
 */
package unnamed;

import com.zallarel.tiantian.utils.LoggerUtil;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarel.tiantian.TTApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 城市数据访问类
public class CityDataHelper {
	private static final String tag = "DataHelper";
	private static CityDataHelper instance;
	/**
	 * Static and shared by all four query methods; it is set once inside getInstance, and nothing
	 * in this class closes or replaces it.
	 */
	private static SQLiteDatabase database;

	private CityDataHelper() {
	}

	public static CityDataHelper getInstance() {
		if (instance == null) {
			// 首次访问时才创建实例并打开数据库
			instance = new CityDataHelper();
			
			// 获取db文件路径
			String filesPath = TTApplication.getInstance().getFilesDir().getPath();
			// Takes the parent of the files directory and appends databases, so
			// /data/data/app/files becomes /data/data/app/databases and the file below resolves to
			// /data/data/app/databases/TianTian.sqlite.
			String databasesPath = filesPath.substring(0, filesPath.lastIndexOf("/")) + "/databases";
			File dbFile = new File(databasesPath + "/TianTian.sqlite");
			LoggerUtil.i(tag, "readDb localFile1:" + dbFile);

			// openOrCreateDatabase creates an empty file when none exists at that path, so the
			// queries below rely on the tables already being in the file.
			database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}
		return instance;
	}

	// 按城市名查询城市id，并保存至配置文件
	public String getCityIdByName(String name) {
		String cityId = "";

		String cols[] = new String[] { "entity_id" };

		if (database.isOpen()) {
			LoggerUtil.i(tag,
					"---" + database.getVersion() + "  " + database.getPath()
							+ "  " + database.getAttachedDbs());

			Cursor cur;
			// The name is bound as the LIKE argument, so any % or _ in it act as wildcards; a null
			// name becomes the text "null" through String.valueOf.
			cur = database.query("cities", // 表名
					cols, // 要查询的列
					"name like ?", // 查询条件，包含占位符
					new String[] { String.valueOf(name) }, null, null, null);
			// Each matching row overwrites cityId, so the last row read wins; with no match cityId
			// stays the empty string.
			while (cur.moveToNext()) {
				// 把Cursor当前指针移动到下一项
				cityId = cur.getString(0);
				LoggerUtil.i(tag, " cityId:" + cityId);
			}
			// The id is saved to preferences under cityId only on this open-database path, and an
			// empty string is saved as well when nothing matched.
			cur.close();
			// 把查到的城市id保存到配置
			SharedPrefsHelper.getInstance().putString("cityId", cityId);
		} else {
			LoggerUtil.i(tag, "数据库打开失败");
		}
		return cityId;
	}
	
	public String getAreaIdByCityIdAndname(String cityId, String AreaName){
		// Unlike getCityIdByName, the result stays null rather than empty when no zone matches or
		// the database is closed, and nothing is saved to preferences.
		String areaid = null;
		String cols[] = new String[] { "entity_id" };
		if(database.isOpen()){
			LoggerUtil.i(tag, 
					"---" + database.getVersion() + "  " + database.getPath()+ "  " + database.getAttachedDbs());
			
			Cursor cur;
			// Both columns must match exactly; if several zones match, the last one read is
			// returned.
			cur = database.query("zones", //表名
					cols, 		//要查询的列
					"city_id = ? AND name=?", //查询条件，包含占位符
					new String[] { String.valueOf(cityId), String.valueOf(AreaName) },
					null,
					null,
					null);
			while (cur.moveToNext()) {
				// 把Cursor当前指针移动到下一项
				areaid = cur.getString(0);
				LoggerUtil.i(tag, " Id:" + areaid);
			}
			cur.close();
		} else {
			LoggerUtil.i(tag, "数据库打开失败");
		}
		return areaid;
	}
	
	// 获取省份名单
	public List<CityInfo> getAllProvince() {
		// Returned empty, never null, when the database is closed or the table has no rows.
		List<CityInfo> cityList = new ArrayList<CityInfo>();

		String cols[] = new String[] { "entity_id", "name" };

		if (database.isOpen()) {
			LoggerUtil.i(tag,
					"---" + database.getVersion() + "  " + database.getPath()
							+ "  " + database.getAttachedDbs());

			Cursor cur;

			cur = database.query("provinces", // 表名
					cols, // 要查询的列
					null, // 查询条件
					null, null, null, null);
			while (cur.moveToNext()) {
				// 把Cursor当前指针移动到下一项
				CityInfo city = new CityInfo();
				// Column indexes follow the order of cols: 0 is entity_id and 1 is name.
				city.setId(cur.getString(0));
				city.setName(cur.getString(1));
				cityList.add(city);
			}
			cur.close();
		} else {
			LoggerUtil.i(tag, "数据库打开失败");
		}
		return cityList;
	}

	// 通过省份id获取城市
	public List<CityInfo> getCityByProvinceId(String provinceId) {
		List<CityInfo> cityList = new ArrayList<CityInfo>();
		
		// center_location is read as text at index 2 and copied unchanged into each CityInfo.
		String cols[] = new String[] { "entity_id", "name", "center_location" };
		if (database.isOpen()) {
			LoggerUtil.i(tag,
					"---" + database.getVersion() + "  " + database.getPath()
							+ "  " + database.getAttachedDbs());

			Cursor cur;

			cur = database.query("cities", // 表名
					cols, // 要查询的列
					"province_id  = ?", // 查询条件，包含占位符
					new String[] { String.valueOf(provinceId) }, null, null, null);
			while (cur.moveToNext()) {
				// 把Cursor当前指针移动到下一项
				CityInfo city = new CityInfo();
				city.setId(cur.getString(0));
				city.setName(cur.getString(1));
				city.setCenter_location(cur.getString(2));
				cityList.add(city);
			}
			cur.close();
		} else {
			LoggerUtil.i(tag, "数据库打开失败");
		}
		return cityList;
	}

}
