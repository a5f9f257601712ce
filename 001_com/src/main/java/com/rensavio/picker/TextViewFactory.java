/*
 * Supplies the views a ViewSwitcher switches between. Each call builds a new TextView with 14sp
 * italic sans-serif text in the activity's text colour, centred vertically, with marquee
 * ellipsizing.
 */
package com.rensavio.picker;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class TextViewFactory implements ViewSwitcher.ViewFactory {
    final MainActivity activity;

    TextViewFactory(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView myText = new TextView(this.activity.getContext());
        myText.setTextSize(14);
        myText.setTextColor(this.activity.getLorvoroColor(R.color.text_color));
        myText.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        myText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // The view is made focusable because marquee scrolling in a TextView runs only while it is
        // focused or selected.
        myText.setFocusable(true);
        myText.setGravity(Gravity.CENTER_VERTICAL);
        return myText;
    }
}
