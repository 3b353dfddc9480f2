/*
 * Wraps MMKV key-value storage and pairs it with change notification. init must run before any
 * read or write, and every default get, put, remove and clear then opens the multi-process MMKV
 * instance with ID HBMMKV_FILE_DEFAULT anew on each call. customized opens other IDs in the same
 * mode. Notification is separate from storage: the register and notify methods build a content URI
 * from the HBMMKVProvider base plus file ID and key. A put never notifies by itself, so callers
 * must call notifyChange or notifyCustomizedChange after writing for registered observers to hear
 * of it.
 */
package com.prinotec.cnframework.mmkv

import android.content.Context
import android.database.ContentObserver
import android.net.Uri

import com.tencent.mmkv.MMKV

import java.io.File
import java.util.LinkedHashSet

object HBMMKV {
    /**
     * Used both as the MMKV ID of the default store and as the file segment of its observer URIs,
     * so changing it moves data and subscriptions together.
     */
    const val HBMMKV_FILE_DEFAULT = "hbmmkv_file_default"

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * MULTI_PROCESS_MODE lets the app's processes share this file, which is why change
     * notification goes through a ContentResolver rather than an in-process callback.
     */
    private fun defaultMmkv(): MMKV {
        return MMKV.mmkvWithID(
            HBMMKV_FILE_DEFAULT,
            MMKV.MULTI_PROCESS_MODE
        )
    }

    //region default
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return defaultMmkv().getBoolean(key, defValue)
    }

    fun getInt(key: String, defValue: Int): Int {
        return defaultMmkv().getInt(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return defaultMmkv().getLong(key, defValue)
    }

    fun getFloat(key: String, defValue: Float): Float {
        return defaultMmkv().getFloat(key, defValue)
    }

    fun getString(key: String, defValue: String): String {
        // MMKV can return null here, and orEmpty turns that into "" rather than defValue.
        return defaultMmkv().getString(key, defValue).orEmpty()
    }

    fun getBytes(key: String, defValue: ByteArray): ByteArray {
        // A null result becomes an empty array, not defValue.
        return defaultMmkv().getBytes(key, defValue) ?: ByteArray(0)
    }

    fun getStringSet(
        key: String,
        defValues: Set<String>
    ): Set<String> {
        // A null result becomes a new empty LinkedHashSet, not defValues.
        return defaultMmkv().getStringSet(key, defValues) ?: LinkedHashSet()
    }

    fun putBoolean(key: String, value: Boolean) {
        defaultMmkv().putBoolean(key, value)
    }

    fun putInt(key: String, value: Int) {
        defaultMmkv().putInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        defaultMmkv().putLong(key, value)
    }

    fun putFloat(key: String, value: Float) {
        defaultMmkv().putFloat(key, value)
    }

    fun putString(key: String, value: String) {
        defaultMmkv().putString(key, value)
    }

    fun putBytes(key: String, bytes: ByteArray) {
        defaultMmkv().putBytes(key, bytes)
    }

    fun putStringSet(key: String, values: Set<String>) {
        defaultMmkv().putStringSet(key, values)
    }

    fun remove(key: String) {
        defaultMmkv().removeValueForKey(key)
    }

    fun clear() {
        defaultMmkv().clear()
    }
    //endregion

    /**
     * 自定义文件，获取MMKV
     * @param fileName 文件名
     */
    fun customized(fileName: String): MMKV {
        // Writes to this instance are not observed unless the caller pairs them with
        // notifyCustomizedChange using the same fileName and key.
        return MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * 注册自定义文件的委托（订阅该Mmkv文件的属性的变化）
     * @param context
     * @param contentObserver
     * @param fileName 文件名
     * @param key Mmkv key
     */
    fun registerCustomizedObserver(
        context: Context,
        contentObserver: ContentObserver, fileName: String, key: String
    ) {
        // notifyForDescendants is false, so the observer fires only for this exact fileName/key
        // URI, not for other keys in the same file.
        context.contentResolver.registerContentObserver(
            Uri.parse(HBMMKVProvider.getContentUri(context)?.toString() + File.separator + fileName + File.separator + key),
            false, contentObserver
        )
    }

    /**
     * 通知自定义文件的属性变化
     * @param context
     * @param fileName 文件名
     * @param key Mmkv key
     */
    fun notifyCustomizedChange(
        context: Context,
        fileName: String, key: String
    ) {
        // Must use the same fileName and key as the registration for the URIs to match exactly.
        context.contentResolver.notifyChange(
            Uri.parse(HBMMKVProvider.getContentUri(context)?.toString() + File.separator + fileName + File.separator + key),
            null
        )
    }


    /**
     * 注册默认文件的委托（订阅该Mmkv文件的属性的变化）
     * @param context
     * @param contentObserver
     * @param key Mmkv key
     */
    fun registerObserver(context: Context, contentObserver: ContentObserver, key: String) {
        context.contentResolver.registerContentObserver(
            Uri.parse(HBMMKVProvider.getContentUri(context)?.toString() + File.separator + HBMMKV_FILE_DEFAULT + File.separator + key),
            false, contentObserver
        )
    }

    /**
     * 取消注册委托
     * @param context
     * @param contentObserver
     */
    fun unregisterObserver(context: Context, contentObserver: ContentObserver) {
        // The ContentResolver drops this observer from every URI it was registered on, whether
        // default or customized.
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

    /**
     * 通知默认文件的属性变化
     * @param context
     * @param key Mmkv key
     */
    fun notifyChange(context: Context, key: String) {
        // The null argument names no originating observer, so no registered observer is excluded
        // from this notification.
        context.contentResolver.notifyChange(
            Uri.parse(HBMMKVProvider.getContentUri(context)?.toString() + File.separator + HBMMKV_FILE_DEFAULT + File.separator + key),
            null
        )
    }
}
