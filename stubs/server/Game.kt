// Part of the stand-in server (see GuessMusicServer): the game's users and rules, in memory. Songs,
// rewards, tasks, levels, sign-in times and withdrawal options come from data/guessmusic.json.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalTime
import java.util.UUID

class Game(private val data: JsonObject, private val fileUrl: (String) -> String) {
    class Reply(val code: Int, val msg: String, val data: JsonElement) {
        companion object {
            fun ok(data: JsonElement = JsonObject()) = Reply(0, "success", data)
            fun fail(code: Int, msg: String) = Reply(code, msg, JsonObject())
        }
    }

    class Account(val id: Int, val nickname: String) {
        var coins = 0
        var cashCents = 0L
        var songIndex = 0
        var totalRight = 0
        var packetRight = 0
        val answeredOn = HashMap<LocalDate, Int>()
        /** After a wrong answer: the song and the progress a revive gives back. */
        var revive: Pair<Int, Int>? = null
        /** After a right answer: the reward a video may multiply. */
        var doubling: JsonObject? = null
        val createdAt = System.currentTimeMillis()
        val claimed = HashSet<String>()
        val withdrawals = JsonArray()
        val pushTokens = HashMap<Int, String>()
        val feedback = ArrayList<String>()
    }

    private val visitors = HashMap<String, Account>()
    private val users = HashMap<String, Account>()
    /** Each login token's user. */
    val tokens = HashMap<String, Account>()
    private var nextId = 10001
    private val songs = data.getAsJsonArray("songs").map { it.asJsonObject }

    /** The version the upgrade check offers; tests may publish a newer one. */
    var latestVersion: String = data.getAsJsonObject("upgrade").get("version").asString

    fun answer(call: GuessMusicServer.Call): Reply? {
        val p = call.params
        if (call.path == "/api/auth/weixin") return login(p["code"].orEmpty())
        if (call.path == "/api/upgrade") return upgrade(p["version"].orEmpty())
        val bearer = call.authorization?.removePrefix("Bearer ")
        val a = if (bearer != null) tokens[bearer] ?: return Reply.fail(401, "登录已失效，请重新登录")
        else if (call.path.endsWith("ByAuth") || call.path in LOGIN_ONLY) return Reply.fail(401, "请先登录")
        else visitors.getOrPut(p["device_id"].orEmpty()) { Account(nextId++, "") }
        return when (call.path.removeSuffix("ByAuth")) {
            "/api/guessmusic/userInfo" -> Reply.ok(userInfo(a))
            "/api/guessmusic/queryOne" -> Reply.ok(queryOne(a))
            "/api/guessmusic/commit" -> commit(a, p.int("id"), p["answer"].orEmpty())
            "/api/guessmusic/doubleReward" -> doubleReward(a)
            "/api/guessmusic/revive" -> revive(a, p.int("id"))
            "/api/guessmusic/getTenRedPackage" -> Reply.ok(topTen(a))
            "/api/guessmusic/fetchTopBarRedPackage" -> fetchTopBarRedPackage(a, p.int("taskId"))
            "/api/guessmusic/fetchRedPackage" -> fetchRedPackage(a)
            "/api/guessmusic/musicTaskList" -> Reply.ok(tasks(a, "musicTasks", a.totalRight, "music"))
            "/api/guessmusic/musicTask/fetchReward" -> fetchTask(a, "musicTasks", a.totalRight, "music", p.int("musicPosition"))
            "/api/guessmusic/everyDayTaskList" -> Reply.ok(tasks(a, "dailyTasks", a.answeredToday(), today()))
            "/api/guessmusic/everyday/fetchReward" -> fetchTask(a, "dailyTasks", a.answeredToday(), today(), p.int("musicPosition"))
            "/api/guessmusic/stormPassTask" -> Reply.ok(breakthrough(a))
            "/api/guessmusic/fetchStormPassCoins" -> fetchBreakthrough(a, p.int("taskId"))
            "/api/guessmusic/getSignTaskList" -> Reply.ok(signIns(a))
            "/api/guessmusic/sign" -> signIn(a, p.int("checkPoint"))
            "/api/guessmusic/user/exchange" -> exchange(a)
            "/api/guessmusic/cashConfig" -> Reply.ok(withdrawOptions(a))
            "/api/guessmusic/pay" -> pay(a, p["payment"].orEmpty())
            "/api/pay/history" -> Reply.ok(a.withdrawals)
            "/api/feedback/create" -> if (p["content"].isNullOrBlank()) Reply.fail(1, "反馈内容不能为空")
            else Reply.ok().also { a.feedback.add(p.getValue("content")) }
            "/api/user/destroy" -> destroy(a)
            "/api/reportPushToken" -> Reply.ok().also { a.pushTokens[p.int("brandType")] = p["pushToken"].orEmpty() }
            else -> null
        }
    }

