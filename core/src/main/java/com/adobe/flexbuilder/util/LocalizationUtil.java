package com.adobe.flexbuilder.util;

import java.util.Locale;

/**
 * Localizes help addresses.
 */
public class LocalizationUtil {

    private LocalizationUtil() {
    }

    /**
     * @return the address of a ".../go/topic" help page in the user's language: ".../go/topic_fr"
     *         for French; English addresses are returned unchanged.
     */
    public static String localizeGoURL(String url) {
        String language = Locale.getDefault().getLanguage();
        return language.isEmpty() || Locale.ENGLISH.getLanguage().equals(language) ? url : url + '_' + language;
    }
}
