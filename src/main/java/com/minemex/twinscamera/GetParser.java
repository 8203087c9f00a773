package com.minemex.twinscamera;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * GETs an api and hands back the body of the answer.
 */
public class GetParser {

    public String SentData(String api) throws MalformedURLException, IOException {
        try (InputStream in = new URL(api).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
