package com.obtatec.gameservice.utils;

/**
 * The channel the game was published through, set at init.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private String channel = "";

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
