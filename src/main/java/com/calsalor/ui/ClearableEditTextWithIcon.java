/*
 * An EditText with an optional left icon and a right clear button, both sized to 20 dp. A text
 * watcher updates the clear button after each edit, showing it only if the field has focus and
 * text. A touch-up over the right drawable's area empties the field.
 */
package com.calsalor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 左边带图标、右边带清除按钮的输入框
 */
public class ClearableEditTextWithIcon extends EditText {
    private Drawable icon;
    private Drawable clear;

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        clear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing !hasFocus() hides the button when text changes in an unfocused field,
                // e.g. through setText.
                manageClearButton(!hasFocus());
            }
        });
    }

    public void setIconResource(int drawableRes) {
        icon = getResources().getDrawable(drawableRes);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        // Keeps whatever right drawable is set now, so the clear button's state survives changing
        // the icon.
        setCompoundDrawables(icon, null, getCompoundDrawables()[2], null);
    }

    /**
     * 失去焦点或没有内容时隐藏清除按钮，否则显示
     */
    public void manageClearButton(boolean hide) {
        boolean show = !hide && length() > 0;
        setCompoundDrawables(icon, null, show ? clear : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击清除按钮清空内容
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            // A tap counts as on the clear button when it lands within the drawable's width of the
            // right padding edge; returning true keeps the EditText from also handling it.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
