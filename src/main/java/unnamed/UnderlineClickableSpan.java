/*
 * A clickable text span whose look is fixed: underlined or not as the constructor flag says, and
 * always drawn in color #1b76d3 whatever the paint held before. Subclasses supply onClick.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class UnderlineClickableSpan extends ClickableSpan {

    private boolean isUnderline;

    public UnderlineClickableSpan(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(isUnderline);
        ds.setColor(Color.parseColor("#1b76d3"));
    }
}
