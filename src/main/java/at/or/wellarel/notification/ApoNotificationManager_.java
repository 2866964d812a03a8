/*
 * Subclass of ApoNotificationManager that keeps the given context; getInstance_ builds a new
 * instance on every call instead of reusing one.
 */
package at.or.wellarel.notification;

public final class ApoNotificationManager_
    extends ApoNotificationManager
{

    private android.content.Context context_;

    private ApoNotificationManager_(android.content.Context context) {
        context_ = context;
    }

    public static ApoNotificationManager_ getInstance_(android.content.Context context) {
        return new ApoNotificationManager_(context);
    }

}
