/*
 * Abstract sensor listener that calls onShake when two readings taken close together differ
 * sharply. Each event is compared with the previous one, using the first three values and the time
 * stored by refreshStatus, and then becomes the new previous reading. Subclasses supply only
 * onShake.
 */
package com.obtatec.gamesdk.floatwindow.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * <b>检测是否摇晃手机</b>
 *
 */
public abstract class ShakeDetector implements SensorEventListener {

    /**
     * Readings more than 100 ms apart are not compared; they only reset the baseline.
     */
    private static final long TIME_MAX_INTERVAL = 100L; // 两个摇动方向之间最大时间间隔
    private static final double MIN_SPEED = 200.00D; // 最小速率
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private long mLastTime;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = Math.abs(currentTime - mLastTime);
        // A zero interval would divide by zero in getSpeed, so that reading, like one with too
        // long a gap, is only stored.
        if (TIME_MAX_INTERVAL < intervalTime || 0L == intervalTime) {
            refreshStatus(sensorEvent);
            return;
        }
        double speed = getSpeed(sensorEvent, intervalTime);
        // The speed is truncated to int before the comparison, so 200.9 counts as 200 and does not
        // trigger onShake.
        if (MIN_SPEED < (int) speed) {
            onShake();
        }
        refreshStatus(sensorEvent);
    }

    private double getSpeed(SensorEvent sensorEvent, long intervalTime) {
        float[] values = sensorEvent.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        double diffX = Math.abs(x - mLastX);
        double diffY = Math.abs(y - mLastY);
        double diffZ = Math.abs(z - mLastZ);
        // Speed is the length of the change vector divided by the interval in ms, times 100. For
        // example, a change of (6, 8, 0) over 4 ms gives 10 / 4 * 100 = 250, which is a shake,
        // while the same change over 20 ms gives 50.
        double speed = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2) + Math.pow(diffZ, 2)) / intervalTime * 100;
        return speed;
    }

    private void refreshStatus(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        mLastX = values[0];
        mLastY = values[1];
        mLastZ = values[2];
        // The time is taken again here instead of reusing currentTime, so the next interval is
        // measured from when the reading was stored.
        mLastTime = System.currentTimeMillis();
    }

    public abstract void onShake();

}
