/*
 * Result for one device within a restore task; Status 1 marks success and every other value marks
 * failure.
 */
package com.gallelia.ddy.ui.clone.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 还原任务中单台云机的结果
 */
public class OrderIdsBean implements NoProGuard {

    public long OrderId;
    public String OrderIdPrefix;
    public String OrderIdSuffix;
    public String OrderRemark;
    public int MonthCardType;//月卡类型
    public int Status;//1 成功，其它失败
}
