/*
 * Replacement for the push SDK's base task: a task that carries data and does its work when executed.
 */
package com.igexin.push.task;

public abstract class BaseTask {
    public Object data;

    public abstract void execute() throws Exception;
}
