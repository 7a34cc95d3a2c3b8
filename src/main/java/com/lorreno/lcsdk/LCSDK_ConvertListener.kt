package com.lorreno.lcsdk

/**
 * Merge result callback of LCSDK_Convert, raised once per startConvert.
 */
interface LCSDK_ConvertListener {
    /**
     * @param code 0 when the target file is written, otherwise one of LCSDK_StatusCode.ConvertCode
     */
    fun onConvertResult(code: Int)
}
