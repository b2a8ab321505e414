/*
 * Describes one entry in the batch operation menu: a text resource id, an operation code and an
 * image resource id. All three are fixed by the constructor and read through getters only. The
 * code constants split into operation codes 1 to 14 and key-press codes from 1000 up.
 */
package com.gallelia.ddy.ui.batch.bean;

/**
 * 批量操作管理实体类
 *
 */

public class BatchOperatorBean {
    public static final int BATCH_CODE_REBOOT=1; //重启
    public static final int BATCH_CODE_RESET=2; //重置
    public static final int BATCH_CODE_REFRESH=3; //刷新
    public static final int BATCH_CODE_COPY_INFO=4; //复制信息
    public static final int BATCH_CODE_INSTALL=5; //安装APP
    public static final int BATCH_CODE_UNINSTALL=6; //卸载app
    public static final int BATCH_CODE_RUN_APP=7; //运行App
    public static final int BATCH_CODE_STOP_APP=8; //停止app
    public static final int BATCH_CODE_CLEAR_BACKGROUND=9; //清理后台
    public static final int BATCH_CODE_REFRESH_FREQUENCY=10; //频繁刷新
    public static final int BATCH_CODE_REFRESH_SORT=11; //刷新排序
    public static final int BATCH_CODE_SETTING_COMMON=12; //设置为常用
    public static final int BATCH_CODE_RARELY_USED=13; //不常用
    public static final int BATCH_CODE_AUTH_TRANSFER=14; //授权转让

    /**
     * Key-press codes start at 1000, so they never coincide with the operation codes 1 to 14
     * above.
     */
    public static final int BATCH_CODE_BACK=1000;  //返回键
    public static final int BATCH_CODE_BACK_HOME=1001; //home键
    public static final int BATCH_CODE_MENU=1002; //menu键

    private int operatorTextRes;
    private int operatorCode;
    private int operatorImageRes;

    /**
     * No setters exist, so the three values cannot change after construction, and none of them is
     * range-checked here.
     */
    public BatchOperatorBean(int operatorTextRes, int operatorCode, int operatorImageRes) {
        this.operatorTextRes = operatorTextRes;
        this.operatorCode = operatorCode;
        this.operatorImageRes = operatorImageRes;
    }

    public int getOperatorTextRes() {
        return operatorTextRes;
    }

    public int getOperatorCode() {
        return operatorCode;
    }

    public int getOperatorImageRes() {
        return operatorImageRes;
    }

}
