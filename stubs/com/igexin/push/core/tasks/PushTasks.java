/*
 * Replacement for the push SDK's task runner: runTask executes the task it is handed.
 */
package com.igexin.push.core.tasks;

import com.igexin.push.task.BaseTask;

public class PushTasks {
    private static final PushTasks instance = new PushTasks();

    public static PushTasks getInstance() {
        return instance;
    }

    public static void runTask(Object task) throws Exception {
        ((BaseTask) task).execute();
    }
}
