package io.dcloud.h592cfd6d.hmm.view.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.dcloud.h592cfd6d.hmm.utils.SketchLengthFilter;

/**
 * Keeps an EditText within maxLength, counted like SketchLengthFilter (non-ASCII characters count
 * two). Text that got past the filter, such as a paste replacing a selection, is cut at the end
 * and the cursor is put after the last character.
 */
public class MyTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxLength;

    public MyTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (SketchLengthFilter.sketchLength(s) <= maxLength) {
            return;
        }
        s.delete(SketchLengthFilter.fitEnd(s, 0, s.length(), maxLength), s.length());
        editText.setSelection(s.length());
    }
}
