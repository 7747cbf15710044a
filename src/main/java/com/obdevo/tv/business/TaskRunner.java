package com.obdevo.tv.business;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.utils.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs TaskSources on background threads and hands each result to its callback on the main
 * thread. A tag groups tasks: they can be checked and cancelled together; a cancelled task's
 * result is dropped.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final List<Task> tasks = new ArrayList<Task>();

    private final class Task implements Runnable {
        final TaskSource source;
        final ResultCallback<Object> callback;
        final int tag;
        volatile boolean cancelled;

        Task(TaskSource source, ResultCallback<Object> callback, int tag) {
            this.source = source;
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void run() {
            Object result = null;
            try {
                if (!cancelled) {
                    result = source.produce();
                }
            } catch (Throwable e) {
                ExceptionLogger.logException(e);
            }
            final Object value = result;
            AppInitializer.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    remove(Task.this);
                    if (!cancelled && callback != null) {
                        callback.onResult(value);
                    }
                }
            });
        }
    }

    public void execute(TaskSource source, ResultCallback<?> callback) {
        executeTagged(source, callback, -1, false);
    }

    /** @param cancelSameTag cancel the running tasks with this tag first */
    @SuppressWarnings("unchecked")
    public void executeTagged(TaskSource source, ResultCallback<?> callback, int tag,
            boolean cancelSameTag) {
        if (cancelSameTag) {
            cancelTask(tag);
        }
        Task task = new Task(source, (ResultCallback<Object>) callback, tag);
        synchronized (tasks) {
            tasks.add(task);
        }
        executor.execute(task);
    }

    public boolean isTaskRunning(int tag) {
        synchronized (tasks) {
            for (Task task : tasks) {
                if (task.tag == tag && !task.cancelled) {
                    return true;
                }
            }
        }
        return false;
    }

    public void cancelTask(int tag) {
        synchronized (tasks) {
            for (Task task : tasks) {
                if (task.tag == tag) {
                    task.cancelled = true;
                }
            }
        }
    }

    public boolean hasTasks() {
        synchronized (tasks) {
            return !tasks.isEmpty();
        }
    }

    private void remove(Task task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }
}
