/*
 * Resolves the app's storage folders under the internal files directory and opens bundled asset
 * files for the rest of the app. Every path method and most asset lookups rely on the application
 * context stored by initialize, so initialize must run first or the lateinit read throws. Path
 * methods join a folder name onto filesDir, create it with any missing parents through
 * createFolderIfAbsent, and return the path as a string. Product-specific folders take their
 * subfolder name from XAppPreferencesRepository and yield an empty string when no mapping exists.
 * Asset methods log any failure and return null, and the caller closes any stream they return.
 */
package com.elsadex.xapp.common

import android.content.Context
import com.elsadex.xapp.MainApplication
import com.elsadex.xapp.repository.common.XAppPreferencesRepository
import com.elsadex.xapp.repository.timeline.TimelineRepository
import com.elsadex.xapp.repository.timeline.checkUpdateTimelineTick
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path

object XAppCommon {
    /**
     * Set only by initialize; every method that reads it throws
     * UninitializedPropertyAccessException until then. getAppName reads MainApplication.context
     * instead and does not depend on it.
     */
    private lateinit var appContext: Context

    /**
     * Private names are reached only through the path methods below; the public ones let callers
     * build the same paths themselves.
     */
    private const val backupFolder = "backup"
    private const val resInfoFolder = "res"
    const val cameraInfoFolder = "cameraInfo"
    const val equipmentInfoFolder = "equipmentInfo"
    private const val vitalFolder = "vital"
    private const val fwFolder = "fw"
    private const val logFolder = "log"
    private const val iptcFolder = "iptc"

    const val cacheFolder = "cache"
    const val cacheActivityFolder = "activity"
    const val cacheTimelineFolder = "timeline"
    const val cacheImageFolder = "image"

    /**
     * Holds the same string as cameraInfoFolder.
     */
    const val masterCameraDownloadTopDir = "cameraInfo"
    const val masterCameraInfoJsonFile = "camera_info.json"
    const val masterResRawMovieInfoJsonFile = "res_raw_movie_info.json"
    const val masterUsbWhiteListJsonFile: String = "xapp_usb_whitelist.json"
    const val masterFilterInfoJsonFile: String = "filter_manager_info.json"
    const val masterEquipmentCameraInfoJsonFile: String = "equipment_camera_info.json"
    const val masterEquipmentLensInfoJsonFile: String = "equipment_lens_info.json"
    const val masterEquipmentAccessoryInfoJsonFile: String = "equipment_accessory_info.json"

    val fwNotUpdateForCRProducts: Array<String> = arrayOf(
        "X-T5",
        "X-T4",
        "X-T3",
        "X-T30 II",
        "X-S10"
    )

    fun initialize(context: Context) {
        appContext = context
    }

    fun backupFolderPath(productName: String): String {
        LogUtil.log("XAppCommon", "backupFolderPath","----->. productName:"+productName)
        var targetPath = ""
        var rootPath = ""

        var fullPath = File(appContext.filesDir, backupFolder)
        rootPath = fullPath.path
        // An empty product name selects the shared backup root itself, which is created and
        // returned without consulting the preferences.
        if( productName.isEmpty()){
            targetPath = rootPath
            LogUtil.log("XAppCommon", "backupFolderPath","<-----. rootPath:"+rootPath)

            var targetFullDir  = fullPath.toPath()
            createFolderIfAbsent(targetFullDir)

            return targetPath
        }

        // Get destination folder
        var targetFolder = ""
        targetFolder = XAppPreferencesRepository.getProductNameToFolder(productName)
        // No mapping for this product: nothing is created, and the empty string tells the caller
        // that there is no folder.
        if(targetFolder.isEmpty()){
            LogUtil.log("XAppCommon", "backupFolderPath","<-----. targetPath empty.")
            return ""
        }

        // Example: a product mapped to folder "p1" yields <filesDir>/backup/p1, which is created
        // together with any missing parent on the first call.
        targetPath = rootPath + "/" + targetFolder

        var fullTargetPath = File(targetPath)
        var targetFullDir  = fullTargetPath.toPath()
        createFolderIfAbsent(targetFullDir)

        LogUtil.log("XAppCommon", "backupFolderPath","<-----. targetPath:"+targetPath)

        return targetPath
    }

