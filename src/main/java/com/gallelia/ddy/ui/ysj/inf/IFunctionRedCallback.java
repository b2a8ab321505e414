/*
 * Lets a holder read the map of per-function red dots and mark one function read; each map entry
 * wraps a single flag in Data.
 */
package com.gallelia.ddy.ui.ysj.inf;

import java.util.Map;

/**
 * 功能红点（未读提示）
 * key 为功能名 + 订单ID
 */
public interface IFunctionRedCallback {

    /**
     * 当前红点状态，没有时返回 null
     */
    Map<String, Data> getFunctionRed();

    /**
     * 标记某个功能已读
     */
    void setFunctionRedRead(String key, long orderId);

    /**
     * 单个功能的红点数据
     */
    class Data {
        /**
         * True while the function should still show its red dot.
         */
        private boolean bRed;

        public Data(boolean bRed, Object data) {
            this.bRed = bRed;
        }

        public boolean isbRed() {
            return bRed;
        }

        public void setbRed(boolean bRed) {
            this.bRed = bRed;
        }
    }
}
