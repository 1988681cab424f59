/*
 * Builds the rows of a news feed list from a list of maps. Each row shows a member's avatar, a
 * clickable name followed by an action phrase chosen by the feed type, a relative timestamp, and
 * up to ten share thumbnails in two lines of five. setData swaps in the backing list and triggers
 * a redraw, and getView reads the keys "member", "feed_type", "items" and "created_at" from each
 * entry. Taps on the avatar and the thumbnails come back to this adapter's own onClick, which
 * reads the tapped view's tag (a position for the avatar, a share id for a thumbnail) to decide
 * where to navigate.
 */
package com.zallarel.tiantian.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.ui.gallery.FeedGalleryHostActivity;
import com.zallarel.tiantian.ui.utils.TTUtils;
import com.zallarel.tiantian.ui.widget.ClickableNameSpan;
import com.zallarel.tiantian.ui.widget.IgImageButton;
import com.zallarel.tiantian.ui.widget.IgImageView;
import com.zallarel.tiantian.utils.Range;
import com.zallarel.tiantian.utils.time.DistanceOfTimeFormatter;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Caches a row's subviews so recycled rows skip findViewById. line1_items and line2_items each
     * hold five buttons, found by the same five item ids inside the two line containers.
     */
    public class FollowHolder {
        IgImageView profileImageView;
        TextView profileName;
        TextView timeAgo;
        View line1;
        View line2;
        IgImageButton[] line1_items;
        IgImageButton[] line2_items;
    }

    private Context mContext;
    private String mCateName;
    /**
     * Stays null until setData is called, and getCount reports 0 until then.
     */
    private List<Map<String, Object>> mData;
    private DistanceOfTimeFormatter mDistanceOfTimeFormatter;

    /**
     * Registers the relative-time rules in order, each as a range, a unit and a suffix. Rules
     * whose suffix is a complete phrase ("刚刚", "4周前", "12月前") pass false, and those whose suffix
     * follows a count pass true. The 28–30 day rule sits between the week and month rules, and the
     * 360–365 day rule sits between the month and year rules.
     */
    public NewsAdapter(Context context) {
        mContext = context;
        mDistanceOfTimeFormatter = new DistanceOfTimeFormatter();
        mDistanceOfTimeFormatter.addRule(new Range(0L, 1L), DistanceOfTimeFormatter.Unit.MINUTE,
                "", "刚刚", false);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 60L), DistanceOfTimeFormatter.Unit.MINUTE, "", "分钟前",
                true);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 24L), DistanceOfTimeFormatter.Unit.HOUR, "", "小时前",
                true);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 7L), DistanceOfTimeFormatter.Unit.DAY, "", "天前",
                true);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 4L), DistanceOfTimeFormatter.Unit.WEEK, "", "周前",
                true);
        mDistanceOfTimeFormatter.addRule(new Range(28L, 30L), DistanceOfTimeFormatter.Unit.DAY, "",
                "4周前", false);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 12L), DistanceOfTimeFormatter.Unit.MONTH, "", "月前",
                true);
        mDistanceOfTimeFormatter.addRule(new Range(360L, 365L), DistanceOfTimeFormatter.Unit.DAY, "",
                "12月前", false);
        mDistanceOfTimeFormatter.addRule(new Range(1L, 100L), DistanceOfTimeFormatter.Unit.YEAR, "",
                "年前", true);
    }

    /**
     * Returns the login name as a link that opens the user's detail page, then a space, then a
     * phrase picked by followType: 1, 2 or 3 select three string resources. Any other value leaves
     * only the name and the trailing space.
     */
    private CharSequence generateFollowText(final String name, final String userId,
            int followType) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        text.append(name);
        // The span runs from 0 to name.length() and is exclusive at both ends, so the space and
        // phrase appended afterwards are not part of the link.
        text.setSpan(new ClickableNameSpan() {
            @Override
            public void onClick(View widget) {
                TTUtils.startUserDetailFragment(mContext, userId, name);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first; the colour and bold settings after
                // it override that styling.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.link_color));
                ds.setFakeBoldText(false);

            }

        }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.append(" ");

        switch (followType) {
        case 1:
            text.append(mContext.getString(R.string.has_likes));
            break;
        case 2:
            text.append(mContext.getString(R.string.has_in_list));
            break;
        case 3:
            text.append(mContext.getString(R.string.has_comments));
            break;
        default:
            break;
        }

        return text;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<Map<String, Object>> getData() {
        return mData;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row's map; the row data is reached through
        // getData().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row builds its holder once and stores it as the view tag, so the getTag cast
        // below works for both new and recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.row_news, null);

            FollowHolder holder = new FollowHolder();
            holder.profileImageView = (IgImageView) convertView
                    .findViewById(R.id.row_news_profile_imageview);
            holder.profileName = (TextView) convertView
                    .findViewById(R.id.row_news_profile_name);
            holder.timeAgo = (TextView) convertView
                    .findViewById(R.id.row_news_timeago);
            holder.line1 = convertView.findViewById(R.id.row_news_line1);
            holder.line2 = convertView.findViewById(R.id.row_news_line2);

            // Five slots per line, matching the two five-step loops in the binding code.
            holder.line1_items = new IgImageButton[5];

            holder.line1_items[0] = (IgImageButton) holder.line1
                    .findViewById(R.id.row_news_item1);
            holder.line1_items[1] = (IgImageButton) holder.line1
                    .findViewById(R.id.row_news_item2);
            holder.line1_items[2] = (IgImageButton) holder.line1
                    .findViewById(R.id.row_news_item3);
            holder.line1_items[3] = (IgImageButton) holder.line1
                    .findViewById(R.id.row_news_item4);
            holder.line1_items[4] = (IgImageButton) holder.line1
                    .findViewById(R.id.row_news_item5);

            holder.line2_items = new IgImageButton[5];
            holder.line2_items[0] = (IgImageButton) holder.line2
                    .findViewById(R.id.row_news_item1);
            holder.line2_items[1] = (IgImageButton) holder.line2
                    .findViewById(R.id.row_news_item2);
            holder.line2_items[2] = (IgImageButton) holder.line2
                    .findViewById(R.id.row_news_item3);
            holder.line2_items[3] = (IgImageButton) holder.line2
                    .findViewById(R.id.row_news_item4);
            holder.line2_items[4] = (IgImageButton) holder.line2
                    .findViewById(R.id.row_news_item5);

            convertView.setTag(holder);
        }

        FollowHolder holder = (FollowHolder) convertView.getTag();

        // Each entry must carry a "member" map with "login_name", "id" and "avatar" strings, and
        // an "items" list. "feed_type" must be an Integer and "created_at" a Long, because a
        // missing value fails when it is unboxed.
        Map<String, Object> item = mData.get(position);
        Map<String, Object> member = (Map<String, Object>) item.get("member");
        String loginName = (String) member.get("login_name");
        String userId = (String) member.get("id");

        String avatar = (String) member.get("avatar");
        holder.profileImageView.setUrl(avatar);
        // The avatar's tag holds the row position, which onClick uses to look the member up again
        // in mData.
        holder.profileImageView.setTag(position);
        holder.profileImageView.setOnClickListener(this);

        holder.profileName.setText(generateFollowText(loginName, userId,
                (Integer) item.get("feed_type")));
        // A movement method is needed for the ClickableNameSpan to receive taps inside the
        // TextView.
        holder.profileName.setMovementMethod(new LinkMovementMethod());

        List<Map<String, Object>> shares = (List<Map<String, Object>>) item
                .get("items");

        // Shares 0–4 fill the first line. For example, with 7 shares, first-line slots 0–4 are
        // shown, the second line becomes visible with slots 0–1 filled, and its slots 2–4 turn
        // INVISIBLE. With 3 shares, slots 3–4 are INVISIBLE and the second line is GONE. Shares
        // past the tenth are never displayed.
        int shareCount = shares.size();
        for (int i = 0; i < 5; i++) {
            if (i < shareCount) {
                Map<String, Object> share = (Map<String, Object>) shares.get(i)
                        .get("share");
                holder.line1_items[i].setVisibility(View.VISIBLE);

                String url = (String) share.get("image_url");

                // The literal "!150x150" is appended to the stored image URL before loading, with
                // the display options shared through TTApplication.
                ImageLoader.getInstance().displayImage(url + "!150x150",
                        holder.line1_items[i].getImageView(),
                        TTApplication.options);

                // The tag is the share's id, which onClick casts to String, so a non-String id
                // fails there.
                holder.line1_items[i].setTag(share.get("id"));
                holder.line1_items[i].setOnClickListener(this);

            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled
                // thumbnails stay in their columns.
                holder.line1_items[i].setVisibility(View.INVISIBLE);
            }
        }

        if (shareCount <= 5) {
            holder.line2.setVisibility(View.GONE);
        } else {
            holder.line2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < 5; i++) {
            if (i + 5 < shareCount) {
                Map<String, Object> share = (Map<String, Object>) shares
                        .get(i + 5).get("share");
                holder.line2_items[i].setVisibility(View.VISIBLE);

                String url = (String) share.get("image_url");

                // Second-line thumbnails also get a listener that runs a 500 ms fade-in on the
                // ImageView once loading completes; the other callbacks do nothing.
                ImageLoader.getInstance().displayImage(url + "!150x150",
                        holder.line2_items[i].getImageView(),
                        TTApplication.options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageuri,
                                    View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageuri,
                                    View view, Bitmap bitmap) {
                                FadeInBitmapDisplayer.animate(
                                        (ImageView) view, 500);
                            }

                            @Override
                            public void onLoadingFailed(String imageuri,
                                    View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingStarted(String imageuri,
                                    View view) {
                            }

                        });
                holder.line2_items[i].setTag(share.get("id"));
                holder.line2_items[i].setOnClickListener(this);

            } else {
                holder.line2_items[i].setVisibility(View.INVISIBLE);
            }
        }

        // The creation timestamp is handed to the formatter configured in the constructor to
        // produce text such as a "minutes ago" phrase.
        long ts = (Long) item.get("created_at");
        holder.timeAgo.setText(mDistanceOfTimeFormatter
                .distanceOfTimeInWords(ts));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Both thumbnail lines reuse the five item ids, so one case serves
        // all ten buttons.
        switch (v.getId()) {
        case R.id.row_news_profile_imageview: {
            int position = (Integer) v.getTag();
            Map<String, Object> follow = mData.get(position);
            Map<String, Object> member = (Map<String, Object>) follow
                    .get("member");

            TTUtils.startUserDetailFragment(mContext, (String) member.get("id"),
                    (String) member.get("login_name"));

            break;
        }
        case R.id.row_news_item1:
        case R.id.row_news_item2:
        case R.id.row_news_item3:
        case R.id.row_news_item4:
        case R.id.row_news_item5: {

            // Pick a share id
            String feedId = (String) v.getTag();

            // Travel to preview image page
            Intent intent = new Intent(mContext, FeedGalleryHostActivity.class);
            // The gallery receives the tapped share id both as the current feed and as a
            // one-element feed list.
            intent.putExtra("EXTRA_FEED", feedId);
            intent.putExtra("EXTRA_FEED_LIST",
                    new String[] { feedId });
            mContext.startActivity(intent);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Stores the list reference and calls notifyDataSetChanged so the list view calls getCount and
     * getView again.
     */
    public void setData(String cateName, List<Map<String, Object>> data) {
        mCateName = cateName;
        mData = data;
        notifyDataSetChanged();
    }

}
