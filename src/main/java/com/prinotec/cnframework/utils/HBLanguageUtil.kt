/*
 * Stores a chosen language and country code in HBMMKV and reads them back, falling back to the
 * device locale when nothing is stored. It also turns a language code into a display name, and
 * getLanguageString calls getCurrentCountry to tell the two Chinese scripts apart.
 * attachBaseContext and setupLanguageLocale both apply Locale.CHINA, the first to a new context
 * and the second to the application resources.
 */
package com.prinotec.cnframework.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.mmkv.HBMMKV
import java.util.Locale

object HBLanguageUtil {
    const val TAG = "LanguageUtils"

    /**
     * HBMMKV keys for the stored language code and country code; an empty stored value counts as
     * no choice saved.
     */
    const val MMKV_LANGUAGE = "MMKV_LANGUAGE_LOCALE"
    const val MMKV_COUNTRY = "MMKV_LANGUAGE_COUNTRY"

    const val LANGUAGE_SPANISH: String = "Español"
    const val LANGUAGE_FRENCH: String = "Français"
    const val LANGUAGE_GERMAN: String = "Deutsch"
    const val LANGUAGE_TURKISH: String = "Türkçe"
    const val LANGUAGE_ITALIAN: String = "Italiano"
    const val LANGUAGE_CHINESE: String = "简体中文"
    const val LANGUAGE_TRADITIONAL_CHINESE: String = "繁體中文"
    const val LANGUAGE_ENGLISH: String = "English"
    const val LANGUAGE_PORTUGUESE: String = "Português"
    const val LANGUAGE_RUSSIAN: String = "русский"
    const val LANGUAGE_KOREAN: String = "한국어"
    const val LANGUAGE_JAPANESE: String = "日本語"
    const val LANGUAGE_THAI: String = "ไทย"
    const val LANGUAGE_DUTCH = "Dutch"
    const val LANGUAGE_ARABIC = "العربية"
    const val LANGUAGE_INDONESIAN = "Indonesia"
    const val LANGUAGE_VIETNAMESE = "Tiếng Việt"
    const val LANGUAGE_HINDI = "हिंदी"

    /**
     * On Android N and later, returns a new context whose configuration sets both the primary
     * locale and the locale list to Locale.CHINA; older versions get the same context back
     * unchanged.
     */
    fun attachBaseContext(context: Context): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val res = context.resources
            val configuration: Configuration = res.configuration
            configuration.setLocale(Locale.CHINA)
            configuration.setLocales(LocaleList(Locale.CHINA))
            return context.createConfigurationContext(configuration)
        }
        return context
    }

    /**
     * Saves both codes, then notifies HBMMKV using the country key. The empty default country
     * makes getCurrentCountry fall back to the device country, so ("en") on a US device reads back
     * as en and US.
     */
    fun changeLanguageLocale(localeStr: String, countryStr: String = "") {
        HBMMKV.putString(MMKV_LANGUAGE, localeStr)
        HBMMKV.putString(MMKV_COUNTRY, countryStr)
        HBMMKV.notifyChange(HBApplication.context, MMKV_COUNTRY)
    }

    private fun getLocale(): Locale {
        return if (TextUtils.isEmpty(getCurrentCountry())) {
            Locale(getCurrentLanguage())
        } else {
            Locale(getCurrentLanguage(), getCurrentCountry())
        }
    }

    /**
     * Returns the stored language code, or the device default language when the stored value is
     * empty.
     */
    fun getCurrentLanguage(): String? {
        var currentLanguage: String? = HBMMKV.getString(MMKV_LANGUAGE, "")
        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = Locale.getDefault().language
        }
        return currentLanguage
    }

    fun getCurrentCountry(): String? {
        var currentCountry: String? = HBMMKV.getString(MMKV_COUNTRY, "")
        if (TextUtils.isEmpty(currentCountry)) {
            currentCountry = Locale.getDefault().country
        }
        return currentCountry
    }
    fun getLanguageString(localeStr: String?): String {
        // Maps a language code to its display name, and unknown codes or null give English. For
        // "zh", only country CN gives Simplified Chinese, so zh with HK, TW or an empty country
        // gives Traditional. Both "in" and "id" are accepted because Java has reported Indonesian
        // as "in".
        return when (localeStr) {
            "ko" -> LANGUAGE_KOREAN
            "zh" ->
                if (TextUtils.equals(
                        "CN",
                        getCurrentCountry()
                    )
                ) LANGUAGE_CHINESE else LANGUAGE_TRADITIONAL_CHINESE
            "it" -> LANGUAGE_ITALIAN
            "fr" -> LANGUAGE_FRENCH
            "es" -> LANGUAGE_SPANISH
            "de" -> LANGUAGE_GERMAN
            "tr" -> LANGUAGE_TURKISH
            "ja" -> LANGUAGE_JAPANESE
            "ru" -> LANGUAGE_RUSSIAN
            "pt" -> LANGUAGE_PORTUGUESE
            "th" -> LANGUAGE_THAI
            "nl" -> LANGUAGE_DUTCH
            "ar" -> LANGUAGE_ARABIC
            "in", "id" -> LANGUAGE_INDONESIAN
            "vi" -> LANGUAGE_VIETNAMESE
            "hi" -> LANGUAGE_HINDI
            "en" -> LANGUAGE_ENGLISH
            else -> LANGUAGE_ENGLISH
        }
    }

    fun setupLanguageLocale(): Locale {
        val applicationContext = HBApplication.context.applicationContext
        var language = HBMMKV.getString(MMKV_LANGUAGE, "")
        var country = HBMMKV.getString(MMKV_COUNTRY, "")
        // With nothing stored, the device locale is taken, and zh with any country other than CN
        // or HK becomes TW, so zh-SG gives zh-TW.
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().language
            country = Locale.getDefault().country
            if (TextUtils.equals("zh", language)
                && !(TextUtils.equals("CN", country) || TextUtils.equals("HK", country))
            ) {
                country = "TW"
            }
        }
        val resources: Resources? = applicationContext.resources
        if (resources != null) {
            val config: Configuration = resources.configuration
            val locale = Locale.CHINA
            // Before N the locale field is assigned directly. updateConfiguration then pushes the
            // change into the application resources, and the applied locale is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale)
            } else {
                config.locale = locale
            }
            resources.updateConfiguration(config, resources.displayMetrics)
            return locale
        }
        // Reached only when the application context has no resources.
        return Locale.getDefault()
    }
}
