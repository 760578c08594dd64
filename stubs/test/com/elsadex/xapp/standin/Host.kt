package com.elsadex.xapp.standin

import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.graphics.PixelFormat
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.SurfaceView
import java.io.File
import java.io.FileDescriptor
import java.net.Socket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLinux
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
     * Bluetooth switched on and (unless the run has the user allow them as asked) every permission
     * of the manifest granted, as by a user who allowed all.
     */
    fun prepare(grantAll: Boolean = true) {
        services.clear()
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

    /** [free] bytes free on the app's storage and the shared storage, as the device reports them (Robolectric reports none). */
    fun storage(free: Long = 8L shl 30) = listOf(app.filesDir, Environment.getExternalStorageDirectory())
        .forEach { ShadowStatFs.registerStats(it, (free shr 12).toInt() * 2, (free shr 12).toInt(), (free shr 12).toInt()) }

    /** A removable SD card in the phone: a volume on which Android lists the app's folder after the main one ([HostStorage]). */
    fun sdCard() {
        ShadowEnvironment.addExternalDir("sdcard")
        ShadowEnvironment.setExternalStorageRemovable(app.getExternalFilesDirs(null).last(), true)
    }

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

    /** Starts each service that the app asked to start since the last call, as Android does; returns them.
     *  A service that stopped itself or that the app stopped is destroyed first, as Android destroys it; a later start creates it anew. */
    fun startServices(): List<Service> {
        services.entries.removeAll { (_, service) -> shadowOf(service.get()).isStoppedBySelf.also { if (it) service.destroy() } }
        // one the app stopped (stopService) is destroyed too
        while (true) services.remove(Class.forName((shadowOf(app).nextStoppedService ?: break).component!!.className))?.destroy()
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
     * OpenCV's native library, as the app's package carries it: the served Linux build of this machine (the pom
     * unpacks it into target/opencv-native). The JVM binds a library file to one class loader, so each sandbox
     * loads a copy of its own.
     */
    fun openCv() {
        val arch = if (System.getProperty("os.arch") == "aarch64") "ARMv8" else "x86_64"
        val copy = File.createTempFile("opencv", ".so")
        File("target/opencv-native/nu/pattern/opencv/linux/$arch/libopencv_java490.so").copyTo(copy, overwrite = true)
        System.load(copy.path)
        copy.delete()
    }

    /** The phone's media collection, [PhoneCollection] in place of Android's MediaStore provider. */
    fun phoneCollection(): PhoneCollection = Robolectric.setupContentProvider(PhoneCollection::class.java, MediaStore.AUTHORITY)

    /** The surface of [view] is ready, as Android tells the holder's callbacks once the view is on screen. */
    fun surfaceReady(view: SurfaceView) {
        val holder = shadowOf(view).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.width, view.height)
    }

    /** The requests [wifiAvailable] answered, with the network each holds (null once lost): Android tells a request of its network once. */
    private val answered = java.util.WeakHashMap<ConnectivityManager.NetworkCallback, Network?>()

    /**
     * The phone joins the Wi-Fi network that the app asked for (requestNetwork with a Wi-Fi specifier):
     * each such request not answered yet hears its network available, as Android tells it once the user accepted it.
     * Returns how many requests it answered.
     */
    fun wifiAvailable(): Int {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val wifi = connectivity.allNetworks.first { connectivity.getNetworkCapabilities(it)!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }
        val requested = wifiRequests().filter { it !in answered }
        requested.forEach { answered[it] = wifi; it.onAvailable(wifi) }
        return requested.size
    }

    /** The camera's access point went down ([WifiCamera.accessPoint]): each request that holds its network hears it lost, on the main thread. */
    fun wifiLost() {
        Handler(Looper.getMainLooper()).post { wifiRequests().forEach { request -> answered[request]?.let { answered[request] = null; request.onLost(it) } } }
    }

    private fun wifiRequests() = ReflectionHelpers.getStaticField<Map<ConnectivityManager.NetworkCallback, Any>>(ShadowConnectivityManager::class.java, "networkCallbacks")
        .filterValues { ReflectionHelpers.getField<NetworkRequest?>(it, "request")?.networkSpecifier is WifiNetworkSpecifier }.keys.toList()

    private val usb get() = app.getSystemService(UsbManager::class.java)

    /**
     * A camera plugged into the USB port (the camera's vendor 1227, USB class [usbClass] = class, subclass,
     * protocol): UsbManager lists it and opens it (HostUsbConnection), and Android tells the running app.
     */
    fun attachUsb(product: String, version: String, usbClass: Triple<Int, Int, Int> = Triple(0, 0, 0)): UsbDevice {
        val device = UsbDevice.Builder("/dev/bus/usb/001/%03d".format(usb.deviceList.size + 2), 1227, 0x0100,
            usbClass.first, usbClass.second, usbClass.third, "Elsadex", product, version, arrayOf(), null,
            false, false, false, false, false).build(object : IUsbSerialReader.Stub() { override fun getSerial(packageName: String?) = "" })
        shadowOf(usb).addOrUpdateUsbDevice(device, false)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
        return device
    }

    fun detachUsb(device: UsbDevice) {
        shadowOf(usb).removeUsbDevice(device)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device))
    }

    /** The user allows each USB permission request in the system's dialog: granted, and the app's PendingIntent sent as Android sends it. */
    fun allowUsb(): Int {
        val asked = HostUsbManager.requests.toList().also { HostUsbManager.requests.clear() }
        for ((device, intent) in asked) {
            usb.grantPermission(device)
            intent.send(app, 0, Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        }
        return asked.size
    }
}

