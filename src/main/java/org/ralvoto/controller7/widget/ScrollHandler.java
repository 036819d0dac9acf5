package org.ralvoto.controller7.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Turns delayed scroll messages into calls to PushView.animateScroll, taking the direction from
 * the message code.
 */
final class ScrollHandler extends Handler {

	final PushView owner;

	ScrollHandler(PushView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Unknown codes fall to the default case and are ignored, which ends no chain and starts
		// none.
		switch (msg.what) {
		default:
			break;
		case FloatingView.TOOLS_VIEW_AUTO_SCROLL_UP:
			owner.animateScroll(true);
			break;
		case FloatingView.TOOLS_VIEW_AUTO_SCROLL_DOWN:
			owner.animateScroll(false);
			break;
		}
	}
}
