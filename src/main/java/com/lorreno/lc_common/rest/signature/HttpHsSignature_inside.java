/*
 * Computes request signatures from fields that the caller sets first: method, URI, date, nonce,
 * content MD5, user name, version and optional header values. setUri and setUriQuery rewrite the
 * query into URL-encoded, key-sorted form, and setDate and setDateString keep the Date and its GMT
 * text in step, so the setters must run before any signing call. Three schemes read the same
 * fields. sign(password) builds x-hs lines for HMAC-SHA1, and signSaas builds x-pcs lines for
 * HMAC-SHA256. auth and sign(appkey, ...) produce an MD5 digest string and an MD5 signature with
 * the app secret appended.
 */
package com.lorreno.lc_common.rest.signature;

import com.lorreno.lc_common.rest.utils.Base64_inside;
import com.lorreno.lc_common.rest.utils.Utils_inside;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature_inside {
    private String mMethod; // http method
    private String mUri; // the uri string
    private String mContentMd5; // md5 string of content.
    /**
     * Defaults to empty, so signSaas writes an empty line when no content type is set.
     */
    private String mContentType = "";

    private String mVersion; // api version
    private String mUsername; // user name
    private Date mDate; // request date
    private String mDateString; // string format of mDate

    /**
     * Empty by default; sign adds the client-ua line only when this is non-empty, while signSaas
     * always writes it.
     */
    private String mClientUaInfo = "";

    /**
     * Null means signSaas leaves out the session-id line.
     */
    private String mSessionId = null;
    private String mNonceCode;

    /**
     * signSaas uses this, not mVersion, as its x-pcs-apiver value.
     */
    private String mSvnRev = "";

    /**
     * Only stored and returned; no signing method reads it.
     */
    private String mRequestId  = "";

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
        // Normalizes any query part right away, so mUri holds the sorted, encoded form that the
        // signers read.
        formatUri();
    }

    public void setUriPath(String uriPath) {
        // Stores the path as given with no encoding; call setUriQuery afterwards to add the query.
        this.mUri = uriPath;
    }

    public void setUriQuery(String uriQuery) {
        // A null or empty query leaves mUri untouched, so no trailing '?' is added.
        if(uriQuery != null && uriQuery.length() > 0) {
            this.mUri += "?" + uriQuery;
            // Reformats the whole URI, so the appended query is encoded and sorted together with
            // any query already present.
            formatUri();
        }
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date data) {
        this.mDate = data;
        // The pattern gives second precision with a literal Z, and the GMT zone makes the text
        // match that suffix whatever the device zone is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.mDateString = sdf.format(this.mDate);
    }

    public String getDateString() {
        return mDateString;
    }

    public void setDateString(String dateString) {
        this.mDateString = dateString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try{
            // The given text is kept even when parsing fails; mDate then becomes null, but signing
            // still uses mDateString.
            this.mDate = sdf.parse(dateString);
        }catch(ParseException e){
            e.printStackTrace();
            this.mDate = null;;
        }
    }

    public String getNonceCode() {
        return mNonceCode;
    }

    public void setNonceCode(String mNonceCode) {
        this.mNonceCode = mNonceCode;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getContentMd5() {
        return mContentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.mContentMd5 = contentMd5;
    }

    public void setClientUaInfo(String clientUaInfo) {
        this.mClientUaInfo = clientUaInfo;
    }

    public String getClientUaInfo() {
        return this.mClientUaInfo;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public void setSvnRev(String svnRev){
        this.mSvnRev = svnRev;
    }

    public String getSvnRev(){
        return this.mSvnRev;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    public String getContentType() {
        return this.mContentType;
    }

    // url-encodes the query parameters and sorts them by key
    private void formatUri() {
        // A URI without '?' has nothing to normalize and is left as is.
        int pos = mUri.indexOf("?");
        if (pos < 0) {
            return;
        }
        String pureUri = mUri.substring(0, pos);

        String params = mUri.substring(pos + 1);
        List<String> listKeys = new ArrayList<String>();
        Map<String, String> mapPairs = new HashMap<String, String>();

        String[] pairs = params.split("&");
        for (int i = 0; i < pairs.length; i++) {
            // The limit of 2 keeps any '=' inside a value, so "a=b=c" gives key a and value b=c; a
            // pair without '=' gets an empty value.
            String[] kv = pairs[i].split("=", 2);
            try {
                String key = URLEncoder.encode(kv[0], "UTF-8");
                // URLEncoder writes spaces as '+', so they are turned into %20; for example "x y"
                // becomes x%20y.
                key = key.replace("+", "%20");

                String value = URLEncoder.encode(kv.length > 1 ? kv[1] : "", "UTF-8");
                value = value.replace("+", "%20");

                listKeys.add(key);
                mapPairs.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Keys are sorted in their encoded form by plain string order, so "/p?b=2&a=1" becomes
        // "/p?a=1&b=2".
        Collections.sort(listKeys);
        mUri = pureUri;
        for (int i = 0; i < listKeys.size(); i++) {
            if (i == 0) {
                mUri += "?";
            } else {
                mUri += "&";
            }
            String key = listKeys.get(i);
            String value = mapPairs.get(key);
            mUri += key + "=" + value;
        }
    }

    // HMAC-SHA1 signature, Base64 encoded
    public String sign(String password) throws Exception {
        // An empty password gives an empty signature without hashing.
        if (password.length() == 0) {
            return "";
        }
        // Each line ends in a newline and the order is fixed; an unset field is written as the
        // text null, so all fields should be set first.
        String strToSign = this.mMethod + "\n" + this.mUri + "\n" + "x-hs-apiver:" + this.mVersion + "\n";
        if(this.mClientUaInfo.length() > 0) {
            strToSign =strToSign +  "x-hs-client-ua:" + this.mClientUaInfo + "\n";
        }

        strToSign += "x-hs-contentmd5:" + this.mContentMd5 + "\n" + "x-hs-date:" + this.mDateString + "\n"
                + "x-hs-nonce:" + this.mNonceCode + "\n" + "x-hs-username:" + this.mUsername + "\n";
        return hmacSHA1Base64(strToSign, password);
    }

    public String signSaas(String password) throws Exception {
        if (password.length() == 0) {
            return "";
        }
        // Here the content MD5 and content type go in as bare lines ahead of the x-pcs headers,
        // and the client-ua line is written even when it is empty.
        String strToSign = this.mMethod + "\n" + this.mUri + "\n" + this.mContentMd5 + "\n"
                + this.mContentType + "\n" + "x-pcs-apiver:" + this.mSvnRev+"\n"
                + "x-pcs-client-ua:" + this.mClientUaInfo+"\n" + "x-pcs-date:" + this.mDateString + "\n"
                + "x-pcs-nonce:" + this.mNonceCode + "\n";
        if (this.mSessionId != null) {
            strToSign += "x-pcs-session-id:" + this.mSessionId + "\n";
        }
        strToSign += ("x-pcs-username:" + this.mUsername + "\n");
        return hmacSHA256Base64(strToSign, password);
    }

    private static String hmacSHA1Base64(String strToSign, String password) throws Exception {
        // The key and message bytes use the platform default charset, so the result for non-ASCII
        // text depends on that charset.
        SecretKeySpec key = new SecretKeySpec((password).getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        byte[] rawHmac = mac.doFinal(strToSign.getBytes());
        // The raw MAC bytes are encoded with Base64_inside and returned as text.
        return new String(Base64_inside.encode(rawHmac));
    }

    private static String hmacSHA256Base64(String strToSign, String password) throws Exception {
        SecretKeySpec key = new SecretKeySpec((password).getBytes(), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        byte[] rawHmac = mac.doFinal(strToSign.getBytes());
        return new String(Base64_inside.encode(rawHmac));
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    /**
     * Template that sign(appkey, ...) fills with the app key and the hex digest.
     */
    private String appkeyStr = "key=\"%s\", sign=\"%s\"";

    // builds the auth string: digest = md5hex(nonce + date + password)
    public String auth(String username, String password, String date,String token) throws Exception {
        // An empty user name or password returns an empty string before any nonce is made.
        if (username.length() == 0||password.length() == 0) {
            return "";
        }
        // A new nonce is made on each call, so two calls give different strings; the nonce is
        // returned next to the digest built from it.
        String nonce = Utils_inside.getNonce(10);
        String digest = Utils_inside.md5hex(nonce+date+password);
        // The token is inserted as given, with no encoding.
        String auth =String.format("user=\"%s\", nonce=\"%s\", digest=\"%s\",accessToken=\"%s\"", username,  nonce, digest,token);
        return auth;
    }

    // md5 signature over the request fields, auth string and app secret
    public String sign(String appkey, String appscrect, String auth) throws Exception {
        // Returns empty when either the app key or the secret is empty.
        if (appscrect.length() == 0||appkey.length() == 0) {
            return "";
        }
        // Unlike the HMAC schemes, the secret is hashed as the last line of the text instead of
        // serving as a key, and the auth string goes in as the x-hs-auth line.
        String strToSign = this.mMethod + "\n" + this.mUri + "\n" + "x-hs-apiver:" + this.mVersion + "\n"
                + "x-hs-contentmd5:" + this.mContentMd5 + "\n" + "x-hs-date:" + this.mDateString + "\n"
                + "x-hs-auth:" + auth + "\n" + appscrect+"\n";
        String sign = Utils_inside.md5hex(strToSign);
        // Produces key="<appkey>", sign="<md5 hex>" through appkeyStr.
        sign = String.format(appkeyStr, appkey,sign);
        return sign;
    }

}
