/*
 * Captures the generic type List<MusicFragment.RedPackageData> so Gson can deserialize a JSON
 * array into that list.
 */
package com.welvimex.guessmusic.modules.music

import com.google.gson.reflect.TypeToken

class MusicFragmentRedPackageListType : TypeToken<List<MusicFragment.RedPackageData>>()