    /** A WeChat code names its user as "openid:nonce". */
    private fun login(code: String): Reply {
        val openId = code.substringBefore(":")
        if (openId.isEmpty()) return Reply.fail(40029, "invalid code")
        val account = users.getOrPut(openId) { Account(nextId, "微信用户${nextId++}") }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account
        return Reply.ok(JsonObject().also { it.addProperty("token", token) })
    }

    private fun destroy(a: Account): Reply {
        tokens.values.removeAll { it === a }
        users.values.removeAll { it === a }
        return Reply.ok()
    }

    private fun upgrade(version: String): Reply {
        val upgrade = data.getAsJsonObject("upgrade")
        // Versions compare number by number: 1.0.10 is newer than 1.0.9.
        val (latest, current) = listOf(latestVersion, version).map { v -> v.split(".").map { it.toIntOrNull() ?: 0 } }
        val newer = (0 until maxOf(latest.size, current.size)).map { latest.getOrElse(it) { 0 } - current.getOrElse(it) { 0 } }.firstOrNull { it != 0 } ?: 0
        return Reply.ok(JsonObject().also {
            it.addProperty("is_need_upgrade", if (newer > 0) 1 else 0)
            it.addProperty("version", latestVersion)
            it.addProperty("description", upgrade.get("description").asString)
            it.addProperty("apk_url", fileUrl(upgrade.get("apk").asString))
        })
    }

    private fun userInfo(a: Account) = JsonObject().also {
        it.addProperty("id", a.id)
        it.addProperty("avatar", "")
        it.addProperty("nickname", a.nickname)
        it.addProperty("invitation_code", "GM${a.id}")
        it.addProperty("coinsToMoneyExchangeRate", int("coinsToMoneyExchangeRate"))
        data.getAsJsonObject("titles").entrySet().forEach { (key, value) -> it.add(key, value) }
        totals(a, it)
    }

    private fun totals(a: Account, into: JsonObject = JsonObject()) = into.also {
        it.addProperty("userTotalCash", cash(a.cashCents))
        it.addProperty("userTotalCoins", a.coins)
    }

    private fun song(a: Account) = songs[a.songIndex % songs.size]

    private fun queryOne(a: Account) = JsonObject().also {
        val target = data.getAsJsonObject("redPackage").get("target").asInt
        it.addProperty("successNum", a.packetRight)
        it.addProperty("pointNum", a.songIndex + 1)
        it.addProperty("target", target)
        it.addProperty("targetOffset", maxOf(0, target - a.packetRight))
        val song = song(a)
        it.add("music", JsonObject().also { music ->
            music.add("answerList", song.get("options"))
            music.addProperty("musicUrl", fileUrl(song.get("clip").asString))
            music.addProperty("id", song.get("id").asInt)
        })
    }

