/*
 * Subclass of VaccinationReminderAlarmManager whose factories create a new instance per call and
 * keep the context and optional root object. init_ copies the context into mApplicationContext
 * first and only then calls initDatabase, which reads that field. rebind replaces the context and
 * runs init_ again, so the database manager is looked up anew for the new context.
 */
package at.or.wellarel.alarm;

public final class VaccinationReminderAlarmManager_
    extends VaccinationReminderAlarmManager
{

    private android.content.Context context_;
    private Object rootFragment_;

    private VaccinationReminderAlarmManager_(android.content.Context context) {
        context_ = context;
        init_();
    }

    private VaccinationReminderAlarmManager_(android.content.Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    @SuppressWarnings("unchecked")
    public static VaccinationReminderAlarmManager_ getInstance_(android.content.Context context) {
        return new VaccinationReminderAlarmManager_(context);
    }

    @SuppressWarnings("unchecked")
    public static VaccinationReminderAlarmManager_ getInstance_(android.content.Context context, Object rootFragment) {
        return new VaccinationReminderAlarmManager_(context, rootFragment);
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
