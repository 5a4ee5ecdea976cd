/*
 * Holds one media record in plain fields. Text fields stay null until set.
 */
package com.valdatec.eschool.POJO;

/**
 * A media file of a chapter or subtopic; media_ref tells SUBTOPIC_PDF from SUBTOPIC_VIDEO.
 */
public class MediaBo {
    /**
     * id is an int, while media_ref_id is kept as text.
     */
    private int id;
    private String media_ref_id;
    private String media_ref;
    /**
     * Read back through getMedia_path together with media_ref; the remaining fields have setters
     * only.
     */
    private String media_path;
    private String file_name;
    private String comments;

    public void setId(int id) {
        this.id = id;
    }

    public void setMedia_ref_id(String media_ref_id) {
        this.media_ref_id = media_ref_id;
    }

    public String getMedia_ref() {
        return media_ref;
    }

    public void setMedia_ref(String media_ref) {
        this.media_ref = media_ref;
    }

    public String getMedia_path() {
        return media_path;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
