package com.gallelia.ddy.ui.ysj.bean;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * "dg dump xm" 返回的 Xposed 状态
 */
public class XPosedInfo implements NoProGuard {

    public XmInfo xm;

    public static class XmInfo implements NoProGuard {
        /**
         * ENABLED / DISABLED / NOT_SUPPORT
         */
        public String statusPretty;
    }
}
