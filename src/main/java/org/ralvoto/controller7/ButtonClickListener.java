/*
 * On click, gets the purchase helper from the license listener's application context and sends it
 * message 10004 with two zero arguments.
 */
package org.ralvoto.controller7;

import android.view.View;

import mobi.ralvoto.purchase.PurchaseHelper;

final class ButtonClickListener implements View.OnClickListener {

    final LicenseListener license;

    ButtonClickListener(LicenseListener license){
        this.license = license;
    }

    @Override
    public final void onClick(View view) {

        PurchaseHelper.getInstance(license.app.getApplicationContext())
                .sendMessage(10004, 0, 0);

    }
}
