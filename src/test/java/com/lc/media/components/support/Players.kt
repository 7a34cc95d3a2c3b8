package com.lc.media.components.support

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lc.media.components.base.BasePlayPlugin
import com.lc.media.components.base.BasePlayPresenter
import com.lorreno.common.play.PlayManager
import com.lorreno.lcsdk.LCSDK_MediaPlayWindow

/** The player stand-in under a plugin's window (presenter -> LCSDK_MediaPlayWindow -> PlayManager). */
fun BasePlayPlugin<*, *, *>.player(): PlayManager {
    val field = BasePlayPresenter::class.java.getDeclaredField("playManager").apply { isAccessible = true }
    return (field.get(presenter) as LCSDK_MediaPlayWindow).mPlayerManager
}

/** The camera object of the player's last createPlayer JSON (its className names the kind of play). */
fun PlayManager.camera(): JsonObject {
    val json = JsonParser.parseString(playerParam).asJsonObject
    val camera = json.entrySet().first { it.key.endsWith("Camera") && it.value.isJsonObject }.value.asJsonObject
    return camera.deepCopy().apply { add("className", json.get("className")) }
}
