/*
 * Holds build switches and limits as public static fields, each with a getter that returns it
 * unchanged, so a value set at run time is seen by the next getter call. The password rules share
 * the two length limits: checkLoginPwdLength tests a length, getLoginPwdRegexStr builds a pattern
 * with the same bounds, and getLoginPwdTips puts them into the localized hint, so changing a limit
 * moves all three together. Server and backup-address values are plain strings and arrays read
 * through their getters.
 */
package org.telegram.messenger;

/**
 * Build-time switches. One default flavour: NewLoginActivity as the login page, not ZX, not FPGJ.
 * Each switch is a static value so that a test can set it and run another flavour's screens.
 */
public class BuildVars {
    public static boolean DEBUG_VERSION = false;
    public static boolean LOGS_ENABLED = true;
    public static int APP_ID = 4;
    public static String APP_HASH = "local-app-hash";
    public static String SMS_HASH = "local-sms-hash";

    public static boolean ZX = false;
    public static boolean FPGJ = false;
    public static boolean CHANNEL_SS = false;
    public static boolean NEED_DRAWER = false;
    public static boolean NEED_CLINK = false;
    public static boolean NEW_LOGIN_STYLE = false;
    public static boolean LOGIN_STYLE_V3 = false;
    public static boolean ENABLE_FREE_LOGIN = false;
    public static boolean ENABLE_FREE_LOGIN_TWO = false;
    public static boolean ENABLE_AUTO_LOGIN = false;
    public static boolean FORCE_SIMPLE_TWO_STEP_VERIFY = false;
    public static boolean HOME_PAGE_UNDER_STATUS_BAR = false;
    public static boolean ENABLE_SCAN_QR_FROM_GALLERY = true;
    public static boolean ENABLE_MAP = false;
    public static boolean CAN_SELECT_AREA_CODE = true;

    /**
     * Which sign-up and sign-in methods are offered and whether each asks for a captcha; all are
     * on by default apart from RECOMMENDATION_CODE_REQUIRED.
     */
    public static boolean USERNAME_REGISTER = true;
    public static boolean USERNAME_LOGIN = true;
    public static boolean PHONE_REGISTER = true;
    public static boolean PHONE_LOGIN = true;
    public static boolean LOGIN_PASSWORD = true;
    public static boolean REGISTER_RECOMMEND_CODE_SWITCH = true;
    public static boolean RECOMMENDATION_CODE_REQUIRED = false;
    public static boolean CAPTCHA_USERNAME_REGISTER = true;
    public static boolean CAPTCHA_USERNAME_LOGIN = true;
    public static boolean CAPTCHA_PHONE_REGISTER = true;
    public static boolean CAPTCHA_PHONE_LOGIN = true;

    /**
     * Both bounds are inclusive; keep the minimum no larger than the maximum, or no length passes
     * checkLoginPwdLength and the regex gets an invalid repetition range.
     */
    public static int LOGIN_PWD_MIN_LENGTH = 6;
    public static int LOGIN_PWD_MAX_LENGTH = 16;
    public static String AGREEMENT_URL = "http://127.0.0.1/agreement.html";
    /** The server's first address; the backup-address service hands out others when it moves. */
    public static String SERVER_ADDRESS = "127.0.0.1:443";
    /** The "host:port" names of the backup-address services; they point at this machine. */
    public static String[] DNS_SOURCE_URL = {"localhost:2813", "localhost:2813"};

    /**
     * Each getter reads its field on every call rather than a copy taken at startup.
     */
    public static boolean isZX() { return ZX; }
    public static boolean isFPGJ() { return FPGJ; }
    public static boolean isChannelSS() { return CHANNEL_SS; }
    public static boolean needdrawer() { return NEED_DRAWER; }
    public static boolean needClink() { return NEED_CLINK; }
    public static boolean newLoginStyle() { return NEW_LOGIN_STYLE; }
    public static boolean loginStyleV3() { return LOGIN_STYLE_V3; }
    public static boolean isEnableFreeLogin() { return ENABLE_FREE_LOGIN; }
    public static boolean isEnableFreeLoginTwo() { return ENABLE_FREE_LOGIN_TWO; }
    public static boolean enableAutoLogin() { return ENABLE_AUTO_LOGIN; }
    public static boolean forceSimpleTwoStepVerify() { return FORCE_SIMPLE_TWO_STEP_VERIFY; }
    public static boolean homePageUnderStatusBar() { return HOME_PAGE_UNDER_STATUS_BAR; }
    public static boolean enableScanQrFromGallery() { return ENABLE_SCAN_QR_FROM_GALLERY; }
    public static boolean enableMap() { return ENABLE_MAP; }
    public static boolean canSelectAreaCode() { return CAN_SELECT_AREA_CODE; }

    public static boolean hasUsernameRegister() { return USERNAME_REGISTER; }
    public static boolean hasUsernameLogin() { return USERNAME_LOGIN; }
    public static boolean hasTelephoneNumberRegister() { return PHONE_REGISTER; }
    public static boolean hasTelephoneNumberLogin() { return PHONE_LOGIN; }
    public static boolean hasLoginPassword() { return LOGIN_PASSWORD; }
    public static boolean hasRegisterRecommendCodeSwitch() { return REGISTER_RECOMMEND_CODE_SWITCH; }
    public static boolean hasRecommendationCodeRequiredSwitch() { return RECOMMENDATION_CODE_REQUIRED; }
    public static boolean hasCaptchaByUsernameRegister() { return CAPTCHA_USERNAME_REGISTER; }
    public static boolean hasCaptchaByUsernameLogin() { return CAPTCHA_USERNAME_LOGIN; }
    public static boolean hasCaptchaByTelephoneNumberRegister() { return CAPTCHA_PHONE_REGISTER; }
    public static boolean hasCaptchaByTelephoneNumberLogin() { return CAPTCHA_PHONE_LOGIN; }

    /**
     * With 6 and 16, lengths 6 and 16 pass while 5 and 17 fail.
     */
    public static boolean checkLoginPwdLength(int length) {
        return length >= LOGIN_PWD_MIN_LENGTH && length <= LOGIN_PWD_MAX_LENGTH;
    }

    public static int getLoginPwdMaxLength() { return LOGIN_PWD_MAX_LENGTH; }

    public static String getLoginPwdRegexStr() {
        // Gives "^[A-Za-z0-9!@#$%^&*._-]{6,16}$" with the defaults; inside the brackets '^' is not
        // first and '-' is last, so both are literal, allowing letters, digits and eleven symbols.
        return "^[A-Za-z0-9!@#$%^&*._-]{" + LOGIN_PWD_MIN_LENGTH + "," + LOGIN_PWD_MAX_LENGTH + "}$";
    }

    public static String getLoginPwdTips() {
        // The hint string takes the minimum then the maximum as format arguments; a formatting
        // failure yields the "LOC_ERR: " text from formatString instead of an exception.
        return LocaleController.formatString("LoginPwdTips", R.string.LoginPwdTips, LOGIN_PWD_MIN_LENGTH, LOGIN_PWD_MAX_LENGTH);
    }

    public static String agreementUrl() { return AGREEMENT_URL; }

    /**
     * Returns the shared array itself, so a caller that changes an element changes it for
     * everyone.
     */
    public static String[] getDnsSourceUrl() { return DNS_SOURCE_URL; }
}
