/*
 * Turns news and prize notices, each a map of fields, into list rows that show an avatar, a linked
 * name with action text, a photo and an elapsed-time label. Prize notices come first in the list
 * and are drawn on a tinted background, followed by ordinary notices. getView reads one notice,
 * resets the recycled row, then fills the photo and text from the notice's "member" and
 * "properties" maps. Clickable spans and click listeners open a user page, a shared feed, an event
 * page, a gallery or a browser. The current user id, the viewed member id and the optional member
 * info are kept as shared state and read during each bind.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.activity.SingleFeedFragment;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.ClickableNameSpan;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.utils.Range;
import com.zallarel.tiantian.utils.time.DistanceOfTimeFormatter;

import java.util.List;
import java.util.Map;

/**
 * Serves as both the list adapter and the click listener for avatar views, which carry a
 * MemberHolder tag naming the user to open.
 */
public class MyNewsAdapter extends BaseAdapter implements OnClickListener {

	private FragmentActivity mContext;
	/**
	 * Turns a notice's "created_at" value into a relative label, using the rules set up in the
	 * constructor.
	 */
	private DistanceOfTimeFormatter mDistanceOfTimeFormatter;
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> mPrizeData;
	/**
	 * Compared in generateNewsText to pick first-person or third-person action wording, so my_id
	 * must not be null.
	 */
	private String my_id, member_id;

