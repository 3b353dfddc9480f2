package com.prinotec.keepalive.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle

import com.prinotec.cnframework.mmkv.HBMMKVProvider
import com.prinotec.keepalive.HBPermanentUtils

/**
 * 账户保活: an account of the app's own type whose periodic automatic sync brings the process back.
 */
object HBAccountsKeepAliveUtils {
    private const val SYNC_PERIOD_SECONDS = 15 * 60L

    /** The type declared in res/xml/keep_alive_authenticator.xml. */
    fun accountType(context: Context) = context.packageName + ".keepalive"

    /** The sync adapter's authority: the app's own no-op provider. */
    fun syncAuthority(context: Context) = context.packageName + HBMMKVProvider.AUTHORITY_NAME

    fun start() {
        val context = HBPermanentUtils.context
        val accountManager = AccountManager.get(context)
        val type = accountType(context)
        val account = accountManager.getAccountsByType(type).firstOrNull()
            ?: Account(context.applicationInfo.loadLabel(context.packageManager).toString(), type).also {
                accountManager.addAccountExplicitly(it, null, null)
            }
        val authority = syncAuthority(context)
        ContentResolver.setIsSyncable(account, authority, 1)
        ContentResolver.setSyncAutomatically(account, authority, true)
        ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_PERIOD_SECONDS)
    }
}
