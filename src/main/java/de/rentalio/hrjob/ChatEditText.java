/*
 * Provides a text field for chat input that refuses emoji and other symbol characters as they are
 * typed or pasted, and hands its text out in Java-escaped form.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatEditText extends AppCompatEditText {
    public ChatEditText(Context context) {
        super(context);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new EmojiExcludeFilter()});
    }

    public String getValue() {
        return StringEscapeUtils.escapeJava(this.getText().toString());
    }

    // Rejects input containing symbol or surrogate characters such as emoji.
    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    // An empty result drops the whole inserted range, so pasting "Hi" followed by
                    // one emoji inserts nothing; returning null below keeps the input as given.
                    return "";
                }
            }
            return null;
        }
    }
}
