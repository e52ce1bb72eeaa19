/*
 * Turns accelerometer readings into shake and idle callbacks. onSensorChanged keeps the time of
 * the last counted shake and whether idle was already reported. Both callbacks fire only from
 * incoming readings, so idle comes on the first quiet reading more than 3 s after a shake.
 */
package tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detector on the accelerometer. A shake is an acceleration of more than 2.7 g (gravity
 * removed); shakes closer than 500 ms count once. After 3 s without movement the callback hears
 * onIdle.
 */
public class SensorHelper implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    private static final long SHAKE_SLOP_MS = 500L;
    private static final long IDLE_MS = 3000L;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private SensorCallback callback;
    private boolean listening;
    private long lastShakeTime;
    private boolean idleReported = true;

    public SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    }

    public void start(SensorCallback callback) {
        this.callback = callback;
        if (!listening && accelerometer != null) {
            // registerListener reports whether it worked, so listening stays false when
            // registration fails and stop then does nothing. A second start while listening only
            // swaps the callback.
            listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Listens again from a clean state, keeping the callback. */
    public void restart() {
        stop();
        lastShakeTime = 0L;
        idleReported = true;
        if (callback != null) {
            start(callback);
        }
    }

    public void stop() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // This is the magnitude of the full reading in units of g, and gravity is part of it. A
        // device at rest reading (0, 0, 9.81) gives about 1.0, below the 2.7 threshold.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            // A shake reading within 500 ms of the last counted shake is dropped without moving
            // lastShakeTime, so a long shake is reported about every 500 ms.
            if (now - lastShakeTime < SHAKE_SLOP_MS) {
                return;
            }
            lastShakeTime = now;
            idleReported = false;
            if (callback != null) {
                callback.onShake();
            }
        } else if (!idleReported && now - lastShakeTime > IDLE_MS) {
            idleReported = true;
            if (callback != null) {
                callback.onIdle();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public interface SensorCallback {
        void onShake();

        void onIdle();
    }
}
