/*
 * Holds one row of whichever list a screen reads, so only some fields are filled for a given row.
 * Registration fills its spinner from class_id and class_name, a stored setting is read back
 * through setting and value, and a chapter row carries id, class_id, subject_id and chapter_name.
 */
package com.valdatec.eschool.POJO;

/**
 * A class, a subject, a chapter or a setting, as each screen reads it.
 */
public class SubjectBo {
    /**
     * Numeric id of the row itself, unlike class_id, which is held as text and is what
     * Registration sends as the chosen class.
     */
    private int id;
    private String class_id;
    private String class_name;
    private String school_type_id;
    private String comments;
    /**
     * Setting and value form a name and value pair, such as a background setting name with an
     * image path.
     */
    private String setting;
    private String value;
    /**
     * Subject id is an int here, while SubtopicBo keeps its subject_id as a String, so values
     * moving between the two need converting.
     */
    private int subject_id;
    private String subject_name;
    /**
     * Both counts are kept as text, and the subject screen's intent carries them as string extras
     * such as "2" and "3".
     */
    private String chapter_count;
    private String subtopic_count;
    private String chapter_name;
    private String chapter_short_desc;
    private String chapter_icon;
    private java.util.ArrayList<MediaBo> mediaBoArrayList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSchool_type_id() {
        return school_type_id;
    }

    public void setSchool_type_id(String school_type_id) {
        this.school_type_id = school_type_id;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    public String getSubtopic_count() {
        return subtopic_count;
    }

    public void setSubtopic_count(String subtopic_count) {
        this.subtopic_count = subtopic_count;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setChapter_short_desc(String chapter_short_desc) {
        this.chapter_short_desc = chapter_short_desc;
    }

    public void setChapter_icon(String chapter_icon) {
        this.chapter_icon = chapter_icon;
    }

    public void setMediaBoArrayList(java.util.ArrayList<MediaBo> mediaBoArrayList) {
        this.mediaBoArrayList = mediaBoArrayList;
    }
}
