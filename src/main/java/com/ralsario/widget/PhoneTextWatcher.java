/*
 * Rewrites the field after each edit by stripping all spaces and inserting one before the fourth
 * and eighth characters. It then puts the cursor back after the same count of non-space
 * characters. The mFormatting flag stops the rewrite from triggering another pass of its own.
 */
package com.ralsario.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a mobile number as it is typed in groups of 3-4-4 digits ("138 0013 8000"); readers strip
 * the spaces again.
 */
public class PhoneTextWatcher implements TextWatcher {
    private final EditText mEditText;
    private boolean mFormatting;

    public PhoneTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) return;
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        if (!formatted.equals(s.toString())) {
            // Keep the cursor after the same number of digits it followed before.
            int cursor = mEditText.getSelectionEnd();
            int digitsBefore = s.subSequence(0, Math.max(0, Math.min(cursor, s.length()))).toString().replace(" ", "").length();
            int pos = 0;
            // pos walks the new text until it has passed digitsBefore non-space characters. For
            // example, typing 4 after "138" with the cursor ending at 4 gives "138 4", and pos
            // lands at 5, just after the 4.
            for (int seen = 0; pos < formatted.length() && seen < digitsBefore; pos++) {
                if (formatted.charAt(pos) != ' ') seen++;
            }
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
            // The position is clamped to the field's length after the replace.
            mEditText.setSelection(Math.min(pos, mEditText.length()));
        }
    }
}
