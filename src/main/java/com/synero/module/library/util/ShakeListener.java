/*
 * Turns accelerometer readings into shake callbacks. The constructor registers for the sensor, and
 * each reading is compared with the last accepted one after at least UPDATE_INTERVAL ms. A fast
 * enough change calls the listener set by setOnShakeListener. stop() unregisters.
 */
package com.synero.module.library.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：构造时即开始监听加速度传感器，stop() 后停止。
 * A shake is a change of acceleration faster than SPEED_THRESHOLD between two readings at least
 * UPDATE_INTERVAL ms apart.
 */
public class ShakeListener implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 70;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Listening starts as soon as the object is built; callers must call stop() to release the
        // sensor.
        start();
    }

    private void start() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Readings closer than 70 ms are dropped, and they do not move the baseline either.
        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // The vector change in acceleration is divided by the elapsed ms and scaled by 10000. With
        // 70 ms between readings, a change of 21 gives 21 / 70 * 10000 = 3000, which just reaches
        // the threshold. The first reading is compared with zeros over the whole epoch time, so it
        // gives nearly zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // Each qualifying reading fires again, so a long shake can report several times about 70
        // ms apart.
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
