/*
 * Collects shared constants for the app: an application name, a storage bucket, contact numbers
 * and the portal request URLs, each URL built once when the class loads by appending a path to
 * domain.
 */
package com.valdatec.eschool.Common;

public class Appconstatants {
    public static final String LOG_ID = "YOUR_LOG_ID";
    public static String sessiondata = "";
    public static String bucketName = "vbms";
    public static String APPLICATION_NAME = "exampleapp";
    /**
     * The system properties "eschool.media" and "eschool.portal" point the app at another media
     * store and school portal, such as the portal stand-in on this machine.
     */
    public static String GET_CLOUDIMAGE = System.getProperty("eschool.media", "https://storage.googleapis.com/example-bucket/");

    /**
     * Each URL field below is concatenated from domain during class initialization, so assigning a
     * new value to domain afterwards leaves those fields unchanged.
     */
    public static String domain = System.getProperty("eschool.portal", "https://school-portal.example/");
    public static String REGISTER = domain + "public/signup";
    /**
     * Endpoints ending in ? expect the caller to append a query string, and Practices_Test ends in
     * class_id= so a class id is appended directly.
     */
    public static String ClassList = domain + "public/getClassList?";
    public static String SubjectList = domain + "public/list/getSubjectList?";
    public static String ChapterList = domain + "public/list/getChaptersList?";
    public static String SubTopicList = domain + "public/list/getSubtopicsList?";
    public static String QuestionList = domain + "public/list/getQuestionsList?";
    public static final String SENDOTP = domain + "public/sendOtp";
    public static final String Mob_Change = domain + "public/auth/changeMobileNum";
    public static final String Change_mob_otp = domain + "public/auth/verifyChangeNumOtp";
    public static final String VERIFYOTP = domain + "public/verifyOtp";
    public static final String Question_Save = domain + "public/list/saveQuestionsAnswers";
    public static final String MyTestlist = domain + "public/list/listStutdentTest?";
    public static String MY_PROFILE= domain +"public/list/accountList?";
    public static String Update_Account= domain +"/public/auth/accountUpdate";
    public static String whatsapp_number= "910000000000";
    public static String mobile_number= "+910000000000";
    public static String Practices_Test= domain +"/public/list/testList?class_id=";
    public static String Settinglist= domain +"public/getSettingList";


}
