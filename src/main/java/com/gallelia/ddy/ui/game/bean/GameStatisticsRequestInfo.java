package com.gallelia.ddy.ui.game.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 游戏行为统计请求
 */
public class GameStatisticsRequestInfo extends BaseRequestValueInfo {
    public String GameName;//游戏名称
    public int ActionType;//行为类型 0下载 1安装
}
