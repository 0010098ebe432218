/*
 * Wraps either a Locale or a plain text for display. toString shows the language name in the
 * default locale, then its name in itself, e.g. "German (Deutsch)" under an English default, or
 * the text when no locale is set. equals compares only locales, so any two text-only items are
 * equal.
 */
package de.sellatro.pwm.form.helper;

import java.util.Locale;

public class LocaleItem {
    private Locale locale;
    private String text;

    public LocaleItem(Locale locale) {
        this.locale = locale;
    }

    public LocaleItem(String text) {
        this.text = text;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        if (locale == null) {
            return text;
        }
        return locale.getDisplayLanguage() + " (" + locale.getDisplayLanguage(locale) +")";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LocaleItem) {
            LocaleItem item = (LocaleItem)obj;
            if (locale == null && item.locale == null) {
                return true;
            }
            if (locale != null && item.locale != null) {
                return locale.equals(item.locale);
            }
            return false;
        }
        return false;
    }
}
