// Stand-in for the maker's licence validation, which can't be had here: it always refuses.
package mobi.ralvoto.license;

import android.content.Context;
import android.widget.Toast;

public final class LicenseValidator {

    private final Context context;

    private LicenseValidator(Context context) {
        this.context = context;
    }

    public static LicenseValidator getInstance(Context context) {
        return new LicenseValidator(context);
    }

    public void validate() {
        Toast.makeText(context, "License not valid", Toast.LENGTH_SHORT).show();
    }
}
