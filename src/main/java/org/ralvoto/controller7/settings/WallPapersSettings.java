/*
 * Settings screen for the controller wallpaper. A picked image is read from the media store and
 * downsampled. It then goes to a crop activity that writes a temp file, or, when no crop app
 * exists, is compressed straight into the wallpaper file. After a successful crop, the temp file
 * is copied over the wallpaper file, and each success ends with a WallpaperController reload. A
 * receiver registered for REFRESH_UI_WALLPAPER rebuilds the list and reloads the wallpaper while
 * the activity lives.
 */
package org.ralvoto.controller7.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.fmsoft.ioslikeui.AbsSettingsActivity;
import cn.fmsoft.ioslikeui.IosLikeListContainer;
import cn.fmsoft.ioslikeui.SettingInfo;
import cn.fmsoft.ioslikeui.SettingsController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.controller7.ControllerApp;
import org.ralvoto.controller7.WallpaperController;
import org.ralvoto.controller7.util.AppSettings;

public class WallPapersSettings extends AbsSettingsActivity {
	
	SettingsController settingsController;
	IosLikeListContainer listContainer;
	/**
	 * Raw rows from the wallpaper settings array; hideChooseWallpaperItem filters a copy, so this
	 * list keeps every row.
	 */
	List settingInfoList;

	private Uri tempUri;
	
	private RefreshUiReceiver refreshReceiver;

	public static String FROME = "UnLockScreenSettings";
	
	/**
	 * Shows the list without the choose-wallpaper row, matched by id against the key string. It
	 * filters a copy so that settingInfoList stays whole for a later rebuild.
	 */
	final void hideChooseWallpaperItem(){
		
		List originalList = settingInfoList;
		List tmplist = new ArrayList();
		tmplist.addAll(originalList);
		
		Iterator iter = tmplist.iterator();
		while(iter.hasNext()){
			SettingInfo info = (SettingInfo)iter.next();
			String id = info.getId();
			if(id.equals(getResources().getString(R.string.choose_controller_wallpapers_key))){
				iter.remove();
			}
		}
		listContainer.genListView(tmplist);
	}

	@Override
	protected final void a() {
		setTitle(R.string.ecc7_wallpapers);
		enableReturnButton(true);
		
		 settingsController = SettingsController.getInstance(this, R.array.settings0, R.array.settings_end);
		 listContainer = new IosLikeListContainer(this);
		
		//fill settings view

		settingInfoList = settingsController.getSettingInfoList(R.array.wallpapersettings);
		
		// The choose row appears only when custom wallpapers are enabled; both branches fill the
		// list before addView.
		if(!AppSettings.isCustomWallpaperEnabled(getApplicationContext())){
			hideChooseWallpaperItem();
		} else {
			listContainer.genListView(settingInfoList);
		}
		
        addView(listContainer);
	}
	
