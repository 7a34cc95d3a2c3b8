/*
 * Checks LCSDK_RestApi and RestApi against the test platform server. It covers logging in to
 * several stream servers, reading the service list and keeping the host on a null init. It also
 * checks the error code HsviewClient_inside gives when nothing listens.
 */
package com.lorreno.lcsdk

import com.lc.media.components.support.PlayTestBase
import com.lorreno.lc_common.rest.client.HsviewClient_inside
import com.lorreno.lc_common.rest.client.api.GetTransferStream_inside
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.rest.RestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.PlatformServer

@RunWith(RobolectricTestRunner::class)
class LCSDK_RestApiTest : PlayTestBase() {

    @Test
    fun logsInToEachStreamServerAndReadsTheServerConfig() {
        // A second server on a free port, stopped in finally so it does not outlive the test.
        val second = PlatformServer(0)
        try {
            LCSDK_RestApi.getInstance().init(server.address, 0, "carol", "pwd")
            // The first server's IP does not answer: the login is tried again by host.
            val servers = arrayOf(
                ProxySeverParameter().apply { host = server.address; setIP("127.0.0.2") },
                ProxySeverParameter().apply { host = second.address })
            assertTrue(LCSDK_RestApi.getInstance().loginRemoteServers(servers))
            val logins = { s: PlatformServer -> s.requests.filter { it.path == "/pcs/v1/things.media.LoginStream" } }
            // Both servers must have seen the login before the headers are checked.
            waitFor { logins(server).isNotEmpty() && logins(second).isNotEmpty() }
            for (s in listOf(server, second)) {
                // Each server gets exactly one LoginStream request, with the user given to init
                // and a non-empty signature. So the attempt on the unanswering IP never reaches
                // either server.
                assertEquals("carol", logins(s).single().header("x-pcs-username"))
                assertTrue(logins(s).single().header("x-pcs-signature")!!.isNotEmpty())
            }
        } finally {
            second.stop()
        }
        server.addService("p2p", "p2p.test", 9000)
        server.addService("pss", "pss.test", 9100)
        // With argument 1, only the p2p service comes back and the pss entry is left out.
        val p2p = RestApi.getInstance().getServerConfig(1)!!
        assertEquals(listOf("p2p p2p.test:9000"), p2p.map { "${it.type} ${it.host}:${it.port}" })
    }

    @Test
    fun initWithANullHostKeepsTheHostSet() {
        LCSDK_RestApi.getInstance().init(null, 1, "carol", "pwd")
        // The null host leaves the host that was set before the call in place, over http.
        assertEquals("http://${server.address}", RestApi.getInstance().host)
    }

    @Test
    fun aTypedRequestThatCannotConnectReportsItsError() {
        // Opening a socket on port 0 and closing it yields a port with nothing listening.
        val port = java.net.ServerSocket(0).use { it.localPort }
        val client = HsviewClient_inside()
        // A new client reports 0 until a request has failed.
        assertEquals(0, client.errorCode)
        client.setHost("127.0.0.1:$port", HsviewClient_inside.PROTO_HTTP)
        client.setAuth("user", "pwd")
        val reply: Any? = client.request(GetTransferStream_inside.RequestData().apply { devId = "SN-1" }, 1000)
        assertEquals(null, reply)
        // The failed connection gives a null reply and error code -1.
        assertEquals(-1, client.errorCode)
    }
}
