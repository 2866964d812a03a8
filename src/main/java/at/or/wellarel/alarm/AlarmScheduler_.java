/*
 * Subclass of AlarmScheduler whose static factories create a new instance on every call and then
 * fill its inherited fields. It builds one pill, one buy and one vaccination manager, each from
 * the same context and root object. It then sets the application context and finally calls
 * initDatabase.
 */
package at.or.wellarel.alarm;

public final class AlarmScheduler_
    extends AlarmScheduler
{

    private android.content.Context context_;
    private Object rootFragment_;

    private AlarmScheduler_(android.content.Context context) {
        super(context);
        context_ = context;
        init_();
    }

    private AlarmScheduler_(android.content.Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    @SuppressWarnings("unchecked")
    public static AlarmScheduler_ getInstance_(android.content.Context context) {
        return new AlarmScheduler_(context);
    }

    @SuppressWarnings("unchecked")
    public static AlarmScheduler_ getInstance_(android.content.Context context, Object rootFragment) {
        return new AlarmScheduler_(context, rootFragment);
    }

    private void init_() {
        mPillReminderAlarmManager = PillReminderAlarmManager_.getInstance_(context_, rootFragment_);
        mBuyReminderAlarmManager = BuyReminderAlarmManager_.getInstance_(context_, rootFragment_);
        mVaccinationAlarmManager = VaccinationReminderAlarmManager_.getInstance_(context_, rootFragment_);
        mApplicationContext = context_;
        initDatabase();
    }

    /**
     * Builds three new managers instead of rebinding the existing ones; rootFragment_ keeps
     * whatever value the constructor stored.
     */
    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

}
