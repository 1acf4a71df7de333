/*
 * Starts the activity through Robolectric's full setup, then polls until the game has stored its
 * static engine with a player in place, because that is filled in off the test thread. waitFor
 * rechecks every 10 ms and fails the test after about five seconds.
 */
package com.pelmerel;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launches the activity as the system does and waits for the thread's engine. */
class Game {

    static ActivityController<Contra4redux> start() throws InterruptedException {
        // Clearing the static first keeps the wait from passing at once on an engine left over
        // from an earlier test.
        Contra4redux.ash = null;
        ActivityController<Contra4redux> controller = Robolectric.buildActivity(Contra4redux.class).setup();
        waitFor(() -> Contra4redux.ash != null && Contra4redux.ash.player != null);
        return controller;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
