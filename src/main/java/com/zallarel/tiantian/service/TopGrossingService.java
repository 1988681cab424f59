/*
 * Wraps the top-grossing ranking endpoints and formats a ranking's time window for display. info
 * and list each give an endpoint name and a BuilderBlock to the inherited postTo. The block fills
 * the form body and returns builder.asString(). The static formatter reads the device clock and
 * default time zone and does not depend on any instance state.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.utils.time.DateUtils;
import com.zallarel.tiantian.utils.time.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class TopGrossingService extends BaseService {

    /**
     * It labels the start day as today, yesterday or a weekday, then appends the start and end
     * hours on a 24-hour clock. For example, 14:30 today to 16:00 gives "今天 14 - 16 点". Minutes
     * are dropped and hours are not zero-padded.
     */
    public static String getHumanReadableTimeRange(long startTimeL, long endTimeL) {

        Date now = new Date(System.currentTimeMillis());
        Date start = new Date(startTimeL);
        Date yesterday = DateUtils.addDays(now, -1);

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);

        StringBuilder sb = new StringBuilder();

        // Days are compared against the current time. A start more than a day ahead or behind
        // falls through to the weekday label, which does not show how many weeks away it is.
        if (DateUtils.isSameDay(now, start)) {
            // 今天
            sb.append("今天");
        } else if (DateUtils.isSameDay(start, yesterday)) {
            // 昨天
            sb.append("昨天");
        } else {
            // 周X
            sb.append("周");
            // The value handed over is Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
            // (Saturday).
            sb.append(TimeUtils.getHumanReadableWeekDay(startCal.get(Calendar.DAY_OF_WEEK)));
        }
        sb.append(" ");
        sb.append(startCal.get(Calendar.HOUR_OF_DAY));
        sb.append(" - ");

        Date end = new Date(endTimeL);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        // Only the end hour is used. An end on a later day still shows just its hour.
        sb.append(endCal.get(Calendar.HOUR_OF_DAY));
        sb.append(" 点");

        return sb.toString();
    }

    public void info(final String shareId, final String rankingId, final CompletionBlock<Map<String, Object>> completion) {

        postTo("info", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("share_id", shareId);
                builder.setBodyParameter("ranking_id", rankingId);
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * The ids are skipped only when null, so an empty string is still sent. The times are skipped
     * unless positive, so 0 means unbounded.
     */
    public void list(final String areaId, final String markPlaceId, final String activityId,
                     final long firstStartTime, final long lastStartTime,
                     final CompletionBlock<Map<String, Object>> completion) {

        postTo("list", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                if (areaId != null) {
                    builder.setBodyParameter("area_id", areaId);
                }
                if (markPlaceId != null) {
                    builder.setBodyParameter("mark_place_id", markPlaceId);
                }
                if (activityId != null) {
                    builder.setBodyParameter("activity_id", activityId);
                }
                // A long is sent as decimal text; for example, 1500 becomes "1500".
                if (firstStartTime > 0) {
                    builder.setBodyParameter("first_start_time", String.valueOf(firstStartTime));
                }
                if (lastStartTime > 0) {
                    builder.setBodyParameter("last_start_time", String.valueOf(lastStartTime));
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

}
