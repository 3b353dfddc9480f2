package com.prinotec.cnframework.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object HBDisplayUtil {
    fun screenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * The height of the area apps draw in: the real screen height less the navigation bar.
     */
    fun screenWithOutNavigationBarHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    fun dp2Px(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    fun px2Dp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }
}
