/*
 * Builds and posts status-bar notifications for three reminder kinds: medication intake, medicine
 * resupply and vaccination. Each public method returns early when the reminder has no profile.
 * Otherwise it builds a localized title from the profile name and a body text, and wraps a target
 * screen into a PendingIntent; the intent carries the profile id and a key for the item. All three
 * then call showNotification, which creates the channel on Android O and later and applies shared
 * defaults. It then tints the large icon and LED in the profile colour and sets the texts before
 * posting under the given id.
 */
package at.or.wellarel.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.entities.SimpleVaccinationReminder;
import at.or.wellarel.gui.medication.activities.MedicationOverviewActivity_;
import at.or.wellarel.gui.medication.activities.MyMedicineDetailActivity_;
import at.or.wellarel.gui.vaccinationrecord.reminders.detail.VaccinationReminderActivity_;
import at.or.wellarel.util.BitmapImageUtil;
import at.or.wellarel.util.DateUtil;

/**
 * This class is responsible for the Notification Bar notifications.
 */
public class ApoNotificationManager {

    /**
     * Pill and supply reminders share this medication channel, so muting it silences both kinds.
     */
    private static final String MEDICATION_REMINDER_CHANNEL_ID = "MEDICATION_REMINDER_CHANNEL_ID";
    private static final String VACCINATION_REMINDER_CHANNEL_ID = "VACCINATION_REMINDER_CHANNEL_ID";

    public void showNotificationPillReminder(final Context context, final NotificationPillReminderInfo pillReminderInfo) {

        Profile profile = pillReminderInfo.getProfile();
        if(profile == null)
            return;

        // profile.getName() must be non-null here because trim() is called on it.
        String title = context.getString(R.string.notifications_medication_reminder_title_secondary_profile, profile.getName().trim());
        String time = DateUtil.getTimeFormatter().format(pillReminderInfo.getDate());
        String medCount = Integer.toString(pillReminderInfo.getMedicineCount());
        // Any count other than one picks the plural text, so 0 and 3 read as plural and only 1 as
        // singular; both strings receive the count and the formatted time.
        String content = context.getString(pillReminderInfo.getMedicineCount() != 1 ? R.string.notifications_medication_reminder_message_plural : R.string.notifications_medication_reminder_message_single, medCount, time);

        Intent resultIntent = new Intent(context, MedicationOverviewActivity_.class);
        // The target screen uses these extras to open on the reminder's date under the reminder's
        // profile; CLEAR_TOP drops activities above an existing overview instance.
        resultIntent.putExtra("overviewDate", pillReminderInfo.getDate());
        resultIntent.putExtra("overrideProfileId", pillReminderInfo.getProfile().getId());
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The class does not override hashCode, so the request code is an identity hash and
        // separate reminders usually get separate PendingIntents; FLAG_UPDATE_CURRENT replaces the
        // extras if a matching one already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, pillReminderInfo.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationChannelName = context.getString(R.string.settings_notifications_medication_title);
        // The same hash is the notification id, so this reminder stacks beside others instead of
        // replacing them.
        showNotification(context, profile, title, content, pendingIntent, pillReminderInfo.hashCode(), MEDICATION_REMINDER_CHANNEL_ID, notificationChannelName);
    }

    public void showNotificationBuyReminder(final Context context, final NotificationBuyReminderInfo buyReminderInfo) {

        Profile profile = buyReminderInfo.getProfile();
        if(profile == null)
            return;

        String title = context.getString(R.string.notifications_supply_reminder_title_secondary_profile, profile.getName().trim());
        String content = buyReminderInfo.getMedicineDetail().getName();

        Intent resultIntent = new Intent(context, MyMedicineDetailActivity_.class);
        resultIntent.putExtra("uniqueDatabaseId", buyReminderInfo.getMedicineDetail().getDbId());
        resultIntent.putExtra("overrideProfileId", buyReminderInfo.getProfile().getId());
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, buyReminderInfo.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationChannelName = context.getString(R.string.settings_notifications_medication_title);
        showNotification(context, profile, title, content, pendingIntent, buyReminderInfo.hashCode(), MEDICATION_REMINDER_CHANNEL_ID, notificationChannelName);
    }

