/*
 * Exposes one permission-name constant, grouped under a nested permission class.
 */
package cn.gov.welvilia;

public final class Manifest {
    public static final class permission {
        public static final String rsservice = "getui.permission.GetuiService.cn.gov.fzrs.rsservice";
    }
}
