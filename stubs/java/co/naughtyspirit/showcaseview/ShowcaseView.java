// Stand-in for ShowcaseView: a tutorial overlay laid over the whole activity, with a description
// text and an optional button; hide() takes it away.
package co.naughtyspirit.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.naughtyspirit.showcaseview.targets.Target;
import co.naughtyspirit.showcaseview.utils.PositionsUtil;

public class ShowcaseView extends RelativeLayout {
    private final String key;
    private final TextView description;
    private Button button;
    private View.OnClickListener buttonListener;
    private Target target;
    private String borderColor;

    ShowcaseView(Activity activity, String key) {
        super(activity);
        this.key = key;
        description = new TextView(activity);
        description.setTextColor(Color.WHITE);
        description.setVisibility(GONE);
        addView(description);
    }

    public String getKey() {
        return key;
    }

    public Target getTarget() {
        return target;
    }

    public TextView getDescriptionView() {
        return description;
    }

    public Button getButton() {
        return button;
    }

    private static void place(View view, PositionsUtil.ItemPosition position) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int gravity = position.gravity;
        switch (gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) {
            case android.view.Gravity.TOP:
                params.addRule(ALIGN_PARENT_TOP);
                break;
            case android.view.Gravity.BOTTOM:
                params.addRule(ALIGN_PARENT_BOTTOM);
                break;
            default:
                params.addRule(CENTER_VERTICAL);
        }
        switch (gravity & android.view.Gravity.HORIZONTAL_GRAVITY_MASK) {
            case android.view.Gravity.LEFT:
                params.addRule(ALIGN_PARENT_LEFT);
                break;
            case android.view.Gravity.RIGHT:
                params.addRule(ALIGN_PARENT_RIGHT);
                break;
            default:
                params.addRule(CENTER_HORIZONTAL);
        }
        view.setLayoutParams(params);
    }

    void setDescription(String text, PositionsUtil.ItemPosition position) {
        description.setText(text);
        description.setVisibility(VISIBLE);
        place(description, position);
    }

    public void setButton(String text, PositionsUtil.ItemPosition position) {
        if (button == null) {
            button = new Button(getContext());
            button.setOnClickListener(v -> {
                if (buttonListener != null) {
                    buttonListener.onClick(v);
                }
            });
            addView(button);
        }
        button.setText(text);
        place(button, position);
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    /** Kept for the border drawn round the target. */
    public void setBorderColor(String color) {
        borderColor = color;
    }

    /** Takes the overlay away. */
    public void hide() {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final String key;
        private Target target;
        private String descriptionText;
        private PositionsUtil.ItemPosition descriptionPosition = PositionsUtil.ItemPosition.CENTER;
        private String buttonText;
        private PositionsUtil.ItemPosition buttonPosition = PositionsUtil.ItemPosition.BOTTOM_CENTER;

        public Builder(Activity activity, String key) {
            this.activity = activity;
            this.key = key;
        }

        public Builder setTarget(Target target) {
            this.target = target;
            return this;
        }

        public Builder setDescription(String text, PositionsUtil.ItemPosition position) {
            descriptionText = text;
            descriptionPosition = position;
            return this;
        }

        public Builder setButton(String text, PositionsUtil.ItemPosition position) {
            buttonText = text;
            buttonPosition = position;
            return this;
        }

        /** Makes the overlay and lays it over the activity's content. */
        public ShowcaseView build() {
            ShowcaseView view = new ShowcaseView(activity, key);
            view.target = target;
            if (descriptionText != null) {
                view.setDescription(descriptionText, descriptionPosition);
            }
            if (buttonText != null) {
                view.setButton(buttonText, buttonPosition);
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }
    }
}
