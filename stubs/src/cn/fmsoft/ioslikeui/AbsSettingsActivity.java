// Replacement for the settings-screen library cn.fmsoft.ioslikeui: a screen with a title bar
// (title and return button) above a content area; each screen builds itself in a().
package cn.fmsoft.ioslikeui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbsSettingsActivity extends Activity {

    private TextView titleView;
    private Button returnButton;
    private FrameLayout content;

    protected abstract void a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout main = new RelativeLayout(this);
        main.setId(R.id.ioslikeui_settings_main);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setId(View.generateViewId());
        returnButton = new Button(this);
        returnButton.setText("<");
        returnButton.setVisibility(View.GONE);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, IosLikeConstant.ITEM_TEXT_SIZE);
        titleView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        titleView.setPadding(24, 0, 24, 0);
        titleBar.addView(returnButton);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        main.addView(titleBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, IosLikeConstant.TITLE_BAR_HEIGHT));

        content = new FrameLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, titleBar.getId());
        main.addView(content, lp);
        setContentView(main);
        a();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void enableReturnButton(boolean enable) {
        returnButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void addView(View view) {
        content.addView(view);
    }
}
