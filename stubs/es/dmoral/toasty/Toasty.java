package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;
import androidx.annotation.StringRes;

/** Stand-in for the Toasty library's Toasty (not served here): an error toast is a plain Toast, not yet shown. */
public final class Toasty {
    public static Toast error(Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
