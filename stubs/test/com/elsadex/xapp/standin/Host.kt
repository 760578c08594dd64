package com.elsadex.xapp.standin

import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elsadex.xapp.model.bleconnect.BLEQueue
import com.elsadex.xapp.model.bleconnect.BTCameraService
import com.elsadex.xapp.model.bleconnect.BTCameraModel
import com.elsadex.xapp.model.bleconnect.BTManager
import com.elsadex.xapp.model.bleconnect.RequestData
import com.elsadex.xapp.model.common.CameraInfoModel
import com.elsadex.xapp.model.periodic_fetching_information.GetCameraInfoProcess
import com.elsadex.xapp.model.periodic_fetching_information.PeriodicFetchingInformationModel
import com.elsadex.xapp.repository.bleconnect.BTEntryCameraRepository
import com.elsadex.xapp.repository.location.LocationRepository
import java.lang.reflect.Modifier
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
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

    /**
     * A new run: a new process for the app, Bluetooth switched on and (unless the run has the user
     * allow them as asked) every permission of the manifest granted, as by a user who allowed all.
     */
    fun prepare(grantAll: Boolean = true) {
        services.clear()
        newProcess()
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        if (!grantAll) return
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions.orEmpty())
    }

    /** The manifest's content providers created, as Android creates them before the first activity
     *  (androidx.startup's among them, which sets up ProcessLifecycleOwner, whose start starts the services). */
    fun providers() {
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) app.contentResolver.acquireContentProviderClient(provider.authority)?.close()
    }

    /** [free] bytes free on the app's storage, as the device reports them (Robolectric reports none). */
    fun storage(free: Long = 8L shl 30) = ShadowStatFs.registerStats(app.filesDir, (free shr 12).toInt() * 2, (free shr 12).toInt(), (free shr 12).toInt())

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

    /**
     * Android starts each run in a new process; Robolectric keeps one for all tests. The app
     * singletons that a camera run goes through get back the state a process starts with, and the
     * cameras and positions of an earlier run are gone.
     */
    private fun newProcess() {
        // The process lifecycle: on Android the App Startup provider attaches ProcessLifecycleOwner
        // to the application before its onCreate adds its observer; Robolectric runs no provider
        // first and keeps the owner of an earlier run.
        (ProcessLifecycleOwner.get() as ProcessLifecycleOwner).let { owner ->
            val fields = instanceFields(ProcessLifecycleOwner::class.java).associateBy { it.name }
            fields.getValue("registry").set(owner, LifecycleRegistry(owner))
            listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
                .forEach { (name, value) -> fields.getValue(name).set(owner, value) }
            owner.javaClass.getMethod("attach\$lifecycle_process_release", Context::class.java).invoke(owner, app)
            (app as? LifecycleObserver)?.let { owner.lifecycle.addObserver(it) }
        }
        // the services of an earlier run are gone, with the receivers by which some tell they run
        static(BTCameraService::class.java, "isServiceRunning" to false, "bStopSelf" to true)
        static(LocalBroadcastManager::class.java, "mInstance" to null as Any?)
        Camera.closeAll()
        FusedLocation.reset()
        // the scan manager's state (its callbacks stay: they belong to the instance the app holds)
        BTManager().let { new -> instanceFields(BTManager::class.java).filter { it.name !in setOf("connectingTimeout", "leScanCallback") }
            .forEach { it.set(BTCameraModel.btManager, it.get(new)) } }
        BTCameraModel::class.java.getDeclaredField("queueJob").apply { isAccessible = true }.let { (it.get(null) as Job?)?.cancel(); it.set(null, null) }
        static(BTCameraModel::class.java, "bManagerInitialized" to false, "isBackupSequence" to false)
        BTCameraModel.stack.clear()
        static(BLEQueue::class.java, "stack" to ArrayDeque<RequestData>())
        BTEntryCameraRepository.let { r ->
            static(r.javaClass, "initialized" to false, "isConnecting" to false, "remoteBooting" to false, "autoTransferCameraNum" to 0,
                "localCurrentCardIndex" to -1, "tmpBTCamera" to null, "localLastConnectCameraInfo" to null)
            listOf("btCameraList", "btConnectedCameraList", "logSettingCacheMap", "targetDeleteCameraBondingInfo", "btAutoImportImageInfoMap")
                .forEach { name -> r.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(null).let { (it as? MutableCollection<*>)?.clear(); (it as? MutableMap<*, *>)?.clear() } }
            (r.javaClass.getDeclaredField("connectCameraInfoList").apply { isAccessible = true }.get(null) as MutableStateFlow<List<*>>).value = emptyList<Any>()
            r.detectCameraBondingInfo.value = Pair("", "")
        }
        static(CameraInfoModel::class.java, "isInitialized" to false, "cameraModelInfoListField" to emptyList<Any>(),
            "resRawMovieInfoListField" to emptyList<Any>(), "isErrorReadCameraInfo" to false, "remoteBootLimitation" to false)
        PeriodicFetchingInformationModel.run {
            bStopFlag.set(true)
            waitRelease()
            static(javaClass, "mBound" to false, "processState" to GetCameraInfoProcess.Unprocessed, "cameraID" to null as Any?, "targetCameraID" to null as Any?,
                "bStopFlag" to AtomicBoolean(false), "bAbortFlag" to AtomicBoolean(false))
        }
        static(LocationRepository::class.java, "nowLocation" to null as Any?, "serviceStatus" to LocationRepository.LocationServiceStatus.Stop,
            "callbackState" to MutableStateFlow(false))
    }

    private fun static(type: Class<*>, vararg values: Pair<String, Any?>) =
        values.forEach { (name, value) -> type.getDeclaredField(name).apply { isAccessible = true }.set(null, value) }

    private fun instanceFields(type: Class<*>) =
        type.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }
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

