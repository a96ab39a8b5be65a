/*
 * Draws a single-digit arithmetic problem such as "7-3" onto a bitmap and stores its result as the
 * answer string. The constructor does everything: it fills a solid background, picks two operands
 * and an operator, computes the answer and draws the three characters.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MathCaptcha extends Captcha {

    public enum Operator {PLUS_MINUS_MULTIPLY, PLUS_MINUS}


    public MathCaptcha(int width, int height, Operator operator) {

        this.height = height;
        // Out-of-range widths fall back to 300; height is used as given.
        if (width <= 0 || width >= 10000) {
            width = 300;
        }
        this.width = width;

        List<Bitmap> bitmaps = new ArrayList<>();
        // Both gradient stops use the same colour, so the background is one flat fill.
        LinearGradient shader2 = new LinearGradient(0, 0, (width / 2), (height / 2), Color.parseColor("#F9C12E"), Color.parseColor("#F9C12E"), Shader.TileMode.MIRROR);
        Paint paint2 = new Paint();
        paint2.setDither(true);
        paint2.setShader(shader2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawRect(0, 0, width, height, paint2);

        LinearGradient shader = new LinearGradient(0, 0, (width / 2), (height / 2), Color.BLACK, Color.RED, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setShader(shader);
        // Integer division: 300 by 100 gives 25 * 3 = 75, while a width smaller than the height
        // gives size 0.
        paint.setTextSize(25 * (width / height));
        Random random = new Random(System.currentTimeMillis());
        // Both operands fall in 1..9; o selects +, - or * (PLUS_MINUS only + or -).
        int a = random.nextInt(9) + 1, b = random.nextInt(9) + 1, o = random.nextInt(operator == Operator.PLUS_MINUS ? 2 : 3);

        // The bigger number always goes first
        int tmp = a;
        // With a = 3 and b = 7 the swap gives 7 and 3, so subtraction yields 4 and never a
        // negative answer.
        if (a < b) {
            a = b;
            b = tmp;
        }


        switch (o) {
            case 0:
                this.answer = (a + b) + "";
                break;
            case 1:
                this.answer = (a - b) + "";
                break;
            case 2:
                this.answer = (a * b) + "";
                break;
        }

        // Each operand is 1..9, so its first character is the whole number.
        char[] chars = new char[3];
        char[] aChar = String.valueOf(a).toCharArray();
        chars[0] = aChar[0];

        switch (o) {
            case 0:
                chars[1] = '+';
                break;
            case 1:
                chars[1] = '-';
                break;
            case 2:
                chars[1] = '*';
                break;
        }

        char[] pChar = String.valueOf(b).toCharArray();
        chars[2] = pChar[0];

        // Characters land at x = 90, 180 and 270 on baseline y = 90, whatever the bitmap size.
        for (int i = 0; i < chars.length; i++) {
            this.textX = this.textX + 90;
            this.textY = 90;
            c.drawText(chars, i, 1, this.textX, this.textY, paint);
        }

        this.bitmap = bitmap;
    }

}