	public MyNewsAdapter(FragmentActivity context, String memberId,
			String myId) {
		mContext = context;
		mDistanceOfTimeFormatter = new DistanceOfTimeFormatter();
		// Rules are added one unit at a time: minutes, hours, days, weeks, months, years. Two DAY
		// rules with fixed labels cover the 28–30 and 360–365 day spans that fall between weeks
		// and months and between months and years.
		mDistanceOfTimeFormatter.addRule(new Range(0L, 1L),
				DistanceOfTimeFormatter.Unit.MINUTE, "", "刚刚", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 60L),
				DistanceOfTimeFormatter.Unit.MINUTE, "", "分钟前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 24L),
				DistanceOfTimeFormatter.Unit.HOUR, "", "小时前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 7L),
				DistanceOfTimeFormatter.Unit.DAY, "", "天前", true);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 4L),
				DistanceOfTimeFormatter.Unit.WEEK, "", "周前", true);
		mDistanceOfTimeFormatter.addRule(new Range(28L, 30L),
				DistanceOfTimeFormatter.Unit.DAY, "", "4周前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 12L),
				DistanceOfTimeFormatter.Unit.MONTH, "", "月前", true);
		mDistanceOfTimeFormatter.addRule(new Range(360L, 365L),
				DistanceOfTimeFormatter.Unit.DAY, "", "12月前", false);
		mDistanceOfTimeFormatter.addRule(new Range(1L, 100L),
				DistanceOfTimeFormatter.Unit.YEAR, "", "年前", true);
		this.member_id = memberId;
		this.my_id = myId;
	}

	/**
	 * Only read for notice type 4 without a share, where the photo shows this member's avatar, so
	 * it must be set before such rows are bound.
	 */
	private Map<String, Object> mMemberInfo;

	public void setMemberInfo(Map<String, Object> info) {
		mMemberInfo = info;
	}

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips findViewById.
	 */
	public class FollowHolder {
		IgImageView profileImageView;
		TextView profileNameAndAction;
		IgImageView photo;
		TextView timeAgo;
	}

	/**
	 * Builds "name action" text with the name as a link to the user's page. action_type uses the
	 * same codes as notice_type. Types 3 and 5 add a colon and the content run through
	 * TTUtils.generateAtContentText. Unknown types leave only the name and a space.
	 */
	private CharSequence generateNewsText(final String username,
			final String userid, int action_type, final String content) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(username);
		// The span covers exactly the name, indices 0 to username.length(), because the name is
		// appended first, so username must not be null.
		ssb.setSpan(new ClickableNameSpan() {
			@Override
			public void onClick(View view) {
				TTUtils.startUserDetailFragment(mContext, userid, username);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(
						R.color.link_color));
				ds.setFakeBoldText(false);
			}
		}, 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(" ");
		// True when the viewed member is the current user, which selects the my_news_* strings
		// over the other_news_* ones.
		boolean isMe = my_id.equals(member_id);
		switch (action_type) {
		case 1:// 赞
			ssb = ssb.append(mContext.getString(isMe ? R.string.my_news_like
					: R.string.other_news_like));
			break;
		case 2:// 排名
			ssb = ssb
					.append(mContext
							.getString(isMe ? R.string.my_news_ranking_list
									: R.string.other_news_ranking_list));
			break;
		case 3:// 评价分享
			ssb = ssb
					.append(mContext.getString(isMe ? R.string.my_news_comment
							: R.string.other_news_comment));
			ssb.append(":");
			ssb.append(TTUtils.generateAtContentText(mContext, content));
			break;
		case 4:// 跟随
			ssb = ssb
					.append(mContext.getString(isMe ? R.string.my_news_follow
							: R.string.other_news_follow));
			break;
		case 5:// 提到我的
			ssb = ssb.append(mContext.getString(isMe ? R.string.my_news_at
					: R.string.other_news_at));
			ssb.append(":");
			ssb.append(TTUtils.generateAtContentText(mContext, content));
			break;

		case 6:// 领奖
			ssb = ssb.append(mContext.getString(isMe ? R.string.my_news_prize
					: R.string.other_news_prize));
			break;

		default:
			break;
		}
		return ssb;
	}

	/**
	 * Joins the prize intro, a note heading and the tip from the "winning" map, then adds activity
	 * and prize lines only when those maps exist. A missing "winning" map throws here.
	 */
	private CharSequence generatePrizeNewsText(Map<String, Object> map) {
		mContext.getResources();
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		Map winning_map = (Map) map.get("winning");
		ssb.append((String) winning_map.get("intro"));
		ssb.append(".\n注:\n");
		ssb.append((String) winning_map.get("tip"));
		Map activity_map = (Map) map.get("activity");
		Map prize_map = (Map) map.get("prize");// 实体奖品如果有

		if (activity_map != null)
			ssb.append("\n活动:" + (String) activity_map.get("activity_title"));
		if (prize_map != null)
			ssb.append("\n奖品:" + (String) prize_map.get("prize_info"));

		return ssb;
	}

	/**
	 * Null lists count as zero. With 2 prize items and 5 news items this returns 7, and getView
	 * maps positions 0–1 to prizes and 2–6 to news.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mPrizeData != null)
			count = count + mPrizeData.size();

		if (mData != null)
			count = count + mData.size();

		return count;
	}

	public List<Map<String, Object>> getData() {
		return mData;
	}

	/**
	 * Returns the position itself, not the notice map; callers need getData or getPrizeData for
	 * the contents.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Map<String, Object>> getPrizeData() {
		return mPrizeData;
	}

	/**
	 * Precondition: every notice map holds an Integer "notice_type" and a Long "created_at", since
	 * both are cast and unboxed without checks.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		FollowHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.row_my_news, null);
			holder = new FollowHolder();
			holder.profileImageView = (IgImageView) convertView
					.findViewById(R.id.row_news_profile_imageview);
			holder.profileNameAndAction = (TextView) convertView
					.findViewById(R.id.row_news_name_and_action);
			holder.photo = (IgImageView) convertView
					.findViewById(R.id.row_my_news_photo);

			holder.timeAgo = (TextView) convertView
					.findViewById(R.id.row_news_timeago);

			convertView.setTag(holder);
		} else {
			holder = (FollowHolder) convertView.getTag();
		}
		// Recycled rows keep the previous notice's avatar, photo URL and listener, so these are
		// reset before any field is filled.
		holder.profileImageView.setVisibility(View.INVISIBLE);
		holder.photo.setVisibility(View.VISIBLE);
		holder.photo.setUrl("");
		holder.photo.setOnClickListener(null);

		Map<String, Object> val;
		// Prize items occupy the first p_size positions. With p_size 2, position 3 reads
		// mData.get(1) on a white background, and position 1 reads mPrizeData.get(1) on the tinted
		// one.
		int p_size = mPrizeData == null ? 0 : mPrizeData.size();
		if (position >= p_size) {
			val = mData.get(position - p_size);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			val = mPrizeData.get(position);
			convertView.setBackgroundColor(0xfffcf7d3);
		}
		Log.d("newp", "data:" + val);
		final int notice_type = (Integer) val.get("notice_type");

		String login_name = "";
		String user_id = "";

		Map<String, Object> m_map = (Map<String, Object>) val.get("member");// 用户

		if (m_map != null) {
			Log.d("news", "member" + m_map);

			// Reuses the MemberHolder already attached to a recycled avatar view so no new holder
			// is allocated on each bind.
			final MemberHolder mholder = holder.profileImageView.getTag() == null ? new MemberHolder()
					: (MemberHolder) holder.profileImageView.getTag();

			holder.profileImageView.setVisibility(View.VISIBLE);
			Log.d("newp", "avatar:" + (String) m_map.get("avatar"));
			holder.profileImageView.setUrl((String) m_map.get("avatar"));
			holder.profileImageView.setTag(position);
			holder.profileImageView.setOnClickListener(this);

			login_name = (String) m_map.get("login_name");
			user_id = (String) m_map.get("id");
			mholder.id = user_id;
			mholder.name = login_name;

			// Replaces the position tag set above; onClick expects a MemberHolder here.
			holder.profileImageView.setTag(mholder);
		}

		Map<String, Object> p_map = (Map<String, Object>) val.get("properties");
		Map<String, Object> c_map = null;
		Map<String, Object> s_map = null;

		if (p_map != null) {

			s_map = (Map<String, Object>) p_map.get("share");
			c_map = (Map<String, Object>) p_map.get("comment");

			// Without a share, only follow notices (type 4) fill the photo, using the viewed
			// member's avatar; the other types keep the empty URL set during reset.
			if (s_map == null) {

				if (notice_type == 4)
					holder.photo.setUrl((String) mMemberInfo.get("avatar"));
			} else {

				holder.photo.setUrl((String) s_map.get("image_url"));
				final String shareId = (String) s_map.get("id");
				// Opens the shared item in a SingleFeedFragment that replaces the tab content. The
				// back stack entry lets Back return to this list.
				holder.photo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SingleFeedFragment fragment = new SingleFeedFragment();
						Bundle args = new Bundle();
						args.putString("share_id", shareId);
						args.putInt("feed_type", 0);
						fragment.setArguments(args);

						FragmentTransaction transaction = mContext
								.getSupportFragmentManager()
								.beginTransaction();
						transaction.replace(android.R.id.tabcontent, fragment);
						transaction
								.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						transaction.addToBackStack(null);
						transaction.commit();

					}
				});

			}
		}

		CharSequence profileNameAndAction = null;

		switch (notice_type) {
		case 1:// 赞
			profileNameAndAction = generateNewsText(login_name, user_id,
					notice_type, null);
			break;
		case 2:// 排名
			// Ranking notices always use the first-person ranking string and carry no name link,
			// unlike the other types.
			profileNameAndAction = mContext.getResources().getString(
					R.string.my_news_ranking_list);
			break;
		case 3:// 评价分享
			String content = null;
			if (c_map != null) {
				content = (String) c_map.get("content");
			}
			profileNameAndAction = generateNewsText(login_name, user_id,
					notice_type, content);
			break;
		case 4:// 跟随
			profileNameAndAction = generateNewsText(login_name, user_id,
					notice_type, null);
			break;
		case 5:// 提到我的
			// Mentions take their text from the comment when there is one, otherwise from the
			// share.
			String content2 = null;
			if (c_map != null) {
				content2 = (String) c_map.get("content");
			} else if (s_map != null) {
				content2 = (String) s_map.get("content");
			}
			profileNameAndAction = generateNewsText(login_name, user_id,
					notice_type, content2);
			break;
		case 6:// 奖品
			// Prize notices build their text from the properties map, so p_map must hold a
			// "winning" map for this type.
			profileNameAndAction = generatePrizeNewsText(p_map);
			break;
		default:
			break;
		}

		holder.profileNameAndAction.setText(profileNameAndAction);
		// LinkMovementMethod is what makes the ClickableNameSpan ranges respond to taps.
		holder.profileNameAndAction
				.setMovementMethod(new LinkMovementMethod());
		holder.timeAgo.setText(mDistanceOfTimeFormatter
				.distanceOfTimeInWords(((Long) val.get(("created_at")))
						.longValue()));

		// properties may carry text, activity, picture or url content
		if (null != p_map) {
			
			// Whenever one of the sections below is present, this block rebuilds the row text as
			// "name: content" and replaces the text set above. Each present section appends to the
			// same builder, sets the text again and sets the photo listener again, so the last
			// present section decides the photo's final click action. Any failure, such as a
			// missing comment map, an empty list or a non-numeric type, is caught and printed, and
			// the row keeps whatever was set before the failure.
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				final String uid = user_id;
				final String loginName = login_name;
				// name
				builder.append(login_name);
				builder.setSpan(new ClickableNameSpan() {
					@Override
					public void onClick(View view) {
						TTUtils.startUserDetailFragment(mContext, uid,
								loginName);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(mContext.getResources().getColor(
								R.color.link_color));
						ds.setFakeBoldText(false);
					}
				}, 0, login_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Text
				builder.append(": ");
				// Offset where the content starts, used to shift title offsets within the content
				// into builder offsets. With name "amy", the builder holds "amy: " so nameLength
				// is 5; content "see Party now" with title "Party" found at 4 gives a span from 9
				// to 14.
				int nameLength = builder.length();
				Object typeObj = p_map.get("type");
				if (typeObj != null && typeObj instanceof String) {
					// Type "0" is plain text: only the comment content follows the name.
					if (Integer.parseInt((String) typeObj) == 0) {
						// text
						Map<String, Object> commentMap = (Map<String, Object>) p_map
								.get("comment");
						String content = (String) commentMap.get("content");
						builder.append(content);
						holder.profileNameAndAction.setText(builder);

						// plain text has no click target
						holder.photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}

				// activity
				Object pictureObj = p_map.get("activity");
				if (null != pictureObj) {
					Map<String, Object> commentMap = (Map<String, Object>) p_map
							.get("comment");
					String content = (String) commentMap.get("content");

					List<Map<String, String>> list = (List<Map<String, String>>) pictureObj;
					// Only the first activity entry is used for the title and the id.
					Map<String, String> infoMap = list.get(0);
					final String title = infoMap.get("activity_title");

					final String id = infoMap.get("activity_id");

					// content
					builder.append(content);
					// The title is linked only when it appears in the content. The whole content
					// is still appended, and the photo still opens the event either way.
					if (content.indexOf(title) >= 0)
					builder.setSpan(new ClickableNameSpan() {
						@Override
						public void onClick(View view) {
							TTUtils.startEventDetailFragment(mContext, id);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(mContext.getResources().getColor(
									R.color.link_color));
							ds.setFakeBoldText(false);
						}
					}, nameLength + content.indexOf(title), nameLength
							+ content.indexOf(title) + title.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.profileNameAndAction.setText(builder);

					// click
					holder.photo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TTUtils.startEventDetailFragment(mContext, id);
						}
					});
				}

				// picture
				Object activityObj = p_map.get("picture");
				if (null != activityObj) {
					Map<String, Object> commentMap = (Map<String, Object>) p_map
							.get("comment");
					String content = (String) commentMap.get("content");

					List<Map<String, String>> list = (List<Map<String, String>>) activityObj;
					Map<String, String> infoMap = list.get(0);
					final String title = infoMap.get("picture_title");
					// The gallery is started with this single share id as both the current feed
					// and the whole feed list.
					final String id = infoMap.get("share_id");

					// content
					builder.append(content);
					// As with activities, the title gets a link only when the content contains it.
					if (content.indexOf(title) >= 0)
					builder.setSpan(new ClickableNameSpan() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(mContext,
									FeedGalleryHostActivity.class);
							intent.putExtra("EXTRA_FEED", id);
							String[] list = { id };
							intent.putExtra("EXTRA_FEED_LIST", list);
							mContext.startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(mContext.getResources().getColor(
									R.color.link_color));
							ds.setFakeBoldText(false);
						}
					}, nameLength + content.indexOf(title), nameLength
							+ content.indexOf(title) + title.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.profileNameAndAction.setText(builder);

					holder.photo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									FeedGalleryHostActivity.class);
							intent.putExtra("EXTRA_FEED", id);
							String[] list = { id };
							intent.putExtra("EXTRA_FEED_LIST", list);
							mContext.startActivity(intent);
						}
					});
				}

				// url
				Object urlObj = p_map.get("url");
				if (null != urlObj) {
					Map<String, Object> commentMap = (Map<String, Object>) p_map
							.get("comment");
					String content = (String) commentMap.get("content");

					List<Map<String, String>> list = (List<Map<String, String>>) urlObj;
					Map<String, String> infoMap = list.get(0);
					final String title = infoMap.get("url_title");
					final String urlLink = infoMap.get("url_link");

					// content
					builder.append(content);
					// Unlike the title links above, the URL link spans the whole appended content,
					// so url_title is read but plays no part in the span range.
					builder.setSpan(new ClickableNameSpan() {
						@Override
						public void onClick(View view) {

							lunchBrowser(urlLink);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(mContext.getResources().getColor(
									R.color.link_color));
							ds.setFakeBoldText(false);
						}
					}, nameLength, nameLength + content.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					holder.profileNameAndAction.setText(builder);

					// click
					holder.photo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							lunchBrowser(urlLink);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return convertView;
	}

	/**
	 * Sends a VIEW intent with the parsed URL and lets the system choose the app.
	 * ActivityNotFoundException is caught and logged so a link with no handler does not crash the
	 * list.
	 */
	private void lunchBrowser(String url) {
		Log.v("xiang", "lunch browser, url = " + url);
		Intent i = new Intent();
		// The target is left to the system. Nothing opens if no app handles the parsed URI.
		i.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		i.setData(content_url);
		try {
			mContext.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Log.w("xiang", "no activity for url = " + url, e);
		}
	}

	/**
	 * Tag object for avatar views that carries the user id and login name that onClick passes on.
	 */
	public class MemberHolder {
		String id;
		String name;
	}

	/**
	 * Serves as the avatar listener set in getView. The name-view case is also handled, but only
	 * when such a view carries a MemberHolder tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_news_profile_imageview:// 头像
		case R.id.row_news_profile_name:// 名称
			MemberHolder holder = (MemberHolder) v.getTag();
			// A view without a MemberHolder tag is ignored rather than opening an empty user page.
			if (holder != null) {
				TTUtils.startUserDetailFragment(mContext, holder.id,
						holder.name);
			}
			break;
		}
	}

	/**
	 * Stores the list by reference and rebinds the list view; later changes to the same list show
	 * up only after another notify.
	 */
	public void setData(List<Map<String, Object>> list) {
		mData = list;
		notifyDataSetChanged();
	}

	/**
	 * Prize items shift every news item down by the size of this list, so setting it rebinds all
	 * rows.
	 */
	public void setPrizeData(List<Map<String, Object>> list) {
		mPrizeData = list;
		notifyDataSetChanged();
	}

}
