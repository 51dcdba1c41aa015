/*
 * Tracks one pressed TouchableSpan per instance across a touch gesture. ACTION_DOWN picks the span
 * under the finger, ACTION_MOVE drops it once the finger leaves it, and any other action ends the
 * gesture. The span under the finger is found by mapping the event coordinates through the
 * TextView's padding, scroll and Layout to a character offset.
 */
package br.pelbelix.guiadodiscipulo.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import br.pelbelix.guiadodiscipulo.controls.TouchableSpan;

/**
 * LinkMovementMethod that keeps the pressed state of a TouchableSpan in sync with the touch
 * and only forwards the click when the touch is released over the pressed span.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Set on ACTION_DOWN and cleared when the finger moves off it or the gesture ends; null means
     * no span is armed.
     */
    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                // Selecting the span's range highlights it while it is pressed.
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Once cleared, the span stays unpressed even if the finger returns over it, because
            // only ACTION_DOWN sets pressedSpan again.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Any action other than down or move, such as up or cancel, ends here. The superclass
            // sees the event only while a span is still pressed, so a release off the span, or a
            // touch that never began on one, does not click.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(textView, spannable, event);
            }
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Returning true consumes every event, including those that hit no span.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: padding is removed and scroll is added
        // so that scrolled text maps to the right line.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest offset on the line, so a touch past the end
        // of a line maps to the line's end.
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] link = spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        // When spans overlap, only the first TouchableSpan at the offset is used, and only if the
        // offset lies between its start and end, both inclusive.
        if (link.length > 0 && positionWithinTag(off, spannable, link[0])) {
            touchedSpan = link[0];
        }
        return touchedSpan;
    }

    private boolean positionWithinTag(int position, Spannable span, Object tag) {
        return position >= span.getSpanStart(tag) && position <= span.getSpanEnd(tag);
    }
}
