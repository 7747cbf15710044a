/*
 * Policy applied when the event bus is used: MAIN_THREAD throws IllegalStateException unless the
 * calling thread's looper is the main looper, and NO_OP accepts any thread.
 */
package unnamed;

import android.os.Looper;

public interface ThreadEnforcer {
   ThreadEnforcer MAIN_THREAD = new ThreadEnforcer() {
     @Override
     public void enforce(BusEvent bus) {
         // A thread without a looper gets null from myLooper, so it also fails this check.
         if (Looper.myLooper() != Looper.getMainLooper()) {
             throw new IllegalStateException("Event bus " + bus + " accessed from non-main thread " + Looper.myLooper());
         }
     }
  };

    ThreadEnforcer NO_OP = new ThreadEnforcer() {
       @Override
       public void enforce(BusEvent bus) {
    	   // nop
       }
    };
    void enforce(BusEvent bus);
}
