// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview) written for this project; not the library's code.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Runs its showcases one after the other, each dismissed at once, so the caller carries on. */
public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<MaterialShowcaseView>();
    private ShowcaseConfig config;
    private boolean finished = false;

    public MaterialShowcaseSequence(Activity activity) {
        this(activity, null);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        if (config != null) {
            sequenceItem.setConfig(config);
        }
        items.add(sequenceItem);
        return this;
    }

    public List<MaterialShowcaseView> getItems() {
        return items;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void start() {
        // Shows every item in turn within this one call. The library shows only the first item and
        // moves to the next when it is dismissed, and with a sequence id it skips a sequence
        // already shown, which this stub never checks.
        for (MaterialShowcaseView item : items) {
            item.show(activity);
        }
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
