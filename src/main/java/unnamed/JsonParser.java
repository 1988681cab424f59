/*
 * Turns a JSON string into a JSONObject and returns whatever parse(JSONObject) gives for it. In
 * this class that method returns null.
 */
package unnamed;

import com.zallarel.tiantian.weiboutlis.IParseable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements IParseable{

	@Override
	public Object parse(String parseString) {
		Object o=null;
		// Empty input gives null, and so does malformed JSON, after its stack trace is printed.
		if(!TextUtils.isEmpty(parseString)){
			try {
				JSONObject jsonObject = new JSONObject(parseString);
				o=parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return o;
	}

	@Override
	public Object parse(JSONObject jsonObject) {
		return null;
	}

}