    fun iptcFolderPath(): String {
        LogUtil.log("XAppCommon", "iptcFolderPath","----->")
        var targetPath = ""

        var fullPath = File(appContext.filesDir, iptcFolder)

        targetPath = fullPath.path
        var targetFullDir  = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)
        LogUtil.log("XAppCommon", "iptcFolderPath","<-----. targetPath:"+targetPath)

        return targetPath
    }



    val appTopDir: String
        @JvmName("appTopDirValue") get() = getAppTopDir()

    val equipmentFolderPath: String
        @JvmName("equipmentFolderPathValue") get() = getEquipmentFolderPath()

    val vitalFolderPath: String
        @JvmName("vitalFolderPathValue") get() = getVitalFolderPath()

    /**
     * Checks the timeline for updates (the periodic check of the application).
     */
    suspend fun checkTimeLineUpdate(context: Context, isAuto: Boolean) {
        LogUtil.log("XAppCommon", "checkTimeLineUpdate", "isAuto:$isAuto")
        // The automatic call is one 5 s tick of the timed rule; otherwise the server is checked now.
        if (isAuto) TimelineRepository.checkUpdateTimelineTick("checkTimeLineUpdate")
        else TimelineRepository.checkUpdateTimelineCoroutine()
    }

    fun getAppTopDir(): String {

        LogUtil.log("XAppCommon", "AppTopDir","----->.")
        // Returns filesDir itself and creates nothing here, because Context.getFilesDir already
        // creates that directory when it is missing.
        var fullPath = appContext.filesDir
        return fullPath.path
    }



    fun masterCameraInfoData(): String? {
        LogUtil.log("XAppCommon", "getMasterCameraInfoFile","----->.")
        var tmpData = masterCameraInfoInputStream() ?: return null
        // readLines drops the line breaks and joinToString("") glues the lines back together
        // without them, so a multi-line JSON file comes out as a single line. use closes the
        // stream even if reading throws.
        return tmpData.use { it.reader().readLines().joinToString("") }
    }

    fun masterCameraInfoInputStream(): InputStream? {
        LogUtil.log("XAppCommon", "masterCameraInfoInputStream","----->.")
        var tmpData: InputStream? = null
        try {
            // The asset is read through a context created for the named package rather than
            // through appContext.assets. Any failure, whether the package or the file is missing,
            // is logged and becomes a null return. The caller owns a returned stream and must
            // close it.
            val ctx = appContext.createPackageContext("com.elsadex.xapp", 0)
            tmpData = ctx.assets.open(masterCameraInfoJsonFile)
        }catch(e: Exception){
            LogUtil.log("XAppCommon", "masterCameraInfoInputStream","fail read master camera info file."
                ,LogUtil.LogLevel.ERROR )
        }
        return  tmpData
    }

    fun masterResRawMovieInfoData(): String? {
        LogUtil.log("XAppCommon", "masterResRawMovieInfoData","----->.")
        // Joined the same way as masterCameraInfoData: line breaks are lost and the stream is
        // closed after reading.
        var tmpData = masterResRawMovieInfoInputStream() ?: return null
        return tmpData.use { it.reader().readLines().joinToString("") }
    }

    fun masterResRawMovieInfoInputStream(): InputStream? {
        LogUtil.log("XAppCommon", "masterResRawMovieInfoInputStream","----->.")
        var tmpData: InputStream? = null
        try {
            val ctx = appContext.createPackageContext("com.elsadex.xapp", 0)
            // Same package-context lookup as masterCameraInfoInputStream, here for the raw movie
            // info file.
            tmpData = ctx.assets.open(masterResRawMovieInfoJsonFile)
        }catch(e: Exception){
            LogUtil.log("XAppCommon", "masterResRawMovieInfoInputStream","fail read master camera info file."
                ,LogUtil.LogLevel.ERROR )
        }
        return  tmpData
    }

    fun masterCameraDownloadFile(assetPath:String): InputStream? {
        LogUtil.log("XAppCommon", "masterCameraInfoInputStream","----->.")
        LogUtil.log("XAppCommon", "masterCameraInfoInputStream","assetPath:" + assetPath)
        var tmpData: InputStream? = null
        try {
            val ctx = appContext.createPackageContext("com.elsadex.xapp", 0)
            // assetPath is used as given, relative to that package's assets root, and is not
            // checked before opening.
            tmpData = ctx.assets.open(assetPath)
        }catch(e: Exception){
            LogUtil.log("XAppCommon", "masterCameraInfoInputStream","fail read master camera info file."
                ,LogUtil.LogLevel.ERROR )
        }
        return  tmpData
    }

    fun getAssetsFileList(assetPath: String):List<String>? {
        LogUtil.log("XAppCommon", "getAssetsFileList","----->.")
        var resultList:List<String>? = null
        try {
            // list names only the direct entries under assetPath. The result stays null after an
            // exception or a null array; otherwise it is the entries as a list, which may be
            // empty.
            var list = appContext.assets.list(assetPath)
            list?.let {
                resultList = list.toList()
            }
        }catch(e: Exception){
            LogUtil.log("XAppCommon", "getAssetsFileList","fail read ${assetPath}." )
        }
        return resultList
    }

    fun getAssetsFile(assetPath: String):InputStream? {
        LogUtil.log("XAppCommon", "getAssetsFile","----->.")
        var resultStream:InputStream? = null
        try {
            // Uses this app's own AssetManager, unlike the master openers, which go through a
            // package context. Returns null on failure, and the caller closes the stream.
            resultStream = appContext.assets.open(assetPath)
        }catch(e: Exception){
            LogUtil.log("XAppCommon", "getAssetsFile","fail read ${assetPath}." )
        }
        return resultStream
    }

    fun isAssetsFile(assetPath:String, fileName:String):Boolean {
        LogUtil.log("XAppCommon", "findAssetsFile","----->.")
        // Exact, case-sensitive match against the direct entries of assetPath: with entries
        // ["a.json", "b.json"], "a.json" gives true and "A.json" gives false. A missing listing or
        // an empty fileName always gives false, since an empty match fails the isNullOrEmpty
        // check.
        var file:String? = getAssetsFileList(assetPath)?.firstOrNull{
            it.equals(fileName)
        }
        if(!file.isNullOrEmpty()){
            return true
        }
        return  false
    }

    fun backupDataDownloadTempFolder(isCreateFolder:Boolean): String {
        LogUtil.log("XAppCommon", "backupDataDownloadTempFolder","----->.")
        // Resolves to <filesDir>/temp/download. With isCreateFolder false only the path is
        // computed, so the folder may not exist yet.
        var fullPath = File(appContext.filesDir, "temp/download")
        if(isCreateFolder){
            var fullDir:Path = fullPath.toPath()
            createFolderIfAbsent(fullDir)
        }

        return fullPath.path
    }

    fun backupDataDownloadWorkFolderPath(): String {
        LogUtil.log("XAppCommon", "backupDataDownloadArchiveFolderPath","----->.")
        // File drops the trailing slash, so this yields <filesDir>/temp, the parent of the
        // download temp folder. It is never created here.
        var fullPath = File(appContext.filesDir, "temp/")
        return fullPath.path
    }

    fun createBackupDataDownloadTempFolder(){
        // The returned path is discarded; the call is made only for its side effect of creating
        // the folder.
        backupDataDownloadTempFolder(true)
    }

    // カメラ個体情報("cameraInfo")保存先パス
    fun downloadedCameraInfoFolderPath(): String {
        LogUtil.log("XAppCommon", "cameraDownloadFolderPath","----->.")
        var targetPath = ""

        // Each call recreates the folder if it was deleted in the meantime, so callers can write
        // into the returned path directly.
        var fullPath = File(appContext.filesDir, cameraInfoFolder)

        targetPath = fullPath.path
        var targetFullDir  = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)
        return targetPath
    }

    // リソース("res")保存パス
    fun downloadedResInfoFolderPath(): String {
        LogUtil.log("XAppCommon", "cameraDownloadFolderPath","----->.")
        var targetPath = ""

        var fullPath = File(appContext.filesDir, resInfoFolder)

        targetPath = fullPath.path
        var targetFullDir  = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)
        return targetPath
    }

    fun xLogFolderPath(): String {
        var targetPath = ""
        // Same create-on-read pattern as the other fixed folders, giving <filesDir>/log.
        var fullPath = File(appContext.filesDir, logFolder)

        targetPath = fullPath.path
        var targetFullDir = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)

        return targetPath

    }

    fun fwFolderPath(): String {
        var targetPath = ""

        // Product-independent fw root, the same path the overload below returns for an empty
        // product name.
        var fullPath = File(appContext.filesDir, fwFolder)

        targetPath = fullPath.path
        var targetFullDir = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)

        return targetPath
    }

    // FW保存先パス
    fun fwFolderPath(productName: String): String {
        LogUtil.log("XAppCommon", "fwFolderPath","----->. productName:"+productName)
        var targetPath = ""
        var rootPath = ""

        var fullPath = File(appContext.filesDir, fwFolder)
        rootPath = fullPath.path
        if( productName.isEmpty()){
            targetPath = rootPath
            LogUtil.log("XAppCommon", "fwFolderPath","<-----. rootPath:"+rootPath)

            var targetFullDir  = fullPath.toPath()
            createFolderIfAbsent(targetFullDir)

            return targetPath
        }

        // Get destination folder
        var targetFolder = ""
        // Same mapping and empty-string rule as backupFolderPath, applied under the fw root.
        targetFolder = XAppPreferencesRepository.getProductNameToFolder(productName)
        if(targetFolder.isEmpty()){
            LogUtil.log("XAppCommon", "fwFolderPath","<-----. targetPath empty.")
            return ""
        }

        targetPath = rootPath + "/" + targetFolder

        var fullTargetPath = File(targetPath)
        var targetFullDir  = fullTargetPath.toPath()
        createFolderIfAbsent(targetFullDir)

        LogUtil.log("XAppCommon", "fwFolderPath","<-----. targetPath:"+targetPath)
        return targetPath
    }


    /**
     * サブフォルダ：split追加した専用のFW保存フォルダを取得する
     * @param productName String
     * @return String
     */
    fun fwSplitFolderPath(productName: String): String {
        LogUtil.log("XAppCommon", "fwSplitFolderPath","----->. productName:"+productName)
        var targetPath = ""
        var splitPath = ""
        var splitFolderName = "split"

        // An empty product name gives the fw root, so the result becomes <filesDir>/fw/split. An
        // unmapped product leaves splitPath empty, and nothing is created.
        targetPath = fwFolderPath(productName)
        if(targetPath.isNotEmpty()){
            splitPath = targetPath + "/" + splitFolderName

            var fullTargetPath = File(splitPath)
            var targetFullDir  = fullTargetPath.toPath()
            createFolderIfAbsent(targetFullDir)
            LogUtil.log("XAppCommon", "fwFolderPath","<-----. targetPath:"+splitPath)
        }

        LogUtil.log("XAppCommon", "fwSplitFolderPath","<-----. targetPath:"+splitPath)
        return splitPath
    }

    fun getEquipmentFolderPath(): String {
        LogUtil.log("XAppCommon", "getEquipmentFolderPath","----->.")
        var fullPath = File(appContext.filesDir, equipmentInfoFolder)
        var targetPath = fullPath.path
        var targetFullDir = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)
        return targetPath
    }

    fun getVitalFolderPath(): String {

        var fullPath = File(appContext.filesDir, vitalFolder)

        var targetPath = fullPath.path
        var targetFullDir = fullPath.toPath()
        createFolderIfAbsent(targetFullDir)
        return targetPath
    }

    /*
 * 指定されたフォルダがなければ作成する
 * @param folderFullPath 作成するフォルダのフルパス
 */
    private fun createFolderIfAbsent( folderFullPath:Path ){
        // Files.exists is true for any entry at the path, so if a regular file already sits there
        // it is left alone and no directory is made.
        if( Files.exists(folderFullPath)){
            return
        }

        LogUtil.log("BTCameraModel", "createFolderIfAbsent","folder create. folderFullPath:"+folderFullPath)
        // createDirectories also makes any missing parents, such as backup before backup/<folder>.
        // An IOException is not caught here and reaches the calling path method.
        Files.createDirectories(folderFullPath)
    }

    fun getAppName(): String {
        // labelRes is nonzero only when the manifest label is a string resource, and getString
        // needs that id to resolve the name.
        var resId = MainApplication.context.applicationInfo.labelRes
        return MainApplication.context.getString(resId)
    }

}
