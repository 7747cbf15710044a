/*
 * Bluetooth LE scan callback that does nothing until aw.a() returns non-null, then turns each
 * reported device into a JSON object through aw.a and hands it to put on the object aw.b()
 * returns.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.json.JSONObject;

public final class BleScanCallback
  implements BluetoothAdapter.LeScanCallback
{
  @Override
  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    if (com.tendcloud.tenddata.aw.a() != null)
    {
      JSONObject deviceInfo = com.tendcloud.tenddata.aw.a(com.tendcloud.tenddata.aw.a(), device);
      com.tendcloud.tenddata.aw.b().put(deviceInfo);
    }
  }
}
