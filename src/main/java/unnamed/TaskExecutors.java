/*
 * Provides a factory for thread pools sized by processor count and a shared executor that hands
 * tasks to the main thread's looper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutors {
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * With 4 processors the pool gets 5 core threads and a maximum of 9.
   */
  static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
  /**
   * The one instance holds the main-thread executor that getMainExecutor returns.
   */
  private static final TaskExecutors INSTANCE = new TaskExecutors();

  private final Executor mainExecutor = new MainThreadExecutor();

  private TaskExecutors() {
  }

  public static ExecutorService createThreadPool() {
    ExecutorService threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>());
    // Core threads may also expire after the 1-second keep-alive, so an idle pool ends up with no
    // threads.
    setCoreThreadTimeout((ThreadPoolExecutor) threadPoolExecutor, true);
    return threadPoolExecutor;
  }

  @SuppressLint("NewApi")
  public static void setCoreThreadTimeout(ThreadPoolExecutor executor, boolean flag) {
    // allowCoreThreadTimeOut exists from API level 9 on; below that the call is skipped and core
    // threads stay alive.
    if (Build.VERSION.SDK_INT >= 9) {
      executor.allowCoreThreadTimeOut(flag);
    }
  }

  public static Executor getMainExecutor() {
    return INSTANCE.mainExecutor;
  }

  // Runs tasks on the main (UI) thread.
  static class MainThreadExecutor implements Executor {
    private MainThreadExecutor() {
    }

    @Override
    public void execute(Runnable r) {
      // Each task is posted to the main looper's queue, so it runs later even when execute is
      // called on the main thread.
      new Handler(Looper.getMainLooper()).post(r);
    }
  }
}
