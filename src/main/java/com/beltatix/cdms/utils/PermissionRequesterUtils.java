package com.beltatix.cdms.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for run-time permissions and answers the caller through {@link InterfacePermissionRequester}:
 * permissions already held -> onPermissionGranted(requestCode);
 * permissions granted in the system dialog -> onPermissionGranted(requestCode, permissions, grantResults);
 * a permission refused with "never ask again" -> onPermissionStatusBlocked(requestCode, permissions, grantResults).
 * A plain refusal (the dialog may be shown again) gives no callback.
 */
public class PermissionRequesterUtils {

    private Context context;
    private InterfacePermissionRequester listener;

    public PermissionRequesterUtils(Context context, InterfacePermissionRequester listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Calls back at once when every permission is held, otherwise asks for the missing ones.
     * When the listener is an added fragment the request goes through it, so the answer reaches
     * its onRequestPermissionsResult; otherwise through the activity.
     */
    public void checkPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isNoLongerGrantable(permission)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted(requestCode);
            return;
        }

        String[] missingArray = missing.toArray(new String[missing.size()]);
        if (listener instanceof Fragment && ((Fragment) listener).isAdded()) {
            ((Fragment) listener).requestPermissions(missingArray, requestCode);
        } else {
            Activity activity = getActivity(context);
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, missingArray, requestCode);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes above 16 bits are FragmentActivity's routing codes for a fragment's own request:
        // that fragment gets the same answer with its real code, so this copy is skipped.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        // An empty answer means the request was cancelled (e.g. the dialog was dismissed).
        if (permissions == null || grantResults == null || grantResults.length == 0) {
            return;
        }

        boolean allGranted = true;
        boolean blocked = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            int status = getPermissionStatus(permissions[i], grantResults[i]);
            if (status != Constants.GRANTED) {
                allGranted = false;
            }
            if (status == Constants.BLOCKED_OR_NEVER_ASKED) {
                blocked = true;
            }
        }

        if (allGranted) {
            listener.onPermissionGranted(requestCode, permissions, grantResults);
        } else if (blocked) {
            listener.onPermissionStatusBlocked(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens this app's page in the system settings, where a blocked permission can be allowed.
     */
    public void openPermissionScreen(Context ctx) {
        if (ctx == null) {
            ctx = context;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        if (getActivity(ctx) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Status of one permission after the system dialog answered: GRANTED, DENIED (may be asked
     * again) or BLOCKED_OR_NEVER_ASKED (refused and the system will not show the dialog again).
     */
    private int getPermissionStatus(String permission, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED || isNoLongerGrantable(permission)) {
            return Constants.GRANTED;
        }
        Activity activity = getActivity(context);
        boolean showRationale;
        if (listener instanceof Fragment && ((Fragment) listener).isAdded()) {
            showRationale = ((Fragment) listener).shouldShowRequestPermissionRationale(permission);
        } else {
            showRationale = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return showRationale ? Constants.DENIED : Constants.BLOCKED_OR_NEVER_ASKED;
    }

    /**
     * From Android 13 the shared-storage permissions are never granted to an app (the system
     * answers "denied" without a dialog); downloads do not need them there, so they count as held.
     */
    private boolean isNoLongerGrantable(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission));
    }

    private Activity getActivity(Context ctx) {
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
