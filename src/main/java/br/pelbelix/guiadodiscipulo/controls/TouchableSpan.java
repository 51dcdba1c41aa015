package br.pelbelix.guiadodiscipulo.controls;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import br.pelbelix.guiadodiscipulo.R;
import br.pelbelix.guiadodiscipulo.utils.ColorHelper;

/**
 * A link that shows when it is pressed; LinkTouchMovementMethod presses and releases it, and the
 * subclass says what a click does.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int linkColor, pressedBackgroundColor;
    private boolean isPressed;

    public TouchableSpan(Context context) {

        this.linkColor = ColorHelper.resolveColorAttr(context, android.R.attr.textColorLink);
        this.pressedBackgroundColor = ContextCompat.getColor(context, R.color.colorPrimaryLight);
    }

    public void setPressed(boolean isPressed) {

        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {

        super.updateDrawState(textPaint);
        textPaint.setColor(this.linkColor);
        textPaint.bgColor = this.isPressed ? this.pressedBackgroundColor : 0;
    }
}
