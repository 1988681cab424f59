/*
 * Sends share-related requests to the server and picks which location to attach when a share is
 * published. Each request method gives an endpoint name, null and an anonymous BuilderBlock to the
 * inherited postTo, with the caller's completion. The block fills in the form body parameters of
 * an Ion builder and returns builder.asString(). Optional fields are added only when they are
 * non-empty. gatherInfoBeforeShare reads the Guice-injected Me and LocationService to choose a
 * ShareInfo constant. It stores the chosen location on that constant before handing it to the
 * callback, so the constants act as shared state across calls.
 */
package com.zallarel.tiantian.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.Me;
import com.zallarel.tiantian.model.location.LandMark;

import java.util.Map;

public class SharesService extends BaseService {

    /**
     * Supplies the check-in landmark, the current location point and the current zone. Both
     * gatherInfoBeforeShare and share read it.
     */
    @Inject
    private Me me;

    /**
     * Only used to classify the current location in gatherInfoBeforeShare.
     */
    @Inject
    private LocationService locationService;

    /**
     * Posts to "wbstatus" with an empty form body; the parsed result reaches completion as a Map.
     */
    public void wbstatus(final CompletionBlock<Map<String, Object>> completion) {

        postTo("wbstatus", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                return builder.asString();
            }

            // Every block in this class pairs a typed build with this untyped override. The
            // override casts to Builders.Any.B and forwards to the typed overload. Any other
            // builder type throws ClassCastException.
            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * All four values are sent unconditionally, unlike the optional paging fields used by the
     * other methods.
     */
    public void wbupdate(final String token_expire_at,
                         final String open_id,
                         final String open_token,
                         final int channel_id,
                         final CompletionBlock<Map<String, Object>> completion) {

        postTo("wbupdate", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("token_expire_at", token_expire_at);
                builder.setBodyParameter("open_id", open_id);
                builder.setBodyParameter("open_token", open_token);
                // The int is turned into text by string concatenation; for example, channel_id 3
                // is sent as "3".
                builder.setBodyParameter("channel_id", ""+channel_id);
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Same shape as wbstatus, aimed at the "wbsync" endpoint with no parameters.
     */
    public void wbsync(final CompletionBlock<Map<String, Object>> completion) {

        postTo("wbsync", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Same shape as wbstatus, aimed at the "wbsyncinfo" endpoint with no parameters.
     */
    public void wbsyncinfo(final CompletionBlock<Map<String, Object>> completion) {

        postTo("wbsyncinfo", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * activity_id is always sent, while first_time and last_time are optional bounds added only
     * when given.
     */
    public void activity(final String activity_id, final String first_time, final String last_time,
                         final CompletionBlock<Map<String, Object>> completion) {

        postTo("activity", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("activity_id", activity_id);
                // TextUtils.isEmpty is true for both null and "", so passing either one leaves the
                // parameter out of the body entirely.
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Sends only area_id, unconditionally.
     */
    public void area(final String areaId, final CompletionBlock<Map<String, Object>> completion) {

        postTo("area", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("area_id", areaId);
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Same optional first_time/last_time handling as activity, keyed by mark_place_id.
     */
    public void closed_mark_place(final String mark_place_id,
                                  final String first_time, final String last_time,
                                  final CompletionBlock<Map<String, Object>> completion) {

        postTo("closed_mark_place", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("mark_place_id", mark_place_id);
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Sends the single id parameter unconditionally.
     */
    public void delete(final String id, final CompletionBlock<Map<String, Object>> completion) {

        postTo("delete", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("id", id);
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Tells the share callback what location to upload. The payload is carried in the mutable
     * value field.
     */
    public enum ShareInfo {
        Upload_ZoneId("Upload_ZoneId", 0),
        Upload_LocationInZone("Upload_LocationInZone", 1),
        Do_Not_Upload("Do_Not_Upload", 2);

        // 成员变量
        private String name;
        private int index;
        /**
         * Each constant exists once, so this value is shared by every caller.
         * gatherInfoBeforeShare overwrites it just before invoking the callback. It keeps the last
         * value until the next overwrite. Nothing in this class ever sets it on Do_Not_Upload.
         */
        private Object value;

        // 构造方法
        private ShareInfo(String name, int index) {
            // Each constant passes its own name and its declaration position (0, 1, 2), so name
            // and index start out equal to name() and ordinal().
            this.name = name;
            this.index = index;
        }

        public String getStr() {
            return name;
        }

        public Object getValue() { return value; }

        public void setValue(Object o) { value = o; }

        /**
         * This changes the string that getStr returns for every holder of the shared constant.
         * Enum.name() stays fixed.
         */
        public void setStr(String name) {
            this.name = name;
        }

        public int getI() {
            return index;
        }

        /**
         * This changes what getI returns for every holder of the constant. ordinal() is
         * unaffected, so the two can drift apart.
         */
        public void setI(int index) {
            this.index = index;
        }

        private ShareInfo() {
        }
    }

    /**
     * The callback runs at most once per call. With a check-in it runs for the check-in zone only;
     * otherwise it runs for the current location type. It does not run at all when there is no
     * check-in and the type is none of the three handled below.
     */
    public void gatherInfoBeforeShare(Closure<ShareInfo, Void> getInfoBusiness) {
        //1. 用户已打卡时，使用打卡地点所在的区域ID进行分享
        LandMark zoneLandMarkInfo = this.me.getCheckInLandMark();

        // A check-in takes priority. When one exists, the location type is never consulted.
        if (null != zoneLandMarkInfo) {
            // The value is set before the callback runs so the callback can read it with getValue.
            // The zone id comes from the check-in landmark.
            ShareInfo.Upload_ZoneId.setValue(zoneLandMarkInfo.getZoneId());
            getInfoBusiness.doBusiness(ShareInfo.Upload_ZoneId);
            return;
        }

        //2. 根据当前定位类型决定上传的位置信息
        LocationService.LocationType locationType = locationService.determineLocationType();
        // The constants are compared by reference, which is correct for enum values.
        if (locationType == LocationService.LocationType.ValidCityInvalidZone) {
            //城市有效但区域无效：上传当前定位点
            ShareInfo.Upload_LocationInZone.setValue(me.getStatus().getCurrentLocPoint());
            // Here the value is a location point rather than an id. The callback has to inspect
            // the constant to know which kind getValue holds.
            getInfoBusiness.doBusiness(ShareInfo.Upload_LocationInZone);
        } else if (locationType == LocationService.LocationType.ValidCityAndZone) {
            //城市和区域都有效：上传当前区域ID
            ShareInfo.Upload_ZoneId.setValue(me.getCurrZone().getEntityId());
            // Upload_ZoneId is reused, but this time with the id of the current zone entity
            // instead of a landmark's zone.
            getInfoBusiness.doBusiness(ShareInfo.Upload_ZoneId);
        } else if (locationType == LocationService.LocationType.InvalidCity) {
            //定位不在有效城市：不允许上传
            getInfoBusiness.doBusiness(ShareInfo.Do_Not_Upload);
        }
    }

    /**
     * Only the optional first_time/last_time pair is sent. If both are empty, the body is empty.
     */
    public void newindex(final String first_time, final String last_time,
                         final CompletionBlock<Map<String, Object>> completion) {

        postTo("newindex", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Same body rules as newindex, aimed at the "index" endpoint.
     */
    public void index(final String first_time, final String last_time,
                      final CompletionBlock<Map<String, Object>> completion) {

        postTo("index", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * member_id is always sent. The time bounds follow the same empty-check rule as elsewhere.
     */
    public void member(final String member_id, final String first_time, final String last_time,
                       final CompletionBlock<Map<String, Object>> completion) {

        postTo("member", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("member_id", member_id);
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * coordinate and scope are required. The time bounds are optional.
     */
    public void nearby(final String coordinate, final int scope,
                       final String first_time, final String last_time,
                       final CompletionBlock<Map<String, Object>> completion) {

        postTo("nearby", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("coordinate", coordinate);
                // String.valueOf turns the int into decimal text; for example, scope 500 becomes
                // "500".
                builder.setBodyParameter("scope", String.valueOf(scope));
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Mirrors closed_mark_place field for field, aimed at "open_mark_place".
     */
    public void open_mark_place(final String mark_place_id,
                                final String first_time, final String last_time,
                                final CompletionBlock<Map<String, Object>> completion) {

        postTo("open_mark_place", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("mark_place_id", mark_place_id);
                if(!TextUtils.isEmpty(first_time)) {
                    builder.setBodyParameter("first_time", first_time);
                }
                if(!TextUtils.isEmpty(last_time)) {
                    builder.setBodyParameter("last_time", last_time);
                }
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * data must be non-null and must hold an Integer under "source". Every other listed key must
     * be absent or hold a String.
     */
    public void share(final Map<String, Object> data,
                      final CompletionBlock<Map<String, Object>> completion) {

        postTo("share", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {


                // Writes the whole map, including content and image URL, to the debug log.
                Log.d("share", "data:" + data);


                // Each lookup is cast to String. A value of any other type throws
                // ClassCastException while the block is being built.
                String imageUrl = (String) data.get("image_url");
                String content = (String) data.get("content");
                String coordinate = (String) data.get("coordinate");
                String areaId = (String) data.get("area_id");
                String markPlaceId = null;
                // mark_place_id is taken only when the user is checked in. Without a check-in it
                // is dropped even if data holds one.
                if (null != me.getCheckInLandMark()) {
                    markPlaceId = (String) data.get("mark_place_id");
                }
                String activityId = (String) data.get("activity_id");
                String filterId = (String) data.get("filter_id");
                String effectId = (String) data.get("effect_id");
                String phoneModel = (String) data.get("phone_model");
                String exifTime = (String) data.get("exif_time");
                String exifCoordinate = (String) data.get("exif_coordinate");
                String exifPhoneModel = (String) data.get("exif_phone_model");


                // Each field is added only when non-empty, so missing keys and empty strings
                // produce the same body.
                if(!TextUtils.isEmpty(imageUrl)) {
                    builder.setBodyParameter("image_url", imageUrl);
                }
                if(!TextUtils.isEmpty(content)) {
                    builder.setBodyParameter("content", content);
                }
                if(!TextUtils.isEmpty(coordinate)) {
                    builder.setBodyParameter("coordinate", coordinate);
                }
                if(!TextUtils.isEmpty(areaId)) {
                    builder.setBodyParameter("area_id", areaId);
                }
                if(!TextUtils.isEmpty(markPlaceId)) {
                    builder.setBodyParameter("mark_place_id", markPlaceId);
                }
                if(!TextUtils.isEmpty(activityId)) {
                    builder.setBodyParameter("activity_id", activityId);
                }
                if(!TextUtils.isEmpty(filterId)) {
                    builder.setBodyParameter("filter_id", filterId);
                }
                if(!TextUtils.isEmpty(effectId)) {
                    builder.setBodyParameter("effect_id", effectId);
                }
                if(!TextUtils.isEmpty(phoneModel)) {
                    builder.setBodyParameter("phone_model", phoneModel);
                }
                if(!TextUtils.isEmpty(exifTime)) {
                    builder.setBodyParameter("exif_time", exifTime);
                }
                if(!TextUtils.isEmpty(exifCoordinate)) {
                    builder.setBodyParameter("exif_coordinate", exifCoordinate);
                }
                if(!TextUtils.isEmpty(exifPhoneModel)) {
                    builder.setBodyParameter("exif_phone_model", exifPhoneModel);
                }
                // The Object is cast to Integer and unboxed. An absent "source" throws
                // NullPointerException, and a non-Integer throws ClassCastException; for example,
                // Integer 2 is sent as "2".
                builder.setBodyParameter("source", String.valueOf((int)data.get("source")));

                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * Besides the id, it always asks the server to include nearby shares by sending the flag "1".
     */
    public void single(final String id, final CompletionBlock<Map<String, Object>> completion) {

        postTo("single", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("id", id);
                builder.setBodyParameter("show_nearby_shares", "1");
                return builder.asString();
            }

            @Override
            public Object build(Object builder) {
                return build((Builders.Any.B) builder);
            }
        }, completion);

    }

    /**
     * id and image_url are sent unconditionally. area_id is added only when non-empty.
     */
    public void update(final String id, final String image_url, final String area_id,
                       final CompletionBlock<Map<String, Object>> completion) {

        postTo("update", null, new BuilderBlock() {
            public ResponseFuture<String> build(Builders.Any.B builder) {
                builder.setBodyParameter("id", id);
                builder.setBodyParameter("image_url", image_url);
                if(!TextUtils.isEmpty(area_id)) {
                    builder.setBodyParameter("area_id", area_id);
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
