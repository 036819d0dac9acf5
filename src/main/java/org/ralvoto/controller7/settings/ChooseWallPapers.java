/*
 * Setting callback for the wallpaper row. A click stores the Context and opens a dialog with two
 * choices, local or online wallpaper, and both button listeners hold a reference back to this
 * object. The helper methods read the stored Context, so onClick must run before them, and
 * startWallpaper also needs that Context to be an Activity.
 */
package org.ralvoto.controller7.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import cn.fmsoft.ioslikeui.CommonSettingInfo;
import cn.fmsoft.ioslikeui.IPhoneDialog;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

public class ChooseWallPapers implements CommonSettingInfo.SettingCallback{
	/**
	 * Set only by onClick; null until then.
	 */
	Context context;
	public static final String TAG = "SetWallPapers";
	@Override
	public Object getValue(Context context, CommonSettingInfo info) {
		return null;
	}

	@Override
	public void onClick(Context context, CommonSettingInfo info, Object value) {
		this.context = context;
		startWallpaperChooser();
	}

	@Override
	public void updateStatus(Context context, CommonSettingInfo info,
			Object value) {

	}
	
	public void startWallpaper(){
		
		 Intent intent = new Intent();
		   intent.setType("image/*");
		   intent.setAction(Intent.ACTION_GET_CONTENT);
		          
		   Intent wallpaperIntent = new Intent(Intent.ACTION_CHOOSER);
		   wallpaperIntent.putExtra(Intent.EXTRA_INTENT, intent);
		   wallpaperIntent.putExtra(Intent.EXTRA_TITLE , "选择壁纸");
		   ((Activity) context).startActivityForResult(wallpaperIntent, 1234);
	}
	
	public void startWallpaperChooser(){
		
		IPhoneDialog.BuilderEx builder = new IPhoneDialog.BuilderEx(context, 2);
		builder.setTitle(R.string.ecc7_choose_wallpaper);
		builder.setCancelable(true);
		builder.setMessageHeight( (int) context.getResources().getDimension( R.dimen.iphone_dlg_promot_btn_size));
		builder.setPositiveButton( R.string.local_wallpaper, new LocalWallpaperListener(this));		
		builder.setNeutralButton(R.string.wallpaper_online_appname, new WallPaperOnClickListener(this));
		builder.show();
		
	    // Gets the dialog just shown through the builder's static accessor, so this must come
	    // after show().
	    Dialog currentDialog =  IPhoneDialog.BuilderEx.getCurrentDialog();		
	    currentDialog.setCanceledOnTouchOutside(true);
	    
	}

	/**
	 * Package-level static entry to the size hint for callers that hold a ChooseWallPapers.
	 */
	static void refreshPapers(ChooseWallPapers papers){
		papers.suggestWallpaperDimensions();
	}

	// Asks for a wallpaper of the screen size in portrait orientation.
	void suggestWallpaperDimensions(){
		WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width becomes the shorter side and height the longer, whatever the rotation; a 1920x1080
		// landscape display gives 1080x1920.
		boolean portrait = display.getWidth() < display.getHeight();
		int width = portrait ? display.getWidth() : display.getHeight();
		int height = portrait ? display.getHeight() : display.getWidth();
		// Exceptions from the wallpaper service are printed and ignored.
		try {
			wallpaperManager.suggestDesiredDimensions(width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawWorkspaceOnView(Canvas canvas, View workspace) {
		
	}

}
