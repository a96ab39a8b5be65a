/*
 * Base for image captchas whose subclasses set answer and bitmap; matchesAnswer needs an exact,
 * case-sensitive, non-null match.
 */
package app.util;

import android.graphics.Bitmap;

public abstract class Captcha {
    public String answer = "";
    public Bitmap bitmap;
    public int textX = 0;
    public int textY = 0;
    public int width, height;

    public boolean matchesAnswer(String answer) {
        return answer.equals(this.answer);
    }
}
