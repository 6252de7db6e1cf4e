package com.garsario.lib_comn.widget.editText;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a money amount in an EditText well formed: at most two decimals, a leading "." becomes
 * "0.", and no leading zeros before another digit.
 */
public class DoubleTextWatcher implements TextWatcher {
    private EditText mEditText;

    public DoubleTextWatcher(EditText editText) {
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            // Changing s calls afterTextChanged again, which then runs the remaining checks. For
            // example, ".5" becomes "0.5".
            s.insert(0, "0");
            return;
        }
        // "05" becomes "5" and "00" becomes "0", while "0" and "0.x" are left alone.
        if (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
            s.delete(0, 1);
            return;
        }
        int dot = text.indexOf('.');
        // For "1.234" the dot is at index 1 and 5-1-1 = 3 decimals follow, so everything from
        // index 4 is cut, leaving "1.23".
        if (dot >= 0 && text.length() - dot - 1 > 2) {
            s.delete(dot + 3, text.length());
            mEditText.setSelection(s.length());
        }
    }
}
