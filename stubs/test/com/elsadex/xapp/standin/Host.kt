package com.elsadex.xapp.standin

import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Environment
import android.graphics.PixelFormat
import android.os.ParcelFileDescriptor
import android.view.SurfaceView
import java.io.File
import java.net.Socket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.util.ReflectionHelpers

/**
 * Stand-in for the host's part of a run: what Android does for the app and Robolectric does not
 * (see README, Stand-ins). Shared by runs and tests; it plays no camera and no server.
 */
object Host {
    private val app get() = RuntimeEnvironment.getApplication()
    private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()
    private var servicesOf: Any? = null
    private var startId = 0

    /** Bluetooth switched on and every permission of the manifest granted, as by a user who allowed all. */
    fun prepare() {
        services.clear()
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
    }

    /** The manifest's content providers created, as Android creates them before the first activity
     *  (androidx.startup's among them, which sets up ProcessLifecycleOwner, whose start starts the services). */
    fun providers() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) app.contentResolver.acquireContentProviderClient(provider.authority)?.close()
    }

    /** [free] bytes free on the app's storage and the shared storage, as the device reports them (Robolectric reports none). */
    fun storage(free: Long = 8L shl 30) = listOf(app.filesDir, Environment.getExternalStorageDirectory())
        .forEach { ShadowStatFs.registerStats(it, (free shr 12).toInt() * 2, (free shr 12).toInt(), (free shr 12).toInt()) }

    /** The device joins the Wi-Fi network [ssid], with internet: Android tells the callbacks registered for networks. */
    fun network(ssid: String = "HomeNet") {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).setTransportInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /** The running instance of [type], created as Android creates a service on its first start or bind. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(type: Class<T>): T {
        if (servicesOf !== app) services.clear().also { servicesOf = app } // a new run: the last run's services are gone
        return services.getOrPut(type) { Robolectric.buildService(type, Intent(app, type)).create() }.get() as T
    }

    /** Starts each service that the app asked to start since the last call, as Android does; returns them. */
    fun startServices(): List<Service> {
        val started = mutableListOf<Service>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            service(type).onStartCommand(intent, 0, ++startId)
            started += service(type)
        }
        return started
    }

    /** Lets bindService reach [type]: later binds connect to the running instance's binder. */
    fun bindable(type: Class<out Service>) {
        val intent = Intent(app, type)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service(type).onBind(intent))
    }

    /** The surface of [view] is ready, as Android tells the holder's callbacks once the view is on screen. */
    fun surfaceReady(view: SurfaceView) {
        val holder = shadowOf(view).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.width, view.height)
    }

    /**
     * The phone joins the Wi-Fi network that the app asked for (requestNetwork with a Wi-Fi specifier):
     * each such request hears its network available, as Android tells it once the user accepted it.
     * Returns how many requests there were.
     */
    fun wifiAvailable(): Int {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = connectivity.allNetworks.first { connectivity.getNetworkCapabilities(it)!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }
        val registrations = ReflectionHelpers.getStaticField<Map<ConnectivityManager.NetworkCallback, Any>>(ShadowConnectivityManager::class.java, "networkCallbacks")
        val requested = registrations.filterValues { ReflectionHelpers.getField<NetworkRequest?>(it, "request")?.networkSpecifier is WifiNetworkSpecifier }.keys.toList()
        requested.forEach { it.onAvailable(wifi) }
        return requested.size
    }
}

/**
 * The host's part for a connected socket: Android hands out its descriptor (ParcelFileDescriptor.fromSocket),
 * Robolectric's sockets have none. Here it is a descriptor standing for the socket, numbered by the socket's
 * local port; the socket itself stays what the app opened. Registered in src/test/resources/robolectric.properties.
 */
@Implements(ParcelFileDescriptor::class)
class ShadowSocketDescriptor : ShadowParcelFileDescriptor() {
    @RealObject
    private lateinit var descriptor: ParcelFileDescriptor

    @Implementation
    override fun getFd(): Int = sockets[descriptor] ?: super.getFd()

    companion object {
        private val sockets = java.util.Collections.synchronizedMap(java.util.WeakHashMap<ParcelFileDescriptor, Int>())

        @JvmStatic
        @Implementation
        protected fun fromSocket(socket: Socket): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("socket", null), ParcelFileDescriptor.MODE_READ_WRITE)
                .also { sockets[it] = socket.localPort }
    }
}

