/*
 * Holds one stat event: its name, timestamp, ad unit and version string, plus a row id. Values are
 * set only through the constructors and exposed through getters.
 */
package unnamed;

public class StatModel {

    private long rowId;
    private String event;
    private long timestamp;
    private String adUnit;
    private String cdoVersion;

    /**
     * Uses -1 as the row id when none is supplied.
     */
    public StatModel(String event, long timestamp, String adUnit, String cdoVersion) {
        this(-1, event, timestamp, adUnit, cdoVersion);
    }

    public StatModel(long rowId, String event, long timestamp, String adUnit, String cdoVersion) {
        this.rowId = rowId;
        this.event = event;
        this.timestamp = timestamp;
        this.adUnit = adUnit;
        this.cdoVersion = cdoVersion;
    }

    public long getRowId() {
        return rowId;
    }

    public String getEvent() {
        return event;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getCdoVersion() {
        return cdoVersion;
    }

    /**
     * Quotes the string fields, so an empty event prints as event='' and stays distinguishable
     * from null.
     */
    @Override
    public String toString() {
        return "StatModel{" +
                "rowId=" + rowId +
                ", event='" + event + '\'' +
                ", timestamp=" + timestamp +
                ", adUnit='" + adUnit + '\'' +
                ", cdoVersion='" + cdoVersion + '\'' +
                '}';
    }
}
