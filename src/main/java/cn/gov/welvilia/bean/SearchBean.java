package cn.gov.welvilia.bean;

/**
 * One service point (card-making, card-issuing, skills-appraisal or private-training point).
 * The search results fill the common fields; the detail request also fills those of its type.
 */
public class SearchBean {
    private String id;
    private String title;
    private String addr;
    private String mobile;
    /**
     * Distance from the position sent with the request, in metres.
     */
    private int distance;
    private double latitude;
    private double longitude;
    /**
     * Card-making point: weekend opening hours.
     */
    private String openTime;
    /**
     * Skills-appraisal point: station code, principal, operator, appraisal level, approval time
     * ("YYYY.MM") and appraised trades (content).
     */
    private String postcode;
    private String principal;
    private String operator;
    private String level;
    private String authTime;
    private String content;
    /**
     * Private training institution: licence number, certificate number, legal person, president
     * and status ("正常" when in order); its training items are in content.
     */
    private String approveNo;
    private String certNo;
    private String legalPerson;
    private String president;
    private String trainStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddr() {
        return addr;
    }

    public String getMobile() {
        return mobile;
    }

    public int getDistance() {
        return distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getOperator() {
        return operator;
    }

    public String getLevel() {
        return level;
    }

    public String getAuthTime() {
        return authTime;
    }

    public String getContent() {
        return content;
    }

    public String getApproveNo() {
        return approveNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getPresident() {
        return president;
    }

    public String getTrainStatus() {
        return trainStatus;
    }
}
