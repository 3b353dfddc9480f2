package com.prinotec.keepalive

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The periodic job: each run starts the keep-alive services again.
 */
class KeepAliveJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        HBPermanentUtils.startKeepAlive()
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
