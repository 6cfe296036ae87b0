// Stand-in for ShowcaseView's TargetView: a view target with the shape of its highlight.
package co.naughtyspirit.showcaseview.targets;

import android.view.View;

public class TargetView implements Target {
    private final View view;
    private final ShowcaseType type;
    private int margin;

    public TargetView(View view, ShowcaseType type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void setTargetMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public View getView() {
        return view;
    }

    public enum ShowcaseType {
        CIRCLE, RECTANGLE
    }
}
