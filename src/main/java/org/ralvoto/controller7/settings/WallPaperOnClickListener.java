/*
 * Opens the online wallpaper gallery when clicked. It first refreshes the shared ChooseWallPapers
 * and registers a ShowPreviewListener so the gallery can draw the workspace preview. It then
 * starts OnlineGalleryActivity with extras naming the custom image files, a refresh action and a
 * crop size.
 */
package org.ralvoto.controller7.settings;

import android.content.Intent;
import android.view.View;

import mobi.ralvoto.wallpaper.OnlineGalleryActivity;

import org.ralvoto.controller7.ControllerApp;
import org.ralvoto.controller7.util.AppSettings;

final class WallPaperOnClickListener implements View.OnClickListener {

    WallPaperOnClickListener(ChooseWallPapers papers) {
        this.papers = papers;
    }

    @Override
    public final void onClick(View view) {
        ChooseWallPapers.refreshPapers(this.papers);
        ShowPreviewListener previewListener = new ShowPreviewListener(this);
        OnlineGalleryActivity.setIShowPreview(previewListener);
        Intent intent = new Intent(this.papers.context, OnlineGalleryActivity.class);
        intent.putExtra("online_wallpaper_tag_name", "V1OnlinePictures");
        intent.putExtra("custom_pic_name", "controller_wallpaper.png");
        intent.putExtra("refresh_action", "mobil.ralvoto.launcher.screenlocker.REFRESH_CUSTOM_WALLPAPER");
        intent.putExtra("custom_pic_temp_name", "controller_wallpaper-temp.png");
        intent.putExtra("cut_pic_by_custom", true);
        int width = AppSettings.getMinScreenSize(this.papers.context);
        int height = ((ControllerApp) this.papers.context.getApplicationContext()).getControllerCenterHeight();
        // Crop width is the smaller screen side. Height is the controller panel height, or the
        // larger screen side while that height is 0, so a 720×1280 screen with no panel height
        // crops 720×1280.
        if (height == 0) {
            height = AppSettings.getMaxScreenSize(this.papers.context);
        }
        intent.putExtra("custom_cut_pic_width", width);
        intent.putExtra("custom_cut_pic_height", height);
        this.papers.context.startActivity(intent);
    }

    final ChooseWallPapers papers;
}