    private fun commit(a: Account, id: Int, answer: String): Reply {
        val song = song(a)
        if (song.get("id").asInt != id) return Reply.fail(1, "歌曲已更新，请重新作答")
        val right = GuessMusicServer.md5(song.get("title").asString.trim()) == answer
        a.songIndex++
        a.answeredOn.merge(LocalDate.now(), 1, Int::plus)
        val reward = if (right) {
            a.totalRight++
            a.packetRight++
            a.revive = null
            pay(a, 1, int("rightRewardCoins").toString(), data.get("doubleMultiple").asString)
                .also { a.doubling = it }
        } else {
            a.revive = id to a.packetRight
            a.packetRight = 0
            a.doubling = null
            // A wrong answer pays nothing; its multiple offers the revive video.
            rewardOf(a, 1, "0", "1")
        }
        reward.addProperty("isRight", if (right) 1 else 0)
        reward.addProperty("nextMusicUrl", fileUrl(song(a).get("clip").asString))
        return Reply.ok(reward)
    }

    private fun doubleReward(a: Account): Reply {
        val doubling = a.doubling ?: return Reply.fail(1, "没有可翻倍的奖励")
        a.doubling = null
        val type = doubling.get("rewardType").asInt
        val extra = BigDecimal(doubling.get("reward").asString) * (BigDecimal(doubling.get("multiple").asString) - BigDecimal.ONE)
        return Reply.ok(pay(a, type, extra.stripTrailingZeros().toPlainString(), ""))
    }

    private fun revive(a: Account, id: Int): Reply {
        val revive = a.revive?.takeIf { it.first == id } ?: return Reply.fail(1, "当前无需复活")
        a.revive = null
        a.packetRight = revive.second
        return Reply.ok()
    }

    private fun topTen(a: Account) = JsonArray().also { list ->
        val config = data.getAsJsonObject("topRedPackages")
        val countDown = config.get("countDownSeconds").asInt
        for (index in 1..config.get("count").asInt) {
            val left = topPacketSecondsLeft(a, index)
            list.add(JsonObject().also {
                it.addProperty("checkPoint", index)
                it.addProperty("status", if ("top:$index" in a.claimed) 0 else if (left == 0L) 1 else 2)
                it.addProperty("rewardType", 1)
                it.addProperty("reward", config.get("rewardCoins").asString)
                it.addProperty("taskId", index)
                it.addProperty("taskType", TOP_RED_PACKAGE_TASK_TYPE)
                // Odd packets open after an interstitial, even ones after a reward video.
                it.addProperty("adType", if (index % 2 == 1) AD_TYPE_INTERSTITIAL else AD_TYPE_REWARD_VIDEO)
                it.addProperty("vendorType", 1)
                it.addProperty("countDownTotalSeconds", countDown)
                it.addProperty("countDownLastSeconds", left)
            })
        }
    }

    /** Packet n opens n-1 countdowns after the user's first visit. */
    private fun topPacketSecondsLeft(a: Account, index: Int): Long {
        val opensAt = a.createdAt + (index - 1) * data.getAsJsonObject("topRedPackages").get("countDownSeconds").asLong * 1000
        return maxOf(0L, (opensAt - System.currentTimeMillis() + 999) / 1000)
    }

    private fun fetchTopBarRedPackage(a: Account, taskId: Int): Reply {
        val config = data.getAsJsonObject("topRedPackages")
        if (taskId !in 1..config.get("count").asInt) return Reply.fail(1, "红包不存在")
        if ("top:$taskId" in a.claimed) return Reply.fail(2, "红包已领取")
        if (topPacketSecondsLeft(a, taskId) > 0) return Reply.fail(3, "倒计时结束后，即可领取红包哦~")
        a.claimed.add("top:$taskId")
        return Reply.ok(pay(a, 1, config.get("rewardCoins").asString, ""))
    }

