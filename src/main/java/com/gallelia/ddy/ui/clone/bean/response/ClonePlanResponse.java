package com.gallelia.ddy.ui.clone.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 迁移方案
 */
public class ClonePlanResponse implements NoProGuard, MultiItemEntity {

    public long PlanId;//方案id，购买页本地插入的新购项为 0
    public String PlanName;//方案名称
    public int Status;//方案状态：0 空方案，1 创建中，2 取消中，其它为已创建
    public String SurplusTime;//剩余时间
    public boolean IsExprieRemind;//是否即将过期
    public String ExprieTime;//过期时间
    public String CreateTime;//创建时间
    public long FileSize;//备份文件大小（字节）
    public long OrderId;//来源云机订单id
    public String OrderIdPrefix;
    public String OrderIdSuffix;
    public String OrderRemark;//来源云机备注
    public String DeviceModel;//保存的机型
    public String DeviceIMEI;//保存的 IMEI
    public int KernelType;//内核类型
    public int KernelVersion;//内核版本

    /**
     * 2 新购项（购买页头部），0 空方案，1 已有备份的方案
     */
    @Override
    public int getItemType() {
        if (PlanId == 0) {
            return 2;
        }
        return Status == 0 ? 0 : 1;
    }
}
