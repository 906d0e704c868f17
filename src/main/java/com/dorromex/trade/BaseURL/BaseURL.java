package com.dorromex.trade.BaseURL;

/**
 * The server's base address, ending in "/". The system property base_url sets it; without it the
 * app talks to the stand-in server on this machine (stubs/server.py).
 */
public class BaseURL {
    public static String BASEURL_B2C = System.getProperty("base_url", "http://localhost:8080/");
}
