/*
 * Holder for the reply to an IP location lookup. The outer object only wraps data, whose three
 * string fields give province, city and carrier. Neither class has setters.
 */
package com.gallelia.ddy.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * ip 归属地查询结果
 */
public class AddressInfo implements NoProGuard {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements NoProGuard {
        private String region;//省
        private String city;//市
        private String isp;//运营商

        public String getRegion() {
            return region;
        }

        public String getCity() {
            return city;
        }

        public String getIsp() {
            return isp;
        }
    }
}
