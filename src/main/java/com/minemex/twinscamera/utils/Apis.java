/*
 * Holds two public static, non-final URL strings that any code can read or reassign.
 */
package com.minemex.twinscamera.utils;

public class Apis {

    public static String	api_config = "http://www.vendor.example/ads/phpservice.php";

    public static String	api_clicks = "http://www.vendor.example/ads/clicks.php";



}
