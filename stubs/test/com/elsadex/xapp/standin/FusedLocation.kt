package com.elsadex.xapp.standin

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the fused location provider of Google Play services, which this host does not
 * have: LocationServices.getFusedLocationProviderClient hands out a client that keeps the
 * callbacks the app registers (requestLocationUpdates / removeLocationUpdates) and passes them
 * each position a run names with [moveTo]. Put in place by src/test/resources/robolectric.properties.
 */
object FusedLocation {
    private val callbacks = CopyOnWriteArrayList<LocationCallback>()

    /** The last position named, as getLastLocation answers it. */
    @Volatile var last: Location? = null
        private set

    val isRequested get() = callbacks.isNotEmpty()

    /** The request the app passed with its last requestLocationUpdates. */
    @Volatile var request: LocationRequest? = null
        private set

    val client: FusedLocationProviderClient = Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)
    ) { _, method, args ->
        when (method.name) {
            "requestLocationUpdates" -> {
                args.filterIsInstance<LocationRequest>().forEach { request = it }
                args.filterIsInstance<LocationCallback>().forEach { if (it !in callbacks) callbacks += it }
            }
            "removeLocationUpdates" -> args.filterIsInstance<LocationCallback>().forEach { callbacks -= it }
            "getLastLocation" -> return@newProxyInstance Tasks.forResult(last)
        }
        if (method.returnType == com.google.android.gms.tasks.Task::class.java) Tasks.forResult(null) else null
    } as FusedLocationProviderClient

    /** The phone is at this position now: every registered callback gets it on the main thread. */
    fun moveTo(latitude: Double, longitude: Double, altitude: Double = 0.0, speed: Float = 0f): Location {
        val location = Location("fused").apply {
            this.latitude = latitude; this.longitude = longitude; this.altitude = altitude; this.speed = speed
            time = System.currentTimeMillis()
        }
        last = location
        val result = LocationResult.create(listOf(location))
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.onLocationResult(result) } }
        return location
    }

    /** A new run: no position, no callbacks. */
    fun reset() {
        callbacks.clear()
        last = null
    }
}

/** Hands the app the [FusedLocation] client instead of the Play services one. */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocation.client
    }
}
