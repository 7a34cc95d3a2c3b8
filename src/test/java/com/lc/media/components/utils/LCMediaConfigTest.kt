/*
 * Runs the media configuration setup calls, then checks that their values come back in the headers
 * of a login request sent to the test platform server. The login is started through LCSDK_RestApi,
 * so the check covers the path from LCMediaConfig into the signed REST client. The second test
 * looks only at the scheme chosen for the REST host.
 */
package com.lc.media.components.utils

import com.lc.media.components.support.PlayTestBase
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.LCSDK_RestApi
import com.lorreno.lcsdk.LCSDK_Utils
import com.lorreno.lcsdk.rest.RestApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class LCMediaConfigTest : PlayTestBase() {

    @Test
    fun setUpValuesAreCarriedByTheSignedRequests() {
        val app = RuntimeEnvironment.getApplication()
        LCMediaConfig.initMediaSDK()
        LCMediaConfig.initLogger(4)
        LCSDK_Utils.setContext(app)
        LCMediaConfig.initRestApi("1.2.3", "app-9", "proj-9", "en", "term-9", "V2", "0123456789abcdef")
        LCMediaConfig.initRestHost(server.address, "token/alice", "secret")

        LCSDK_RestApi.getInstance().loginRemoteServers(arrayOf(ProxySeverParameter().apply { host = server.address }))
        // The login goes out asynchronously, so the test polls the recorded requests until the
        // LoginStream call has arrived.
        waitFor { server.requests.any { it.method == "things.media.LoginStream" } }
        val login = server.requests.first { it.method == "things.media.LoginStream" }
        // The account "token/alice" given to initRestHost reaches the server as the user name
        // uuid\alice.
        assertEquals("uuid\\alice", login.header("x-pcs-username"))
        // The client UA header is Base64 of a JSON object. Besides the fixed phone and Android
        // values, its fields are the initRestApi arguments, taken in a different order from the
        // call.
        val ua = JSONObject(String(Base64.getDecoder().decode(login.header("x-pcs-client-ua"))))
        assertEquals(listOf("phone", "1.2.3", "Android", "term-9", "app-9", "proj-9", "en", "V2"),
            listOf("clientType", "clientVersion", "clientOS", "terminalId", "appid", "project", "language",
                "clientProtocolVersion").map { ua.getString(it) })
        // One of the setup calls writes this config file into the app cache directory, and not
        // necessarily before the login, hence the wait for it to be non-empty.
        waitFor { File(app.cacheDir, "audio_aec_ans_16k.cfg").length() > 0 }
    }

    @Test
    fun httpsOnlyForAHostEndingIn443() {
        LCMediaConfig.initRestHost("example.test:443", "default/bob", "secret")
        // The scheme comes from the end of the host: ":4430" contains 443 but does not end with
        // it, so it stays on http.
        assertEquals("https://example.test:443", RestApi.getInstance().host)
        LCMediaConfig.initRestHost("example.test:4430", "default/bob", "secret")
        assertEquals("http://example.test:4430", RestApi.getInstance().host)
    }
}
