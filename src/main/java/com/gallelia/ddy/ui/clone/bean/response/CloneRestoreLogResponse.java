package com.gallelia.ddy.ui.clone.bean.response;

import com.zalrezo.ddy.base.bean.NoProGuard;

import java.util.List;

/**
 * 云还原任务记录
 */
public class CloneRestoreLogResponse implements NoProGuard {

    public String TaskId;//任务id
    public String TaskName;//任务名称
    public String SourcePlanName;//来源方案名称
    public long SourceOrderId;//来源云机订单id
    public String OrderIdPrefix;
    public String OrderIdSuffix;
    public String SourceOrderRemark;//来源云机备注
    public String CreateTime;//创建时间
    public String DeviceModel;//机型
    public String DeviceIMEI;//IMEI
    public long FileSize;//备份文件大小（字节）
    public int TotalCount;//还原云机总数
    public int SuccessCount;//成功数
    public int FailCount;//失败数
    public boolean IsHistoryTask;//是否已结束
    public List<OrderIdsBean> OrderIds;//各云机的还原结果
}
