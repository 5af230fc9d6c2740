/*
 * Adds input filters and a character check for EditText fields. Both filter setters append to the
 * field's existing filter array through addFilters. Both filters share keepOnly, which decides for
 * each typed or pasted chunk which characters survive. Calling a setter twice appends a second
 * copy of its filter.
 */
package cn.evtelix.support;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.EditText;

public class EditTextUtils {

    /**
     * Maximum for the LengthFilter. It counts characters after the digit filter has run, since
     * filters apply in array order.
     */
    private static final int PHONE_NUMBER_LENGTH = 11;

    /**
     * Drops every whitespace character (spaces, newlines), typed or pasted. The filter is added
     * after the ones already set on the field; they are kept.
     */
    public static void filterSpace(EditText editText) {
        addFilters(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, false);
            }
        });
    }

    /**
     * Phone keyboard, digits only, at most 11 of them. The filters are added after the ones
     * already set on the field; they are kept.
     */
    public static void setPhoneNumberFormat(EditText editText) {
        // TYPE_CLASS_PHONE only picks the keyboard. The filter below still strips non-digits such
        // as "+" or "-" that the phone keyboard or a paste can supply.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addFilters(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                return keepOnly(source, start, end, true);
            }
        }, new InputFilter.LengthFilter(PHONE_NUMBER_LENGTH));
    }

    /**
     * True when text holds any character other than the ASCII letters and digits.
     */
    public static boolean specialCharacters(String text) {
        // null counts as having no special characters, and so does the empty string, since the
        // loop never runs.
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only ASCII ranges are tested, so accented or CJK letters and any whitespace count as
            // special characters.
            boolean letterOrDigit = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            if (!letterOrDigit) {
                return true;
            }
        }
        return false;
    }

    /**
     * InputFilter result: null keeps source[start, end) as it is, otherwise the kept characters
     * (digits only when digitsOnly, else everything but whitespace).
     */
    private static CharSequence keepOnly(CharSequence source, int start, int end, boolean digitsOnly) {
        // For example, source "a b" with whitespace filtering keeps two of three characters, so
        // "ab" is returned in place of the chunk.
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean keep = digitsOnly ? (c >= '0' && c <= '9') : !Character.isWhitespace(c);
            if (keep) {
                kept.append(c);
            }
        }
        // Returning null for an unchanged chunk, rather than an equal string, lets the framework
        // keep the original text and its spans.
        return kept.length() == end - start ? null : kept.toString();
    }

    private static void addFilters(EditText editText, InputFilter... added) {
        // A new, longer array is built because setFilters replaces the whole set. Copying the old
        // filters first keeps them running before the added ones.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + added.length];
        System.arraycopy(old, 0, filters, 0, old.length);
        System.arraycopy(added, 0, filters, old.length, added.length);
        editText.setFilters(filters);
    }
}
