package cn.gov.welvilia.utils;

public class StringUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * Login password: 6 to 16 visible ASCII characters (letters, digits and symbols, no spaces).
     */
    public static boolean isLegalPwd(String pwd) {
        return pwd != null && pwd.matches("^[\\x21-\\x7E]{6,16}$");
    }
}
