/*
 * Holds the current user in one static UserBean that setUser replaces. While no user is set, the
 * getters return -1 or an empty string and the setters do nothing. isLogin needs a user with an id
 * above 0.
 */
package cn.gov.welvilia.utils;

import cn.gov.welvilia.bean.UserBean;

public class UserUtils {

    /**
     * Shared by every caller, with no copy made, so changes through the setters are seen by all.
     */
    private static UserBean sUser;

    public static void setUser(UserBean user){
        sUser = user;
    }
    public static int getUserId() {
        if(null != sUser) {
            return sUser.getUserId();
        }
        return -1;
    }

    public static String getSignNo() {
        if(null != sUser) {
            return sUser.getSignNo();
        }
        return "";
    }

    public static void setSignNo(String signNo) {
        if(null != sUser) {
            sUser.setSignNo(signNo);
        }
    }

    public static String getStatus() {
        if(null != sUser) {
            return sUser.getStatus();
        }
        return "";
    }
    public static String getUserName() {
        if(null != sUser) {
            return sUser.getRealName();
        }
        return "";
    }

    public static String getUserNum() {
        if(null != sUser) {
            return sUser.getMobile();
        }
        return "";
    }

    public static void setUserNum(String num) {
        if(null != sUser) {
            sUser.setMobile(num);
        }
    }

    public static String getUserIdCard() {
        if(null != sUser) {
            return sUser.getIdCardNo();
        }
        return "";
    }

    public static boolean isLogin() {
        // A user set with an id of 0 or below still counts as logged out.
        return (null != sUser && sUser.getUserId() > 0);
    }
}
