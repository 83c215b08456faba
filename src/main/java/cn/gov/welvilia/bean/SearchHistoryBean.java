/*
 * Holds one word under the key searchWord; it has no setter.
 */
package cn.gov.welvilia.bean;

/**
 * One search-history word.
 */
public class SearchHistoryBean {
    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }
}
