// Stand-in for ShowcaseView's Target: the view a showcase points at.
package co.naughtyspirit.showcaseview.targets;

import android.view.View;

public interface Target {
    void setTargetMargin(int margin);

    View getView();
}
