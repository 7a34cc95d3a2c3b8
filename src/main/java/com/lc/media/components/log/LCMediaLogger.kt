/*
 * Global logger that filters messages by logLevel and writes them to the Android Log at a matching
 * priority, splitting long text into chunks.
 */
package com.lc.media.components.log

import android.util.Log

object LCMediaLogger {

    var logLevel = -1
        set(value) {
            field = value
        }

    /**
     * 获取是否打开日志
     * @return 是否打开日志
     */
    val isLogOpen:Boolean
        get() = logLevel>0

    /**
     * 打印日志
     * @param level 日志级别
     * @param tag 类名
     * @param content 内容
     */
    internal fun log(level: Int, tag:String, content:String){
        // A message prints only when its level is at most logLevel, so the default of -1 silences
        // everything, and levels outside 0 to 6 print nothing.
        if(logLevel < level){
            return
        }
        when(level){
            0-> log(tag, content) { t, c -> Log.e(t, c) }
            1-> log(tag, content) { t, c -> Log.e(t, c) }
            2-> log(tag, content) { t, c -> Log.w(t, c) }
            3-> log(tag, content) { t, c -> Log.i(t, c) }
            4-> log(tag, content) { t, c -> Log.d(t, c) }
            5-> log(tag, content) { t, c -> Log.v(t, c) }
            6-> log(tag, content) { t, c -> Log.v(t, c) }
        }
    }

    /**
     * 打印长日志
     * @param tag 类名
     * @param content 内容
     * @param func 针对不用level的日志具体执行方法
     */
    private fun log(tag: String,content: String, func:(String, String) -> Unit){
        // Each chunk holds 2001 minus the tag length characters; with a 41-character tag and 5000
        // characters of content, the chunks are 1960, 1960 and 1080.
        var maxStrLength = 2000 + 1 - tag.length
        var content = content
        while (content.length>maxStrLength){
            val logContent = content.substring(0, maxStrLength)
            func.invoke(tag,logContent)
            content = content.substring(maxStrLength)
        }
        func.invoke(tag,content)
    }
}