/** The host's storage (see [Host.sdCard]): the app's folder on each volume, the main one first, as Android lists them (Robolectric's, the main one only). */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class HostStorage : ShadowContextImpl() {
    @RealObject private lateinit var context: Context

    @Implementation
    override fun getExternalFilesDirs(type: String?): Array<File> = super.getExternalFilesDirs(type) +
        Environment.buildExternalStorageAppFilesDirs(context.packageName).map { dir -> (type?.let { File(dir, it) } ?: dir).apply { mkdirs() } }
}

/** The host's USB service (see [Host]): a permission request waits for the user's answer ([Host.allowUsb]). */
@Implements(UsbManager::class)
class HostUsbManager : ShadowUsbManager() {
    @Implementation
    protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
        requests += device to pi
    }

    companion object {
        val requests = mutableListOf<Pair<UsbDevice, PendingIntent>>()

        @Resetter @JvmStatic fun resetRequests() {
            ShadowUsbManager.reset()
            requests.clear()
        }
    }
}

/** The host's USB connection (see [Host]): a file descriptor and the device's raw descriptors, as the kernel gives them. */
@Implements(UsbDeviceConnection::class)
class HostUsbConnection : ShadowUsbDeviceConnection() {
    @RealObject private lateinit var connection: UsbDeviceConnection
    private val fd = ++opened

    @Implementation protected fun getFileDescriptor(): Int = fd

    /** The device descriptor: USB 2.0, class/subclass/protocol, vendor, product, bcdDevice from the version. */
    @Implementation
    protected fun getRawDescriptors(): ByteArray {
        val device = ReflectionHelpers.getField<UsbDevice>(connection, "mDevice")
        val bcd = device.version.split(".").let { (it[0].toInt(16) shl 8) or it.getOrElse(1) { "0" }.toInt(16) }
        return listOf(18, 1, 0x00, 0x02, device.deviceClass, device.deviceSubclass, device.deviceProtocol, 64,
            device.vendorId, device.vendorId shr 8, device.productId, device.productId shr 8, bcd, bcd shr 8, 1, 2, 3, 1)
            .map { it.toByte() }.toByteArray()
    }

    companion object { private var opened = 40 }
}

/**
 * The host's part for a connected socket: Android hands out its descriptor (ParcelFileDescriptor.fromSocket),
 * Robolectric's sockets have none. Here it is the descriptor of a file standing for the socket; the socket
 * itself stays what the app opened. Registered in src/test/resources/robolectric.properties.
 */
@Implements(ParcelFileDescriptor::class)
class ShadowSocketDescriptor : ShadowParcelFileDescriptor() {
    companion object {
        @JvmStatic
        @Implementation
        protected fun fromSocket(socket: Socket): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File.createTempFile("socket", null), ParcelFileDescriptor.MODE_READ_WRITE)
    }

    /** Android hands the descriptor's number over to its taker; Robolectric's libcore cannot (it lacks FileDescriptor's owner id). */
    @Implementation
    protected fun detachFd(): Int = getFd()
}

/**
 * The host's part for a duplicated descriptor (Os.dup, as ExifInterface takes an opened image's descriptor):
 * Robolectric's libcore answers null. Here the duplicate is the same open file, which a dup shares with its
 * offset. Registered in src/test/resources/robolectric.properties.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
class ShadowDescriptorDup : ShadowLinux() {
    @Implementation
    protected fun dup(fd: FileDescriptor): FileDescriptor = fd
}
