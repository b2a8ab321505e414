/*
 * Serializable wrapper that keeps the given ExportPullInfo list reference directly.
 */
package com.gallelia.ddy.ui.manage.bean;

import java.io.Serializable;
import java.util.List;

public class SavePullInfo implements Serializable {
    public List<ExportPullInfo> list;

    public SavePullInfo(List<ExportPullInfo> list) {
        this.list = list;
    }
}
