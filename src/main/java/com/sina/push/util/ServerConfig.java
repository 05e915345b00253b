package com.sina.push.util;

/**
 * Static, mutable defaults for the push server host and port, shared by the whole process.
 */
public class ServerConfig {
    public static String  serverHost = "203.0.113.10";
    public static int serverPort = 4828;

}
