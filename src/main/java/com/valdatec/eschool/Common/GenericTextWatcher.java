package com.valdatec.eschool.Common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches one OTP box: a typed digit moves the focus to the next box, an emptied box moves it back
 * to the one before.
 */
public class GenericTextWatcher implements TextWatcher {
    private final EditText view;
    private final EditText[] boxes;

    public GenericTextWatcher(EditText view, EditText[] boxes) {
        this.view = view;
        this.boxes = boxes;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int index = java.util.Arrays.asList(boxes).indexOf(view);
        if (editable.length() == 1 && index < boxes.length - 1) {
            boxes[index + 1].requestFocus();
        } else if (editable.length() == 0 && index > 0) {
            boxes[index - 1].requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }
}
