// Stand-in for the maker's online wallpaper gallery: its preview hook.
package mobi.ralvoto.wallpaper;

import android.graphics.Canvas;
import android.view.View;

public interface IShowPreview {
    void showPreview(Canvas canvas, View view);
}
