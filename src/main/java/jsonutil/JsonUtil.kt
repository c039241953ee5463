/*
 * Reads and writes nullable JSON strings. A null value is stored as JSON null, which getString
 * reads back as null, just as it does a missing object or key.
 */
package jsonutil

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

object JsonUtil {
    fun getString(jo: JsonObject?, key: String): String? = jo?.get(key)?.jsonPrimitive?.contentOrNull

    fun putString(map: MutableMap<String, JsonElement>, key: String, value: String?) {
        map[key] = JsonPrimitive(value)
    }
}
