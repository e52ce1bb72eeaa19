/*
 * Plain holder of one bookmark row with getters and setters. The no-argument constructor leaves
 * every field at its default, so the id is null and created is 0.
 */
package entity;

/**
 * Browser bookmark row (table BOOKMARK).
 */
public class BookmarkEntity {
    /**
     * The id is boxed so that a row not yet stored can carry null.
     */
    private Long id;
    private String title;
    private String url;
    /**
     * A primitive, so an unset value reads as 0 rather than null.
     */
    private long created;

    public BookmarkEntity(Long id, String title, String url, long created) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.created = created;
    }

    public BookmarkEntity() {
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

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
