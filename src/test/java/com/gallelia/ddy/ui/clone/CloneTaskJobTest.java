/*
 * Seeds a plan and a restore task on the harness server, reaches the task log screen through the
 * manager's task button, and checks how task-row controls change the server's task records. A
 * running task's row has a cancel control and a history task's row has a delete control. The tests
 * use these controls to tell the running list from the finished one.
 */
package com.gallelia.ddy.ui.clone;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertTrue;


import com.gallelia.ddy.ui.clone.activity.CloneLogListActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.backend.CloneRoutes;

/** Restore tasks: the task list shows running tasks, a running task can be cancelled, a finished one deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloneTaskJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session("ucid-clone-task");

    @Test
    public void cancelledTaskEndsOnServerAndMovesToDone() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        // The task restores the plan sourced from order 100001 onto two phones, 100002 and 100003.
        CloneRoutes.Task task = home.harness.server.clone.addTask(home.ucid, plan, Arrays.asList(100002L, 100003L));
        CloneLogListActivity activity = CloneJobs.fromManager(R.id.text_clone_task, CloneLogListActivity.class);

        CloneJobs.inRow(activity, R.id.text_clone_ing_cancel, "游戏备份").performClick();

        // The server marks a cancelled task as a history task, so the row reappears with the
        // finished list's delete control.
        idle(() -> task.IsHistoryTask);
        // 撤销后列表刷新，记录出现在“已完成”页
        assertTrue(CloneJobs.inRow(activity, R.id.text_clone_ing_delete, "游戏备份") != null);
    }

    @Test
    public void deletedFinishedTaskLeavesServer() throws Exception {
        CloneRoutes.Plan plan = home.harness.server.clone.addPlan(home.ucid, "游戏备份", 100001);
        CloneRoutes.Task task = home.harness.server.clone.addTask(home.ucid, plan, Arrays.asList(100002L));
        // A history task with one success counts as finished, so its row shows the delete control
        // rather than cancel.
        task.IsHistoryTask = true;
        task.SuccessCount = 1;
        CloneLogListActivity activity = CloneJobs.fromManager(R.id.text_clone_task, CloneLogListActivity.class);

        CloneJobs.inRow(activity, R.id.text_clone_ing_delete, "游戏备份").performClick();

        // Deleting must remove the task from the server's list entirely, not just hide it.
        idle(() -> home.harness.server.clone.tasks(home.ucid).isEmpty());
    }
}
