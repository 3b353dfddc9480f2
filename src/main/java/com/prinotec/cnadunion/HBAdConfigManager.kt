/*
 * Keeps the ad union's configuration. On init it loads the last saved config JSON from internal
 * storage, and in the main process it also fetches a fresh config over the network, again each
 * time the app comes back to the foreground. Both paths read "enable", "ad_placement_map" and
 * "ad_vendor" into the shared adEnable flag and the placement and vendor maps. They then start
 * each vendor helper that has an app id. A fetched config is written back to the file on a
 * background HandlerThread, so the next launch starts from it. init must run before placements are
 * queried, since it is what fills the maps.
 */
package com.prinotec.cnadunion

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.advendor.oneway.HBOneWayAdHelper
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper
import com.prinotec.cnadunion.advendor.tuiya.HBTuiYaAdHelper
import com.prinotec.cnadunion.utils.CustomCallback
import com.prinotec.cnadunion.utils.RequestManager
import com.prinotec.cnadunion.utils.reportException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

object HBAdConfigManager {

    /**
     * These four fields are set only by init and keep their empty or false defaults until it runs.
     */
    internal var versionName = ""

    internal var channelId = ""

    internal var appId = ""

    internal var debug = false

    const val TAG = "HBAdConfigManager"

    /**
     * True only when the most recently applied config, saved or fetched, had enable equal to 1;
     * while false, getAdPlacementAdInfos returns nothing.
     */
    var adEnable = false

    /**
     * Keyed by placement name; replaced as a whole, never merged, each time a config with enable 1
     * and a non-empty placement map is applied.
     */
    private var adPlacementMap = hashMapOf<String, AdPlacementInfo>()

    private var adVendorMap = hashMapOf<String, AdVendorInfo>()

    /**
     * Prevents overlapping fetches; set before the call is enqueued and cleared in both onFailure
     * and onResponse.
     */
    private var isRequestingAdConfig = false

    /**
     * Non-null only in the main process after init; the config file write is posted here to keep
     * file IO off the response callback.
     */
    private var workHandler: Handler? = null

    /**
     * Told through onAdEnabled when a fetched config switches ads from disabled to enabled.
     */
    val adStatusListeners = mutableListOf<AdStatusListener>()

    const val CONFIG_DOWNLOAD_DIRECTORY = "/waterpal"

    const val CONFIG_NAME = "ad_config.json"

