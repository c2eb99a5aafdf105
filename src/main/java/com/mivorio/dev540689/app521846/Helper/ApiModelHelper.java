/*
 * Thin static wrappers around platform calls, each marked with the minimum API level it needs, so
 * callers can keep their version checks separate from the calls. Callers must check
 * Build.VERSION.SDK_INT first; noOp does nothing.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.mivorio.dev540689.app521846.Activities.PermissionNotification;
import com.mivorio.dev540689.app521846.services.PlayerMediaService;

public final class ApiModelHelper {

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static int checkPermission(PermissionNotification activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        // NotificationChannel exists only from API 26, hence the O requirement.
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Object getSystemService(PlayerMediaService service, Class<?> serviceClass) {
        return service.getSystemService(serviceClass);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void noOp() {
        // intentional no-op
    }
}
