/*
 * Search request combining a name filter with a group filter; GameID here names the group, not a
 * single game.
 */
package com.gallelia.ddy.ui.game.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 游戏搜索请求
 */
public class GameSearchRequestInfo extends BaseRequestValueInfo {
    public String GameName;//搜索的游戏名称，空为全部
    public String GameID;//游戏分组id，空为全部
}
