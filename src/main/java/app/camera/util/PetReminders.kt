/*
 * Sends a form-encoded POST built from a stored Config2 and parses the reply as JSON. It then
 * shows a single notification when the reply's type and data.remind flags are truthy. Calls run in
 * this order: loadConfig reads the settings, postReminderRequest performs the blocking network
 * call, and showReminder decides and posts. showReminder creates the channel itself before
 * building the notification. toMap and toNative turn parsed JSON into plain maps, lists and
 * scalars.
 */
package app.camera.util

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import app.camera.ChannelFactory
import garridor.Config2
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pet reminders: POST к серверу `kids/pet_reminder_check` и показ уведомления
 * из ответа. Конфиг хранится в SharedPreferences `"kids_push"`.
 */
object PetReminders {

    // ===== HTTP request and notification display =====

    fun postReminderRequest(config: Config2): JSONObject {
        // Смещение часового пояса клиента в минутах.
        val tzOffsetMin = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

        // LinkedHashMap keeps insertion order, so the body always lists these keys in this order.
        // tz_offset_min uses truncating integer division: UTC+3 gives 10800000 / 60000 = 180, and
        // UTC−3:30 gives −210.
        val params = LinkedHashMap<String, String>().apply {
            putAll(
                arrayOf(
                    "method" to "kids/pet_reminder_check",
                    "hashcode" to config.hashcode,
                    "kid_token" to config.kidToken,
                    "device_id" to config.deviceId,
                    "tz_offset_min" to tzOffsetMin.toString(),
                    "lang" to config.lang,
                )
            )
            // dev_at is sent only for a non-null devAt, and ignore_flag=1 always comes with it.
            // loadConfig already turns an empty stored value into null.
            config.devAt?.let {
                put("dev_at", it)
                put("ignore_flag", "1")
            }
        }
        // Only values are encoded; keys are written raw. URLEncoder uses form encoding, so the
        // value "a b" becomes "a+b".
        val body = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            .toByteArray(Charsets.UTF_8)

        // openConnection does not connect yet, so a failure here happens before the try and needs
        // no disconnect.
        val connection = URL(config.baseUrl).openConnection() as HttpURLConnection

        return try {
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 15000
                readTimeout = 15000
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                // The fixed length must equal the bytes written below; it is the UTF-8 byte count,
                // not the string length.
                setFixedLengthStreamingMode(body.size)
            }

            connection.outputStream.use { it.write(body) }

            // Status 400 and above reads errorStream, so error replies are still parsed. A null
            // stream gives "", which JSONObject rejects with a JSONException to the caller, while
            // finally still disconnects.
            val raw = (if (connection.responseCode >= 400) connection.errorStream else connection.inputStream)
                ?.bufferedReader()
                ?.use { it.readText() }
                .orEmpty()
            JSONObject(raw)
        } finally {
            connection.disconnect()
        }
    }

    fun showReminder(ctx: Context, config: Config2, response: JSONObject): Boolean {
        // A missing or non-object "data" returns false before any other check.
        val data = response.optJSONObject("data") ?: return false

        // Не показываем, если type или remind не истинны.
        if (!response.opt("type").isTruthy() || !data.opt("remind").isTruthy()) return false

        // Android 13+ — без POST_NOTIFICATIONS не показываем.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            M3.J2_2.a(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return false

        // Уведомления приложения выключены — не показываем.
        if (!s0.g_2(ctx).b.areNotificationsEnabled()) return false

        val title = data.optString("title", "")
        val body = data.optString("body", "")
        // The channel is created on every call so that it exists before the notification is built
        // with CHANNEL_ID.
        createChannel(ctx, config.channelName, config.channelDescription)

        val builder = s0.b_2(ctx, CHANNEL_ID)
        builder.p.icon = 2131165302
        builder.e = s0.b_2.b(title)
        builder.f = s0.b_2.b(body)
        val style = o1.b_2()
        style.b = s0.b_2.b(body)
        builder.d(style)
        builder.h = 0
        builder.c(16, true)

        // With no launch intent for the package, the notification is still posted, just without a
        // tap action.
        ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?.apply {
                putExtra("kids_push_action", "pet")
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            ?.let {
                // The fixed request code with FLAG_UPDATE_CURRENT makes later reminders reuse one
                // PendingIntent and refresh its extras; FLAG_IMMUTABLE is required on Android 12
                // and newer.
                builder.g = PendingIntent.getActivity(
                    ctx,
                    0x125d,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }

        try {
            s0.g_2(ctx).a(NOTIFICATION_ID, builder.a())
        } catch (_: SecurityException) {
            // Разрешение могли отозвать — игнорируем.
        }
        // true is returned even when posting threw a swallowed SecurityException.
        return true
    }

    /**
     * Numbers are truncated before the test, so 2.5 is true and 0.5 is false. Strings match only
     * "1" or "true" in any case, so "yes" and "0" are false, and any other type is false.
     */
    fun Any?.isTruthy(): Boolean = when (this) {
        is Boolean -> this
        is Number -> toInt() != 0
        is String -> this == "1" || this.equals("true", ignoreCase = true)
        else -> false
    }

    /**
     * The same id is passed for every reminder, so the app uses a single reminder notification
     * slot.
     */
    const val NOTIFICATION_ID = 4701

    /** Channel id used by pet reminders. */
    const val CHANNEL_ID: String = "kids_pet_reminder"

    /**
     * Channels exist only from API 26, so older versions return at once, as they do when the
     * service is unavailable. An empty name falls back to "Pet".
     */
    fun createChannel(ctx: Context, channelName: String, channelDescription: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = ctx.getSystemService(NotificationManager::class.java) ?: return
        val localizedName = channelName.ifEmpty { "Pet" }
        val channel = ChannelFactory.create(localizedName).apply {
            description = channelDescription
        }
        manager.createNotificationChannel(channel)
    }

    fun loadConfig(ctx: Context): Config2? {
        val prefs = ctx.getSharedPreferences("kids_push", Context.MODE_PRIVATE)
        val baseUrl = prefs.getString("cfg_base_url", null)
        val kidToken = prefs.getString("cfg_kid_token", null)
        // Without a base URL and a kid token the whole config is rejected. Other fields default to
        // "", except lang, which defaults to "ru".
        if (baseUrl.isNullOrEmpty() || kidToken.isNullOrEmpty()) return null
        return Config2(
            baseUrl,
            prefs.getString("cfg_hashcode", "") ?: "",
            kidToken,
            prefs.getString("cfg_device_id", "") ?: "",
            prefs.getString("cfg_lang", "ru") ?: "ru",
            prefs.getString("cfg_channel_name", "") ?: "",
            prefs.getString("cfg_channel_desc", "") ?: "",
            prefs.getString("cfg_dev_at", null)?.takeIf { it.isNotEmpty() },
        )
    }

    /** Materialize a [JSONObject] as a recursive [Map] of native JVM types. */
    fun toMap(o: JSONObject): HashMap<String, Any?> = HashMap<String, Any?>().also { map ->
        val keys = o.keys()
        // Nested objects and arrays recurse through toNative, so the result holds no org.json
        // types.
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = o.opt(key).toNative()
        }
    }

    /** Convert one JSON-ish value into plain Kotlin types (`null` for JSONObject.NULL). */
    fun Any?.toNative(): Any? = when (this) {
        // JSONObject.NULL maps to null, arrays become Lists, and numbers or strings pass through
        // unchanged.
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(this)
        is JSONArray -> (0 until length()).map { opt(it).toNative() }
        else -> this
    }
}
