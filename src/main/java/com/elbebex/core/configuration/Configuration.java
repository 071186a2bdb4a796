/*
 * Plain data holder for one event's reporting rule: an event id, a level, an availability time and
 * an op flag.
 */
package com.elbebex.core.configuration;

public class Configuration {
    private String eventId;
    private int level;
    private long availableTime;
    /**
     * Neither constructor sets op, so it stays 0 unless setOp is called.
     */
    private int op;

    public Configuration() {

    }

    /**
     * Used both for the built-in defaults and for entries parsed from a file or the server.
     */
    public Configuration(String eventId, int level, long avaliable) {
        this.eventId = eventId;
        this.level = level;
        this.availableTime = avaliable;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public String getEventId() {
        return eventId;
    }

    public int getLevel() {
        return level;
    }

    public int getOp() {
        return op;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
