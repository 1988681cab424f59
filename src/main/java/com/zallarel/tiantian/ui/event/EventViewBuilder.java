/*
 * Static helpers fill the sections of an event detail screen from an Event. Each one takes a
 * container view, hides it with GONE when its source data is missing or empty, and otherwise makes
 * it visible and sets the text of a child TextView found by id. Every helper returns whether its
 * section is shown, so a caller can tell which parts have content. The prize and winner helpers
 * also look at the event's time status, and the welfare helper at a flag, to add coloured text or
 * to hide the section.
 */
package com.zallarel.tiantian.ui.event;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.service.ActivitiesService;
import com.zallarel.tiantian.ui.adapter.EventDetailAdapter;
import com.zallarel.tiantian.ui.utils.TTUtils;

public class EventViewBuilder {

    /**
     * Shows the curiosity row only when both the text and the link are set; tapping the row opens
     * CuriosityWebViewActivity with the link.
     */
    public static boolean genCuriosityView(final Context context, View view, final Event event) {
        boolean ret = false;
        if (null == event.curiosityUrl || null == event.curiosity) {
            view.setVisibility(View.GONE);
        } else {
            ret = true;
            view.setVisibility(View.VISIBLE);
            TextView curiosity = (TextView) view.findViewById(R.id.event_curiosity);
            curiosity.setText(event.curiosity);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,CuriosityWebViewActivity.class);
                    // The extra key is spelled "curiousity_url", and the receiving activity has to
                    // read that exact key.
                    intent.putExtra("curiousity_url",event.curiosityUrl);
                    context.startActivity(intent);
                }
            });
        }
        return ret;
    }
    
    public static boolean genJoinView(Context context, View view, Event event) {
        boolean ret = false;
        String join = event.join;

        // Null and zero-length join text both hide the row; text made only of whitespace still
        // shows it.
        if (null == join || join.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            ret = true;
            view.setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.event_join);
            tv.setText(join);
        }
        return ret;
    }
    
    /**
     * Builds prize + "(" + total label + prizeCount + prizeUnit + ")". While the event is OnGoing
     * and at least one prize has been sent, it appends "." + sent label + prizeSendCount +
     * prizeUnit. For prizeCount 10 and prizeSendCount 3, the text ends in "10<unit>).<sent
     * label>3<unit>".
     */
    public static boolean genPrizeView(Context context, View view, Event event, ActivitiesService.TimeStatus status) {
        boolean ret = false;
        String prize = event.prize;
        if (null == prize || prize.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            ret = true;
            view.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(prize);
            spannable.append("(");
            spannable.append(context.getResources().getString(R.string.total));
            spannable.append(String.valueOf(event.prizeCount));
            spannable.append(event.prizeUnit);
            spannable.append(")");
            // 奖品
            if (status == ActivitiesService.TimeStatus.OnGoing && event.prizeSendCount > 0) {
                spannable.append(".");

                // start1 marks where the sent-count tail begins, so the colour span below covers
                // only that tail and not the prize name or the total.
                int start1 = spannable.length();
                spannable.append(context.getResources().getString(R.string.has_send));
                spannable.append(String.valueOf(event.prizeSendCount));
                spannable.append(event.prizeUnit);

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                // either edge of the span.
                spannable.setSpan(new ForegroundColorSpan(0xFFFF7200), start1,
                        spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView tv = (TextView) view.findViewById(R.id.event_prize);
            tv.setText(spannable);
        }
        return ret;
    }
    
    public static boolean genRulesView(Context context, View view, Event event) {
        boolean ret = false;
        String rules = event.rules;
        if (null == rules || rules.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            ret = true;
            view.setVisibility(View.VISIBLE);
       
            TextView tv = (TextView) view.findViewById(R.id.event_rules);
            tv.setText(rules);
        }
        return ret;
    }
    
    /**
     * Shows the welfare text and adds a coloured "." plus an info string only when forCheckVersion
     * is true and joinTime is positive. With joinTime 0, the plain text is shown even when the
     * flag is set.
     */
    public static boolean genWelfareView(Context context, View view, Event event, ActivitiesService.TimeStatus status, boolean forCheckVersion) {
        boolean ret = false;
        String welfare = event.welfare;
        if (null == welfare || welfare.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            ret = true;
            view.setVisibility(View.VISIBLE);

            SpannableStringBuilder s = new SpannableStringBuilder();
            s.append(welfare);

            if (forCheckVersion && event.joinTime > 0) {
                s.append(".");

                int start = s.length();
                s.append(context.getResources().getString(R.string.welfare_get_info));

                s.setSpan(new ForegroundColorSpan(0xFFFF7200), start, s.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView tv = (TextView) view.findViewById(R.id.event_welfare);
            tv.setText(s);
        }
        return ret;
    }
    
    /**
     * Hides the winner strip before the event starts (AboutToBegin or Expect) or when there are no
     * winners. Otherwise it fills up to five avatar slots and makes the whole strip open this
     * event's winner screen. holder.winners must have at least five entries.
     */
    public static boolean genWinnerView(final Context context, EventDetailAdapter.EventDetailHolder holder, final Event event, ActivitiesService.TimeStatus status) {
        if (status == ActivitiesService.TimeStatus.AboutToBegin || status == ActivitiesService.TimeStatus.Expect) {
            holder.winnerLayout.setVisibility(View.GONE);
            return false;
        } else {
            if (event.winners == null || event.winners.size() == 0) {
                holder.winnerLayout.setVisibility(View.GONE);
                return false;
            }
            holder.winnerLayout.setVisibility(View.VISIBLE);
            holder.winnerLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    TTUtils.startEventWinnerFragment(context, event.id);
                    
                }
            });
            // With 3 winners, slots 0-2 get share URLs and slots 3-4 become INVISIBLE. With 7
            // winners, the first loop stops at index 5 and the second loop does not run.
            int count = event.winners.size();
            for (int i=0; i<count; i++) {
                if (i < 5) {
                    holder.winners[i].setVisibility(View.VISIBLE);
                    holder.winners[i].setUrl(event.winners.get(i).shareUrl);
                } else {
                    break;
                }
            }
            // INVISIBLE rather than GONE keeps the space of the empty slots, so the filled avatars
            // stay where they are.
            for(int i=count; i<5; i++) {
                holder.winners[i].setVisibility(View.INVISIBLE);
            }

            return true;
        }
    }
}
