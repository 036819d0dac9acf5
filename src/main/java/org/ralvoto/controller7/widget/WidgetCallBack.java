/*
 * One-method callback passed to ControolCenterLayout through PushView.setOnWidgetCallBack.
 */
package org.ralvoto.controller7.widget;

interface WidgetCallBack {

	// 回调widget的状态
	void callBack();
}
