/*
 * One-shot broadcast receiver that, on any broadcast, wakes all threads waiting on the shared lock
 * and then unregisters itself from the stored context.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class WakeUpReceiver extends BroadcastReceiver {
	
  final Object lock;
  final Context context;

  public WakeUpReceiver(Object obj, Context context) {
    this.lock = obj;
    this.context = context;
  }

  @Override
  public void onReceive(Context receiverContext, Intent intent) {
	  try {
	      synchronized (lock) {
	          try {
	            lock.notifyAll();
	          } catch (Exception e) {

	          } finally {
	        	  // In finally, so unregistering runs even if notifyAll fails; a Throwable from
	        	  // unregistering is swallowed by the outer catch.
	        	  context.unregisterReceiver(this);
	          }
	      }
	  } catch (Throwable e) {
	  }
  }
}
