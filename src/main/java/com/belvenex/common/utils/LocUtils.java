package com.belvenex.common.utils;

import com.belvenex.common.api.GsonRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;
import java.util.Map;

/**
 * Texts stored as a JSON map of locale to text, e.g. {"en":"Airport","zh_TW":"..."}.
 */
public class LocUtils {

    /**
     * The text for the device locale: by full locale ("zh_TW" or "zh-TW"), then language, then
     * "en", then any; null for null or an empty map.
     */
    public static String apply(String json) {
        if (json == null) {
            return null;
        }
        Map<String, String> texts = GsonRequest.gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        Locale l = Locale.getDefault();
        for (String key : new String[]{l.toString(), l.getLanguage() + "-" + l.getCountry(), l.getLanguage(), "en"}) {
            if (texts.containsKey(key)) {
                return texts.get(key);
            }
        }
        return texts.values().iterator().next();
    }
}
