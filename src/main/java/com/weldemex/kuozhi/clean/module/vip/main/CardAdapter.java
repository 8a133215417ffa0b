/*
 * Exposes paged CardViews by position together with a base elevation that implementers scale by
 * MAX_ELEVATION_FACTOR.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
