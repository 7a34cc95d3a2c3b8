/*
 * Checks whether a comma-separated device ability string contains any one of the requested ability
 * names, ignoring case.
 */
package com.lorreno.open_sdk.utils

import android.text.TextUtils
import kotlin.jvm.JvmStatic

object LCOpenSDKUtils {

    const val TAG = "LCOpenSDKUtils-----"

    /**
     * 用来筛选匹配用户设备列表设备能力
     *
     * @param deviceAbilitys 设备返回的能力列表
     * @param abilityIns 待筛选的设备能力列表
     * @return 返回筛选结果  {@see abilityIns} 中，有一个抽选到即为符合返回，不必全部符合。
     */
    @JvmStatic
    fun hasOneOfAbilitys(deviceAbilitys: String, vararg abilityIns: String): Boolean {
        if (TextUtils.isEmpty(deviceAbilitys)) {
            return false
        }
        // Entries are not trimmed, so "PT, WLV2" yields " WLV2", which will not match "WLV2".
        val arrays = deviceAbilitys.split(",".toRegex(), 0).toTypedArray()
        arrays.let { abilities ->
            for (ability in abilities) {
                for (ability1 in abilityIns) {
                    // Returns on the first match, so "PT,WLV2" with "wlv2" gives true; passing no
                    // abilityIns gives false.
                    if (ability1.equals(ability, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }

        return false
    }

}
