/*
 * Keeps URLSpan's link behaviour but turns the underline off after the base class sets the draw
 * state, so only the underline changes.
 */
package org.telegram.ui.Components;

import android.text.TextPaint;
import android.text.style.URLSpan;

/** A link span drawn without an underline. */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint p) {
        super.updateDrawState(p);
        p.setUnderlineText(false);
    }
}
