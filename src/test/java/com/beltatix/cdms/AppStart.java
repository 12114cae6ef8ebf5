package com.beltatix.cdms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;

/** README's start command: the stand-in server, then the manifest's launcher activity, and what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The first call starts the server; later calls reload its data, so each run begins from
        // the data files.
        AppTestSupport.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; with no launcher entry, get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = AppTestSupport.start(cls, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        System.out.println("== " + cls.getSimpleName());
        for (String text : AppTestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // Texts are re-collected rather than reused from the printed loop.
        assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).isEmpty());
    }
}
