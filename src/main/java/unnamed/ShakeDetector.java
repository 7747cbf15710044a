/*
 * Sensor listener that counts shakes. It collects the magnitude of each three-axis reading for a
 * one-second window, runs the window through bm.a, zeroes every output element past index 8, runs
 * it back through bm.b and counts a shake when the mean of the result is at least 15. After two
 * counted windows it vibrates for 100 ms when bq.b confirms the VIBRATE permission, calls a() on
 * what bm.c returns, unregisters the listener and resets the count.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
	
  private int shakeCount;
  /**
   * Magnitudes of the current window, boxed as Float and cleared when the window closes.
   */
  List samples;
  /**
   * -1 until the first reading, which only opens the window and is not sampled.
   */
  long windowStart;
  
  final com.tendcloud.tenddata.bm owner;
  
  public ShakeDetector(com.tendcloud.tenddata.bm owner) {
	this.owner = owner;
    shakeCount = 0;
    windowStart = -1;
    samples = new ArrayList(1000);
  }

@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {
}

@Override
public void onSensorChanged(SensorEvent sensorEvent) {
  try {
    long currTime = System.currentTimeMillis();
    if (windowStart == -1) {
      windowStart = currTime;
    } else if (currTime - windowStart >= 1000) {
      float[] dataIn = new float[samples.size()];
      for (int i = 0; i < dataIn.length; i++) {
        dataIn[i] = ((Float) samples.get(i));
      }

      float[] dataOut = new float[dataIn.length];
      com.tendcloud.tenddata.bm.a(dataIn, dataOut);
      for (int i = 0; i < dataOut.length; i++) {
        // Keeps indices 0 to 8, the first nine elements, and zeroes the rest.
        if (i > 8) {
          dataOut[i] = 0;
        }
      }

      com.tendcloud.tenddata.bm.b(dataOut, dataIn);
      float total = 0;
      for (int i = 0; i < dataIn.length; i++) {
        total += dataIn[i];
      }
      // An empty window gives 0/0, which is NaN and fails this test.
      if (total / dataIn.length >= 15) {
        shakeCount++;
      }

      windowStart = currTime;
      samples.clear();
    } else {
      float[] values = sensorEvent.values;
      float axisX = values[0];
      float axisY = values[1];
      float axisZ = values[2];
      // E.g. a reading of (3, 4, 0) gives 5.
      float accelSum =
          (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
      samples.add(accelSum);
    }
    // Counted windows need not be consecutive, and the count resets even when bm.c returns null,
    // in which case nothing else happens.
    if (shakeCount >= 2) {
      if (com.tendcloud.tenddata.bm.c(owner) != null) {
        if (com.tendcloud.tenddata.bq.b(com.tendcloud.tenddata.bm.d(owner),
            "android.permission.VIBRATE")) {
          Vibrator v =
              (Vibrator) com.tendcloud.tenddata.bm.d(owner).getSystemService(
                  "vibrator");
          v.vibrate(100);
        }
        com.tendcloud.tenddata.bm.c(owner).a();
        if (com.tendcloud.tenddata.bm.a(owner) != null) {
          com.tendcloud.tenddata.bm.a(owner).unregisterListener(com.tendcloud.tenddata.bm.b(owner));
        }
      }
      shakeCount = 0;
    }
  } catch (Throwable e) {
  }
}
}
