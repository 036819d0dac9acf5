// Stand-in for the maker's online wallpaper gallery, whose server can't be had here: it shows
// the request it was given and that it has no online pictures.
package mobi.ralvoto.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class OnlineGalleryActivity extends Activity {

    private static IShowPreview showPreview;

    public static void setIShowPreview(IShowPreview preview) {
        showPreview = preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText("No online pictures for " + intent.getStringExtra("online_wallpaper_tag_name")
                + " (crop " + intent.getIntExtra("custom_cut_pic_width", 0) + "x"
                + intent.getIntExtra("custom_cut_pic_height", 0) + ")");
        setContentView(text);
    }
}
