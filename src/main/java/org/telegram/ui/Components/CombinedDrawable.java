package org.telegram.ui.Components;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** A background with an icon over it; full size stretches the icon over the whole bounds, else it is centred. */
public class CombinedDrawable extends LayerDrawable {

    public CombinedDrawable(Drawable background, Drawable icon) {
        super(new Drawable[]{background, icon});
        setLayerGravity(1, android.view.Gravity.CENTER);
    }

    public void setFullsize(boolean value) {
        setLayerGravity(1, value ? android.view.Gravity.FILL : android.view.Gravity.CENTER);
    }
}
