/*
 * Runs MainActivity against a local more-apps server loaded from a sample JSON file. The client's
 * base URL is pointed at that server through a system property, which tearDown clears again. Each
 * test waits for the toast that ends the request, then checks which of the grid and the static row
 * is visible. The signed case also checks GridSpacingItemDecoration offsets for the first and last
 * of four columns.
 */
package com.ralvotec.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import moreapps.MoreAppsServer;

/**
 * The more-apps grid against the stand-in server, and the grid's spacing.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private Application app;
    private MoreAppsServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = TestDevice.phone();
        server = new MoreAppsServer(0, "stubs/moreapps/sample-apps.json");
        System.setProperty("com.ralvotec.moreapps.url", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("com.ralvotec.moreapps.url");
    }

    private void launchAndWaitFor(String toast) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 10000 ms for the exact toast text, and the assertion fails if it never
        // appears.
        assertTrue(TestDevice.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void signedAppGetsTheGridWithoutItsOwnEntryAndATapOpensAnApp() throws Exception {
        TestDevice.sign(app);
        launchAndWaitFor("5 apps found");
        RecyclerView grid = activity.findViewById(R.id.moreapp_recycle);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, visibility(R.id.static_moreapp));
        // The toast reports 5 apps but the grid holds 4, because the app's own entry is left out.
        assertEquals(4, grid.getAdapter().getItemCount());

        // Adapter position 2 is expected to open the store page of the speedcard entry.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.speedcard",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Spacing 10 over 4 columns: the first and the last column, with and without edges.
        View first = grid.getChildAt(0);
        View last = grid.getChildAt(3);
        Rect offsets = new Rect();
        RecyclerView.ItemDecoration edges = activity.new GridSpacingItemDecoration(4, 10, true);
        edges.getItemOffsets(offsets, first, grid, null);
        // With edges, spacing 10 over span 4 with integer division gives column 0 a left of 10 -
        // 0*10/4 = 10 and a right of 1*10/4 = 2, and gives column 3 a left of 10 - 3*10/4 = 3 and
        // a right of 4*10/4 = 10.
        assertEquals(new Rect(10, 10, 2, 10), offsets);
        edges.getItemOffsets(offsets, last, grid, null);
        assertEquals(new Rect(3, 10, 10, 10), offsets);
        RecyclerView.ItemDecoration inner = activity.new GridSpacingItemDecoration(4, 10, false);
        // Cleared first, so values left by the edge call cannot stay in fields that the no-edge
        // call may leave unset; the expected left and right are 0 and 8, then 7 and 0.
        offsets.setEmpty();
        inner.getItemOffsets(offsets, first, grid, null);
        assertEquals(new Rect(0, 0, 8, 0), offsets);
        offsets.setEmpty();
        inner.getItemOffsets(offsets, last, grid, null);
        assertEquals(new Rect(7, 0, 0, 0), offsets);
    }

    @Test
    public void unsignedAppGetsTheStaticRowAndTheServersMessage() throws Exception {
        // The app is not signed in this test, so the server's message about the missing sha1 is
        // what gets toasted.
        launchAndWaitFor("sha1 is missing from the request");
        assertEquals(View.VISIBLE, visibility(R.id.static_moreapp));
        assertEquals(View.GONE, visibility(R.id.moreapp_recycle));
    }

    @Test
    public void serverThatDoesNotAnswerLeavesTheStaticRow() throws Exception {
        TestDevice.sign(app);
        // The server is stopped before launch, so the request cannot connect and the
        // connection-error toast ends the wait.
        server.stop();
        launchAndWaitFor("Can't connect to server");
        assertEquals(View.VISIBLE, visibility(R.id.static_moreapp));
        assertEquals(View.GONE, visibility(R.id.moreapp_recycle));
    }
}
