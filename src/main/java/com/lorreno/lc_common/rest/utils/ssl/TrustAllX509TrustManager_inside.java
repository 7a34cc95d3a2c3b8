/*
 * Checks TLS server certificate chains against one pinned root certificate. The root comes from a
 * file path in HsviewClientEnvironment_inside when CA checking is on, or else from an in-memory
 * list of certificate strings that are tried in order. The static initializer fills that list and
 * loads a first root. getInstance hands the single shared instance to the TLS layer, and setHost
 * records the target address used for the final host-name check. The root and the host are static
 * and shared by every connection, so checkServerTrusted is synchronized around them.
 */
package com.lorreno.lc_common.rest.utils.ssl;

import com.lorreno.lc_common.rest.client.HsviewClientEnvironment_inside;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager_inside implements X509TrustManager {
    /**
     * The array is built only when getInstance first touches SingletonHolder, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static TrustManager[] trustManager = new TrustManager[]{
                new TrustAllX509TrustManager_inside()};
    }

    /**
     * The order of this list is the order in which checkServerTrusted tries roots; index 0 is also
     * the root loaded at class initialisation.
     */
    private static ArrayList<String> CertArray = new ArrayList<String>();// 存储证书的list

    // 静态初始化块,添加证书
    static {

        // 证书的字符串表示，尽量不要删除。
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");
        CertArray.add("" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "" +
                "");

        InputStream inStream = null;

        try {
            // 若开启证书校验且指定了证书路径，则从该路径加载根证书（仅支持X509类型），否则使用列表中的第一条证书
            if (HsviewClientEnvironment_inside.getCaSwitch() > 0 && HsviewClientEnvironment_inside.getCaPath().length() > 0) {
                inStream = new FileInputStream(HsviewClientEnvironment_inside.getCaPath());
            } else {
                inStream = new ByteArrayInputStream(CertArray.get(0).getBytes());
            }
            // The factory parses one certificate from the stream; if loading fails, the error is
            // printed and rootCert keeps its default null until checkServerTrusted assigns it.
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 关闭流
            try {
                if (null != inStream) {
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the same one-element array on every call, in the form SSLContext.init expects for
     * its trust managers.
     */
    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }

    public static void setHost(String host) {
        m_strHost = host;
    }

    /**
     * Replaces rootCert with list entry num. An out-of-range num, or a parse error, leaves the
     * previous root in place.
     */
    private static void setCertificate(int num) {
        if (null != CertArray && CertArray.size() > 0 && num < CertArray.size()) {
            try {
                InputStream inStream = new ByteArrayInputStream(CertArray.get(num).getBytes());
                CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
                rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
    }

    private static String m_strHost;
    private static X509Certificate rootCert;

    // 不校验客户端证书
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    /**
     * Starting from chain[pos], finds a certificate whose issuer is chain[pos]'s subject, checks
     * its signature with chain[pos]'s key, and recurses on it. It returns the index where no
     * further child is found, or -1 for a bad pos. Example: for [leaf, intermediate, other] and
     * pos=1, i=0 matches, so it recurses with pos=0 and returns 0.
     */
    public int findLoweastCert(X509Certificate[] chain, int pos) throws CertificateException {
        if (pos < 0 || pos >= chain.length) return -1;
        for (int i = chain.length - 1; i >= 0; i--) {
            if ((i != pos) && chain[i].getIssuerX500Principal().equals(chain[pos].getSubjectX500Principal())) {
                try {
                    chain[i].verify(chain[pos].getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException();
                }
                return findLoweastCert(chain, i);
            }
        }
        return pos;
    }

    // The subject names the host itself, or a domain above it, written bare or as "*." and the domain.
    private static boolean isHostMatched(String host, String name) {
        String domain = name.startsWith("*.") ? name.substring(1) : "." + name;
        return host.equalsIgnoreCase(name) || host.toLowerCase().endsWith(domain.toLowerCase());
    }

    /**
     * Each attempt rewrites the static rootCert, so concurrent handshakes must not interleave.
     */
    @Override
    public synchronized void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        boolean isFromUserCA = false;
        // With checking off, the method returns before even the empty-chain and auth-type checks
        // below.
        if (HsviewClientEnvironment_inside.getCaSwitch() <= 0) { // 判断当前APP是否需要校验证书
            return;
        }

        // 将用户指定路径的证书文件加载
        if (HsviewClientEnvironment_inside.getCaSwitch() > 0 && HsviewClientEnvironment_inside.getCaPath().length() > 0) {
            // The user CA file is reread on every call. isFromUserCA then pins this root, so the
            // loop below never swaps in list entries.
            InputStream inStream = null;

            try {
                inStream = new FileInputStream(HsviewClientEnvironment_inside.getCaPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            try {
                rootCert = (X509Certificate) cerFactory.generateCertificate(inStream);
            } finally { // 关闭流
                try {
                    if (null != inStream) {
                        inStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isFromUserCA = true;
        }

        if (null == chain || 0 == chain.length) {
            throw new CertificateException("Certificate chain is invalid");
        }

        if (null == authType || 0 == authType.length()) {
            throw new CertificateException("Authentication type is invalid");
        }

        // A user CA gives one real attempt, because any failure rethrows at once. Otherwise each
        // list entry is tried as the root until one succeeds.
        for (int i = 0; i < CertArray.size(); i++) { // 依次取列表中的证书作为根证书尝试验证证书
            try {
                boolean bTrust = false;

                if (!isFromUserCA) {

                    setCertificate(i); // 将将下一条证书取出设置成根证书
                }
                int j;
                // Walks from the end of the chain toward chain[0], checking validity along the
                // way. It stops at the first certificate that the root signed, or at one whose
                // issuer and subject both equal the root's; in the second case bTrust skips the
                // leaf and host checks.
                for (j = chain.length - 1; j >= 0; j--) { // 校验证书链
                    chain[j].checkValidity(); // 检查证书的有效期
                    if (chain[j].getIssuerX500Principal().equals(rootCert.getSubjectX500Principal())) {
                        chain[j].verify(rootCert.getPublicKey());
                        break;
                    } else if (chain[j].getIssuerX500Principal().equals(rootCert.getIssuerX500Principal())
                            && chain[j].getSubjectX500Principal().equals(rootCert.getSubjectX500Principal())) {
                        chain[j].verify(rootCert.getPublicKey());
                        bTrust = true;
                        break;
                    }
                }
                // No certificate in the chain linked to this root; the catch below moves on to the
                // next list entry.
                if (j < 0) {
                    throw new CertificateException();
                }
                if (!bTrust) {
                    // From the anchored certificate, issuance must lead down unbroken to chain[0],
                    // the server's own certificate, or the chain is rejected.
                    j = findLoweastCert(chain, j);
                    if (j != 0) {
                        throw new CertificateException();
                    }
                    chain[j].checkValidity();
                    String strHost;
                    int intColonPos = m_strHost.indexOf("https://");
                    if (intColonPos >= 0) {
                        int intSecondColonPos = m_strHost.indexOf(":", String.valueOf("https://").length());
                        if (intSecondColonPos < 0) { // 未带端口号时取到字符串末尾
                            intSecondColonPos = m_strHost.length();
                        }
                        strHost = m_strHost.substring(intColonPos + String.valueOf("https://").length(),
                                intSecondColonPos);
                    } else {
                        strHost = m_strHost.substring(0, m_strHost.indexOf(":") < 0 ? m_strHost.length() : m_strHost.indexOf(":"));
                    }

                    // For a subject printed as "CN=srv.example.com, O=Org", skipping three
                    // characters and cutting at the first comma leaves "srv.example.com".
                    String peerCert = chain[j].getSubjectDN().toString();
                    String strComparHost = peerCert.substring(3);
                    // 当subject字符串中出现 , 时，需要将其后面的属性等字符串过滤掉
                    if (strComparHost.indexOf(",") >= 0) {
                        strComparHost = strComparHost.substring(0, strComparHost.indexOf(","));
                    }
                    if (!isHostMatched(strHost, strComparHost.trim())) {
                        throw new CertificateException();
                    }
                }
            } catch (Exception e) {
                // Errors from a user CA fail at once, wrapped. List roots fall through to the next
                // entry, and only the last entry's failure is thrown.
                if (isFromUserCA) {
                    throw new CertificateException(e);
                }
                if (i < CertArray.size() - 1) {
                    continue; // 当验证证书失败，并且证书列表中还有证书，继续下一个证书验证是查找是否能验证根证书。
                }
                throw new CertificateException(e);
            }
            // The first root that validates the chain ends the search.
            break;
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // No issuer list is offered to peers; callers receive null.
        return null;
    }

}
