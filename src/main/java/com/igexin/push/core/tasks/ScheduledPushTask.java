/*
 * A task whose execution passes its inherited data to PushTasks.runTask.
 */
package com.igexin.push.core.tasks;

import com.igexin.push.task.BaseTask;

public final class ScheduledPushTask extends BaseTask {
    final PushTasks owner;

    public ScheduledPushTask(PushTasks owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() throws Exception {
        // Any exception from runTask propagates out of execute.
        PushTasks.runTask(data);
    }
}
