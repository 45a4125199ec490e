package com.gallevia.cloudplatform.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment list of the goods detail screen: a full-height list inside the screen's ScrollView.
 */
public class OnlyMyListView extends MyListView {

    public OnlyMyListView(Context context) {
        super(context);
    }

    public OnlyMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