    fun init(application: Application, appId: String,  channelId: String, versionName: String, debug: Boolean) {
        "init versionName:$versionName, channelId:$channelId, appId:$appId, debug:$debug".print()
        this.versionName = versionName
        this.channelId = channelId
        this.appId = appId
        this.debug = debug

        // Runs in every process and before any network request, so placements work from the saved
        // copy even without a connection.
        loadDownloadedConfig(application)

        // If no running process matches this pid, the name is null and neither the fetch nor the
        // foreground tracking is set up.
        var processName = getProcessName(application)
        if (processName != null) {
            var isMainProcess = processName.equals(application.packageName, true)
            if (isMainProcess) {
                // 在工作线程发起请求广告配置
                val handlerThread = HandlerThread("AdHandlerThread")
                handlerThread.start()
                workHandler = Handler(handlerThread.looper)
                requestRemoteConfig(application)

                application.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {

                    // Counts started but not yet stopped activities, so zero means the app is in
                    // the background.
                    var startedActivityCount = 0

                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                    }

                    // Example: A starts (0 to 1, fetch), B starts (1 to 2), both stop (back to 0),
                    // and the next start fetches again; a fetch still in flight makes the repeat a
                    // no-op.
                    override fun onActivityStarted(activity: Activity) {
                        if (startedActivityCount == 0) { // 前台
                            requestRemoteConfig(application)
                        }
                        startedActivityCount++
                    }

                    override fun onActivityResumed(activity: Activity) {

                    }

                    override fun onActivityPaused(activity: Activity) {

                    }

                    override fun onActivityStopped(activity: Activity) {
                        startedActivityCount--
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                    }

                    override fun onActivityDestroyed(activity: Activity) {

                    }
                })
            }
        }
    }

    /**
     * 获取指定类型可用的广告位配置
     */
    fun getAdPlacementAdInfos(adPlacementType: Int, adPlacement: String): List<AdInfo> {
        // An empty list also covers a missing placement and a type mismatch, so callers need no
        // null checks.
        if (!adEnable) {
            return emptyList()
        }
        adPlacementMap[adPlacement]?.let { placementInfo ->
            if (adPlacementType == placementInfo.adPlacementType) {
                // Only entries with status 0 are kept; for example, statuses [0, 1, 0] yield the
                // first and third entries.
                return placementInfo.adInfoList.filter { it.status == 0 }.ifEmpty { emptyList() }
            } else {
                return emptyList()
            }
        } ?: return emptyList()
    }

    private fun requestRemoteConfig(context: Context) {
        // A second trigger while one request is pending is dropped rather than queued.
        if (isRequestingAdConfig) {
            return
        }
        isRequestingAdConfig = true
        RequestManager.retrofit.create(AdConfigRequest::class.java).getAdConfig().enqueue(object : CustomCallback("getAdConfig") {

            override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                super.onFailure(call, throwable)
                isRequestingAdConfig = false
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                super.onResponse(call, response)
                isRequestingAdConfig = false
            }

            override fun onResponseSucceed(data: Any) {
                (data as? JSONObject)?.let { config ->
                    "request config:${config.toString().jsonFormatter()}".print()
                    // If workHandler is null, the saved file is not updated, but the in-memory
                    // maps below still are.
                    workHandler?.post(object : Runnable {
                        override fun run() {
                            // The old file is deleted and then recreated, and the directory is
                            // made if it is missing, so the write always starts from an empty
                            // file.
                            var configFile = File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY + "/" + CONFIG_NAME)
                            if (configFile.exists()) {
                                configFile.delete()
                            }
                            var downloadDirectory = File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY)
                            if (!downloadDirectory.exists()) {
                                downloadDirectory.mkdir()
                            }
                            configFile.createNewFile()
                            configFile.writeBytes(config.toString().toByteArray(Charset.defaultCharset()))
                        }
                    })
                    var placementMapString = config.optString("ad_placement_map")
                    var vendorString = config.optString("ad_vendor")
                    var adEnableNewValue = config.optInt("enable", 0) == 1
                    // Only a false-to-true switch counts: false then 1 notifies the listeners,
                    // while true then 1 does not.
                    var enableStateChanged = adEnableNewValue && !adEnable
                    adEnable = adEnableNewValue
                    // With enable 0 or an empty placement map, the previous maps stay in place but
                    // adEnable hides them.
                    if (placementMapString.isNotEmpty() && adEnable) {
                        adPlacementMap = Gson().fromJson(placementMapString, object : TypeToken<HashMap<String, AdPlacementInfo>>() {}.type)
                        adVendorMap = Gson().fromJson(vendorString, object : TypeToken<HashMap<String, AdVendorInfo>>() {}.type)
                        initVendor(context)

                        // Listeners fire only after the new maps and vendors are in place, so a
                        // listener can query placements straight away.
                        if (enableStateChanged) {
                            adStatusListeners.forEach { l ->
                                l.onAdEnabled()
                            }
                        }
                    }
                }
            }
        })
    }

    fun getDownloadConfigString(context: Context): String? {

        var configFile = File(context.filesDir.path + CONFIG_DOWNLOAD_DIRECTORY + "/" + CONFIG_NAME)
        // Null means no config has been saved yet; loadDownloadedConfig then keeps the defaults.
        if (!configFile.exists()) {
            return null
        }

        var inputStream = FileInputStream(configFile)
        var buffer = ByteArrayOutputStream()
        var byteArray = ByteArray(1024)
        var readCount = 0
        while (inputStream.read(byteArray).also { readCount = it } != -1) {
            // The bytes are decoded once at the end, so a character split across chunks stays whole.
            buffer.write(byteArray, 0, readCount)
        }
        inputStream.close()

        // Decodes with the platform default charset, the same charset the writer uses.
        return buffer.toString()
    }

    private fun loadDownloadedConfig(context: Context) {
        // Any failure, including JSON that cannot be parsed, is reported and leaves the defaults
        // in place instead of crashing init.
        try {
            var downloadConfig = getDownloadConfigString(context)
            "load downloaded config:${(downloadConfig ?: "").jsonFormatter()}".print()
            if (!downloadConfig.isNullOrEmpty()) {
                var config = JSONObject(downloadConfig)
                var placementMapString = config.optString("ad_placement_map")
                var vendorString = config.optString("ad_vendor")
                var adEnableNewValue = config.optInt("enable", 0) == 1
                // Unlike the fetch path, this sets adEnable without notifying listeners, because
                // it runs inside init before anyone could have registered.
                adEnable = adEnableNewValue
                if (placementMapString.isNotEmpty() && adEnable) {
                    adPlacementMap = Gson().fromJson(placementMapString, object : TypeToken<HashMap<String, AdPlacementInfo>>() {}.type)
                    adVendorMap = Gson().fromJson(vendorString, object : TypeToken<HashMap<String, AdVendorInfo>>() {}.type)
                    initVendor(context)
                }
            }
        } catch (exception: Exception) {
            exception.reportException()
        }
    }

    internal fun initVendor(context: Context) {
        "!HBTTAdHelper.inited:${!HBTTAdHelper.inited}, appId:${adVendorMap["toutiao"]?.appId}".print()
        // Each helper is started only once, guarded by its own inited flag, and only when its
        // vendor key ("toutiao", "tengxun", "oneway", "tuiya") has a non-empty appId, so calling
        // this again after a refetch is harmless.
        if (!HBTTAdHelper.inited && !adVendorMap["toutiao"]?.appId.isNullOrEmpty()) {
            HBTTAdHelper.init(context, adVendorMap["toutiao"]!!.appId)
        }
        "!HBQQAdHelper.inited:${!HBQQAdHelper.inited}, appId:${adVendorMap["tengxun"]?.appId}".print()
        if (!HBQQAdHelper.inited && !adVendorMap["tengxun"]?.appId.isNullOrEmpty()) {
            HBQQAdHelper.init(context, adVendorMap["tengxun"]!!.appId)
        }
        "!HBOneWayAdHelper.inited:${!HBOneWayAdHelper.inited}, appId:${adVendorMap["oneway"]?.appId}".print()
        if (!HBOneWayAdHelper.inited && !adVendorMap["oneway"]?.appId.isNullOrEmpty()) {
            HBOneWayAdHelper.init(context, adVendorMap["oneway"]!!.appId)
        }
        "!HBTuiYaAdHelper.inited:${!HBTuiYaAdHelper.inited}, appId:${adVendorMap["tuiya"]?.appId}".print()
        if (!HBTuiYaAdHelper.inited && !adVendorMap["tuiya"]?.appId.isNullOrEmpty()) {
            HBTuiYaAdHelper.init(context, adVendorMap["tuiya"]!!.appId)
        }
    }

    internal fun String.print() {
        var message = this
        // walk the message in chunks of at most 2000 characters
        while (message.length > 2000) {
            message.substring(0, 2000)
            message = message.substring(2000)
        }
    }

    private fun String.jsonFormatter() : String {
        return GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(this))
    }

    /**
     * Matches this process's pid against the running app processes; the result is compared with
     * the package name to detect the main process.
     */
    private fun getProcessName(context: Context): String? {
        var pid = Process.myPid()
        var mActivityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses = mActivityManager?.runningAppProcesses
        if (runningProcesses != null) {
            for (appProcess in runningProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        }
        return null
    }

}
