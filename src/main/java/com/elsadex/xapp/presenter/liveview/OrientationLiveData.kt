/*
 * Turns accelerometer and magnetometer events into device orientation angles for lifecycle-aware
 * observers. While the LiveData has an active observer, onActive registers this object as a
 * listener for those sensors, and onInactive unregisters it. Each sensor event stores its
 * three-axis sample. updateOrientationAngles then builds a rotation matrix from both stored
 * samples and derives azimuth, pitch and roll, which are published as a new Orientation.
 */
package com.elsadex.xapp.presenter.liveview

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.LiveData

/** Orientation live data */
class OrientationLiveData(context: Context) :
    LiveData<Orientation>(),
    SensorEventListener {
    private val mSensorManager: SensorManager =
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private lateinit var accelerometer: Sensor
    private lateinit var magneticField: Sensor

    /**
     * Latest three-axis samples. Each event overwrites only its own sensor's array, so the other
     * keeps its previous sample, or zeros before its first event.
     */
    private val mAccelerometerReading = FloatArray(3)
    private val mMagnetometerReading = FloatArray(3)

    /**
     * 3x3 rotation matrix and azimuth, pitch, roll in radians, reused for every event instead of
     * being reallocated.
     */
    private val mRotationMatrix = FloatArray(9)
    private val mOrientationAngles = FloatArray(3)

    override fun onActive() {
        super.onActive()
        // Register for the accelerometer and magnetometer when the device has them
        mSensorManager.getSensorList(Sensor.TYPE_ALL).forEach { s ->
            if (s.type == Sensor.TYPE_ACCELEROMETER) {
                accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
                mSensorManager.registerListener(
                    this,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL,
                )
            } else if (s.type == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)!!
                mSensorManager.registerListener(
                    this,
                    magneticField,
                    SensorManager.SENSOR_DELAY_NORMAL,
                )
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        // One call drops every sensor this listener was registered for, so both sensors stop
        // together.
        mSensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(
                event.values,
                0,
                mAccelerometerReading,
                0,
                mAccelerometerReading.size,
            )
        } else if (event.sensor == magneticField) {
            System.arraycopy(
                event.values,
                0,
                mMagnetometerReading,
                0,
                mMagnetometerReading.size,
            )
        }
        // Recomputed on each event, pairing the new sample with the other sensor's last stored
        // one.
        updateOrientationAngles()
        value = Orientation(
            mOrientationAngles[0],
            mOrientationAngles[1],
            mOrientationAngles[2],
        )
    }

    private fun updateOrientationAngles() {
        SensorManager.getRotationMatrix(
            mRotationMatrix,
            null,
            mAccelerometerReading,
            mMagnetometerReading,
        )
        // Fills azimuth, pitch and roll, in that order, in radians.
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles)
    }

    /**
     * Accuracy changes are ignored, and readings are used as delivered.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
