// Stand-in for gotev Android Speech's SpeechProgressView (net.gotev:speech is not served): one bar per colour, scaled by the voice level.
package net.gotev.speech.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeechProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int[] colors = {0xff000000};
    private float level;

    public SpeechProgressView(Context context) {
        super(context);
    }

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    // rms in dB as the recognizer reports it (about -2 to 10).
    public void onRmsChanged(float rmsdB) {
        level = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getWidth() / colors.length;
        float barWidth = slot / 2f;
        // Every bar gets the same height and nothing animates between levels, unlike the library's
        // view, which animates its bars.
        float height = getHeight() * (0.2f + 0.8f * level);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float left = i * slot + (slot - barWidth) / 2f;
            float top = (getHeight() - height) / 2f;
            bar.set(left, top, left + barWidth, top + height);
            canvas.drawRoundRect(bar, barWidth / 2f, barWidth / 2f, paint);
        }
    }
}
