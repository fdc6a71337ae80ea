package com.obtanor.atworkseries.model;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A file attached to a record (an attachment row). The path is held as a "file://" URI. Types: 2
 * picture, 3 audio, 5 scribble. The ref tag names the note column the file belongs to. A shared
 * file (pub=1) goes to the customer with the visit.
 */
public class Attachment implements Serializable {

    private long id;
    private int type;
    private String title;
    private String description;
    private String path;
    private String refTag;
    private boolean shared;

    public Attachment(long id, int type, String title, String description, String path, String refTag) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.path = path;
        this.refTag = refTag;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The "file://" URI of the file.
     */
    public String getUri() {
        return path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The plain file system path, without "file://".
     */
    public String getFilePath() {
        return path.replace("file://", "");
    }

    public String getRefTag() {
        return refTag;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
