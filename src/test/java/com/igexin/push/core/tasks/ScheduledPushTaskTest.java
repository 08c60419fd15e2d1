/*
 * Checks that executing a ScheduledPushTask runs the BaseTask held in its data field exactly once,
 * counted in runs.
 */
package com.igexin.push.core.tasks;

import static org.junit.Assert.assertEquals;

import com.igexin.push.task.BaseTask;

import org.junit.Test;

public class ScheduledPushTaskTest {
    private int runs;

    @Test
    public void executingHandsItsDataToPushTasks() throws Exception {
        ScheduledPushTask task = new ScheduledPushTask(PushTasks.getInstance());
        task.data = new BaseTask() {
            @Override
            public void execute() {
                runs++;
            }
        };
        task.execute();
        assertEquals(1, runs);
    }
}
