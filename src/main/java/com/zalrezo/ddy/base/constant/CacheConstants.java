package com.zalrezo.ddy.base.constant;

/**
 * <pre>
 *     desc   : 缓存相关常量
 * </pre>
 */
public interface CacheConstants {
    //时间
    int SEC = 1;
    /**
     * All values are in seconds: HOUR is 3600 and DAY is 86400.
     */
    int MIN = 60;
    int HOUR = 60 * 60;
    int DAY = 24 * 60 * 60;
}
