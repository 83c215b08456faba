/*
 * Holds two result lists side by side, one of IconBean items and one of ProxyBean items; either
 * list stays null until its setter runs, so readers must check before iterating.
 */
package cn.gov.welvilia.bean;

import java.util.List;

public class SearchAllBean {
    private List<IconBean> shortcutData;
    private List<ProxyBean> articleData;

    public List<IconBean> getShortcutData() {
        return shortcutData;
    }

    public void setShortcutData(List<IconBean> shortcutData) {
        this.shortcutData = shortcutData;
    }

    public List<ProxyBean> getArticleData() {
        return articleData;
    }

    public void setArticleData(List<ProxyBean> articleData) {
        this.articleData = articleData;
    }
}
