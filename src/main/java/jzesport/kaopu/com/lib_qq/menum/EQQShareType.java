/*
 * Lists the share targets with the int code that QQModel.shareWebPage compares against; only the
 * friend target exists.
 */
package jzesport.kaopu.com.lib_qq.menum;

/**
 * QQ分享目标
 */
public enum EQQShareType {
    /**
     * QQ好友
     */
    E_SHARE_SESSION(0);

    private final int value;

    EQQShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
