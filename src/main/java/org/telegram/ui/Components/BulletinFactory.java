/*
 * Creates Bulletins tied to a fragment's parent activity. of() wraps a fragment for error
 * bulletins, and the static save-to-gallery method picks a localized video or photo hint.
 */
package org.telegram.ui.Components;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

/** Makes the bulletins that screens show. */
public class BulletinFactory {
    private final BaseFragment fragment;

    private BulletinFactory(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public static BulletinFactory of(BaseFragment fragment) {
        return new BulletinFactory(fragment);
    }

    public Bulletin createErrorBulletin(CharSequence errorMessage) {
        // If the parent activity is null, Bulletin.show later skips the toast.
        return new Bulletin(fragment.getParentActivity(), errorMessage);
    }

    public static Bulletin createSaveToGalleryBulletin(BaseFragment fragment, boolean video, Theme.ResourcesProvider resourcesProvider) {
        return new Bulletin(fragment.getParentActivity(), video ? LocaleController.getString("VideoSavedHint", R.string.VideoSavedHint) : LocaleController.getString("PhotoSavedHint", R.string.PhotoSavedHint));
    }
}
