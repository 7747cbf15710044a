/*
 * Wraps a Runnable as a task that is itself a Runnable, so running it simply runs the wrapped
 * Runnable on the caller's thread.
 */
package com.obdevo.tv.utils.task;

/**
 * 构建Runnable的任务
 */
public class TaskRunnable extends TaskBase<Runnable> implements Runnable
{
    
    public TaskRunnable(TaskContext owner, Runnable runnable)
    {
        super(owner, runnable);
    }
    
    @Override
    public void run()
    {
        task.run();
    }
    
}
