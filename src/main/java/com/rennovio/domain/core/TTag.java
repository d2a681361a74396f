/*
 * Pairs an enumeration member id with its text and compares, hashes and prints by both fields; two
 * tags are equal only when id and content both match, with a null matching only a null.
 */
package com.rennovio.domain.core;

/**
 * One entry of a Dictionary: the id of an enumeration member and its text content.
 */
public class TTag {
    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean equals(Object other) {
        if (other instanceof TTag) {
            TTag that = (TTag) other;
            return (id == null ? that.id == null : id.equals(that.id))
                && (content == null ? that.content == null : content.equals(that.content));
        }
        return false;
    }

    public int hashCode() {
        // Combines both fields as 31 * id hash + content hash, with a null counting as 0, so equal
        // tags always hash alike.
        return 31 * (id == null ? 0 : id.hashCode()) + (content == null ? 0 : content.hashCode());
    }

    public String toString() {
        return "TTag [id=" + id + ", content=" + content + "]";
    }
}
