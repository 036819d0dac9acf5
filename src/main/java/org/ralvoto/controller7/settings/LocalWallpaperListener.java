package org.ralvoto.controller7.settings;

import android.view.View;

/**
 * The wallpaper dialog's local-picture button: opens the picture chooser, whose result reaches
 * WallPapersSettings.onActivityResult.
 */
final class LocalWallpaperListener implements View.OnClickListener {

    final ChooseWallPapers papers;

    LocalWallpaperListener(ChooseWallPapers papers) {
        this.papers = papers;
    }

    @Override
    public final void onClick(View view) {
        papers.startWallpaper();
    }
}
