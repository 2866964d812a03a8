/*
 * Wires dependencies on each broadcast: init_ fetches the scheduler and notification manager
 * instances for the context. It then delegates to AlarmReceiver.onReceive, which needs both fields
 * set.
 */
package at.or.wellarel.alarm;

import android.content.Context;
import android.content.Intent;

import at.or.wellarel.notification.ApoNotificationManager_;

public final class AlarmReceiver_
  extends AlarmReceiver
{


  @Override
  public void onReceive(Context context, Intent intent) {
    init_(context);
    super.onReceive(context, intent);
  }

  private void init_(Context context) {
    mAlarmScheduler = AlarmScheduler_.getInstance_(context, null);
    mNotificationManager = ApoNotificationManager_.getInstance_(context);
  }

}
