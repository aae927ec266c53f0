/*
 * A horizontal row of a minus label, a numeric text field, and a plus label. Each label adds its
 * step to the parsed field value and writes the result back, never going below 1.
 */
package com.android.app.ljbb.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量选择：减号、可编辑的数量、加号
 */
public class NumberButton extends LinearLayout {
    private final EditText numberEt;

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        numberEt = new EditText(context);
        numberEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberEt.setGravity(Gravity.CENTER);
        addView(button("-", -1));
        // Width 0 with weight 1 lets the field take all the space the two labels leave.
        addView(numberEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button("+", 1));
    }

    private TextView button(String text, final int step) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(22);
        button.setPadding(40, 0, 40, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer number = getNumber();
                // Empty or invalid text counts as 0, so + gives 1. Minus from 1 gives max(1, 0) =
                // 1, and from 3 gives 2.
                setCurrentNumber(Math.max(1, (number == null ? 0 : number) + step));
            }
        });
        return button;
    }

    public void setCurrentNumber(int number) {
        numberEt.setText(String.valueOf(number));
    }

    /** 当前数量，不是正整数时为 null */
    public Integer getNumber() {
        try {
            // Surrounding spaces are trimmed; zero, negatives and values too large for an int all
            // give null.
            int number = Integer.parseInt(numberEt.getText().toString().trim());
            return number > 0 ? number : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
