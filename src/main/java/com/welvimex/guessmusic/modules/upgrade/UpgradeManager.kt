/*
 * Offers an in-app upgrade. checkUpgrade asks the server, once per stored key, whether a newer
 * version exists. When it does, showUpgradeAlert opens an UpgradeAlert with the returned
 * description and package URL, and the dialog's confirm button streams the package into a cache
 * file through the DownloadApk Retrofit interface before handing it to the system installer.
 * Network callbacks run on a single background thread, so every view change is posted through the
 * shared handler. The confirm button stays disabled during a download and is re-enabled with error
 * text on failure, so another click calls downloadApk again.
 */
package com.welvimex.guessmusic.modules.upgrade

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider

import com.prinotec.cnframework.HBActivity
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.UserRequestHelper

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

@SuppressLint("StaticFieldLeak")
object UpgradeManager {

    /**
     * Joined with a version string to form the key that records whether the upgrade check has
     * already run.
     */
    const val MMKV_HAS_CHECKED_UPGRADE_PREFIX = "MMKV_HAS_CHECKED_UPGRADE_PREFIX_"
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that first
     * initializes UpgradeManager; every callback below relies on it to change views.
     */
    private val handler = Handler()

    class UpgradeAlert(context: Context, val upgradeDesc: String, val apkUrl: String) : HBAlertDialog(context) {


        private fun downloadApk() {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE

            val content = findViewById<TextView>(R.id.content)
            content.visibility = View.INVISIBLE

            // Callbacks arrive on a new single-thread executor rather than the main thread, which
            // is why the file is written inline in onResponse while view updates are posted to
            // handler.
            var retrofit = Retrofit.Builder()
                    .baseUrl("https://waterpal.oss-cn-beijing.aliyuncs.com/")
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .build()

            var downloadApk = retrofit.create(DownloadApk::class.java)

            downloadApk.downloadApk(apkUrl).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    // Restores the message area with the error text and re-enables the confirm
                    // button, so a click retries the download.
                    handler.post {
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.visibility = View.INVISIBLE

                        val content = findViewById<TextView>(R.id.content)
                        content.visibility = View.VISIBLE
                        content.text = context.getString(R.string.net_work_upgrade_error_string)

                        val btn = findViewById<AppCompatButton>(R.id.confirmButton)
                        btn.text = context.getString(R.string.net_work_error_button_string)
                        btn.isClickable = true
                        btn.isEnabled = true
                    }

                    var contentString = "download apk error code: " + t.message
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    // If the dialog was dismissed before the response arrived, the file is not
                    // written and nothing is installed.
                    if (!isShowing) {
                        return
                    }

                    var contentString = "download apk response.code() : " + response.code() + " \n response.message() : " + response.message()

                    if (response.isSuccessful) {

                        try {

                            // Create file
                            var file: File
                            // Uses the external cache directory when it exists and falls back to
                            // the internal cache, both under a Downloads subfolder.
                            if (context.externalCacheDir == null) {
                                file = File(context.cacheDir.path + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "walkerpal_download.apk")
                            } else {
                                file = File(context.externalCacheDir?.path + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "walkerpal_download.apk")
                            }
                            // A previous download at this path is deleted so the new bytes replace
                            // it; the parent folder is created only when the file was absent.
                            if (file.exists()) {
                                file.delete()
                            } else {
                                val parentFile = file.parentFile
                                if (parentFile != null && !parentFile.exists()) {
                                    parentFile.mkdir()
                                }
                            }

                            file.createNewFile()

                            // Create FileOutputStream
                            var fileOutputStream = FileOutputStream(file)

                            // Get InputStream from the response body

                            var inputStream = response.body()?.byteStream()
                            if (inputStream != null) {

                                // Write stream to file
                                val fileReader = ByteArray(8192)
                                var totalLength = response.body()?.contentLength()?:0
                                var currentLength = 0
                                var buffer = Ref.IntRef()
                                // Each read stores its byte count in buffer, so one value drives
                                // both the write and the running total; the loop ends when read
                                // returns -1 at end of stream.
                                while ((inputStream.read(fileReader).apply { buffer.element = this }) != -1) {
                                    fileOutputStream.write(fileReader, 0, buffer.element)

                                    currentLength += buffer.element
                                    // Without a known length (-1) no percentage is shown.
                                    if (totalLength > 0) handler.post {
                                        // The posted lambda reads the captured currentLength when
                                        // it runs, so it shows the latest total. For example, 4096
                                        // of 16384 bytes gives 0.25 * 100 = 25%.
                                        val btn = findViewById<AppCompatButton>(R.id.confirmButton)
                                        btn.text = "下载：" + (currentLength.toFloat() / totalLength.toFloat() * 100).toInt() + "%"
                                    }

                                    contentString = "currentLength:" + currentLength + " totalLength:" + totalLength
                                }

                                // Install and dismiss are posted only after the loop has finished,
                                // so the installer receives a fully written file.
                                handler.post {
                                    installApp(file)
                                    dismiss()
                                }
                                return

                            }
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Reached on an unsuccessful status code or when writing throws; shows the
                    // same retry state as onFailure.
                    handler.post {
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.visibility = View.INVISIBLE

                        val content = findViewById<TextView>(R.id.content)
                        content.visibility = View.VISIBLE
                        content.text = context.getString(R.string.net_work_upgrade_error_string)

                        val btn = findViewById<AppCompatButton>(R.id.confirmButton)
                        btn.text = context.getString(R.string.net_work_error_button_string)
                        btn.isClickable = true
                        btn.isEnabled = true
                    }
                }
            })
        }

