/*
 * Shows one coupon's details from a map passed in the fragment arguments under DATA, inside a
 * title bar with a back button. onCreateContentView inflates the body and initUI fills it. The
 * first line is the coupon title in bold followed by a status word whose text and color both come
 * from the numeric status; the consume code, validity range and remarks follow. The back button
 * forwards to the activity's onBackPressed.
 */
package com.zallarel.tiantian.ui.profile;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.ui.base.TitlebarFragment;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.Map;

public class CouponDetailFragment extends TitlebarFragment implements
        View.OnClickListener {
    /**
     * Argument key; its value must be a Map with status (Integer), consume_code, start_time and
     * end_time (Long), and a nested coupon_item map holding title and content.
     */
    public static final String DATA = "data";

    /**
     * Maps status 0 to 3 to the unactivated, unused, used and expired strings; any other code
     * returns null.
     */
    private String getStatusStr(int statusCode) {
        String statusStr = null;
        Resources resources = getActivity().getResources();
        switch (statusCode) {
        case 0:
            statusStr = resources.getString(R.string.unactivated);
            break;
        case 1:
            statusStr = resources.getString(R.string.unused);
            break;
        case 2:
            statusStr = resources.getString(R.string.used);
            break;
        case 3:
            statusStr = resources.getString(R.string.expired);
            break;
        }
        return statusStr;
    }

    /**
     * Uses the same codes as getStatusStr: 0 blue, 1 green, 2 red, 3 gray, anything else black.
     */
    private int getStatusStrColor(int statusCode) {
        int statusColor = Color.BLACK;
        switch (statusCode) {
        case 0:
            statusColor = Color.BLUE;
            break;
        case 1:
            statusColor = Color.GREEN;
            break;
        case 2:
            statusColor = Color.RED;
            break;
        case 3:
            statusColor = Color.GRAY;
            break;
        }
        return statusColor;
    }

    private void initUI(ViewGroup containerView) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) getArguments().get(
                DATA);
        int statusCode = (Integer) data.get("status");
        String statusStr = getStatusStr(statusCode);
        @SuppressWarnings("unchecked")
        Map<String, Object> couponItemData = (Map<String, Object>) data
                .get("coupon_item");
        String couponTitle = (String) couponItemData.get("title");
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Span offsets are computed before appending: with the title "Gift" (4 chars) and a 2-char
        // status, the status spans 7 to 9, after the title and the three-space separator.
        int spaceLength = "   ".length();
        int statusStrStart = couponTitle.length() + spaceLength;
        int statusStrEnd = statusStrStart + statusStr.length();
        sb.append(couponTitle);
        // 粗体Coupon_title
        StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text appended right after the
        // title, such as the separator.
        sb.setSpan(boldStyleSpan, 0, couponTitle.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 空格分割Coupon_title与Status_str
        sb.append("   ");
        // Status_str
        sb.append(statusStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getStatusStrColor(statusCode));
        sb.setSpan(colorSpan, statusStrStart, statusStrEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) containerView.findViewById(R.id.tv_coupon_info))
                .setText(sb);
        ((TextView) containerView.findViewById(R.id.tv_coupon_code))
                .setText((String) data.get("consume_code"));
        ((TextView) containerView.findViewById(R.id.tv_coupon_valid_time))
                .setText(TimeUtils.getHumanReadableDateRange(
                        (Long) data.get("start_time"),
                        (Long) data.get("end_time")));
        ((TextView) containerView.findViewById(R.id.tv_coupon_remarks))
                .setText((String) couponItemData.get("content"));
    }

    @Override
    public View onCreateTitlebarView(final LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, inflate attaches the layout and returns the container itself,
        // which is why the result is used as a ViewGroup for the lookups.
        ViewGroup titlebarView = (ViewGroup) inflater.inflate(
                R.layout.title_bar_with_back, container);
        TextView title = (TextView) titlebarView.findViewById(R.id.tv_title);
        title.setText(getActivity().getResources().getString(
                R.string.coupon_detail));

        titlebarView.findViewById(R.id.iv_button_back).setOnClickListener(this);

        return titlebarView;
    }

    @Override
    public View onCreateContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // Uses the same attach-to-container inflate as the title bar; initUI needs the inflated
        // views, so it runs before the return.
        ViewGroup containerView = (ViewGroup) inflater.inflate(
                R.layout.fragment_coupon_detail, container);
        initUI(containerView);
        return containerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the title bar's back icon registers this listener.
        case R.id.iv_button_back:
            getActivity().onBackPressed();
            break;
        }
    }
}
