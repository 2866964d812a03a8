/*
 * Opens private SharedPreferences files by name and adds an index setter, prefs[key] = value. The
 * setter picks the typed put method from the value's runtime type and saves with apply.
 */
package at.or.wellarel.util

import android.content.Context
import android.content.SharedPreferences

object PreferenceHelper {

    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Stores a String, Int, Boolean, Float or Long value under the key; other types are rejected.
     */
    operator fun SharedPreferences.set(key: String, value: Any) {
        val editor = edit()
        // A Double such as 1.5 matches no branch and throws, while 1.5f is stored as a Float.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw UnsupportedOperationException("Unsupported preference type: ${value.javaClass}")
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting failures.
        editor.apply()
    }
}
