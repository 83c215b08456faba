package cn.gov.welvilia.bean;

/**
 * Paging state of a list response.
 */
public class PageBean {
    /**
     * false on the last page.
     */
    private boolean hasNextPage;

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
