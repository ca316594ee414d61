package org.telegram.ui.Components;

import android.content.Context;
import android.widget.EditText;

import org.telegram.ui.ActionBar.Theme;

/** A multi-line text field for captions and remarks. */
public class EditTextCaption extends EditText {
    public EditTextCaption(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
    }
}
