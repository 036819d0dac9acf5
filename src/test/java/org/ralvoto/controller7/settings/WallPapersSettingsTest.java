/*
 * Exercises the wallpaper settings screen. The custom-wallpaper switch adds or removes the choose
 * row, whose dialog offers a local chooser (request 1234) or the online gallery. A picked local
 * picture is written straight into controller_wallpaper.png, or it is sent to a crop activity
 * (request 1235) when one resolves. pickLocalPicture fakes the chooser's reply through a
 * content-provider cursor, so it must follow a chooseButton call that started the chooser.
 */
package org.ralvoto.controller7.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;

import cn.fmsoft.ioslikeui.IPhoneDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mobi.ralvoto.launcher.plugin.controller7pro.R;
import mobi.ralvoto.wallpaper.OnlineGalleryActivity;

import org.junit.Test;
import org.ralvoto.controller7.AppTestBase;
import org.ralvoto.controller7.util.AppSettings;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WallPapersSettingsTest extends AppTestBase {

    /**
     * Each test sets this before calling any helper, and every helper reads it.
     */
    private WallPapersSettings screen;

    private int rows() {
        // The list row count is the visible sign of whether the choose row is present.
        return findList(screen.getWindow().getDecorView()).getCount();
    }

    private void chooseButton(String text) {
        tapRow(screen, "choose_controller_wallpapers");
        // The dialog comes from a static current-dialog accessor, so the row tap must already have
        // opened it. The button is then found by its label text.
        withText(IPhoneDialog.BuilderEx.getCurrentDialog().getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void switchShowsChooseRowWhoseDialogOffersLocalAndOnline() {
        screen = Robolectric.setupActivity(WallPapersSettings.class);
        // There are 2 rows with the custom switch off and 3 once it adds the choose row.
        assertEquals(2, rows());
        tapRow(screen, "custom_wallpaper");
        assertTrue(AppSettings.isCustomWallpaperEnabled(app));
        assertEquals(3, rows());

        chooseButton("Local picture");
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // 1234 is the request code the chooser result comes back on, and the crop request later
        // uses 1235.
        assertEquals(1234, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        chooseButton("Online gallery");
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlineGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The width extra must equal the short screen side, while the height is only checked to be
        // positive.
        assertEquals(AppSettings.getMinScreenSize(app), gallery.getIntExtra("custom_cut_pic_width", 0));
        assertTrue(gallery.getIntExtra("custom_cut_pic_height", 0) > 0);

        // A second tap turns custom wallpaper off and removes the choose row again.
        tapRow(screen, "custom_wallpaper");
        assertEquals(2, rows());
    }

    /**
     * Returns the chooser's answer for a picture whose provider row holds only its path, or no
     * row when the picture is gone.
     */
    private void pickLocalPicture(boolean known) throws Exception {
        // A 30 by 60 blue PNG is written into the app's files directory, so a real file sits at
        // the path the cursor reports.
        File picture = new File(app.getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No provider backs this URI. The shadow resolver answers queries on it with the cursor
        // set below.
        Uri uri = Uri.parse("content://org.example.pictures/1");
        // The single DATA column holds the file path, which is all the screen gets to find the
        // picture.
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        // With known false the cursor stays empty, so moveToFirst returns false and the picture
        // counts as gone.
        if (known) {
            rows.addRow(new Object[] {picture.getPath()});
        }
        // Each override forwards to the MatrixCursor, so the screen's cursor reads see the rows
        // built above.
        shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return rows.moveToFirst();
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return rows.getColumnIndexOrThrow(column);
            }

            @Override
            public String getString(int column) {
                return rows.getString(column);
            }

            @Override
            public void close() {
                rows.close();
            }
        });
        // This consumes the chooser request started by chooseButton and answers it with RESULT_OK
        // and the URI as data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void localPictureAppliesDirectlyWithoutCropApp() throws Exception {
        // The controller is turned on so that applying a picture can be checked on its live
        // wallpaper.
        controllerOnBehindLicence();
        AppSettings.setCustomWallpaperEnabled(app, true);
        screen = Robolectric.setupActivity(WallPapersSettings.class);
        chooseButton("Local picture");
        // A picture without a provider row applies nothing and shows no toast of any kind.
        pickLocalPicture(false);
        assertNull(ShadowToast.getLatestToast());
        chooseButton("Local picture");
        pickLocalPicture(true);
        // No crop activity is registered here, so the picked file is copied into place without a
        // crop step.
        assertTrue(new File(app.getFilesDir(), "controller_wallpaper.png").length() > 0);
        assertEquals(app.getString(R.string.wallpaper_apply_success), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getController().getWallpaper() instanceof BitmapDrawable);
    }

    @Test
    public void cropResultIsCopiedAndFailureToasts() throws Exception {
        ResolveInfo crop = new ResolveInfo();
        crop.activityInfo = new ActivityInfo();
        crop.activityInfo.packageName = "com.example.gallery";
        crop.activityInfo.name = "com.example.gallery.Crop";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
        AppSettings.setCustomWallpaperEnabled(app, true);
        screen = Robolectric.setupActivity(WallPapersSettings.class);
        chooseButton("Local picture");
        pickLocalPicture(true);
        ShadowActivity.IntentForResult cropRequest = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1235, cropRequest.requestCode);
        // The crop output width asked for equals the short screen side.
        assertEquals(AppSettings.getMinScreenSize(app), cropRequest.intent.getIntExtra("outputX", 0));

        // The crop result is read from the temp file. Three bytes go in, and after RESULT_OK with
        // null data the wallpaper file is exactly 3 bytes long. The temp file is therefore copied
        // byte for byte without decoding, and the success toast still appears.
        try (OutputStream out = app.openFileOutput("controller_wallpaper-temp.png", 0)) {
            out.write(new byte[] {1, 2, 3});
        }
        shadowOf(screen).receiveResult(cropRequest.intent, Activity.RESULT_OK, null);
        assertEquals(3, new File(app.getFilesDir(), "controller_wallpaper.png").length());
        assertEquals(app.getString(R.string.wallpaper_apply_success), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts lets the next two cases be checked from nothing.
        ShadowToast.reset();
        chooseButton("Local picture");
        pickLocalPicture(true);
        // A cancelled crop is not reported as a failure.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertFalse(ShadowToast.showedToast(app.getString(R.string.wallpaper_apply_failure)));
        chooseButton("Local picture");
        pickLocalPicture(true);
        // RESULT_FIRST_USER is neither OK nor cancelled, and the screen reports it with the
        // failure toast.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_FIRST_USER, null);
        assertEquals(app.getString(R.string.wallpaper_apply_failure), ShadowToast.getTextOfLatestToast());
    }
}
