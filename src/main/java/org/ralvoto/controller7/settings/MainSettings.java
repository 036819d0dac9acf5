package org.ralvoto.controller7.settings;

import cn.fmsoft.ioslikeui.AbsSettingsActivity;
import cn.fmsoft.ioslikeui.IosLikeListContainer;
import cn.fmsoft.ioslikeui.SettingsController;

import mobi.ralvoto.launcher.plugin.controller7pro.R;

/**
 * The launcher activity: the controller switch, where the bar shows, and the wallpaper, widget
 * and about screens.
 */
public class MainSettings extends AbsSettingsActivity {

	@Override
	protected final void a() {
		setTitle(R.string.ecc7pro_app_name);
		SettingsController controller = SettingsController.getInstance(this, R.array.settings0, R.array.settings_end);

		IosLikeListContainer listContainer = new IosLikeListContainer(this);
		listContainer.genListView(controller.getSettingInfoList(R.array.settings0));
		addView(listContainer);
	}
}
