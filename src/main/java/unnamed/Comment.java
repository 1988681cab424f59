/*
 * Holds one comment record and builds it from a JSONObject. The nested user and status objects are
 * parsed through User.parse and Status.parse, and the reply comment through a recursive call to
 * parse.
 */
package unnamed;

import org.json.JSONObject;

public class Comment {

	/**
	 * string:评论创建时间
	 */
	public String createdAt;

	/**
	 * string:评论的ID
	 */
	public String id;

	/**
	 * string:评论的内容
	 */
	public String text;

	/**
	 * string :评论的来源
	 */
	public String source;

	/**
	 * 评论作者的用户信息字段 详细
	 */
	public User user;

	/**
	 * string :评论的MID
	 */
	public String mid;

	/**
	 * string:字符串型的评论ID
	 */
	public String idstr;

	/**
	 * 评论的微博
	 */
	public Status status;

	/**
	 * 评论来源评论，当本评论属于对另一评论的回复时返回此字段
	 */
	public Comment replyComment;

	/**
	 * 将JSONObject对象转换成Comment对象
	 * 
	 * @param jsonObject
	 *            ：需要转换的JSONObject对象
	 * @return 转换后的Comment对象
	 */
	public static Comment parse(JSONObject jsonObject) {
		// A null input gives null. Keys that are missing become empty strings, because optString
		// returns "" for them.
		Comment comment;
		if (jsonObject == null) {
			comment = null;
		} else {
			comment = new Comment();

			comment.createdAt = jsonObject.optString("created_at");
			comment.id = jsonObject.optString("id");
			comment.text = jsonObject.optString("text");
			comment.source = jsonObject.optString("source");
			comment.user = User.parse(jsonObject.optJSONObject("user"));
			comment.mid = jsonObject.optString("mid");
			comment.idstr = jsonObject.optString("idstr");
			comment.status = Status.parse(jsonObject.optJSONObject("status"));// 评论的微博
			// The recursion stops at a comment with no "reply_comment" object, because
			// optJSONObject then returns null and parse(null) returns null.
			comment.replyComment = parse(jsonObject
					.optJSONObject("reply_comment"));
		}
		return comment;
	}
}
