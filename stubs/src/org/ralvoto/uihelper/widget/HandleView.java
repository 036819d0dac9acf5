// Replacement for the UI helper library org.ralvoto.uihelper: the panel's drag handle, a rounded
// bar in the colour setHandleColor sets.
package org.ralvoto.uihelper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HandleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public HandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / 4f;
        bar.set(0, (getHeight() - h) / 2, getWidth(), (getHeight() + h) / 2);
        canvas.drawRoundRect(bar, h / 2, h / 2, paint);
    }
}
