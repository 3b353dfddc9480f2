package com.welvimex.guessmusic

import com.prinotec.cnadunion.AdStatusListener
import com.welvimex.guessmusic.common.AdEnableEvent
import h.a.a.c_2

/**
 * Posts an AdEnableEvent through c_2 when ads become enabled.
 */
class MainActivityOnCreateClosure6 : AdStatusListener {

    override fun onAdEnabled() {
        c_2.c().k(AdEnableEvent())
    }
}
