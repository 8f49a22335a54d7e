/*
 * Routes every click to the subclass's onViewClick. onClick is final, so a subclass cannot replace
 * that routing.
 */
package com.netease.mpay.oversea.widget.click;

import android.view.View;

/**
 * A click listener whose work goes in onViewClick.
 */
public abstract class ClickAction implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
