/*
 * Dispatches taps on the About list by the tapped SettingInfo's id, compared case-insensitively.
 * Update checks and the more-apps page go through a new AnalyticsAgent, and share and feedback
 * send intents to other apps. Validation calls the license validator, the guide opens its own
 * activity, and the version row counts rapid taps. Ids that match no branch do nothing.
 */
package org.ralvoto.controller7.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.fmsoft.ioslikeui.SettingInfo;

import mobi.ralvoto.guide.Guide_Activity;
import mobi.ralvoto.license.LicenseValidator;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

import org.ralvoto.analytics.AnalyticsAgent;

final class AboutUsItemClickListener implements AdapterView.OnItemClickListener{
	final AboutUsActivity activity;
	
	AboutUsItemClickListener(AboutUsActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long rowId) {
		// The adapter holds SettingInfo items built from the about-us array, so the cast relies on
		// that list.
		SettingInfo settingInfo = (SettingInfo)adapterView.getItemAtPosition(position);		
		
		String id = settingInfo.getId();		
		
		if("update".equalsIgnoreCase(id)){
			AnalyticsAgent analytics = new AnalyticsAgent(activity);
			analytics.prepareUpdateCheck();
			analytics.checkUpdate();
		} else if("share".equalsIgnoreCase(id)) {
			// The try covers the resource lookups and the chooser launch; any exception is only
			// printed.
			try {
				Intent intentSend = new Intent(android.content.Intent.ACTION_SEND);
				intentSend.setType("text/plain");
			    // Set the default subject
				String subject = activity.getString(R.string.menu_about) + activity.getString(R.string.ecc7pro_app_name);					
			    intentSend.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			    String[] shareContents = activity.getResources().getStringArray(R.array.share_contents);
			    // Picks a random template index from 0 to length-1; with 4 templates, a random
			    // value of 0.8 gives index 3. An empty array makes the next line throw, and the
			    // catch absorbs that.
			    int contentIndex = (int)(Math.random()*shareContents.length);
			    final String shareName = activity.getString(R.string.ecc7pro_app_name);
			    // Each template receives the app name twice, filling up to two %s slots.
			    String shareContent = String.format(shareContents[contentIndex], shareName, shareName);
			    intentSend.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
			    activity.startActivity(Intent.createChooser(intentSend,  activity.getString(R.string.share_name)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if("feedback".equalsIgnoreCase(id)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The package name is appended to the feedback address. The launch is guarded because
			// no installed app may handle the link.
			intent.setData(Uri.parse(activity.getResources().getString(R.string.user_feedback_url) + activity.getPackageName()));
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if("validation".equalsIgnoreCase(id)) {
			LicenseValidator.getInstance(activity.getApplicationContext()).validate();
		} else if ("more_ralvoto_apps".equalsIgnoreCase(id)) {
			AnalyticsAgent analytics = new AnalyticsAgent(activity);
			analytics.showMoreApps();
		} else if ("version".equalsIgnoreCase(id)) {
			// Three clicks within 500 ms show the build info.
			System.arraycopy(activity.versionClickTimes, 1, activity.versionClickTimes, 0, activity.versionClickTimes.length - 1);
			// After the shift, slot 0 holds the tap from two taps earlier, so the toast appears
			// only when three taps fall within 500 ms. Example: taps at 1000, 1200 and 1400 leave
			// slot 0 at 1000, which is at least 1400-500=900, so the toast shows.
			activity.versionClickTimes[ activity.versionClickTimes.length -1] = SystemClock.uptimeMillis();
			  if (activity.versionClickTimes[0] >=  (SystemClock.uptimeMillis() - 500)) {
				  Toast.makeText(activity, String.format("Builder: %s\nTime:%s", 
						  activity.getString(R.string.build_log_bulder), 
						  activity.getString(R.string.build_log_time)), Toast.LENGTH_SHORT).show();  
			  }
			  
		} else if ("user_guide".equalsIgnoreCase(id)) {
			Intent intent = new Intent(activity, Guide_Activity.class);
			activity.startActivity(intent);
		} else if ("copyright".equalsIgnoreCase(id)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://m.vendor.example"));
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
