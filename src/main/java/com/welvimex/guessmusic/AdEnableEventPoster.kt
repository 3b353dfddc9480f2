package com.welvimex.guessmusic

import com.prinotec.cnadunion.AdStatusListener
import com.welvimex.guessmusic.common.AdEnableEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts an AdEnableEvent through EventBus when ads become enabled.
 */
class AdEnableEventPoster : AdStatusListener {

    override fun onAdEnabled() {
        EventBus.getDefault().post(AdEnableEvent())
    }
}
