/*
 * Holds one lazily created, process-wide thread pool and submits runnables to it. Pool sizes
 * derive from the CPU count, and idle threads, core ones included, exit after 30 seconds. When
 * both the bounded queue and the maximum thread count are exhausted, a task runs on its own new
 * thread instead of failing.
 */
package material.com.base.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  /**
   * Clamped to the range 2 to 4: 8 CPUs give a core size of 4 and a maximum of 17, while 1 CPU
   * gives a core size of 2 and a maximum of 3.
   */
  private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
  private static final int maxPoolSize = cpuCount * 2 + 1;

  private static final ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "AsyncTask #" + counter.getAndIncrement());
    }
  };

  /**
   * Threads beyond the core count start only once these 128 slots are full.
   */
  private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);

  private static volatile ExecutorService executor;

  public static ExecutorService getExecutor() {
    // Double-checked locking, where the volatile field makes the assigned pool visible to other
    // threads.
    if (executor == null) {
      synchronized (TaskExecutor.class) {
        if (executor == null) {
          ThreadPoolExecutor exe =
              new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS,
                  workQueue, threadFactory);
          exe.allowCoreThreadTimeOut(true);
          exe.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
              // run the rejected task on its own thread
              Thread thread = new Thread(r);
              thread.setName("AsyncTask # rejectedExecution");
              thread.start();
            }
          });

          executor = exe;
        }
      }
    }
    return executor;
  }

  public static void execute(Runnable runnable) {
    getExecutor().execute(runnable);
  }

  public static void execute2(Runnable runnable) {
    getExecutor().execute(runnable);
  }
}
