package com.zalsanor.autoqprompter.herramientas.objects;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose text shrinks to fit its box, through the support library's uniform auto-size.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