        // Apps targeting Android N or later cannot hand file URIs to other apps. On those versions
        // the file is wrapped in a FileProvider content URI whose authority, the package name plus
        // .WalkerFileProvider, must match a provider the app declares, and the read grant lets the
        // installer open it. Older versions use a plain file URI, and both branches add NEW_TASK.
        internal fun installApp(file: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            val uri_apk: Uri?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                uri_apk = FileProvider.getUriForFile(context, context.packageName + ".WalkerFileProvider", file)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(uri_apk, "application/vnd.android.package-archive")
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                uri_apk = Uri.fromFile(file)
                intent.setDataAndType(uri_apk, "application/vnd.android.package-archive")
            }

            context.startActivity(intent)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.alert_upgrade)
            var content = findViewById<TextView>(R.id.content)
            content.setText(upgradeDesc)

            findViewById<AppCompatButton>(R.id.cancelButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    this@UpgradeAlert.dismiss()
                }
            })

            // Disables the button before starting, so repeated taps cannot launch parallel
            // downloads; the failure paths enable it again.
            findViewById<AppCompatButton>(R.id.confirmButton).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val btn = findViewById<AppCompatButton>(R.id.confirmButton)
                    btn.text = "下载：0%"
                    btn.isClickable = false
                    btn.isEnabled = false

                    Toast.makeText(context, "下载安装包中", Toast.LENGTH_LONG).show()
                    downloadApk()
                }
            })
        }
    }

    /**
     * The key is stored as true before the request is sent, so the check runs once per key
     * whatever the request's outcome.
     */
    fun checkUpgrade(activity: HBActivity) {
        val mmkvKey = MMKV_HAS_CHECKED_UPGRADE_PREFIX + "1.0.1"
        val hasChecked = HBMMKV.getBoolean(mmkvKey, false)

        if(hasChecked){
            return
        }
        HBMMKV.putBoolean(mmkvKey, true)

        UserRequestHelper.getNewVersionInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val dataJsonObject = resultData.data as JSONObject

                // Both conditions must hold: the server flag equals 1, and the version string
                // sorts after 1.0.1 by character-wise comparison. So 1.0.2 qualifies and 1.0.1
                // does not.
                if(dataJsonObject.optInt("is_need_upgrade", 0) == 1
                        && dataJsonObject.optString("version").compareTo("1.0.1") > 0){

                    val upgradeDesc = dataJsonObject.optString("description")
                    val apkUrl = dataJsonObject.optString("apk_url")

                    showUpgradeAlert(activity, upgradeDesc, apkUrl)
                }
            }
        })
    }

    /**
     * optString returns an empty string for a missing field, so a response lacking either value
     * shows no dialog.
     */
    internal fun showUpgradeAlert(activity: HBActivity, upgradeDesc: String, apkUrl: String){
        if(upgradeDesc.isNotEmpty() && apkUrl.isNotEmpty()){
            var view = UpgradeAlert(activity, upgradeDesc, apkUrl)
            view.ownerActivity = activity
            activity.showDialog(view)
        }
    }

    interface DownloadApk {
        @Streaming
        @GET
        fun downloadApk(@Url url: String): Call<ResponseBody>
    }
}
