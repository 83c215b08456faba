/*
 * Resolves the backend address from system properties once, when the class is first loaded, and
 * builds every endpoint URL from it by string concatenation; it also holds the last device
 * position, shared app-wide. The values are computed at load time, not written as literals, so
 * they are not compile-time constants. Other classes therefore read them at run time, and a
 * property takes effect only if it is set before this class loads.
 */
package cn.gov.welvilia.utils;

import com.amap.api.maps2d.model.LatLng;

/**
 * Backend addresses and app-wide values. Every URL is BASE_URL plus the constant name after
 * "URL_", lower-cased, with '_' as '/': URL_HOME_BANNER is BASE_URL + "home/banner".
 */
public class Constant {
    /**
     * The one setting for the backend address; ends with '/'. The system property
     * welvilia.base.url overrides the default.
     */
    public static final String BASE_URL = System.getProperty("welvilia.base.url", "http://127.0.0.1:9081/");
    /**
     * The two archive services of TalentFileActivity (basic and detailed query), settings like
     * BASE_URL: system properties welvilia.archive.url and welvilia.talent.archive.url, default
     * BASE_URL. Each ends with '/'.
     */
    public static final String ARCHIVE_URL = System.getProperty("welvilia.archive.url", BASE_URL);
    /**
     * Both archive defaults use the already resolved BASE_URL, so overriding welvilia.base.url
     * alone moves them too, while setting one of their own properties moves only that one.
     */
    public static final String TALENT_ARCHIVE_URL = System.getProperty("welvilia.talent.archive.url", BASE_URL);

    /**
     * Last known position of the device, set by AppUtils.getLocation; null while unknown.
     */
    public static LatLng sLocation;

    /**
     * Each endpoint is fixed when Constant loads. A BASE_URL without its trailing '/' would run
     * into the path: a base "x" would give "xadd/operate".
     */
    public static final String URL_ADD_OPERATE = BASE_URL + "add/operate";
    public static final String URL_AREA_QUERY = BASE_URL + "area/query";
    public static final String URL_BANK_DETAIL = BASE_URL + "bank/detail";
    public static final String URL_BANK_QUERY = BASE_URL + "bank/query";
    public static final String URL_CHECK_CHANGE_PWD_CODE = BASE_URL + "check/change/pwd/code";
    public static final String URL_CHECK_CODE = BASE_URL + "check/code";
    public static final String URL_CHECK_ID_CARD = BASE_URL + "check/id/card";
    public static final String URL_CHECK_VERSION = BASE_URL + "check/version";
    /**
     * Education, professional, quali and student records each have the same five endpoints: add,
     * del, get, list and show.
     */
    public static final String URL_EDUCATION_ADD = BASE_URL + "education/add";
    public static final String URL_EDUCATION_DEL = BASE_URL + "education/del";
    public static final String URL_EDUCATION_GET = BASE_URL + "education/get";
    public static final String URL_EDUCATION_LIST = BASE_URL + "education/list";
    public static final String URL_EDUCATION_SHOW = BASE_URL + "education/show";
    public static final String URL_ESSCARD_BINDING = BASE_URL + "esscard/binding";
    public static final String URL_ESSCARD_UNBIND = BASE_URL + "esscard/unbind";
    public static final String URL_FORGET_RESET_PWD = BASE_URL + "forget/reset/pwd";
    public static final String URL_GET_CSB_SIGN = BASE_URL + "get/csb/sign";
    public static final String URL_GET_MOBILE = BASE_URL + "get/mobile";
    public static final String URL_GET_SOCIAL_SIGN_NO = BASE_URL + "get/social/sign/no";
    public static final String URL_GET_USER_INFO = BASE_URL + "get/user/info";
    public static final String URL_HOME_BANNER = BASE_URL + "home/banner";
    public static final String URL_HOME_ENTER = BASE_URL + "home/enter";
    /**
     * The constants run in ASCII name order: HOME_ENTER comes before HOME_ENTE_ALL because 'R'
     * sorts before '_'. A new endpoint fits in at its sorted place.
     */
    public static final String URL_HOME_ENTE_ALL = BASE_URL + "home/ente/all";
    public static final String URL_ID_CARD_EXIST = BASE_URL + "id/card/exist";
    /**
     * LOGIN and LOGOUT, like REGISTER, have a single path segment because their names hold no
     * underscore.
     */
    public static final String URL_LOGIN = BASE_URL + "login";
    public static final String URL_LOGOUT = BASE_URL + "logout";
    public static final String URL_MODIFY_MOBILE = BASE_URL + "modify/mobile";
    public static final String URL_NOTICE_DETAILS = BASE_URL + "notice/details";
    public static final String URL_NOTICE_LIST = BASE_URL + "notice/list";
    public static final String URL_ORGAN_AUTH_DETAIL = BASE_URL + "organ/auth/detail";
    public static final String URL_ORGAN_AUTH_QUERY = BASE_URL + "organ/auth/query";
    public static final String URL_PROFESSIONAL_ADD = BASE_URL + "professional/add";
    public static final String URL_PROFESSIONAL_DEL = BASE_URL + "professional/del";
    public static final String URL_PROFESSIONAL_GET = BASE_URL + "professional/get";
    public static final String URL_PROFESSIONAL_LIST = BASE_URL + "professional/list";
    public static final String URL_PROFESSIONAL_SHOW = BASE_URL + "professional/show";
    /**
     * Where a record type has both, the list or query endpoint and the desc or detail endpoint are
     * separate paths under the same prefix, as with proxy, sin, train, bank and organ/auth.
     */
    public static final String URL_PROXY_DESC = BASE_URL + "proxy/desc";
    public static final String URL_PROXY_LIST = BASE_URL + "proxy/list";
    public static final String URL_QUALI_ADD = BASE_URL + "quali/add";
    public static final String URL_QUALI_DEL = BASE_URL + "quali/del";
    public static final String URL_QUALI_GET = BASE_URL + "quali/get";
    public static final String URL_QUALI_LIST = BASE_URL + "quali/list";
    public static final String URL_QUALI_SHOW = BASE_URL + "quali/show";
    public static final String URL_RECOMMEND_SEARCH = BASE_URL + "recommend/search";
    public static final String URL_REGISTER = BASE_URL + "register";
    public static final String URL_RESET_PWD = BASE_URL + "reset/pwd";
    public static final String URL_SEARCH_ALL = BASE_URL + "search/all";
    public static final String URL_SEND_CODE = BASE_URL + "send/code";
    public static final String URL_SIN_DETAIL = BASE_URL + "sin/detail";
    public static final String URL_SIN_QUERY = BASE_URL + "sin/query";
    public static final String URL_SOCIAL_CARD_DETAIL = BASE_URL + "social/card/detail";
    public static final String URL_STUDENT_ADD = BASE_URL + "student/add";
    public static final String URL_STUDENT_DEL = BASE_URL + "student/del";
    public static final String URL_STUDENT_GET = BASE_URL + "student/get";
    public static final String URL_STUDENT_LIST = BASE_URL + "student/list";
    public static final String URL_STUDENT_SHOW = BASE_URL + "student/show";
    public static final String URL_TALENT_PROJECT_LIST = BASE_URL + "talent/project/list";
    public static final String URL_TRAIN_DETAIL = BASE_URL + "train/detail";
    public static final String URL_TRAIN_QUERY = BASE_URL + "train/query";
    /**
     * Like every endpoint here, this is the full URL, so callers add no prefix.
     */
    public static final String URL_UPLOAD_IMG = BASE_URL + "upload/img";
}