	final void applyWallpaperChange(){
		WallpaperController.getInstance(getApplicationContext()).reloadWallpaper();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		 	
		if (resultCode == Activity.RESULT_OK) {
            
            // 1235 is the crop request. The crop app has written the temp file, which is now
            // copied in 5 KB chunks over the wallpaper file.
            if(requestCode == 1235) {
            	try {
	            	FileInputStream fis = openFileInput("controller_wallpaper-temp.png");
	            	BufferedInputStream bis = new BufferedInputStream(fis);
	            	
	            	FileOutputStream fos = openFileOutput("controller_wallpaper.png", Context.MODE_WORLD_READABLE);
	            	BufferedOutputStream bos = new BufferedOutputStream(fos);
	            	
	            	int buffSize = 1024*5;
	            	byte[] buff = new byte[buffSize];
	            	int len = 0;
					while( (len = bis.read(buff)) != -1) {
						bos.write(buff, 0, len);
					}
					bos.flush();
					
					bis.close();
					bos.close();
	            	fos.close();
	            	fis.close();
            	} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.wallpaper_apply_failure, Toast.LENGTH_SHORT).show();
					// Any read or write error stops here, before the reload.
					return;
				}
            	
        		applyWallpaperChange();
        		Toast.makeText(this, R.string.wallpaper_apply_success, Toast.LENGTH_SHORT).show();
            } else {
				// Any other request code is treated as an image pick whose data carries the
				// content Uri.
				Uri uri = data.getData();
				
				ContentResolver resolver = getContentResolver();
				
				Cursor cursor = resolver.query(uri, null, null, null, null);
				
				// A null cursor or an empty result ends the flow without a toast.
				if( cursor == null){
					return ;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					return ;
				}
				int minScreenSize = AppSettings.getMinScreenSize(getApplicationContext());
				
				// Output height is the controller center height, or getMaxScreenSize when that
				// reports 0; the width comes from getMinScreenSize.
				int YSize = ((ControllerApp)getApplication()).getControllerCenterHeight();
				if ( YSize == 0 ) {
					YSize = AppSettings.getMaxScreenSize(getApplicationContext());
				}
				
				int XSize = minScreenSize;
				
				// Throws if the provider has no DATA column; the path read here feeds both the
				// decode and the crop.
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				
				String imagePath = cursor.getString(index);
				cursor.close();
				
				BitmapFactory.Options options = new BitmapFactory.Options();			
				//If set true, return null for Bitmap object, just get meta info instead.
				options.inJustDecodeBounds = true;
				Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
				options.inJustDecodeBounds = false;
				// Sample size is the image height divided by 320, truncated, with a minimum of 1.
				// A 1500-pixel-tall image gives 4.6, so 4; a 300-pixel one gives 0, which is
				// raised to 1.
				int scale = (int)(options.outHeight/320f);
				if(scale<=0){
					scale=1;
				}
				options.inSampleSize = scale; // Scale large images down to avoid running out of memory.
				bmp = BitmapFactory.decodeFile(imagePath, options);
		    	 
	        	cropWallpaper(imagePath, bmp, XSize, YSize);
	        	
			}
        }else{//Failure
        	// Cancellations stay silent; only a non-OK, non-cancel result of the crop request
        	// shows the failure toast.
        	if(resultCode != Activity.RESULT_CANCELED && requestCode == 1235 ) {
        		Toast.makeText(this, R.string.wallpaper_apply_failure, Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
	/**
	 * Returns true when the crop activity launched or the direct save succeeded.
	 */
	private boolean cropWallpaper(String path, Bitmap bmp, int XSize, int YSize){
		boolean ret = false;
		
    	Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
			
		if(list != null && list.size() != 0){//发出裁剪应用
			try{
				// Opening and closing the stream creates an empty temp file, so a file Uri for it
				// exists before the crop app writes to it.
				FileOutputStream out = openFileOutput("controller_wallpaper-temp.png", MODE_WORLD_WRITEABLE);
				File imagePath = getFileStreamPath("controller_wallpaper-temp.png");
				if(out != null){
					
					out.close();
					
					intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
					intent.putExtra("outputX", XSize);
					intent.putExtra("outputY", YSize);
					// Setting the aspect equal to the output size keeps the crop at the target
					// ratio.
					intent.putExtra("aspectX", XSize);
					intent.putExtra("aspectY", YSize);
					intent.putExtra("crop", true);
					intent.putExtra("scale", true);
					// The crop is written to the temp file rather than returned in the intent;
					// onActivityResult copies it when request 1235 comes back.
					intent.putExtra("return-data", false);
					intent.putExtra("noFaceDetection", true);
					tempUri = Uri.fromFile(imagePath);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					intent.putExtra("outputFormat", CompressFormat.PNG.name());
					try{
						startActivityForResult(intent, 1235);
						ret = true;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{//直接应用
			try {
				FileOutputStream out = openFileOutput("controller_wallpaper.png", MODE_WORLD_READABLE);
				// Without a crop app, the downsampled bitmap is saved uncropped at the wallpaper
				// path.
				bmp.compress(CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				applyWallpaperChange();
				Toast.makeText(this, R.string.wallpaper_apply_success, Toast.LENGTH_SHORT).show();
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.wallpaper_apply_failure, Toast.LENGTH_SHORT).show();
			}
			
		}
		
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       // Registered in onCreate and unregistered in onDestroy, so refresh broadcasts reach this
       // screen for its whole lifetime.
       IntentFilter intentFilter = new IntentFilter();
       intentFilter.addAction("REFRESH_UI_WALLPAPER");

       refreshReceiver = new RefreshUiReceiver(this);
       
       WallPapersSettings.this.registerReceiver(refreshReceiver, intentFilter);
	}
	
	@Override
    protected void onPause() {
		super.onPause();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WallPapersSettings.this.unregisterReceiver(refreshReceiver);
	}

	static class RefreshUiReceiver extends BroadcastReceiver{

		final WallPapersSettings settingsActivity;

		RefreshUiReceiver(WallPapersSettings settingsActivity) {
			this.settingsActivity = settingsActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Rebuilds the rows from the array, reapplies the custom-wallpaper filter, then
			// reloads the wallpaper.
			settingsActivity.settingInfoList = settingsActivity.settingsController.getSettingInfoList(R.array.wallpapersettings);
			if(!AppSettings.isCustomWallpaperEnabled(settingsActivity.getApplicationContext())){
				settingsActivity.hideChooseWallpaperItem();
			} else {
				settingsActivity.listContainer.genListView(settingsActivity.settingInfoList);
			}

			settingsActivity.applyWallpaperChange();

		}

	}

}
