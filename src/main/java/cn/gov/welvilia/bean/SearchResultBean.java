package cn.gov.welvilia.bean;

import java.util.List;

/**
 * One page of service points: {"page": {...}, "data": [...]}.
 */
public class SearchResultBean {
    private List<SearchBean> data;
    private PageBean page;

    public List<SearchBean> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }
}
