/*
 * Feeds synthetic two-finger pinches into EScaleDetector and checks what its scaled listener
 * receives: raitoTo is the factor the gesture has reached, raito is the change since the previous
 * report, and factor is the value at gesture start, together with the start and final flags and
 * clamping by the maximum and minimum factors. event builds a MotionEvent with the fingers spread
 * evenly about x = 400. pinch sends a down, a second-finger down, one move for each further span
 * and then both ups.
 */
package jp.galsarel.android.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.InputDevice;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EScaleDetectorTest
{
    /**
     * Event clock in milliseconds, advanced by 20 for every event so that each event is later than
     * the one before.
     */
    private long Time;

    /** Two fingers on a horizontal line, halfSpan pixels either side of x = 400. */
    private MotionEvent event(int action, float halfSpan, int pointers)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits halfSpan left of 400 and finger 1 halfSpan right of it, so the span
            // between them is twice halfSpan.
            coords[i].x = 400 + (i == 0 ? -halfSpan : halfSpan);
            coords[i].y = 400;
        }
        Time += 20;
        // Only the time, action, pointers and touchscreen source matter here; the other arguments
        // are zero, apart from the unit x and y precision.
        return MotionEvent.obtain(0, Time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void pinch(EScaleDetector detector, float... halfSpans)
    {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, halfSpans[0], 1));
        // Pointer index 1 is shifted into the action bits, so the detector sees the second finger
        // go down.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), halfSpans[0], 2));
        for (int i = 1; i < halfSpans.length; i++)
        {
            detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, halfSpans[i], 2));
        }
        // The second finger lifts at the last span, and then the first finger.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), halfSpans[halfSpans.length - 1], 2));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, halfSpans[halfSpans.length - 1], 1));
    }

    @Test
    public void pinchFactorIsReportedPerStepAndClamped()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EScaleDetector detector = EScaleDetector.createInstance(activity);
        detector.setMaxFactor(1.8f);
        List<String> steps = new ArrayList<String>();
        detector.addScaled((sender, raitoTo, raito, factor, x, y, isStart, isFinal) ->
                steps.add(String.format("%.2f/%.2f/%.2f%s%s", raitoTo, raito, factor, isStart ? " start" : "", isFinal ? " final" : "")));

        // Spans are 200, 300, 450 and 600, and the gesture starts at span 300. The move to 450
        // gives 450 / 300 = 1.50. Span 600 would give 2.00, but that is clamped to the maximum of
        // 1.80, so raito is 1.80 / 1.50 = 1.20.
        pinch(detector, 100, 150, 225, 300);
        // The detector begins at the first move, and reports that move at once.
        assertEquals("[1.00/1.00/1.00 start, 1.00/1.00/1.00, 1.50/1.50/1.00, 1.80/1.20/1.00, 1.80/1.00/1.00 final]", steps.toString());
        // The clamped factor is kept as the detector's current factor and is the starting factor
        // of the next pinch.
        assertEquals(1.8f, detector.getCurrentFactor(), 0.001f);

        steps.clear();
        detector.setMinFactor(1.5f);
        // Spans are 600, 400 and 200, and the gesture starts at 400 with raitoTo 1.80. Span 200
        // would give 1.80 × 0.5 = 0.90, which is clamped to the minimum of 1.50, so raito is 1.50
        // / 1.80 = 0.83.
        pinch(detector, 300, 200, 100);
        assertEquals("[1.80/1.00/1.80 start, 1.80/1.00/1.80, 1.50/0.83/1.80, 1.50/1.00/1.80 final]", steps.toString());
        assertEquals(1.5f, detector.getCurrentFactor(), 0.001f);
    }
}
