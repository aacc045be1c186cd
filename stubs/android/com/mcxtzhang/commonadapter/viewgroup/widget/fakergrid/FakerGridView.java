// Stand-in for mcxtzhang CommonAdapter's FakerGridView (library not served): a plain GridLayout.
package com.mcxtzhang.commonadapter.viewgroup.widget.fakergrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class FakerGridView extends GridLayout {
    public FakerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
