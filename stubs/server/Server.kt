// Stand-in for the servers the code calls: the admin backend of PlayApi (com.obsadex.play.repository.api),
// the stats host, httpbin's GET /ip and the tools library's reward-game API (com.jallenia.tools.net.ToolsApi).
// A small HTTP server on the JDK's com.sun.net.httpserver; the app reaches it when the system property
// app.server names it (RetrofitFactory.SERVER_PROPERTY), e.g. -Dapp.server=http://127.0.0.1:<port>.
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID

/**
 * Backend stand-in. Songs, news and rank lists come from the data file (stubs/server/data.json); users, ring
 * sheets, feedback, codes sent, the ad blacklist and reward-game counts live in memory until [stop].
 *
 * Every API answer is `{"code": 200, "msg": "success", "data": ...}`; a refused request answers its own code
 * (400, 404) with HTTP 200, an unknown path HTTP 404. Form fields read: `token` (the app's common parameter)
 * names the user; sign-in `mobile` and `code` (the code sent to a mobile is its last six digits), tourist
 * `deviceId`, WeChat `code`; getSongList `name`, `page`, `pageSize`; getInfoList `infoType`, `limit`.
 * Media URLs point back at this server: covers are a tiny PNG, songs an empty body, lyrics a short LRC.
 */
object Server {

    private class Song(
        val id: String, val title: String, val singer: String, val duration: String, val listencount: String,
        val song_url: String, val img: String, val lyric_url: String
    )
    private class News(val infoType: String, val title: String, val link_url: String, val img_url: String)
    private class Rank(val name: String, val songs: List<String>)
    private class Data(val songs: List<Song>, val news: List<News>, val ranks: List<Rank>, val yesterdayShare: Int)
    private class Sheet(val id: String, val name: String, val items: MutableList<String> = mutableListOf())
    private class Game(
        var points: Int = 0, var flips: Int = 5, var flipVideos: Int = 0,
        var shakes: Int = 3, var shakeVideos: Int = 3, var carveVideos: Int = 0, var carveSecret: String? = null
    )

    private const val VIDEOS = 3
    private const val CARVE_SHARE = 100
    private val COMMON = setOf("token", "version", "channel", "appClient", "projectId", "model")
    private val gson = Gson()
    private val png = Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mOIyT4AAAKuAYh8dby/AAAAAElFTkSuQmCC")
    private var http: HttpServer? = null
    private lateinit var data: Data
    private val codes = HashMap<String, String>()
    private val users = HashMap<String, MutableMap<String, String>>()
    private val sheets = HashMap<String, MutableList<Sheet>>()
    private val blacklist = HashSet<String>()
    private val games = HashMap<String, Game>()
    private val secrets = HashMap<String, Int>()
    private var nextSheetId = 1

    /** Every feedback form received, in order. */
    val feedback = mutableListOf<Map<String, String>>()

