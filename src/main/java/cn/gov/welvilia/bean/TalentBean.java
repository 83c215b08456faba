/*
 * Flat data holder in which every field but type is a String, written and read through plain
 * getters and setters with no checks or conversion. When Gson builds it, Gson matches JSON keys to
 * field names, so renaming a field changes which key it binds to. Keys with no matching field are
 * dropped, and missing keys leave the field null.
 */
package cn.gov.welvilia.bean;

public class TalentBean {
    /**
     * This field and the short-named ones below hold whatever text arrives under their own keys;
     * getters return it unchanged, so empty or null values pass straight to callers.
     */
    private String xm;
    private String bh;
    private String jb;
    private String xs;
    private String zy;
    private String rq;
    private String xb;
    private String sex;
    private String zsbh;
    /**
     * Gson binds this field only to a key spelled exactly certificatNo, and the accessor names use
     * the same spelling.
     */
    private String certificatNo;
    private String name;
    private String rxn;
    private String rxy;
    private String xz;
    private String byy;
    private String byn;
    private String jdzy;
    private String byxx;
    private String byzh;
    private String jysj;
    private String jycj;
    private String xxxs;
    private String careerName;
    /**
     * Held as text, so no date parsing or format check happens here; the string keeps whatever
     * form was stored or received.
     */
    private String issuingDate;
    private String identificationLevel;
    private String xxnr;
    private String id;
    private String zg;
    /**
     * Kept as a String rather than a number, so no range check is made, and callers that need
     * arithmetic must parse it themselves.
     */
    private String evaluateScore;
    private String zsmc;
    /**
     * Stores the image reference as a String only; nothing here loads or validates it.
     */
    private String certificateImg;
    /**
     * The only primitive field: it reads 0 when never set or absent from the JSON, unlike the
     * String fields, which read null.
     */
    private int type;
    private String title;

    /**
     * Returns the stored int directly, so a real 0 cannot be told apart from an unset value.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCareerName() {
        return careerName;
    }

    public void setCareerName(String careerName) {
        this.careerName = careerName;
    }

    public String getZg() {
        return zg;
    }

    public void setZg(String zg) {
        this.zg = zg;
    }

    public String getIssuingDate() {
        return issuingDate;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    public String getEvaluateScore() {
        return evaluateScore;
    }

    public void setEvaluateScore(String evaluateScore) {
        this.evaluateScore = evaluateScore;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCertificatNo() {
        return certificatNo;
    }

    public void setCertificatNo(String certificatNo) {
        this.certificatNo = certificatNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentificationLevel() {
        return identificationLevel;
    }

    public void setIdentificationLevel(String identificationLevel) {
        this.identificationLevel = identificationLevel;
    }

    public String getCertificateImg() {
        return certificateImg;
    }

    public void setCertificateImg(String certificateImg) {
        this.certificateImg = certificateImg;
    }

    public String getXm() {
        return xm;
    }

    /**
     * Setters such as this one overwrite without checks, so passing null clears the value.
     */
    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getJb() {
        return jb;
    }

    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getZy() {
        return zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public String getXxxs() {
        return xxxs;
    }

    public void setXxxs(String xxxs) {
        this.xxxs = xxxs;
    }

    public String getJysj() {
        return jysj;
    }

    public void setJysj(String jysj) {
        this.jysj = jysj;
    }

    public String getJycj() {
        return jycj;
    }

    public void setJycj(String jycj) {
        this.jycj = jycj;
    }

    public String getZsbh() {
        return zsbh;
    }

    public void setZsbh(String zsbh) {
        this.zsbh = zsbh;
    }

    public String getXs() {
        return xs;
    }

    public void setXs(String xs) {
        this.xs = xs;
    }

    public String getXxnr() {
        return xxnr;
    }

    public void setXxnr(String xxnr) {
        this.xxnr = xxnr;
    }

    public String getRxy() {
        return rxy;
    }

    public void setRxy(String rxy) {
        this.rxy = rxy;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getByy() {
        return byy;
    }

    public void setByy(String byy) {
        this.byy = byy;
    }

    public String getByn() {
        return byn;
    }

    public void setByn(String byn) {
        this.byn = byn;
    }

    public String getJdzy() {
        return jdzy;
    }

    public void setJdzy(String jdzy) {
        this.jdzy = jdzy;
    }

    public String getRxn() {
        return rxn;
    }

    public void setRxn(String rxn) {
        this.rxn = rxn;
    }

    public String getByxx() {
        return byxx;
    }

    public void setByxx(String byxx) {
        this.byxx = byxx;
    }

    public String getByzh() {
        return byzh;
    }

    public void setByzh(String byzh) {
        this.byzh = byzh;
    }

    /**
     * title and zsmc below follow the same pattern: each value comes back exactly as last set,
     * with no trimming or default.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZsmc() {
        return zsmc;
    }

    public void setZsmc(String zsmc) {
        this.zsmc = zsmc;
    }
}
