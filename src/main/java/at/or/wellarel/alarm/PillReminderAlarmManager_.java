/*
 * Subclass of PillReminderAlarmManager whose factories create a new instance per call and store
 * the context and optional root object. They then set mApplicationContext before initDatabase,
 * because initDatabase reads that field to get the database manager. rebind replaces the context
 * and repeats both steps, so later queries use a database manager fetched for the new context.
 */
package at.or.wellarel.alarm;

public final class PillReminderAlarmManager_
    extends PillReminderAlarmManager
{

    private android.content.Context context_;
    private Object rootFragment_;

    private PillReminderAlarmManager_(android.content.Context context) {
        context_ = context;
        init_();
    }

    private PillReminderAlarmManager_(android.content.Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    @SuppressWarnings("unchecked")
    public static PillReminderAlarmManager_ getInstance_(android.content.Context context) {
        return new PillReminderAlarmManager_(context);
    }

    @SuppressWarnings("unchecked")
    public static PillReminderAlarmManager_ getInstance_(android.content.Context context, Object rootFragment) {
        return new PillReminderAlarmManager_(context, rootFragment);
    }

    private void init_() {
        mApplicationContext = context_;
        initDatabase();
    }

    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

}
