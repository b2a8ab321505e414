/*
 * Wraps restore task lists posted on the event bus, with one event type for tasks in progress and
 * one for finished tasks, so each tab fragment subscribes only to its own list.
 */
package com.gallelia.ddy.ui.clone.event;

import com.gallelia.ddy.ui.clone.bean.response.CloneRestoreLogResponse;

import java.util.List;

/**
 * 迁移相关事件
 */
public class CloneEvent {

    /**
     * 进行中的还原任务
     */
    public static class SetDoingCloneEvent {
        /**
         * The list is stored as given, and receivers get that same reference back from the getter.
         */
        private final List<CloneRestoreLogResponse> list;

        public SetDoingCloneEvent(List<CloneRestoreLogResponse> list) {
            this.list = list;
        }

        public List<CloneRestoreLogResponse> getList() {
            return list;
        }
    }

    /**
     * 已结束的还原任务
     */
    public static class SetDoneCloneEvent {
        private final List<CloneRestoreLogResponse> list;

        public SetDoneCloneEvent(List<CloneRestoreLogResponse> list) {
            this.list = list;
        }

        public List<CloneRestoreLogResponse> getList() {
            return list;
        }
    }
}
