package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utility/Helper methods.
 */
final class BoltsExecutors {

    /**
     * Shared instance.
     */
    private static final BoltsExecutors instance = new BoltsExecutors();

    /**
     * @return if the running platform is Android.
     */
    private static boolean isAndroid() {
        // When the property is missing the platform is treated as not Android.
        final String name = System.getProperty("java.runtime.name");
        return name == null ? false : name.toLowerCase(Locale.US).contains("android");
    }

    /**
     * Internal pool.
     */
    private final ExecutorService cachedPool = isAndroid() ? AndroidExecutorPool.newCachedThreadPool() : Executors.newCachedThreadPool();

    /**
     * Internal direct (same thread) executor.
     */
    private final Executor directExecutor;

    /**
     * Default constructor.
     */
    private BoltsExecutors() {
        directExecutor = new DepthLimitedExecutor();
    }   
    
    /**
     * One cached pool shared by the whole process. It also takes the overflow tasks from the
     * direct executor.
     */
    public static ExecutorService getPool(){
    	return instance.cachedPool;
    }

    /**
     * @return the {@link Executor} instance for this helper.
     */
    static Executor getDirectExecutor() {
        return instance.directExecutor;
    }

    /**
     * Direct {@link Executor} that executes the delegate {@link Runnable} on the current/same
     * thread. There is a cap of nested calls for 15 after that it will spin the {@link Runnable}
     * on the shared pool.
     */
    static class DepthLimitedExecutor implements Executor {
        private ThreadLocal<Integer> depth = new ThreadLocal<Integer>();

        private DepthLimitedExecutor() {
        }

        /**
         * Increments the depth.
         * @return the current depth
         */
        private int enter() {
            final Integer current = depth.get();
            // A missing value means this thread is not inside execute, which counts as depth 0.
            final int currentValue = current == null ? 0 : current.intValue();
            final int newDepth = currentValue + 1;
            depth.set(newDepth);
            return newDepth;
        }

        /**
         * Decrements the depth.
         * @return the current depth
         */
        private int exit() {
            final Integer current = depth.get();
            final int currentValue = current == null ? 0 : current.intValue();
            final int newDepth = currentValue - 1;
            // The entry is removed at zero so pooled threads do not keep stale per-thread state.
            if (newDepth == 0) {
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public void execute(Runnable delegate) {
            final int currentDepth = enter();
            try {
                // Up to 15 nested calls on one thread run inline. The 16th goes to the pool, which
                // starts a fresh stack on another thread and keeps deep chains from overflowing
                // this one.
                if (currentDepth <= 15) {
                    delegate.run();
                } else {
                    getPool().execute(delegate);
                }
            } finally {
                // Runs even when delegate throws, so the depth count stays balanced.
                exit();
            }
        }
    }
}
