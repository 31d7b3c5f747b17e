package com.tencent.hyodcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Class for permission utilities.
 */
public final class PermissionUtils {

    /**
     * Interface that provides a method for obtaining an instance of Activity.
     */
    public interface ActivityProvider {

        /**
         * Output an instance of Activity.
         *
         * @return instance of Activity
         */
        Activity getActivity();
    }

    /**
     * Requests the permissions that are not granted yet.
     *
     * @param activity        the activity that uses the permissions
     * @param permissions     collection of permissions to be requested
     * @param requestCode     request code. It will be returned as callback
     * @param applicationCtx  application context
     * @return list of granted permissions
     */
    public static ArrayList<String> requestPermissions(final Activity activity,
                                                       String[] permissions, int requestCode,
                                                       Context applicationCtx) {
        // The list starts with every permission, and those not yet granted are removed, so it ends
        // as the granted ones.
        ArrayList<String> requestedPermissions = new ArrayList<String>();
        Collections.addAll(requestedPermissions, permissions);

        // Below runtime permissions, every listed permission counts as granted and nothing is
        // requested.
        if (isRuntimePermissionRequired(applicationCtx)) {
            ArrayList<String> rejectedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    rejectedPermissions.add(permission);
                    // A denied permission listed twice is removed on each pass, so it disappears
                    // from the result but is requested twice.
                    requestedPermissions.remove(permission);
                }
            }

            // The system dialog appears only when something is missing. The outcome arrives in the
            // activity's onRequestPermissionsResult with requestCode.
            if (rejectedPermissions.size() != 0) {
                activity.requestPermissions(rejectedPermissions.toArray(new String[0]), requestCode);
            }
        }
        return requestedPermissions;
    }

    /**
     * Whether both the device and the app's target SDK use runtime permissions.
     */
    public static boolean isRuntimePermissionRequired(
            Context applicationCtx) {
        // Both the device API level and the app's targetSdkVersion must be at least M (23).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                applicationCtx.getApplicationContext().getApplicationInfo().targetSdkVersion >=
                        Build.VERSION_CODES.M;
    }
}
