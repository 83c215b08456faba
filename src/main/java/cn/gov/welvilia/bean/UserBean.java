package cn.gov.welvilia.bean;

/**
 * The signed-in user, held by UserUtils.
 */
public class UserBean {
    /**
     * Positive for a signed-in user.
     */
    private int userId;
    private String realName;
    private String mobile;
    private String idCardNo;
    /**
     * Light colour of the account: "1" green, "2" yellow, "3" red.
     */
    private String status;
    /**
     * Sign number of the bound e-card; "" when none is bound.
     */
    private String signNo;

    public int getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getStatus() {
        return status;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }
}
