/*
 * Callback reporting whether claiming the new user reward succeeded.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * 新人福利领取结果回调
 */
public interface INewWelFareDialog {

    void getWelfareSuccess();

    void getWelfareFailed();
}
