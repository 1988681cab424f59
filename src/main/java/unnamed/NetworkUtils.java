package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarel.tiantian.TTApplication;

/**
 * 当前网络类型
 */
public class NetworkUtils {

	/**
	 * ConnectivityManager 的网络类型, 例如 TYPE_WIFI; 没有网络时为 -1
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) TTApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
