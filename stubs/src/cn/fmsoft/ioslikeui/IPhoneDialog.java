// Replacement for the settings-screen library cn.fmsoft.ioslikeui: a dialog with a title and
// buttons; a button tap calls its listener and dismisses the dialog.
package cn.fmsoft.ioslikeui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IPhoneDialog {

    public static class BuilderEx {

        private static Dialog currentDialog;

        private final Context context;
        private final Dialog dialog;
        private final LinearLayout layout;
        private final TextView title;

        public BuilderEx(Context context, int buttonCount) {
            this.context = context;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setGravity(android.view.Gravity.CENTER);
            layout.addView(title);
            dialog.setContentView(layout);
        }

        public static Dialog getCurrentDialog() {
            return currentDialog;
        }

        public BuilderEx setTitle(int titleId) {
            title.setText(titleId);
            return this;
        }

        public BuilderEx setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public BuilderEx setMessageHeight(int height) {
            title.setMinHeight(height);
            return this;
        }

        public BuilderEx setPositiveButton(int textId, View.OnClickListener listener) {
            return addButton(textId, listener);
        }

        public BuilderEx setNeutralButton(int textId, View.OnClickListener listener) {
            return addButton(textId, listener);
        }

        private BuilderEx addButton(int textId, final View.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(textId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dialog.dismiss();
                }
            });
            layout.addView(button);
            return this;
        }

        /** Outside an Activity the dialog shows as an overlay window, like the app's panel. */
        public Dialog show() {
            if (!(context instanceof Activity)) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            }
            dialog.show();
            currentDialog = dialog;
            return dialog;
        }
    }
}
