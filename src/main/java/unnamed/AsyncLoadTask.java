/*
 * Runnable that loads a value for a key through ag.a, stores it on the owner and wakes threads
 * waiting on the owner's monitor.
 */
package unnamed;

public class AsyncLoadTask  implements Runnable{
  final com.tendcloud.tenddata.ag owner;
  final String key;
  
  public AsyncLoadTask(com.tendcloud.tenddata.ag owner, String key) {
	this.owner = owner;
	this.key = key;
  }

@Override
public void run() {
  try {
    com.tendcloud.tenddata.u loadCp = com.tendcloud.tenddata.ag.a(owner, key);
    // The result is stored and waiters are woken only while owner.g is false; notifyAll needs the
    // owner's lock, hence the synchronized block.
    if (!owner.g) {
      owner.a = loadCp;
      synchronized (owner) {
        owner.notifyAll();
      }
    }
    // After a three-second pause the stored value goes back to ag.a when its b() check is true;
    // any Throwable, an interrupted sleep included, ends the task silently.
    Thread.sleep(3000);
    if (owner.a.b()) {
      com.tendcloud.tenddata.ag.a(owner, owner.a);
    }
  } catch (Throwable e) {
  }
}
}