    public void showNotificationVaccinationReminder(final Context context, final SimpleVaccinationReminder simpleVaccinationReminder) {

        Profile profile = simpleVaccinationReminder.getProfile();
        if(profile == null)
            return;

        String title = context.getString(R.string.notifications_vaccination_reminder_title_secondary_profile, profile.getName().trim());
        // Without a disease group the body falls back to a generic error-title string rather than
        // failing on null.
        String content = simpleVaccinationReminder.getDiseaseGroup() == null ? context.getString(R.string.error_reminder_title) : simpleVaccinationReminder.getDiseaseGroup().getName();

        Intent resultIntent = new Intent(context, VaccinationReminderActivity_.class);
        resultIntent.putExtra("mVaccinationReminderId", simpleVaccinationReminder.getId());
        resultIntent.putExtra("overrideProfileId", simpleVaccinationReminder.getProfile().getId());
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, simpleVaccinationReminder.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationChannelName = context.getString(R.string.settings_notifications_vaccinations_title);
        showNotification(context, profile, title, content, pendingIntent, simpleVaccinationReminder.hashCode(), VACCINATION_REMINDER_CHANNEL_ID, notificationChannelName);
    }

    private void setContent(NotificationCompat.Builder builder, String title, String content) {

        builder.setContentTitle(title);
        builder.setContentText(content);
        // setContentText gives the one-line collapsed text, while BigTextStyle shows the full
        // content when the notification is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
    }

    private void setProfileSettings(NotificationCompat.Builder builder, Profile profile) {

        if(profile == null)
            return;

        // The profile colour holds a colour resource id, resolved here to an ARGB int that tints
        // both the large icon and the LED.
        int color = ContextCompat.getColor(builder.mContext, profile.getColor().getColor());

        setLargeIcon(builder, profile, color);
        // LED blinks 500 ms on and 2000 ms off in the profile colour, on devices that honour
        // builder lights.
        builder.setLights(color, 500, 2000);

        // The small-icon accent is always red, whatever the profile colour.
        int statusBarIconColor = ContextCompat.getColor(builder.mContext, R.color.red);
        builder.setColor(statusBarIconColor);
    }

    private void setLargeIcon(NotificationCompat.Builder builder, Profile profile, int color) {

        Profile.ProfileSymbol symbol = profile.getSymbol();
        // The profile symbol drawable is decoded and tinted so the large icon shows that symbol in
        // the profile colour.
        Bitmap bitmap = BitmapFactory.decodeResource(builder.mContext.getResources(), symbol.getDrawableRes());
        bitmap = BitmapImageUtil.tintBitmap(bitmap, color);

        builder.setLargeIcon(bitmap);
    }

    private void showNotification(Context context, Profile profile, String title, String content, PendingIntent pendingIntent, int id, String notificationChannelId, String notificationChannelName) {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(manager == null)
            return;

        NotificationCompat.Builder builder;

        // Channels exist only from Android O; creating one on every post is allowed, because
        // re-creating an existing id keeps the user's importance settings. Below O the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, notificationChannelId);
        } else {
            builder = new NotificationCompat.Builder(context, notificationChannelId);
        }

        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
        // DEFAULT_LIGHTS is masked out so it cannot override the custom LED pattern set in
        // setProfileSettings.
        builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_LIGHTS);

        setProfileSettings(builder, profile);
        setContent(builder, title, content);

        builder.setAutoCancel(true);

        if(pendingIntent != null)
            builder.setContentIntent(pendingIntent);

        // Posting with an id already on screen replaces that notification.
        manager.notify(id, builder.build());
    }
}
