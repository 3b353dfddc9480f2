/*
 * Declares a ContentProvider that holds no data: every query and write method returns null or 0.
 * Its use here is its authority, from which getContentUri builds the base URI that HBMMKV
 * observers and notifications are keyed under.
 */
package com.prinotec.cnframework.mmkv

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Android 多进程Mmkv委托方式
 * 只提供 content uri，用于订阅和通知Mmkv属性的变化。
 */
class HBMMKVProvider : ContentProvider() {
    /**
     * Returning true reports successful creation; there is nothing to load.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    companion object {
        @JvmField
        var contentProviderUri: Uri? = null
        fun getContentUri(context: Context): Uri? {
            if (contentProviderUri == null) {
                contentProviderUri = Uri.parse("content://" + context.packageName + AUTHORITY_NAME)
            }
            return contentProviderUri
        }

        /**
         * Appended directly after the package name, so its leading dot separates the two parts of
         * the authority.
         */
        const val AUTHORITY_NAME = ".hbmmkv_provider"
    }
}
