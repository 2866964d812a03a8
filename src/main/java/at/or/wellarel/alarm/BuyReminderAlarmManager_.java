/*
 * Subclass of BuyReminderAlarmManager whose factories create a new instance per call and store the
 * context and optional root object. They then copy the context into mApplicationContext before
 * calling initDatabase, an order needed because initDatabase reads that field. rebind swaps the
 * context and repeats the same two steps, fetching the database manager again.
 */
package at.or.wellarel.alarm;

public final class BuyReminderAlarmManager_
    extends BuyReminderAlarmManager
{

    private android.content.Context context_;
    private Object rootFragment_;

    private BuyReminderAlarmManager_(android.content.Context context) {
        context_ = context;
        init_();
    }

    private BuyReminderAlarmManager_(android.content.Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    @SuppressWarnings("unchecked")
    public static BuyReminderAlarmManager_ getInstance_(android.content.Context context) {
        return new BuyReminderAlarmManager_(context);
    }

    @SuppressWarnings("unchecked")
    public static BuyReminderAlarmManager_ getInstance_(android.content.Context context, Object rootFragment) {
        return new BuyReminderAlarmManager_(context, rootFragment);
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
