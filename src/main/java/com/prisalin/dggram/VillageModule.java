package com.prisalin.dggram;

/**
 * One cell of the village module grid: its name, its screen code (1-9, read by
 * AdapterVillageModule as getScreenCode) and its thumbnail drawable.
 */
public class VillageModule {
    private String name;
    private int screenCode;
    private int thumbnail;

    public VillageModule(String name, int screenCode, int thumbnail) {
        this.name = name;
        this.screenCode = screenCode;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getScreenCode() {
        return screenCode;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