    private fun fetchRedPackage(a: Account): Reply {
        val config = data.getAsJsonObject("redPackage")
        val target = config.get("target").asInt
        if (a.packetRight < target) return Reply.fail(1, "还需要猜对${target - a.packetRight}首歌，才能领取红包哦~")
        a.packetRight -= target
        return Reply.ok(pay(a, 2, config.get("rewardCash").asString, ""))
    }

    /** Progress tasks: done when [progress] reaches upMusicNum; each pays once per [period]. */
    private fun tasks(a: Account, name: String, progress: Int, period: String) = JsonArray().also { list ->
        for (task in data.getAsJsonArray(name).map { it.asJsonObject }) {
            val position = task.get("musicPosition").asInt
            val up = task.get("upMusicNum").asInt
            list.add(task.deepCopy().also {
                it.addProperty("downMusicNum", minOf(progress, up))
                it.addProperty("status", if ("$period:$name:$position" in a.claimed) 2 else if (progress >= up) 1 else 0)
                it.addProperty("type", 0)
            })
        }
    }

    private fun fetchTask(a: Account, name: String, progress: Int, period: String, position: Int): Reply {
        val task = tasks(a, name, progress, period).map { it.asJsonObject }
            .firstOrNull { it.get("musicPosition").asInt == position } ?: return Reply.fail(1, "任务不存在")
        when (task.get("status").asInt) {
            0 -> return Reply.fail(2, "任务还未完成哦~")
            2 -> return Reply.fail(3, "奖励已领取")
        }
        a.claimed.add("$period:$name:$position")
        return Reply.ok(pay(a, task.get("rewardType").asInt, task.get("reward").asString, ""))
    }

    /** Levels: passed once claimed; the first unclaimed one is current when enough songs are right. */
    private fun breakthrough(a: Account) = JsonArray().also { list ->
        var currentFound = false
        for (level in data.getAsJsonArray("breakthrough").map { it.asJsonObject }) {
            val checkPoint = level.get("checkPoint").asInt
            val status = when {
                "storm:$checkPoint" in a.claimed -> 0
                !currentFound && a.totalRight >= level.get("need").asInt -> 1
                else -> 2
            }
            if (status != 0) currentFound = true
            list.add(JsonObject().also {
                it.addProperty("checkPoint", checkPoint)
                it.addProperty("status", status)
                it.addProperty("coins", level.get("coins").asInt)
                it.addProperty("taskId", checkPoint)
                it.addProperty("taskType", BREAKTHROUGH_TASK_TYPE)
                it.addProperty("adType", if (checkPoint % 2 == 1) AD_TYPE_INTERSTITIAL else AD_TYPE_REWARD_VIDEO)
            })
        }
    }

    private fun fetchBreakthrough(a: Account, taskId: Int): Reply {
        val level = breakthrough(a).map { it.asJsonObject }.firstOrNull { it.get("taskId").asInt == taskId }
            ?: return Reply.fail(1, "关卡不存在")
        if (level.get("status").asInt != 1) return Reply.fail(2, if (level.get("status").asInt == 0) "已过关" else "还未解锁该关卡")
        a.claimed.add("storm:$taskId")
        return Reply.ok(pay(a, 1, level.get("coins").asString, ""))
    }

    /** Today's sign-ins: each opens at its time and may be claimed until the next one opens. */
    private fun signIns(a: Account) = JsonArray().also { list ->
        val slots = data.getAsJsonArray("signIn").map { it.asJsonObject }
        val now = LocalTime.now()
        slots.forEachIndexed { index, slot ->
            val checkPoint = slot.get("checkPoint").asInt
            val opens = LocalTime.parse(slot.get("atTime").asString)
            val closes = slots.getOrNull(index + 1)?.let { LocalTime.parse(it.get("atTime").asString) }
            list.add(slot.deepCopy().also {
                it.addProperty("status", when {
                    "${today()}:sign:$checkPoint" in a.claimed -> 2
                    now < opens -> 0
                    closes == null || now < closes -> 1
                    else -> 3
                })
                it.addProperty("rewardType", 1)
            })
        }
    }