    /**
     * Starts on a free loopback port with fresh state and returns the port (the running one's port if started).
     * [dataFile] is resolved against the working directory, the project root for the start and the tests.
     */
    @JvmStatic
    @JvmOverloads
    fun start(dataFile: File = File("stubs/server/data.json")): Int {
        http?.let { return it.address.port }
        data = gson.fromJson(dataFile.readText(), Data::class.java)
        codes.clear(); users.clear(); sheets.clear(); blacklist.clear(); games.clear(); secrets.clear(); feedback.clear()
        // One dispatcher thread handles the requests in turn, so the state needs no locking.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            try {
                handle(ex)
            } finally {
                ex.close()
            }
        }
        server.start()
        http = server
        return server.address.port
    }

    @JvmStatic
    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}")
        val news = data.news.find { it.link_url == path }
        val lyric = data.songs.find { it.lyric_url == path }
        when {
            path == "/ip" -> send(ex, 200, "application/json", gson.toJson(mapOf("origin" to ex.remoteAddress.address.hostAddress)))
            path.startsWith("/media/") && path.endsWith(".png") -> send(ex, 200, "image/png", png)
            path.startsWith("/media/") && path.endsWith(".mp3") -> send(ex, 200, "audio/mpeg", ByteArray(0))
            lyric != null -> send(ex, 200, "text/plain; charset=utf-8", lrc(lyric))
            news != null -> send(
                ex, 200, "text/html; charset=utf-8",
                "<html><body><h1>${news.title}</h1><p>Sample article text.</p></body></html>"
            )
            else -> {
                val answer = try {
                    api(path, params(ex), base)
                } catch (e: Exception) {
                    fail(500, e.toString())
                }
                send(ex, if (answer == null) 404 else 200, "application/json", gson.toJson(answer ?: fail(404, "no such endpoint: $path")))
            }
        }
    }

    /** The answer of one API path, or null for an unknown path. */
    private fun api(path: String, p: Map<String, String>, base: String): Any? {
        val token = p["token"].orEmpty()
        val mobile = p["mobile"].orEmpty()
        fun user(t: String) = users.getOrPut(t) {
            mutableMapOf("nickname" to "User ${t.takeLast(4)}", "head_img_url" to "$base/media/avatar.png")
        }
        fun login(kind: String, key: String): Any {
            val t = kind + "-" + UUID.nameUUIDFromBytes("$kind:$key".toByteArray()).toString().replace("-", "").take(16)
            if (kind == "mobile") user(t)["mobile"] = key
            return ok(mapOf("token" to t, "userInfo" to user(t), "is_vip" to false, "is_trial" to false))
        }
        fun codeOk() = mobile.isNotEmpty() && codes[mobile] == p["code"]
        fun song(s: Song) = mapOf(
            "id" to s.id, "song_url" to base + s.song_url, "img" to base + s.img, "title" to s.title,
            "singer" to s.singer, "duration" to s.duration, "listencount" to s.listencount, "lyric_url" to base + s.lyric_url
        )
        fun sheet(s: Sheet) = mapOf(
            "id" to s.id, "sheet_name" to s.name, "ring_sheet_items_count" to s.items.size, "desc" to "",
            "cover_img" to data.songs.find { it.id == s.items.firstOrNull() }?.let { base + it.img }
        )
        val mySheets by lazy { sheets.getOrPut(token) { mutableListOf() } }
        val game by lazy { games.getOrPut(token) { Game() } }
        fun reward(points: Int): Any {
            game.points += points
            return ok(coins(game, points) + mapOf("accessDoublePoint" to 1, "doublePointSecret" to secret(points)))
        }
        fun carveUp(): Map<String, Any?> {
            // once the day's videos are watched the share is credited, and it may be doubled once
            if (game.carveVideos >= VIDEOS && game.carveSecret == null) {
                game.points += CARVE_SHARE
                game.carveSecret = secret(CARVE_SHARE)
            }
            val double = game.carveSecret?.takeIf { it in secrets }?.let {
                coins(game, CARVE_SHARE) + mapOf("accessDoublePoint" to 1, "doublePointSecret" to it)
            }
            return mapOf(
                "burialTime" to 3_600 - System.currentTimeMillis() / 1000 % 3_600, "currentOdds" to 1 + game.carveVideos,
                "jackpotPoint" to 100_000, "residueOdds" to VIDEOS - game.carveVideos, "seeVideoNumber" to 1,
                "status" to if (game.carveVideos < VIDEOS) 0 else 1, "point" to game.points, "type" to 0,
                "pointInfoVo" to double
            )
        }
        return when (path) {
            "/app-api/data/song/getSongList" -> {
                val key = p["name"].orEmpty().trim()
                val page = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                val size = (p["pageSize"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
                val hits = data.songs.filter { it.title.contains(key, true) || it.singer.contains(key, true) }
                ok(mapOf("list" to hits.drop((page - 1) * size).take(size).map(::song), "total" to hits.size))
            }
            "/app-api/data/song/getSongsRankList" -> ok(mapOf("list" to data.ranks.map { r ->
                mapOf("name" to r.name, "list" to r.songs.mapNotNull { id -> data.songs.find { it.id == id } }.map(::song))
            }))
            "/app-api/data/song/getInfoList" -> ok(
                data.news.filter { p["infoType"] == null || it.infoType == p["infoType"] }
                    .take(p["limit"]?.toIntOrNull() ?: Int.MAX_VALUE)
                    .map { mapOf("title" to it.title, "link_url" to base + it.link_url, "img_url" to base + it.img_url) }
            )
            "/app-api/data/song/addFeedback" -> {
                feedback.add(p)
                ok(mapOf("count" to feedback.size))
            }
            "/center/myRingSheet" -> ok(mySheets.map(::sheet))
            "/center/addRingSheet" -> {
                val name = p["name"].orEmpty().trim()
                if (name.isEmpty()) fail(400, "铃声单名称为空")
                else ok(sheet(Sheet((nextSheetId++).toString(), name).also { mySheets.add(it) }))
            }
            "/center/addRingSheetItem" -> {
                val target = mySheets.find { it.id == p["sheetId"] }
                val id = p["id"].orEmpty()
                when {
                    target == null -> fail(404, "铃声单不存在")
                    data.songs.none { it.id == id } -> fail(404, "歌曲不存在")
                    else -> {
                        if (id !in target.items) target.items.add(id)
                        ok(sheet(target))
                    }
                }
            }
            "/center/mineInfo" -> ok(mapOf("userInfo" to user(token)))
            "/center/editMineInfo" -> {
                user(token).putAll(p - COMMON)
                ok(user(token))
            }
            "/login/sendVerifyCode", "/login/sendMobileCode" -> if (mobile.isEmpty()) fail(400, "手机号为空") else {
                codes[mobile] = mobile.takeLast(6).padStart(6, '0')
                ok(emptyMap<String, Any>())
            }
            "/center/checkMobileVerifyCode" -> if (codeOk()) ok(mapOf("mobile" to mobile)) else fail(400, "验证码错误")
            "/login/doRegisterByMobile" -> if (codeOk()) login("mobile", mobile) else fail(400, "验证码错误")
            "/login/doRegisterByWechat" -> p["code"].orEmpty().let { if (it.isEmpty()) fail(400, "授权码为空") else login("wechat", it) }
            "/login/doRegisterTourist" -> p["deviceId"].orEmpty().let { if (it.isEmpty()) fail(400, "设备号为空") else login("tourist", it) }
            "/center/checkMobileIsRegister" -> ok(mapOf("is_register" to (mobile.isNotEmpty() && users.values.any { it["mobile"] == mobile })))
            "/center/bindingMobile" -> if (codeOk()) {
                user(token)["mobile"] = mobile
                ok(user(token))
            } else fail(400, "验证码错误")
            "/center/updatePassword" -> when {
                p["newPassword"].isNullOrEmpty() -> fail(400, "密码为空")
                p["newPassword"] != p["confirmPassword"] -> fail(400, "两次输入的密码不一致")
                else -> ok(emptyMap<String, Any>())
            }
            "/center/unregister" -> {
                users.remove(token); sheets.remove(token); games.remove(token)
                ok(emptyMap<String, Any>())
            }
            "/app-api/adverts/switches/check" -> ok(mapOf("stauts" to p["app"].orEmpty().isNotEmpty()))
            "/app-api/adverts/blacklist/check" -> ok(mapOf("stauts" to (p["oaid"].orEmpty() in blacklist)))
            "/app-api/adverts/blacklist/add" -> {
                p["oaid"].orEmpty().takeIf { it.isNotEmpty() }?.let { blacklist.add(it) }
                ok(mapOf("stauts" to true))
            }
            "/app-api/adverts/upload-log/user", "/app-api/adverts/upload-log/token" -> ok(true)
            "/tools-api/flip/prizeInfo" -> ok(mapOf("videoTotalCount" to VIDEOS, "videoCount" to game.flipVideos, "defaultCount" to game.flips))
            "/tools-api/flip/coin" -> if (game.flips <= 0) fail(400, "今日次数已用完") else {
                game.flips--
                reward(50)
            }
            "/tools-api/flip/addDailyTaskCount" -> if (game.flipVideos >= VIDEOS) fail(400, "今日视频次数已用完") else {
                game.flipVideos++; game.flips++
                ok(mapOf("defaultCount" to game.flips))
            }
            "/tools-api/shake/info" -> ok(mapOf(
                "status" to when { game.shakes > 0 -> 0; game.shakeVideos > 0 -> 1; else -> 2 },
                "videoStatus" to if (game.shakeVideos > 0) 0 else 1, "count" to game.shakes, "videoCount" to game.shakeVideos
            ))
            "/tools-api/shake/reward" -> if (game.shakes <= 0) fail(400, "今日次数已用完") else {
                game.shakes--
                reward(30)
            }
            "/tools-api/shake/addCount" -> if (game.shakeVideos <= 0) fail(400, "今日视频次数已用完") else {
                game.shakeVideos--; game.shakes++
                ok(mapOf("count" to game.shakes))
            }
            "/tools-api/coin/double" -> secrets.remove(p["doublePointSecret"].orEmpty())?.let {
                game.points += it
                ok(coins(game, it * 2))
            } ?: fail(400, "翻倍凭证无效")
            "/tools-api/carveUp/pointInfo" -> ok(carveUp())
            "/tools-api/carveUp/seeVideo" -> if (game.carveVideos >= VIDEOS) fail(400, "今日视频次数已用完") else {
                game.carveVideos++
                ok(carveUp())
            }
            "/tools-api/carveUp/yesterdayWining" -> ok(
                coins(game, data.yesterdayShare) +
                    mapOf("doublePointSecret" to secret(100), "tips" to "昨日瓜分到 ${data.yesterdayShare} 积分")
            )
            else -> null
        }
    }

    private fun ok(data: Any?) = mapOf("code" to 200, "msg" to "success", "data" to data)

    private fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)

    private fun coins(game: Game, received: Int) =
        mapOf("receivePoint" to received, "point" to game.points, "money" to Math.round(game.points / 10.0) / 100.0)

    /** A one-time secret for doubling [points] through /tools-api/coin/double. */
    private fun secret(points: Int) = UUID.randomUUID().toString().also { secrets[it] = points }

    private fun lrc(s: Song) = "[ti:${s.title}]\n[ar:${s.singer}]\n[00:00.00]${s.title} - ${s.singer}\n" +
        "[00:05.00]First line of the sample lyric\n[00:10.00]Second line of the sample lyric\n" +
        "[00:15.00]Third line of the sample lyric\n"

    private fun params(ex: HttpExchange): Map<String, String> {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return listOfNotNull(ex.requestURI.rawQuery, body).flatMap { it.split("&") }.filter { it.isNotEmpty() }
            .associate { pair ->
                val kv = pair.split("=", limit = 2)
                URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, text: String) = send(ex, status, type, text.toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}
