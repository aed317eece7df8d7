package com.vallenor.services;

public class TransferConfig {
    // The app's built-in ad ids
    public static String simuA = RemoteConfig.linkA();
    public static String simuF = RemoteConfig.linkF();
    public static String simuU = RemoteConfig.linkU();
    // The ad ids in use
    public static String transA;
    public static String transF;
    public static String transU;

    // Keeps the ids chosen from the config and fills those left unset from the built-in ones
    public static void merge() {
        if (transA == null) {
            transA = simuA;
        }
        if (transF == null) {
            transF = simuF;
        }
        if (transU == null) {
            transU = simuU;
        }
    }
}
