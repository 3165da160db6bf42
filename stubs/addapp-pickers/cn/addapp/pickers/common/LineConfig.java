// Stand-in for the Android-Pickers library's LineConfig (cn.addapp.pickers.common), which no
// registry serves: the divider line's colour and alpha (stored; the stand-in pickers use the
// platform's NumberPicker divider).
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 220;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
