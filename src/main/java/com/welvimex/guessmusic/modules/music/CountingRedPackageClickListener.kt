package com.welvimex.guessmusic.modules.music

import android.view.View
import android.widget.Toast

/**
 * Shown for packages whose countdown is still running.
 */
class CountingRedPackageClickListener(val adapter: MusicFragment.RedPackageAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(adapter.fragment.activity, "倒计时结束后，即可领取红包哦~", Toast.LENGTH_SHORT).show()
    }
}
