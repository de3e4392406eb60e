package com.prisalin.dggram;

/**
 * One cell of the village module grid: its name, its screen code (1-9, read by
 * AdapterVillageModule as getNumOfSongs) and its thumbnail drawable.
 */
public class VillageModule {
    private String name;
    private int numOfSongs;
    private int thumbnail;

    public VillageModule(String name, int numOfSongs, int thumbnail) {
        this.name = name;
        this.numOfSongs = numOfSongs;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getNumOfSongs() {
        return numOfSongs;
    }

    public int getThumbnail() {
        return thumbnail;
    }
}
