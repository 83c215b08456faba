/*
 * Gson target for one notice page; either field is null when the response omits it.
 */
package cn.gov.welvilia.bean;

import java.util.List;

/**
 * One page of notices: {"page": {...}, "data": [...]}.
 */
public class NoticeListBean {
    private PageBean page;
    private List<NoticeBean> data;

    public PageBean getPage() {
        return page;
    }

    public List<NoticeBean> getData() {
        return data;
    }
}
