/*
 * Returns a new list of three language codes on every call: en, zh and ar, in that order.
 */
package com.valdatec.eschool.Common;

import java.util.ArrayList;

public class LanguageList {

    public static ArrayList<String> getLang_list() {
        ArrayList<String> lang_list = new ArrayList<>();
        lang_list.add("en");
        lang_list.add("zh");
        lang_list.add("ar");
        return lang_list;
    }
}
