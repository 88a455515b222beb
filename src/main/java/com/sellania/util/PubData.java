package com.sellania.util;

import com.sellania.pojo.MainConfig;

/**
 * Data shared by the module's tasks: the main configuration loaded at init.
 */
public class PubData {

    private static final PubData instance = new PubData();
    private MainConfig mainConfig;

    public static PubData getInstance() {
        return instance;
    }

    public MainConfig getMainConfig() {
        return mainConfig;
    }

    public void setMainConfig(MainConfig mainConfig) {
        this.mainConfig = mainConfig;
    }
}
