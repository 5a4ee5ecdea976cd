/*
 * Carries one entry of the country-code spinner: a code, a country name and a flag for the current
 * choice.
 */
package com.valdatec.eschool.POJO;

/**
 * A dialling code with its country; select_lang marks the chosen one.
 */
public class CountryPO {
    private String code;
    private String count_name;
    /**
     * Defaults to false; Country_SpinnerAdapater highlights only entries set to true.
     */
    private boolean select_lang;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount_name() {
        return count_name;
    }

    public void setCount_name(String count_name) {
        this.count_name = count_name;
    }

    public boolean isSelect_lang() {
        return select_lang;
    }

    public void setSelect_lang(boolean select_lang) {
        this.select_lang = select_lang;
    }
}
