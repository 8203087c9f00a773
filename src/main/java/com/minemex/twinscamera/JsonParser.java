/*
 * Sends the pairs as a single URL-encoded form body and returns the reply as UTF-8 text, opening
 * one connection per call.
 */
package com.minemex.twinscamera;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * POSTs form-encoded pairs to an api and hands back the body of the answer.
 */
public class JsonParser {

    public String stringsenttourl(ArrayList<NameValuePair> params, String api) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(api).openConnection();
        // Turning on output makes HttpURLConnection send the request as a POST rather than a GET.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The pairs are joined as name=value with &, each part percent-encoded as UTF-8, so
            // a=1 and b=2 give a=1&b=2.
            out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
        }
        // Reading the reply is where a non-2xx status surfaces, as an IOException from
        // getInputStream.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
