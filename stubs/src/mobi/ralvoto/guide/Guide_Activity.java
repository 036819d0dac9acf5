// Stand-in for the maker's user-guide screen: a plain page.
package mobi.ralvoto.guide;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Guide_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Pull the thin bar at the bottom edge up to open the control centre.");
        setContentView(text);
    }
}
