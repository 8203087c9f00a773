/*
 * Fetches the body at a URL through GetParser, turning any IOException, a malformed URL included,
 * into CustomException.
 */
package com.minemex.twinscamera;

import java.io.IOException;

public class ConnectionUtil {

    public static String getData(String url) throws CustomException {
        try {
            return new GetParser().SentData(url);
        } catch (IOException e) {
            throw new CustomException(e);
        }
    }
}
