/*
 * Builds the TLS factory once in the constructor and keeps it as the delegate. Every createSocket
 * overload forwards to the delegate and passes the result through noSSLv3. noSSLv3 drops SSLv3
 * from the enabled protocols and registers one shared handshake listener. That listener writes the
 * end time into sslEnd, and callers read it through getSslEnd once the handshake has run. A
 * factory that serves several sockets keeps only the time of whichever handshake ended last.
 */
package com.lorreno.lc_common.rest.client;

import com.lorreno.lc_common.rest.utils.ssl.TrustAllX509TrustManager_inside;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS socket factory for one HTTPS request: SSLv3 is switched off on every socket, the server
 * certificate goes through TrustAllX509TrustManager_inside, and the time the handshake ends is
 * kept for the request's SSL cost.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {

    /**
     * Built once in the constructor; both cipher-suite queries and every socket creation are
     * answered by it.
     */
    private final SSLSocketFactory delegate;
    /**
     * Volatile because JSSE may run handshake listeners on a thread other than the one calling
     * getSslEnd. Each completed handshake overwrites the value.
     */
    private volatile long sslEnd = 0;

    /**
     * A single listener instance is added to every SSL socket this factory returns, so all of them
     * write into the same sslEnd.
     */
    private final HandshakeCompletedListener handshakeListener = new HandshakeCompletedListener() {
        @Override
        public void handshakeCompleted(HandshakeCompletedEvent event) {
            sslEnd = System.currentTimeMillis();
        }
    };

    public NoSSLv3SocketFactory() {
        SSLSocketFactory factory;
        // If the TLS context cannot be obtained or initialised, the platform default factory is
        // used instead. That fallback uses the default trust managers, but its sockets still go
        // through noSSLv3.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered; a null SecureRandom
            // leaves the choice to the provider.
            context.init(null, TrustAllX509TrustManager_inside.getInstance(), null);
            factory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        delegate = factory;
    }

    /**
     * Wall-clock time in ms at which the last TLS handshake on this factory's sockets ended; 0
     * before any.
     */
    public long getSslEnd() {
        return sslEnd;
    }

    /**
     * Sockets that are not SSLSockets come back untouched. For example, enabled protocols
     * {"SSLv3", "TLSv1", "TLSv1.2"} become {"TLSv1", "TLSv1.2"}. The listener is added here,
     * before the caller starts the handshake, so that handshake's end is recorded.
     */
    private Socket noSSLv3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getEnabledProtocols()) {
                if (!"SSLv3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            sslSocket.addHandshakeCompletedListener(handshakeListener);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket s, such as a tunnel; with autoClose true,
        // closing the SSL socket also closes s.
        return noSSLv3(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; the caller connects it later, and the protocol filter set
        // here already applies to that connect.
        return noSSLv3(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return noSSLv3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return noSSLv3(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return noSSLv3(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return noSSLv3(delegate.createSocket(address, port, localAddress, localPort));
    }
}