    private fun signIn(a: Account, checkPoint: Int): Reply {
        val slot = signIns(a).map { it.asJsonObject }.firstOrNull { it.get("checkPoint").asInt == checkPoint }
            ?: return Reply.fail(1, "签到不存在")
        when (slot.get("status").asInt) {
            0 -> return Reply.fail(2, "还未到领取时间哦~")
            2 -> return Reply.fail(3, "奖励已领取")
            3 -> return Reply.fail(4, "已过期")
        }
        a.claimed.add("${today()}:sign:$checkPoint")
        return Reply.ok(pay(a, 1, slot.get("reward").asString, ""))
    }

    private fun exchange(a: Account): Reply {
        val rate = int("coinsToMoneyExchangeRate")
        val cents = a.coins.toLong() * 100 / rate
        if (cents == 0L) return Reply.fail(1, "金币不足${rate / 100}，暂时无法兑换")
        a.coins -= (cents * rate / 100).toInt()
        a.cashCents += cents
        return Reply.ok(totals(a))
    }

    private fun withdrawOptions(a: Account) = JsonArray().also { list ->
        for (option in data.getAsJsonArray("withdraw").map { it.asJsonObject }) {
            val once = option.get("isOnce").asInt == 1
            if (once && "once:${option.get("cash").asString}" in a.claimed) continue
            list.add(option.deepCopy().also {
                it.addProperty("isCanCash", if (a.cashCents >= cents(option.get("cash").asString)) 1 else 0)
                it.addProperty("cashCardValidSeconds", 0)
                it.addProperty("isCashCard", 0)
            })
        }
    }

    private fun pay(a: Account, payment: String): Reply {
        val option = withdrawOptions(a).map { it.asJsonObject }.firstOrNull { it.get("cash").asString == payment }
            ?: return Reply.fail(1, "提现金额无效")
        val amount = cents(payment)
        if (a.cashCents < amount) return Reply.fail(2, "余额不足，继续猜歌赚现金吧~")
        a.cashCents -= amount
        if (option.get("isOnce").asInt == 1) a.claimed.add("once:$payment")
        a.withdrawals.add(JsonObject().also {
            it.addProperty("cash", payment)
            it.addProperty("createdAt", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
            it.addProperty("status", "审核中")
        })
        return Reply(0, "提现申请成功，预计1-3个工作日到账", totals(a))
    }

    /** Pays a reward (rewardType 1 coins, else cash in 元) and answers the reward object. */
    private fun pay(a: Account, rewardType: Int, reward: String, multiple: String): JsonObject {
        if (rewardType == 1) a.coins += reward.toInt() else a.cashCents += cents(reward)
        return rewardOf(a, rewardType, reward, multiple)
    }

    private fun rewardOf(a: Account, rewardType: Int, reward: String, multiple: String) = totals(a).also {
        it.addProperty("rewardType", rewardType)
        it.addProperty("reward", reward)
        it.addProperty("multiple", multiple)
    }

    private fun Account.answeredToday() = answeredOn[LocalDate.now()] ?: 0

    private fun today() = LocalDate.now().toString()

    private fun int(name: String) = data.get(name).asInt

    private fun Map<String, String>.int(name: String) = this[name]?.toIntOrNull() ?: 0

    private fun cents(yuan: String) = BigDecimal(yuan).movePointRight(2).toLong()

    private fun cash(cents: Long) = BigDecimal.valueOf(cents, 2).toPlainString()

    companion object {
        const val AD_TYPE_INTERSTITIAL = 3
        const val AD_TYPE_REWARD_VIDEO = 6
        const val TOP_RED_PACKAGE_TASK_TYPE = 12
        const val BREAKTHROUGH_TASK_TYPE = 16
        private val LOGIN_ONLY = setOf("/api/guessmusic/pay", "/api/pay/history", "/api/user/destroy")
    }
}
