/*
 * Carries one subtopic with the ids and names of its class, subject and chapter, plus a list of
 * MediaBo entries. Callers fill it through setters and read it back through getters, and the list
 * is stored as the very reference passed in.
 */
package com.valdatec.eschool.POJO;

/**
 * A subtopic of a chapter with its media.
 */
public class SubtopicBo {
    /**
     * Only id is numeric; every other id, including subject_id and chapter_id, is held as text.
     */
    private int id;
    private String subject_id;
    private String subtopic_name;
    private String subject_name;
    private String chapter_name;
    private String subtopic_desc;
    private String subtopic_icon;
    /**
     * chapter_id and class_id tie the subtopic to its chapter and class by ids held as text, so
     * comparing them with a numeric id needs a conversion first.
     */
    private String chapter_id;
    private String class_id;
    private String school_type_id;
    private String comments;
    /**
     * Holds whatever list the caller passed, not a copy, so later changes to that list show
     * through getMediaBoArrayList; it stays null until set.
     */
    private java.util.ArrayList<MediaBo> mediaBoArrayList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubtopic_name() {
        return subtopic_name;
    }

    public void setSubtopic_name(String subtopic_name) {
        this.subtopic_name = subtopic_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setSubtopic_desc(String subtopic_desc) {
        this.subtopic_desc = subtopic_desc;
    }

    public String getSubtopic_icon() {
        return subtopic_icon;
    }

    public void setSubtopic_icon(String subtopic_icon) {
        this.subtopic_icon = subtopic_icon;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setSchool_type_id(String school_type_id) {
        this.school_type_id = school_type_id;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public java.util.ArrayList<MediaBo> getMediaBoArrayList() {
        return mediaBoArrayList;
    }

    public void setMediaBoArrayList(java.util.ArrayList<MediaBo> mediaBoArrayList) {
        this.mediaBoArrayList = mediaBoArrayList;
    }
}
