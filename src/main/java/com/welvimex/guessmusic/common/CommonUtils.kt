/*
 * Shared helpers for thousands grouping, install time lookup, drawable tinting and step-based
 * estimates. Distance and calories scale linearly with the step count, and getTimeByStep builds on
 * getDistanceByStep.
 */
package com.welvimex.guessmusic.common

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import com.prinotec.cnframework.HBApplication
import java.text.DecimalFormat

object CommonUtils {

    val DEBUG = false

    /**
     * Groups digits by thousands in the default locale, e.g. 1234567 gives "1,234,567" in an
     * English locale.
     */
    fun formatString(num: Int): String {
        val df = DecimalFormat("#,###")
        return df.format(num)
    }

    fun getInstalledTime(): Long {
        val packageInfo = HBApplication.context.packageManager.getPackageInfo(HBApplication.context.packageName, 0)
        return packageInfo.firstInstallTime
    }

    /**
     * Multiplies the distance back by 1000 and splits the result as seconds: 6000 steps give about
     * 3600, so roughly 1 hour, 0 min, 0 s.
     */
    fun getTimeByStep(steps: Int): TimeByStep {
        val time = getDistanceByStep(steps) * 1000

        val hour = (time / 3600).toInt()
        val min = ((time / 60f) % 60).toInt()
        val second = (time % 60f).toInt()

        return TimeByStep(hour, min, second)
    }

    data class TimeByStep(val hour: Int, val min: Int, val second: Int)

    fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

    /**
     * Example: 1000 steps give 1000 * 0.6 * 60 * 1.036 / 1000, about 37.3.
     */
    fun getCalorieByStep(steps: Int): Float {
        // 步伐: 每步0.6米
        return steps * 0.6f * 60f * 1.036f / 1000f
    }

    fun getDistanceByStep(steps: Int): Float {
        // 步伐: 每步0.6米
        return steps * 0.6f / 1000
    }
}
