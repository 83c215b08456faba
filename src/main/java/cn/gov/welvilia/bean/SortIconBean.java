package cn.gov.welvilia.bean;

import java.util.List;

/**
 * One category of service entries, such as "证卡管理", "办事服务" or "人才服务".
 */
public class SortIconBean {
    private String catName;
    private List<IconBean> list;

    public String getCatName() {
        return catName;
    }

    public List<IconBean> getList() {
        return list;
    }
}
