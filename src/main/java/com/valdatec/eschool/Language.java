package com.valdatec.eschool;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valdatec.eschool.Common.LanguageList;

import java.util.Locale;

/**
 * Base screen that applies the app language: the device's language when it is one of
 * LanguageList's, else the first of them.
 */
public class Language extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String lang = Locale.getDefault().getLanguage();
        if (!LanguageList.getLang_list().contains(lang)) {
            lang = LanguageList.getLang_list().get(0);
        }
        Configuration config = getResources().getConfiguration();
        config.setLocale(new Locale(lang));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }
}
