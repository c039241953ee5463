/*
 * Maps an RsError to and from the JSON fields "id" and "message". fromJson casts id to a non-null
 * String, so a null id throws.
 */
package app.core

import jsonutil.JsonUtil
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.RsError

object RsErrorJson {
    fun fromJson(jo: JsonObject?): RsError {
        return RsError(
            JsonUtil.getString(jo, "id") as String,
            JsonUtil.getString(jo, "message")
        )
    }

    fun toJson(error: RsError, map: MutableMap<String, JsonElement>) {
        JsonUtil.putString(map, "id", error.id)
        JsonUtil.putString(map, "message", error.message)
    }
}
