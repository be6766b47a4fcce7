/*
 * Robolectric tests of geofencing started through OnePassModule.startGeofencing: the regions JSON
 * is kept in Hawk, a unique periodic work named LOCATION_WORK_TAG is enqueued, and when the
 * location LocationTrack reports lies inside a region the work starts OnePassService, which asks
 * JS for a ONE_PASS_NOTIFICATION headless task carrying the region and the action. setUp clears
 * the LocationTrack singleton and sets up the test WorkManager before the host exists. fix plants
 * last known locations, started drains the service starts recorded so far, and tasks runs a
 * started service and collects the headless tasks it asked for.
 */
package com.lorrevo.onePass;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorrevo.AppHost;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnePassTest {
    /**
     * Worked distances against "mall" at (1.3000, 103.8000), radius 200: a fix at (1.3001,
     * 103.8001) is about 15.7 m away, inside; (1.3100, 103.8000) is about 1.1 km north, outside;
     * (1.32, 103.82) is about 3.1 km away, outside.
     */
    private static final String REGIONS =
            "[{\"id\":\"far\",\"latitude\":48.85,\"longitude\":2.35,\"radius\":500},"
            + "{\"id\":\"mall\",\"latitude\":1.3000,\"longitude\":103.8000,\"radius\":200}]";

    private Application app;
    private AppHost host;
    private LocationManager locations;

    @Before
    public void setUp() {
        // Cleared so each test builds LocationTrack afresh, with that test's permissions and
        // fixes.
        ReflectionHelpers.setStaticField(LocationTrack.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // Must run before the module enqueues work; the test WorkManager runs work inline, so
        // enqueuing runs the periodic work once at once.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        host = new AppHost();
        locations = host.activity.getSystemService(LocationManager.class);
    }

    /**
     * Accuracy is set so tests can offer fixes of different quality from different providers.
     */
    private void fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        shadowOf(locations).setLastKnownLocation(provider, location);
    }

    private List<WorkInfo> work() throws Exception {
        // The unique work name is the same string the work also carries as a tag.
        return WorkManager.getInstance().getWorkInfosForUniqueWork("LOCATION_WORK_TAG").get();
    }

    private void startGeofencing(String regions, String action) throws Exception {
        AppHost.call(host.module(OnePassModule.class), "startGeofencing", regions, action);
    }

    /** The OnePassService starts asked for since the last call (a periodic work runs once when enqueued). */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Each getNextStartedService consumes one start, so a later call sees only starts made
        // since.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            intents.add(intent);
        }
        return intents;
    }

    private List<ReadableMap> tasks(Intent intent) {
        // Runs the service for the intent, then scans every JS call the host context has recorded,
        // not only those from this run.
        Robolectric.buildService(OnePassService.class, intent).create().startCommand(0, 1);
        List<ReadableMap> tasks = new ArrayList<>();
        for (ReactContext.JSCall call : host.context.getJSCalls()) {
            // args[1] is the task name and args[2] the data map handed to it.
            if (call.method.equals("startHeadlessTask") && call.args[1].equals("ONE_PASS_NOTIFICATION")) {
                tasks.add((ReadableMap) call.args[2]);
            }
        }
        return tasks;
    }

    @Test
    public void startGeofencingStoresTheRegionsAndEnqueuesOnePeriodicWork() throws Exception {
        startGeofencing(REGIONS, "NOTIFY");
        assertEquals(REGIONS, Hawk.get("ONE_PASS_REGIONS"));
        List<WorkInfo> work = work();
        assertEquals(1, work.size());
        // A periodic work stays ENQUEUED after the run it makes when enqueued.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(work.get(0).getTags().contains("LOCATION_WORK_TAG"));
    }

    @Test
    public void aSecondCallKeepsTheFirstScheduleAndItsAction() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix(LocationManager.GPS_PROVIDER, 1.3001, 103.8001, 5);
        startGeofencing(REGIONS, "FIRST");
        WorkInfo first = work().get(0);
        // Drains the start made by the first enqueue so the count below sees only the period run.
        started();
        startGeofencing(REGIONS, "SECOND");

        // The second call leaves the first request in place: one work, same id.
        assertEquals(1, work().size());
        assertEquals(first.getId(), work().get(0).getId());
        // Forces the next period of the first work; the task it starts still carries FIRST.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(first.getId());
        List<Intent> started = started();
        assertEquals(1, started.size());
        assertEquals("FIRST", tasks(started.get(0)).get(0).getString("action"));
    }

    @Test
    public void insideARegionTheWorkerStartsTheTaskWithTheRegionAndAction() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix(LocationManager.GPS_PROVIDER, 1.3001, 103.8001, 5);
        startGeofencing(REGIONS, "NOTIFY");

        List<Intent> started = started();
        assertEquals(1, started.size());
        List<ReadableMap> tasks = tasks(started.get(0));
        assertEquals(1, tasks.size());
        assertEquals("NOTIFY", tasks.get(0).getString("action"));
        // The region is passed as a JSON string; only "mall" contains the fix, so "far" never
        // appears.
        assertEquals("mall", new JSONObject(tasks.get(0).getString("region")).getString("id"));
    }

    @Test
    public void startedWithNoScreenInFrontTheWorkerStillFindsTheRegion() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        fix(LocationManager.GPS_PROVIDER, 1.3001, 103.8001, 5);
        // The activity is gone before geofencing starts, and the worker still finds the region.
        host.controller.pause().stop().destroy();
        startGeofencing(REGIONS, "NOTIFY");
        assertEquals(1, started().size());
    }

    @Test
    public void theMostAccurateFixIsTheOneChecked() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // With the network provider on, the 5 m GPS fix inside "mall" must win over the 3000 m
        // network fix about 3.1 km away.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(LocationManager.GPS_PROVIDER, 1.3001, 103.8001, 5);
        fix(LocationManager.NETWORK_PROVIDER, 1.32, 103.82, 3000);
        startGeofencing(REGIONS, "NOTIFY");
        assertEquals(1, started().size());
    }

    @Test
    public void outsideEveryRegionNothingStarts() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // About 1.1 km north of "mall" and far from "far", so no start.
        fix(LocationManager.GPS_PROVIDER, 1.3100, 103.8000, 5);
        startGeofencing(REGIONS, "NOTIFY");
        assertTrue(started().isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheLocationIsEmpty() throws Exception {
        // No permission is granted here.
        fix(LocationManager.GPS_PROVIDER, 1.3001, 103.8001, 5);
        startGeofencing(REGIONS, "NOTIFY");
        // Without permission getLoactionData still returns a Location, with provider "location"
        // and latitude 0, not the planted fix.
        Location location = LocationTrack.getInstance(app).getLoactionData();
        assertEquals("location", location.getProvider());
        assertEquals(0.0, location.getLatitude(), 0);
        assertTrue(started().isEmpty());
    }

    @Test
    public void theServiceWithoutExtrasStartsNoTask() {
        // An intent with no extras leads to no headless task.
        assertEquals(0, tasks(new Intent(app, OnePassService.class)).size());
    }
}
