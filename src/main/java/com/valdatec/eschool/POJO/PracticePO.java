/*
 * Holds one record for the test screens with plain getters and setters and no logic. The same type
 * serves as a test that holds its questions in questionlist, as a single question with four
 * options, and as a result row with counts and names. Each screen fills only the fields it needs
 * and leaves the rest at their defaults.
 */
package com.valdatec.eschool.POJO;

/**
 * A test, a question of a test, a stored answer or a saved result, as each screen reads it.
 */
public class PracticePO {
    /**
     * Int fields default to 0 and text fields to null, so an unset getter returns 0 or null, never
     * an empty string.
     */
    private int id;
    /**
     * testid is an int while test_id holds an id as text. They are separate fields, and setting
     * one does not change the other.
     */
    private int testid;
    /**
     * isatten and isactive are ints, not booleans; what their values mean is decided by the code
     * that sets and reads them.
     */
    private int isatten;
    private int isactive;
    private int is_subtopic;
    private String test_id;
    private String test_name;
    private String test_type_id;
    private String test_type_name;
    private String test_mode;
    private String test_mode_id;
    private String test_mode_name;
    private String question_name;
    private String answer;
    private String mark;
    /**
     * The four options are separate fields, not an array, so code that loops over them has to call
     * each getter by name.
     */
    private String answer_option1;
    private String answer_option2;
    private String answer_option3;
    private String answer_option4;
    /**
     * correct_option is text, so comparing it with a chosen option needs equals, since == compares
     * references.
     */
    private String correct_option;
    private String correct_reason;
    private String not_correct_reason;
    private String comments;
    /**
     * Stays null until setQuestionlist is called, so a test read before then has no list at all,
     * not an empty one.
     */
    private java.util.ArrayList<PracticePO> questionlist;
    /**
     * videoval and pdfval are kept as text with no checking here.
     */
    private String videoval;
    private String pdfval;
    private String student_id;
    /**
     * The counts are text, so sums or percentages need parsing first. For example, correct "7" and
     * not correct "3" parse to 7 and 3, while a null count makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String correct_answer_count;
    private String not_correct_answer_count;
    private String question_attended_count;
    /**
     * The subtopic, chapter, subject and class ids are text, unlike the int id and testid.
     */
    private String subtopic_id;
    private String chapter_id;
    private String subject_id;
    private String class_id;
    private String subtopic_name;
    private String chapter_name;
    private String class_name;
    private String subject_name;
    private String studentName;
    /**
     * date is stored as given, with no parsing, so its format is whatever the setter receives.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTestid() {
        return testid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public int getIsatten() {
        return isatten;
    }

    public void setIsatten(int isatten) {
        this.isatten = isatten;
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

    public void setIs_subtopic(int is_subtopic) {
        this.is_subtopic = is_subtopic;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }

    public String getTest_type_id() {
        return test_type_id;
    }

    public void setTest_type_id(String test_type_id) {
        this.test_type_id = test_type_id;
    }

    public String getTest_type_name() {
        return test_type_name;
    }

    public void setTest_type_name(String test_type_name) {
        this.test_type_name = test_type_name;
    }

    public String getTest_mode() {
        return test_mode;
    }

    public void setTest_mode(String test_mode) {
        this.test_mode = test_mode;
    }

    public void setTest_mode_id(String test_mode_id) {
        this.test_mode_id = test_mode_id;
    }

    public String getTest_mode_name() {
        return test_mode_name;
    }

    public void setTest_mode_name(String test_mode_name) {
        this.test_mode_name = test_mode_name;
    }

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getAnswer_option1() {
        return answer_option1;
    }

    public void setAnswer_option1(String answer_option1) {
        this.answer_option1 = answer_option1;
    }

    public String getAnswer_option2() {
        return answer_option2;
    }

    public void setAnswer_option2(String answer_option2) {
        this.answer_option2 = answer_option2;
    }

    public String getAnswer_option3() {
        return answer_option3;
    }

    public void setAnswer_option3(String answer_option3) {
        this.answer_option3 = answer_option3;
    }

    public String getAnswer_option4() {
        return answer_option4;
    }

    public void setAnswer_option4(String answer_option4) {
        this.answer_option4 = answer_option4;
    }

    public String getCorrect_option() {
        return correct_option;
    }

    public void setCorrect_option(String correct_option) {
        this.correct_option = correct_option;
    }

    public String getCorrect_reason() {
        return correct_reason;
    }

    public void setCorrect_reason(String correct_reason) {
        this.correct_reason = correct_reason;
    }

    public void setNot_correct_reason(String not_correct_reason) {
        this.not_correct_reason = not_correct_reason;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the returned list
     * changes this object.
     */
    public java.util.ArrayList<PracticePO> getQuestionlist() {
        return questionlist;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show here
     * too.
     */
    public void setQuestionlist(java.util.ArrayList<PracticePO> questionlist) {
        this.questionlist = questionlist;
    }

    public String getVideoval() {
        return videoval;
    }

    public void setVideoval(String videoval) {
        this.videoval = videoval;
    }

    public String getPdfval() {
        return pdfval;
    }

    public void setPdfval(String pdfval) {
        this.pdfval = pdfval;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getCorrect_answer_count() {
        return correct_answer_count;
    }

    public void setCorrect_answer_count(String correct_answer_count) {
        this.correct_answer_count = correct_answer_count;
    }

    public void setNot_correct_answer_count(String not_correct_answer_count) {
        this.not_correct_answer_count = not_correct_answer_count;
    }

    public String getQuestion_attended_count() {
        return question_attended_count;
    }

    public void setQuestion_attended_count(String question_attended_count) {
        this.question_attended_count = question_attended_count;
    }

    public void setSubtopic_id(String subtopic_id) {
        this.subtopic_id = subtopic_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getSubtopic_name() {
        return subtopic_name;
    }

    public void setSubtopic_name(String subtopic_name) {
        this.subtopic_name = subtopic_name;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
