package com.alrorex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class ActionEditText extends EditText {

  // Custom EditText that keeps the action (Done) button on the soft keyboard for multi-line input
  
  public ActionEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection conn = super.onCreateInputConnection(outAttrs);
    // A multi-line EditText sets IME_FLAG_NO_ENTER_ACTION, so the keyboard shows Enter in place of
    // the action; clearing the flag after super shows Done instead.
    outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    return conn;
  }

}
