package com.prinotec.nativeutils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.util.HashMap

object HBNativeUtils {
    /**
     * The MD5 of the app's signing certificate in lowercase hex; empty when the package has none.
     */
    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    fun getSignature(context: Context): String {
        val signatures = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val certificate = signatures?.firstOrNull() ?: return ""
        return md5(certificate.toByteArray())
    }

    /**
     * The request's `sign`: the MD5 of `key=value` pairs sorted by key and joined with `&`, so the
     * same parameters give the same sign whatever the map's order.
     */
    fun getEncodeRequestString(params: HashMap<String, String>, context: Context): String {
        val joined = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return md5(joined.toByteArray(Charsets.UTF_8))
    }

    private fun md5(bytes: ByteArray): String {
        return MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
