/*
 * Gson target for one article page; the list key is articleData, and an absent key leaves null.
 */
package cn.gov.welvilia.bean;

import java.util.List;

/**
 * One page of articles: {"page": {...}, "articleData": [...]}.
 */
public class ProxyListBean {
    private PageBean page;
    private List<ProxyBean> articleData;

    public PageBean getPage() {
        return page;
    }

    public List<ProxyBean> getArticleData() {
        return articleData;
    }
}
