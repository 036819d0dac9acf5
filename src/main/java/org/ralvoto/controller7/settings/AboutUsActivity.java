/*
 * Builds the About screen from two parts: a settings list made from the about-us array, whose taps
 * go to AboutUsItemClickListener, and a fixed bottom bar, whose taps go to
 * AboutBottomClickListener. The item listener reads and updates the tap-history array kept on this
 * activity.
 */
package org.ralvoto.controller7.settings;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fmsoft.ioslikeui.AbsSettingsActivity;
import cn.fmsoft.ioslikeui.IosLikeConstant;
import cn.fmsoft.ioslikeui.IosLikeListContainer;
import cn.fmsoft.ioslikeui.SettingsController;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

public class AboutUsActivity extends AbsSettingsActivity{
/**
 * Uptime stamps of the last three taps on the version row, oldest first; the item listener shifts
 * the array and appends to it.
 */
long[] versionClickTimes = new long[3];
	
	@Override
	protected final void a() {
		setTitle(R.string.menu_about);
		SettingsController controller = SettingsController.getInstance(this, R.array.settings0, R.array.settings_end);

		IosLikeListContainer listContainer = new IosLikeListContainer(this);
		listContainer.genListView(controller.getSettingInfoList(R.array.settings_about_us));
		
		ListView listView = listContainer.getListView();
		listView.setOnItemClickListener(new AboutUsItemClickListener(this));
		addView(listContainer);

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View bottomView = layoutInflater.inflate( R.layout.about_bottom_layout, null);
		TextView company = bottomView.findViewById(R.id.about_bottom_title);
		// Pixel units keep the bar text the same size as the list items.
		company.setTextSize( TypedValue.COMPLEX_UNIT_PX, IosLikeConstant.ITEM_TEXT_SIZE);
		bottomView.setOnClickListener(new AboutBottomClickListener(this));
		RelativeLayout  viewContainer = findViewById(R.id.ioslikeui_settings_main);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bar is as tall as the title bar and pinned to the bottom of the settings container.
		lp.height = IosLikeConstant.TITLE_BAR_HEIGHT;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		viewContainer.addView(bottomView, lp);
	}

}
