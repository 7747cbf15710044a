/*
 * Handler on a given looper that, for message code 10, calls unregisterListener with bm.b(owner)
 * on the object bm.a(owner) returns, skipping the call when that is null; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SensorStopHandler extends Handler {
	
  final com.tendcloud.tenddata.bm owner;
	  
  public SensorStopHandler(com.tendcloud.tenddata.bm owner, Looper looper) {
	super(looper);
	this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 10:
      if (com.tendcloud.tenddata.bm.a(owner) != null) {
        com.tendcloud.tenddata.bm.a(owner).unregisterListener(com.tendcloud.tenddata.bm.b(owner));
      }
      break;
    }
  }
  
}
