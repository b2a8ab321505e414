/*
 * Wraps one item of any type together with per-item state: a plain checked flag and three volatile
 * flags for a screenshot taken, a retry done and a request in flight. warpList turns a list of
 * items into a list of new wrappers, and each wrapper starts with every flag false.
 */
package com.gallelia.ddy.ui.batch.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoWrapper<WrapItem>{

    private WrapItem wrapItem;
    private boolean checked;
    /**
     * volatile makes a write from one thread visible to reads on other threads, which the plain
     * checked field does not guarantee.
     */
    private volatile boolean haveShotImg;
    private volatile boolean haveRetry=false;
    private volatile boolean requesting=false;

    public OrderInfoWrapper(WrapItem wrapItem) {
        this.wrapItem = wrapItem;
    }

    public WrapItem getWrapItem() {
        return wrapItem;
    }

    public void setWrapItem(WrapItem wrapItem) {
        this.wrapItem = wrapItem;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHaveShotImg() {
        return haveShotImg;
    }

    public void setHaveShotImg(boolean haveShotImg) {
        this.haveShotImg = haveShotImg;
    }

    public boolean isHaveRetry() {
        return haveRetry;
    }

    public void setHaveRetry(boolean haveRetry) {
        this.haveRetry = haveRetry;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * Clears the three volatile flags but leaves checked and the wrapped item as they are.
     */
    public void resetFlags(){//当当前WrapItem不可用时，需要重置相关标志位
        haveShotImg=false;
        haveRetry=false;
        requesting=false;
    }

    /**
     * Order and size are kept, and null elements are wrapped as well; an empty list yields an
     * empty list, but a null list throws IllegalStateException.
     */
    public static <WrapItem> List<OrderInfoWrapper<WrapItem>> warpList(List<WrapItem> wrapItems) {
        if (wrapItems!=null){
            List<OrderInfoWrapper<WrapItem>> wrappers=new ArrayList<>(wrapItems.size());

            for (WrapItem wrapItem : wrapItems) {
                wrappers.add(new OrderInfoWrapper<>(wrapItem));
            }

            return wrappers;
        }else{
            throw new IllegalStateException("wrapItems不能为空");
        }

    }
}
