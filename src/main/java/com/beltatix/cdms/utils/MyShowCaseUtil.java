/*
 * Builds feature-highlight overlays from the Material Showcase library for ShowCaseModel items,
 * each naming a target view, content text and dismiss and skip labels. One method shows a single
 * overlay at once and records it under the model's tag so that it appears only once. Another
 * method chains several overlays into a sequence keyed by an id, using the builder that does not
 * show them, so the sequence decides when each one appears. The class is reached through a lazily
 * created shared instance.
 */
package com.beltatix.cdms.utils;

import android.app.Activity;
import android.content.Context;

import com.beltatix.cdms.R;
import com.beltatix.cdms.models.ShowCaseModel;

import java.util.ArrayList;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MyShowCaseUtil {

    public static Context ctx;
    public static MyShowCaseUtil instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static MyShowCaseUtil getInstance() {
        if (instance == null) {
            instance = new MyShowCaseUtil();
        }
        return instance;
    }

    public void setShowcase(Context context, String showCaseId, ArrayList<ShowCaseModel> arrModel) {
    }

    public MaterialShowcaseView showcaseSingleFeatureForSequence(Context context, ShowCaseModel model) {
        // Casts the context to Activity, so an application or service context throws
        // ClassCastException. build() without show() leaves displaying the overlay to the
        // sequence.
        MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder((Activity) context)
                .setTarget(model.getTarget())
                .setDismissText(model.getMsgDismiss())
                .setContentText(model.getContent())
                .setSkipText(model.getMsgSkip())
                .setMaskColour(context.getResources().getColor(R.color.TRANSLUCENT_BLACK))
                .setDelay(300)
                .build();
        return showcaseView;
    }

    /**
     * show() displays the overlay after a 300 ms delay, and singleUse stores the tag so that later
     * calls with the same tag skip it.
     */
    public MaterialShowcaseView showcaseSingleFeature(Context context, ShowCaseModel model) {
        MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder((Activity) context)
                .setTarget(model.getTarget())
                .setDismissText(model.getMsgDismiss())
                .setContentText(model.getContent())
                .setSkipText(model.getMsgSkip())
                .setMaskColour(context.getResources().getColor(R.color.TRANSLUCENT_BLACK))
                .setDelay(300)
                .singleUse(model.getTag())
                .show();
        return showcaseView;
    }

    public void showcaseSimpleSequence(Context context, ArrayList<ShowCaseModel> arrModelList, String setId) {
        ShowcaseConfig config = new ShowcaseConfig();
        // Each item in the sequence waits 500 ms before appearing.
        config.setDelay(500);

        // Keying the sequence by setId makes it single use, so it plays once per id on a device.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence((Activity) context, setId);
        sequence.setConfig(config);

        for (int i = 0; i < arrModelList.size(); i++) {
            ShowCaseModel model = arrModelList.get(i);
            // The index is appended to the model's tag in place, so a tag "home" at index 2
            // becomes "home2". Running the method again on the same list turns it into "home22".
            model.setTag(model.getTag() + i);
            sequence.addSequenceItem(showcaseSingleFeatureForSequence(context, model));
        }

        sequence.start();
    }

}
