/*
 * Bundles twelve read-only values, ten strings and two integers, with no behaviour of its own.
 */
package com.lorreno.lcsdk.iot.request

/**
 * As a data class, copy() can change single fields.
 */
data class CMTalkTransferStreamUrlRequest(
        val assistStream: String,
        val audioType: String,
        val design: String,
        val encrypt: Int,
        val type: String,
        val talkType: String,
        val deviceType: String,
        val streamId: Int,
        val quic: String,
        val bindDid: String,
        val bindPid: String,
        val bindCid: String
        )
