/*
 * Parses a JSON page of comments into its previous and next cursors, a total count, and a list of
 * Comment objects built with Comment.parse.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList {

	public String previousCursor;

	public String nextCursor;

	public int totalNumber;

	public ArrayList<Comment> comments;

	/**
	 * 将json字符串转换成CommentList对象
	 * 
	 * @param jsonString
	 *            ：需要转换的json字符串
	 * @return 转换后的CommentList对象
	 */
	public static CommentList parse(String jsonString) {
		CommentList comments;
		// Null or empty input returns null rather than an empty page.
		if (TextUtils.isEmpty(jsonString)) {
			comments = null;
		} else {
			comments = new CommentList();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing cursor defaults to "0", and a missing total defaults to 0.
				comments.previousCursor = jsonObject
						.optString("previous_cursor", "0");
				comments.nextCursor = jsonObject.optString("next_cursor", "0");
				comments.totalNumber = jsonObject.optInt("total_number", 0);
				JSONArray array = jsonObject.optJSONArray("comments");
				// A missing or empty array leaves comments null, not an empty list. An entry that
				// is not an object adds a null element.
				if (array != null && array.length() > 0) {
					int length = array.length();
					comments.comments = new ArrayList<Comment>(length);
					for (int ix = 0; ix < length; ix++) {
						comments.comments.add(Comment.parse(array
								.optJSONObject(ix)));
					}
				}
			} catch (JSONException e) {
				// On malformed JSON the stack trace is printed, and a CommentList with default
				// fields is still returned.
				e.printStackTrace();
			}

		}

		return comments;
	}
}
