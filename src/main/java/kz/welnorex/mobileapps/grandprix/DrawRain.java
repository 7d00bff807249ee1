/*
 * Custom layout that draws each RainTear from a shared list as a circle of radius 50 with its
 * function text. It also tracks which tears were touched. On each touch-down it clears every
 * pressed flag, then sets the flag on each tear whose square around its center contains the point.
 * Overlapping tears can therefore be pressed together, and pressed tears are filled black instead
 * of grey.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DrawRain extends RelativeLayout {

    public Paint paintCircle, paintText, paintCirclePressed;

    ArrayList<RainTear> tears;

    public DrawRain(Context context, ArrayList<RainTear> _tears) {
        super(context);
        // Layouts skip onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        paintCircle = new Paint();
        paintCircle.setColor(Color.parseColor("#dcdcdc"));
        paintCircle.setAntiAlias(true);

        paintText = new Paint();
        paintText.setColor(Color.parseColor("#000000"));
        paintText.setAntiAlias(true);
        paintText.setTextSize(28);

        paintCirclePressed = new Paint();
        paintCirclePressed.setColor(Color.parseColor("#000000"));
        paintCirclePressed.setAntiAlias(true);

        tears = _tears;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Circles have radius 50. The text is shifted 26 left and 8 down from the center so it
        // sits inside the circle.
        for (int i = 0; i <= tears.size() - 1; i++) {
            RainTear tear = tears.get(i);
            if (tear.pressed) {
                canvas.drawCircle(tear.x, tear.y, 50, paintCirclePressed);
            } else {
                canvas.drawCircle(tear.x, tear.y, 50, paintCircle);
            }
            canvas.drawText(tear.function, tear.x - 26, tear.y + 8, paintText);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();

            for (int i = 0; i <= tears.size() - 1; i++) {
                RainTear tear = tears.get(i);
                tear.pressed = false;
            }

            for (int i = 0; i <= tears.size() - 1; i++) {
                RainTear tear = tears.get(i);
                // The hit test is a 100 by 100 square with exclusive bounds. Example: a tear at
                // (200, 300) is hit by (249, 300) but not by (250, 300).
                if (touchX > (tear.x - 50) && touchX < (tear.x + 50)) {
                    if (touchY > (tear.y - 50) && touchY < (tear.y + 50)) {
                        tear.pressed = true;
                    }
                }
            }

        }

        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

}
