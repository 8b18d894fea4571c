/*
 * Drives a FadeEffect by feeding increasing times to updateTime, and uses a listener that counts
 * its start, change and finish callbacks. It checks that a queued fade waits with the overlay
 * transparent and reports one change. It then checks that a fade queued after the first finishes
 * raises alpha past 250 in the red set by setColor.
 */
package com.peldavo.render.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FadeEffectTest {

    static class Calls implements FadeEffect.onFadeListener {
        int start, changed, finish;

        public void onStart() { start++; }

        public void onChanged() { changed++; }

        public void onFinish() { finish++; }
    }

    @Test
    public void aFadeAddedAfterTheLastRunsInTheChosenColour() {
        FadeEffect fade = new FadeEffect();
        fade.load();
        fade.setColor(255, 0, 0);
        Calls first = new Calls(), second = new Calls();
        fade.addFadeNext(10, first);
        int t = 0;
        // Waiting for its delay, the overlay stays clear.
        fade.updateTime(t++);
        assertEquals(0, fade.color.getAlpha());
        // The 5000-step cap ends the loop if onFinish is never reported.
        while (first.finish == 0 && t < 5000)
            fade.updateTime(t++);
        assertEquals(1, first.changed);

        fade.addFadeNext(10, second);
        int end = t + 5000, peak = 0;
        while (second.finish == 0 && t < end) {
            fade.updateTime(t++);
            if (fade.color.getAlpha() > peak) {
                peak = fade.color.getAlpha();
                // Red is checked at each new alpha peak, so the colour holds all the way up the
                // fade.
                assertEquals(255, fade.color.getRed());
            }
        }
        assertEquals(1, second.start);
        assertEquals(1, second.finish);
        assertTrue(peak > 250);
    }
}
