/*
 * Contract for a wrapped Android view that takes text, an icon and a click listener, and can be
 * reset.
 */
package com.garnetix.ui.views.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewWrapper {
    void setText(CharSequence text);
    void setImageIcon(Drawable icon);
    void setOnClickListener(View.OnClickListener l);
    void reset();
    View getView();
}
