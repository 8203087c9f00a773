/*
 * Checks the refresh cycle. A start schedules a half-hourly alarm whose broadcast starts
 * TimeService. TimeService then clears the cached ads and the saved config id only when the served
 * config id differs, and the next start fetches and caches the new set.
 */
package com.minemex.twinscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;

import com.minemex.twinscamera.broadcastReceiver.MyBroadCastReceiver;
import com.minemex.twinscamera.database.AppsAdTable;
import com.minemex.twinscamera.database.SaveConfigId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest extends ServedTest {

    @Test
    public void startSetsTheHalfHourlyAlarmWhoseReceiverStartsTimeService() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Discards the TimeService that the start itself launched, so the one after the alarm is
        // next in the queue.
        shadowOf(app).getNextStartedService();
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(MyBroadCastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the alarm's PendingIntent delivers the broadcast, and idling the main looper
        // lets the receiver run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void timeServiceEmptiesTheCacheOnlyWhenTheConfigIdChanges() throws Exception {
        startAndFetch();
        TimeService service = Robolectric.setupService(TimeService.class);
        // Calling onHandleIntent directly runs the check on this thread. With the config id still
        // 1, nothing may change.
        service.onHandleIntent(null);
        assertEquals(6, new AppsAdTable().Count(app));
        assertEquals("1", new SaveConfigId().getConfigId(app));

        Path changed = Files.createTempFile("catalogue", ".json");
        // The replace needs the exact text "config_id": "1" in the catalogue. With other spacing
        // nothing changes and the test fails at the count. Renaming the first ad makes the later
        // fetch visibly new.
        Files.writeString(changed, Files.readString(servers.catalogue)
                .replace("\"config_id\": \"1\"", "\"config_id\": \"2\"").replace("Sketch Pad", "Sketch Book"));
        servers.catalogue = changed;
        service.onHandleIntent(null);
        // A differing id empties both the ads and the saved id.
        assertEquals(0, new AppsAdTable().Count(app));
        assertNull(new SaveConfigId().getConfigId(app));

        // With nothing cached, this start fetches the renamed set and saves the new id 2.
        assertEquals("Sketch Book", names(startAndFetch())[0]);
        assertEquals("2", new SaveConfigId().getConfigId(app));
        Files.delete(changed);
    }
}
