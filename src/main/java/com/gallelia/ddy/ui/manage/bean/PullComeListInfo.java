/*
 * Serializable holder for a list of PullComeInfo; the list stays null until set.
 */
package com.gallelia.ddy.ui.manage.bean;

import java.io.Serializable;
import java.util.List;

public class PullComeListInfo implements Serializable {

    private List<PullComeInfo>  list;

    public List<PullComeInfo> getList() {
        return list;
    }

    public void setList(List<PullComeInfo> list) {
        this.list = list;
    }
}
