/*
 * Sends a request to a URL with its parameters encoded into the query string, reads the body as
 * UTF-8 and parses it as a JSON object. HTTPS connections get a fresh TLS socket factory,
 * installed process-wide, and a host name verifier that passes only one fixed host. Any failure,
 * including a body that is not JSON, yields null. An opened connection is disconnected in the
 * finally block.
 */
package app.ads;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetworkClient {
    public static NetworkClient instance = new NetworkClient();
    /**
     * Accepts only the one host name in the check, ignoring case, and only if the platform's
     * default verifier also accepts the session; HTTPS to any other host fails, and `requestJson`
     * returns null.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (hostname.equalsIgnoreCase("api.teleport.org")) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            return false;
        }
    };

    /**
     * `params` must be mutable because three entries are appended to it, so reusing one list
     * repeats them on each call.
     */
    public JSONObject requestJson(String tag, String url, String method, List<NameValuePair> params) {
        HttpURLConnection httpURLConnection = null;
        JSONObject jSONObject = null;
        try {
            // Only POST requests are sent; device, app and version are appended to the query string.
            if (method == "POST") {
                params.add(new BasicNameValuePair("device", AppUtils.deviceId));
                params.add(new BasicNameValuePair("app", AppUtils.packageName));
                params.add(new BasicNameValuePair("version", "" + AppUtils.versionCode));
                // E.g. action=versioncheck becomes
                // url?action=versioncheck&device=…&app=…&version=…, with each value
                // percent-encoded as UTF-8.
                String requestUrl = url + "?" + URLEncodedUtils.format(params, "utf-8");
                URL address = new URL(requestUrl);
                if (address.getProtocol().toLowerCase().equals("https")) {
                    // Installed before `openConnection`, since the default factory applies to
                    // connections created afterwards.
                    installDefaultSslContext();
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) address.openConnection();
                    httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                    httpURLConnection = httpsURLConnection;
                } else {
                    httpURLConnection = (HttpURLConnection) address.openConnection();
                }
                // An HTTP error status makes this throw, which leads to a null result.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine + "\n");
                }
                inputStream.close();
                String body = sb.toString();
                // A body that is not a JSON object throws here and also yields null.
                jSONObject = new JSONObject(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return jSONObject;
    }

    public static void installDefaultSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null trust managers keep the platform's default certificate validation.
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ignored) {
        }
    }
}
