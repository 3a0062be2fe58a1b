package com.og5353.user.utils;

/**
 * The backend's addresses. They all stand on one base address, read from the system property
 * "og5353.backend" so that a run or a test can point the app at its backend; by default the stub
 * backend on this machine (stubs/com/og5353/backend/Backend.java, README).
 */
public class Url {

    public static final String base = System.getProperty("og5353.backend", "http://localhost:8080/");

    public static String site = base + "site";
    public static String term = base + "term";
    public static String loginUrl = base + "login";
    public static String SendSMS = base + "SendSMS";
    public static String GetMessages = base + "GetMessages";
    public static String support_add = base + "support_add";
    public static String UserInformation = base + "UserInformation";
    public static String device_token = base + "device_token";
    public static String payment = base + "payment";

    /** The app's own token, sent with login and SMS. */
    public static final String token_app = "og5353-user-app";

    /** The support number that the splash and support screens dial. */
    public static final String phone = "0100000";
}
