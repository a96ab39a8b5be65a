/*
 * Opens the app-private preferences file "USER" and exposes it, one editor made from it, and the
 * given context as public fields.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    public Context _context;

    public UserPrefs(Context context) {
        this._context = context;
        pref = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        editor = pref.edit();
    }
}
