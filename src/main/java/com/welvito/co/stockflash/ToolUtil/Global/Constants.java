/*
 * Groups the app's fixed values as public static fields, split by topic into nested classes, so
 * callers can write names such as Constants.ErrorCode.USER_NOT_FOUND instead of bare numbers or
 * strings. Most groups are integer codes whose numbers must line up with the values they are
 * compared against. For example, StockColorScheme uses the same 0 and 1 as the mode in
 * MyColorScheme. Nearly every field is a compile-time constant, which Java copies into each class
 * that reads it, so changing a value means recompiling its users. Only NEWLINE and the Emotion
 * layout sizes are computed at run time.
 */
package com.welvito.co.stockflash.ToolUtil.Global;

import com.welvito.co.stockflash.ToolUtil.UITool;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
public class Constants {
    // Read from the JVM's line.separator property when Constants is first initialised, so it is
    // the platform's line ending. Unlike the int codes, it is not a compile-time constant and is
    // not copied into callers.
    public static final String NEWLINE = java.lang.System.getProperty("line.separator");


    public static final int STOCK_AND_FRIEND_LIST = 1;
    public static final int STOCK_LIST_ONLY = 2;
    public static final int FRIEND_LIST_ONLY = 3;

    // Holds 0, the same value as ErrorCode.GENERAL_SUCCESS and Status.SERVER_LOGIN_SUCCESS.
    public static final int GENERAL_SUCCESS = 0;

    // A non-static inner class, like most groups here, so it may declare only static fields that
    // are compile-time constants. A computed static field needs a static nested class such as
    // Emotion.
    public class S3Client {
        public static final String BUCKET_NAME = "example-upload-bucket";
        public static final String BUCKET_REGION = "ap-southeast-1";
        public static final String COGNITO_POOL_ID = "ap-southeast-1:00000000-0000-0000-0000-000000000000";
        public static final String COGNITO_POOL_REGION = "ap-southeast-1";
    }

    public class Redirection {
        public static final String NOTIFICATION_FRAG = "notification";
    }

    // Integer codes starting at 1 for the three kinds of reaction target. StockTickType names TIP
    // and POST again, but as strings.
    public static class ReactionTarget {
        /*  Value of target  */
        public static final int TIP = 1;
        public static final int POST = 2;
        public static final int COMMENT = 3;
    }

    public static class Emotion {
        /**
         * Each string pairs by order with an int code below it, from "like" with LIKE 0 through
         * "angry" with ANGRY 5. Adding an emotion means adding both and keeping the order.
         */
        public static final String _LIKE = "like";
        public static final String _LOVE = "love";
        public static final String _LAUGH = "laugh";
        public static final String _WOW = "wow";
        public static final String _CRY = "cry";
        public static final String _ANGRY = "angry";

        public static final int LIKE = 0;
        public static final int LOVE = 1;
        public static final int LAUGH = 2;
        public static final int WOW = 3;
        public static final int CRY = 4;
        public static final int ANGRY = 5;
        /**
         * 255 is the largest 8-bit alpha value, meaning fully opaque. This field and the ones
         * below are not final, so any class can reassign them at run time.
         */
        public static int MAX_ALPHA = 255;
        /**
         * Computed once, when Emotion is first initialised: each dp value goes through
         * UITool.convertDpToPixel, and the (int) cast drops the fraction, so 10.5 px becomes 10.
         * Reading LIKE to ANGRY does not start this initialisation, because those constants are
         * inlined. Reading MAX_ALPHA or any spacing field does.
         */
        public static int HORIZONTAL_SPACING = (int) UITool.convertDpToPixel(4f);
        public static int VERTICAL_SPACING = (int) UITool.convertDpToPixel(8f);
        public static int HEIGHT_VIEW_REACTION = (int) UITool.convertDpToPixel(220f);
        public static int DIVIDE = (int) UITool.convertDpToPixel(5f);
    }

    public class LoginActivityMode {
        public static final int LOGIN_MODE = 0;
        public static final int REGISTER_MODE = 1;
    }

    public class TicksType {
        public static final int HOMEPAGE = 0;
        public static final int STOCKDETAIL = 1;
    }

    public class StockDetailType {
        public static final int STOCK = 0;
        public static final int INDEX = 1;
    }

    public class ResizeImage {
        public static final int LARGE_THUMBNAIL = 300;
        public static final int MEDIUM_THUMBNAIL = 200;
        public static final int SMALL_THUMBNAIL = 100;
        public static final int X_SMALL_THUMBNAIL = 50;
    }

    public class PersonalDetailEdit {
        public static final int BIO_MAX_TEXT_LENGTH = 350;
        public static final int COMPANY_MAX_TEXT_LENGTH = 80;

        public class EditType {
            public static final int NAME = 0;
            public static final int COMPANY = 1;
            public static final int BIO = 2;
            public static final int PASSWORD = 3;
            public static final int EMAIL = 4;
            public static final int MOBILE = 5;
        }
    }

    public class StockTickType {
        public static final String TIP = "tip";
        public static final String POST = "post";
    }

    public class CountryCode {
        public static final int CN_COUNTRY_CODE = 86;
        public static final int HK_COUNTRY_CODE = 852;
        public static final int MAC_COUNTRY_CODE = 853;
    }

