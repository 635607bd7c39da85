// Stand-in for the count-animation TextView library, which is not served here. The draw screen
// only calls TextView members on it, so it is a plain TextView.
package com.daasuu.cat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unlike the library, has no counting animation methods.
 */
public class CountAnimationTextView extends TextView {

    public CountAnimationTextView(Context context) {
        super(context);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
