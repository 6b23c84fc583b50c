/*
 * Wraps one row of string values whose positions follow FIELDS, and each getter reads a fixed
 * index. For that reason FIELDS, the getters and the columns of the channels table have to stay in
 * the same order.
 */
package com.synolix.xciptv.model;

// A live channel, with the fields of the server's live streams, in the order of FIELDS.
public class ChannelItem {

    /**
     * The same array also gives the channels table's column list and the JSON keys that addChannel
     * copies; index 3, stream_id, is the key addChannel deletes by.
     */
    public static final String[] FIELDS = {"num", "name", "stream_type", "stream_id", "stream_icon", "epg_channel_id",
            "added", "category_id", "custom_sid", "tv_archive", "direct_source", "tv_archive_duration"};

    private final String[] values;

    public ChannelItem(String[] values) {
        // The array is kept as given, not copied, and it needs at least 12 entries or the later
        // getters throw ArrayIndexOutOfBoundsException.
        this.values = values;
    }

    public String getNum() {
        return values[0];
    }

    public String getName() {
        return values[1];
    }

    public String getStreamType() {
        return values[2];
    }

    public String getStreamId() {
        return values[3];
    }

    public String getStreamIcon() {
        return values[4];
    }

    public String getEpgChannelId() {
        return values[5];
    }

    public String getAdded() {
        return values[6];
    }

    public String getCategoryId() {
        return values[7];
    }

    public String getCustomSid() {
        return values[8];
    }

    public String getTvArchive() {
        return values[9];
    }

    public String getDirectSource() {
        return values[10];
    }

    public String getTvArchiveDuration() {
        return values[11];
    }
}
