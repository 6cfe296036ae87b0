// Stand-in for ShowcaseView's PositionsUtil: where the description and button sit.
package co.naughtyspirit.showcaseview.utils;

import android.view.Gravity;

public class PositionsUtil {
    public enum ItemPosition {
        TOP_LEFT(Gravity.TOP | Gravity.LEFT),
        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        public final int gravity;

        ItemPosition(int gravity) {
            this.gravity = gravity;
        }
    }
}
