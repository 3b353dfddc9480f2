package com.prinotec.keepalive.account

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder

import com.prinotec.keepalive.HBPermanentUtils

/**
 * The sync adapter of the keep-alive account: each sync starts the keep-alive services again.
 */
class SyncService : Service() {
    private lateinit var syncAdapter: SyncAdapter

    override fun onCreate() {
        super.onCreate()
        syncAdapter = SyncAdapter(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return syncAdapter.syncAdapterBinder
    }

    class SyncAdapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {
        override fun onPerformSync(
            account: Account?, extras: Bundle?, authority: String?,
            provider: ContentProviderClient?, syncResult: SyncResult?
        ) {
            HBPermanentUtils.startKeepAlive()
        }
    }
}
