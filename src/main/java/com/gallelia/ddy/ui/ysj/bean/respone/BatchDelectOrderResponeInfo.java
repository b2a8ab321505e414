package com.gallelia.ddy.ui.ysj.bean.respone;

import com.zalrezo.ddy.base.bean.NoProGuard;

/**
 * 批量清除返回
 */
public class BatchDelectOrderResponeInfo implements NoProGuard {
}
