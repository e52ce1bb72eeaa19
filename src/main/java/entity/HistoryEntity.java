/*
 * Plain holder of one browser-history row with getters and setters. The no-argument constructor
 * leaves the id null, the strings null and created 0.
 */
package entity;

/**
 * Browser history row (table HISTORY_BROWSER).
 */
public class HistoryEntity {
    /**
     * The id is boxed so that an unsaved row can carry null.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * Stored as a plain string with the row; this class does not check or resolve it.
     */
    private String tabId;
    /**
     * A primitive, so it is never null and defaults to 0.
     */
    private long created;

    public HistoryEntity(Long id, String title, String url, String tabId, long created) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.tabId = tabId;
        this.created = created;
    }

    public HistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTabId() {
        return this.tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