    // Grouped by leading digits: 0 success, 1 and 99 general, 1000 bad parameters, 10000s
    // registration, 11000s login and user, 20000s stock and tip lookups, 30000s posting limits,
    // 40000s transactions. They are declared out of numeric order, so check for clashes by value
    // when adding one. USER_LOGIN_FAILED equals Status.SERVER_LOGIN_FAILED.
    public class ErrorCode {
        public static final int GENERAL_SUCCESS = 0;
        public static final int UNKNOWN = 1;
        public static final int MAINTENANCE = 99;
        public static final int INVALID_PARAMS = 1000;
        public static final int STOCK_NOT_FOUND = 20000;
        public static final int TIP_NOT_FOUND = 21000;
        public static final int TIP_ALREADY_EXISTS = 21001;
        public static final int USER_REG_DUPLICATED_EMAIL = 10000;
        public static final int USER_REG_DUPLICATED_MOBILE = 10001;
        public static final int USER_REG_DUPLICATED_FACEBOOK = 10002;
        public static final int USER_REG_DUPLICATED_WECHAT = 10003;
        public static final int USER_REG_INVALID_ACCOUNT_TYPE = 10004;
        public static final int USER_REG_INVALID_USER_NAME = 10005;
        public static final int USER_REG_INVALID_PASSWORD_FORMAT = 10006;
        public static final int USER_REG_INVALID_EMAIL_FORMAT = 10007;
        public static final int USER_REG_INVALID_MOBILE_FORMAT = 10008;
        public static final int USER_REG_INVALID_VERIF_CODE = 10009;
        public static final int USER_REG_INVALID_FB_USER = 10010;
        public static final int USER_REG_INVALID_WC_USER = 10011;
        public static final int USER_LOGIN_FAILED = 11000;
        public static final int USER_NOT_FOUND = 11001;
        public static final int USER_INVALID_PASSWORD = 11002;
        public static final int USER_INVALID_TOKEN = 11003;
        public static final int USER_ACCESS_DENIED = 11004;
        public static final int POST_DAILY_LIMIT_REACHED = 30000;
        public static final int POST_IMAGE_NOT_ALLOWED = 30001;
        public static final int POST_BG_NOT_FOUND = 30002;
        public static final int TIP_DAILY_LIMIT_REACHED = 30003;
        public static final int TIP_DAILY_BUFF_LIMIT_REACHED = 30004;
        public static final int TXN_VERIFY_FAILED = 40000;
        public static final int TXN_DUPLICATED = 40001;
    }

    // Starts at 1, unlike most groups here, so no account type has the value 0.
    public class UserAccountType {
        public static final int EMAIL = 1;
        public static final int MOBILE = 2;
        public static final int FACEBOOK = 3;
        public static final int WECHAT = 4;
    }

    public class AnnouncementType {
        public static final int SYSTEM = 0;
        public static final int POPUP = 1;
        public static final int TICKER = 2;
    }

    // These are strings, so compare them with equals, not ==.
    public class Lang {
        public static final String EN = "en";
        public static final String ZH = "zh";
        public static final String CN = "cn";
    }

    // Keys are plain strings, so code that stores a setting and code that reads it must use the
    // same constant to match.
    public class SettingKeys {
        public static final String LANG = "lang";
        public static final String NOTIF = "notif";
        public static final String COLOR_SCHEME = "color_scheme";
    }

    public class BadgeId {
        public static final int NEWBIE = 1;
        public static final int NORMAL = 2;
        public static final int GOD = 3;
        public static final int PRO = 4;
        public static final int STRONG = 5;
        public static final int POTENTIAL = 6;
        public static final int DARK = 7;
        public static final int HELL = 8;
        public static final int LICENSED = 9;
    }

    // Covers the same 0 to 3 range as the index taken by MyColorScheme's ranking tab icon methods.
    // Those methods return null for any other index.
    public class UserLeaderboardType {
        public static final int OVERALL = 0;
        public static final int RET_RATE = 1;
        public static final int HIT_RATE = 2;
        public static final int POPULARITY = 3;
    }

    public class StockLeaderboardType {
        public static final int POPULAR_SUPPORT = 0;
        public static final int POPULAR_SUPPORT_UP = 1;
        public static final int POPULAR_SUPPORT_DOWN = 2;
    }

    // Same numbers as the mode in MyColorScheme, where 0 makes rises green and 1 makes them red.
    public class StockColorScheme {
        public static final int GREEN_UP = 0;
        public static final int RED_UP = 1;
    }

    public class TipBuff {
        public static final int NONE = 0;
        public static final int HALF_BET = 1;
        public static final int DOUBLE_BET = 2;
    }

    // DOWN 0 and UP 1 match the numbers setTipReviewButtonButton uses for its down and up colours.
    public class SupportDirection {
        public static final int DOWN = 0;
        public static final int UP = 1;
    }

    // No status has the value 4, so the codes are not consecutive.
    public class TipsStatus {
        public static final int PENDING = 0;
        public static final int ACTIVE = 1;
        public static final int PENDING_TERMINATED = 2;
        public static final int TERMINATED = 3;
        public static final int COMPLETED = 5;
        public static final int CANCELLED = 6;
        public static final int SUSPENDED = 7;
    }
}
