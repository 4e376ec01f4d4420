/*
 * Names the timed stages of the pipeline, each with a display label and a numeric code.
 */
package com.oz.timing;

public enum StatType {
    STAT_GAMESTAT_DETECTION("GameStat Detection", 100),
    STAT_MAPSTAT_DETECTION("MapStat Detection", 200),
    STAT_MINIMAP_HUD("Minimap HUD", 300),
    STAT_BIGMAP("Bigmap", 700),
    STAT_SMALLMAP("Smallmap", 800),
    STAT_KILLER_VOICE("Killer Voice", 400),
    STAT_CROSSHAIR("Crosshair", 500),
    STAT_MAIN_FLOW_DOUBLE("Flow Double", 600);


    public String label;
    public int code;
    public int slot;

    StatType(String label, int code){
        this.label = label;
        this.code = code;
        // slot is the code modulo 100, so every constant listed here gets slot 0; for example, 700
        // gives 0.
        this.slot = code%100;
    }
}
