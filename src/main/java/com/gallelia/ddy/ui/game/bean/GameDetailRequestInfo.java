/*
 * Detail request for one game, adding GameID to the base fields.
 */
package com.gallelia.ddy.ui.game.bean;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 游戏详情请求
 */
public class GameDetailRequestInfo extends BaseRequestValueInfo {
    public String GameID;//游戏id
}
