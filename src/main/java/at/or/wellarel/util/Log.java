package at.or.wellarel.util;

/**
 * Logging utility.
 */
public class Log {

    private static final String TAG = "APO_APP";

    /**
     * Declaration order is not used as a threshold; each call checks its own level.
     */
    private enum LogLevel {
        DEBUG, INFO, WARNING, ASSERT, ERROR, VERBOSE
    }

    /**
     * Send a {@link LogLevel#DEBUG} log message.
     */
    public static int d(String message) {
        // Every method returns 0 and writes nothing while enabled() returns false. The return
        // value is the android.util.Log result only when a level is enabled.
        return d(TAG, message);
    }

    /**
     * Send a {@link LogLevel#DEBUG} log message and log the exception.
     */
    public static int d(String message, Throwable t) {
        return d(TAG, message, t);
    }

    /**
     * Send a {@link LogLevel#DEBUG} log message.
     */
    public static int d(String tag, String message) {
        int result = 0;
        if (enabled(LogLevel.DEBUG)) {
            result = android.util.Log.d(tag, message);
        }
        return result;
    }

    /**
     * Sends a {@link LogLevel#DEBUG} log message and log the exception.
     */
    public static int d(String tag, String message, Throwable t) {
        int result = 0;
        if (enabled(LogLevel.DEBUG)) {
            result = android.util.Log.d(tag, message, t);
        }
        return result;
    }

    /**
     * Send an {@link LogLevel#INFO} log message.
     */
    public static int i(String message) {
        return i(TAG, message);
    }

    /**
     * Send a {@link LogLevel#INFO} log message and log the exception.
     */
    public static int i(String message, Throwable t) {
        return i(TAG, message, t);
    }

    /**
     * Send an {@link LogLevel#INFO} log message.
     */
    public static int i(String tag, String message) {
        int result = 0;
        if (enabled(LogLevel.INFO)) {
            result = android.util.Log.i(tag, message);
        }
        return result;
    }

    /**
     * Send an {@link LogLevel#INFO} log message and log the exception.
     */
    public static int i(String tag, String message, Throwable t) {
        int result = 0;
        if (enabled(LogLevel.INFO)) {
            result = android.util.Log.i(tag, message, t);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#VERBOSE} log message.
     */
    public static int v(String message) {
        return v(TAG, message);
    }

    /**
     * Send a {@link LogLevel#VERBOSE} log message and log the exception.
     */
    public static int v(String message, Throwable t) {
        return v(TAG, message, t);
    }

    /**
     * Send a {@link LogLevel#VERBOSE} log message.
     */
    public static int v(String tag, String message) {
        int result = 0;
        if (enabled(LogLevel.VERBOSE)) {
            result = android.util.Log.v(tag, message);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#VERBOSE} log message and log the exception.
     */
    public static int v(String tag, String message, Throwable t) {
        int result = 0;
        if (enabled(LogLevel.VERBOSE)) {
            result = android.util.Log.v(tag, message, t);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#WARNING} log message.
     */
    public static int w(String message) {
        return w(TAG, message);
    }

    /**
     * Send a {@link LogLevel#WARNING} log message and log the exception.
     */
    public static int w(String message, Throwable t) {
        return w(TAG, message, t);
    }

    /**
     * Send a {@link LogLevel#WARNING} log message.
     */
    public static int w(String tag, String message) {
        int result = 0;
        if (enabled(LogLevel.WARNING)) {
            result = android.util.Log.w(tag, message);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#WARNING} log message and log the exception.
     */
    public static int w(String tag, String message, Throwable t) {
        int result = 0;
        if (enabled(LogLevel.WARNING)) {
            result = android.util.Log.w(tag, message, t);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#ERROR} log message.
     */
    public static int e(String message) {
        return e(TAG, message);
    }

    /**
     * Send a {@link LogLevel#ERROR} log message and log the exception.
     */
    public static int e(Throwable t) {
        // An empty message is passed, so only the throwable's trace carries information.
        return e(TAG, "", t);
    }

    /**
     * Send a {@link LogLevel#ERROR} log message and log the exception.
     */
    public static int e(String message, Throwable t) {
        return e(TAG, message, t);
    }

    /**
     * Send a {@link LogLevel#ERROR} log message.
     */
    public static int e(String tag, String message) {
        int result = 0;
        if (enabled(LogLevel.ERROR)) {
            result = android.util.Log.e(tag, message);
        }
        return result;
    }

    /**
     * Send a {@link LogLevel#ERROR} log message and log the exception.
     */
    public static int e(String tag, String message, Throwable t) {
        int result = 0;
        if (enabled(LogLevel.ERROR)) {
            result = android.util.Log.e(tag, message, t);
        }
        return result;
    }

    // Logging is switched off for every level.
    private static boolean enabled(LogLevel level) {
        return false;
    }
}
