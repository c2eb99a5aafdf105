/*
 * Holds app-wide constants and mutable static settings: default developer and contact values, a
 * remote configuration address, splash and rotation timings, and audio folder and extension
 * strings.
 */
package com.mivorio.dev540689.app521846;

public class Config {

    public static final String DEFAULT_DEVELOPER_NAME = "sample+developer";
    public static final String DEFAULT_CONTACT_EMAIL = "contact@mail.example";
    public static final String ONLINE_LINK = "https://config.example/app-config/app521846.json";

    public static int SPLASH_TIME = 2;
    public static int rotateSpeed = 25000;

    public static String AUDIO_FOLDER = "player/";

    public static String Mp3 = ".mp3"; // Audio File Type : Mp3
    public static String AmR = ".amr"; // Audio File Type : AmR

}
