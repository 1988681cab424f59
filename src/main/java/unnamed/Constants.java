/*
 * Holds shared constant values: a debug flag, a city id key, an image size suffix, integer code
 * groups for status, view types, modes and kinds, string keys for preferences and events, and
 * regular expressions for hashtags and mentions.
 */
package unnamed;

public class Constants {

    /**
     * As a compile-time constant false, any branch guarded only by this flag can be dropped by the
     * compiler.
     */
    public static final boolean DEBUG = false;

    public static final String CITY_ID_KEY = "cityId";

    public static final String IMAGE_SIZE_SUFFIX = "!150x150";

    public static class StatusCodes {
        /**
         * Success is positive, failure and cancellation are negative, and idle is zero.
         */
        public static final int STATE_SUCCESS = 1;
        public static final int STATE_FAILED = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_CANCELLED = -2;
    }

    public static class ViewTypes {
        public static final int VIEW_TYPE_ZERO = 0;
        public static final int VIEW_TYPE_ONE = 1;
        public static final int VIEW_TYPE_TWO = 2;
        public static final int VIEW_TYPE_THREE = 3;
    }

    public static class Modes {
        public static final int MODE_ZERO = 0;
        public static final int MODE_ONE = 1;
    }

    public static class KindCodes {
        public static final int KIND_ZERO = 0;
        public static final int KIND_ONE = 1;
        public static final int KIND_TWO = 2;
        public static final int KIND_THREE = 3;
        public static final int KIND_FOUR = 4;
        public static final int KIND_FIVE = 5;
        public static final int KIND_SIX = 6;
    }

    public static String avatarType = "avatar";
    /**
     * Matches '#' plus one or more word characters or hyphens, so in "see #foo-bar!" it matches
     * "#foo-bar".
     */
    public static final String HASHTAG_REGEX = "#[\\w-]+";
    public static final String MENTION_REGEX = "[@]\\S+";

    public static class PreferenceKeys {
        public static final String KEY_IS_FIRST_LOGIN = "is_first_login";
        public static final String KEY_EFFECT_DATA = "effect_data";
        public static final String KEY_M0 = "m0";
        public static final String KEY_M1 = "m1";
        public static final String KEY_M2 = "m2";
    }

    public static class EventNames {
        public static final String EVENT_USER_LOGIN_SUCCESS = "user_login_success";
        public static final String EVENT_COMMENT_SUCCESS = "comment_success";
        public static final String EVENT_PUBLISH_IMAGE_SUCCESS = "publish_image_success";
        public static final String EVENT_PUBLISH_IMAGE_FINISH = "publish_image_finish";
    }
}
