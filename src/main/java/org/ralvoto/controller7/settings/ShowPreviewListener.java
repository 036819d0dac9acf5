/*
 * Preview callback for the online gallery: each showPreview call draws the workspace onto the
 * given canvas and view through the click listener's ChooseWallPapers instance.
 */
package org.ralvoto.controller7.settings;

import android.graphics.Canvas;
import android.view.View;

import mobi.ralvoto.wallpaper.IShowPreview;

final class ShowPreviewListener implements IShowPreview {

    final WallPaperOnClickListener clickListener;

    ShowPreviewListener(WallPaperOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void showPreview(Canvas canvas, View view) {
        clickListener.papers.drawWorkspaceOnView(canvas, view);
    }
}
