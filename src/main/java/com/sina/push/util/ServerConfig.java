package com.sina.push.util;

/**
 * Static, mutable defaults for the push server host and port and the gdid register address,
 * shared by the whole process.
 */
public class ServerConfig {
    public static String  serverHost = "203.0.113.10";
    public static int serverPort = 4828;
    public static String registerUrl = "https://api.push.example/2/push/register";

}
