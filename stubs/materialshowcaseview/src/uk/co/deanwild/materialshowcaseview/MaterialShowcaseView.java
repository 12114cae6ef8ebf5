// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview) written for this project; not the library's code.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows nothing: keeps what the builder sets, and show() acts as if the user saw the showcase
 * and dismissed it at once.
 */
public class MaterialShowcaseView extends FrameLayout {

    private View target;
    private CharSequence dismissText;
    private CharSequence contentText;
    private CharSequence skipText;
    private int maskColour;
    private long delay;
    private String singleUseId;
    private boolean dismissed = false;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
    }

    public View getTarget() {
        return target;
    }

    public CharSequence getDismissText() {
        return dismissText;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public CharSequence getSkipText() {
        return skipText;
    }

    public int getMaskColour() {
        return maskColour;
    }

    public long getDelay() {
        return delay;
    }

    public String getSingleUseId() {
        return singleUseId;
    }

    /**
     * Only the delay is copied from the config here, unlike the library, whose setConfig also
     * applies the config's mask colour, text colours, shape and fade duration.
     */
    void setConfig(ShowcaseConfig config) {
        if (config != null) {
            delay = config.getDelay();
        }
    }

    /** Shows and at once dismisses the showcase; returns true once done. */
    public boolean show(Activity activity) {
        // The single-use id is never checked here, so this returns true on every call, whereas the
        // library returns false without showing once that id has already fired.
        dismissed = true;
        return true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissText = text;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentText = text;
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            showcaseView.skipText = text;
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.maskColour = colour;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcaseView.delay = delayMillis;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            showcaseView.show(activity);
            return showcaseView;
        }
    }
}
