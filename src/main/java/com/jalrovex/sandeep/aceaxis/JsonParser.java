/*
 * Fetches a URL with a plain GET and returns the whole response body decoded as UTF-8. Lines are
 * rejoined with a newline after each one, so every line ending comes back as \n.
 */
package com.jalrovex.sandeep.aceaxis;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonParser {

    // the body of an HTTP GET of url; the JVM's http.proxyHost/http.proxyPort apply
    public String getJSON(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // For an error status, getInputStream throws an IOException that reaches the caller,
            // and the finally block still disconnects.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
