/*
 * Runs as an overlay that asks once about notifications through a bottom sheet, then finishes. It
 * records the result in ApplicationPrefs. Accepting goes through the runtime POST_NOTIFICATIONS
 * request when that request is needed. Otherwise, or once the permission is already held,
 * accepting records the choice as completed. Skipping, pressing back, cancelling the sheet or
 * denying the permission defers the choice. Once the system no longer shows its dialog, accepting
 * opens the notification settings instead, and onResume accepts if the permission has been granted
 * there. Every exit goes through finishOverlay, which the navigating flag guards so it acts only
 * once.
 */
package com.mivorio.dev540689.app521846.Activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivorio.dev540689.app521846.Helper.ApplicationPrefs;
import com.mivorio.dev540689.app521846.Helper.Utils;
import com.mivorio.dev540689.app521846.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PermissionNotification extends AppCompatActivity {
    /**
     * Identifies this request when its result comes back in onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 22;

    private BottomSheetDialog notificationSheet;
    /**
     * Set just before the settings screen opens, so onResume can tell a return from settings apart
     * from an ordinary resume.
     */
    private boolean returningFromSettings;
    private boolean navigating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A choice already completed skips the sheet and the back handler and closes at once.
        if (new ApplicationPrefs(this).hasCompletedNotificationChoice()) {
            finishOverlay();
            return;
        }
        showNotificationSheet();
        // Back counts as skipping, so the choice is deferred instead of the activity just closing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                deferChoice();
            }
        });
    }

    /**
     * Shows the notification choice as a fully expanded, transparent bottom sheet.
     */
    private void showNotificationSheet() {
        notificationSheet = new BottomSheetDialog(this);
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet_notification, null, false);
        notificationSheet.setContentView(bottomSheet);
        bottomSheet.findViewById(R.id.acceptPermission).setOnClickListener(v -> handlePermissionRequest());
        bottomSheet.findViewById(R.id.skipPermission).setOnClickListener(v -> deferChoice());
        notificationSheet.setOnCancelListener(dialog -> deferChoice());
        notificationSheet.setOnShowListener(dialog -> {
            // This is the material container that wraps the inflated layout. If it is missing, the
            // sheet keeps its default look and behaviour.
            FrameLayout sheet = notificationSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet == null) return;
            // Transparent, so only the layout's own background shows.
            sheet.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sheet.setLayoutParams(params);

            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
            // With collapse skipped and the state set to expanded, the sheet opens at full height
            // without stopping at a peek height.
            behavior.setSkipCollapsed(true);
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        notificationSheet.show();
    }

    private void handlePermissionRequest() {
        // Without any permission to ask for, for example because it is already granted, pressing
        // accept records the choice directly.
        if (shouldRequestNotificationPermission()) {
            requestNotificationPermission();
        } else {
            acceptChoice();
        }
    }

    private boolean shouldRequestNotificationPermission() {
        return Utils.requiresNotificationPermission() && !hasNotificationPermission();
    }

    private boolean hasNotificationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestNotificationPermission() {
        ApplicationPrefs prefs = new ApplicationPrefs(this);
        // Once the system stops showing the dialog, send the user to the settings screen instead
        if (prefs.wasNotificationPermissionRequested()
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            openNotificationSettings();
            return;
        }

        prefs.setNotificationPermissionRequested();
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                NOTIFICATION_PERMISSION_REQUEST_CODE);
    }

    private void openNotificationSettings() {
        returningFromSettings = true;
        try {
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        } catch (ActivityNotFoundException ignored) {
            // Used when no screen handles the app notification settings action; it opens the app's
            // details page instead.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (new ApplicationPrefs(this).hasCompletedNotificationChoice()) {
            finishOverlay();
        } else if (returningFromSettings && !shouldRequestNotificationPermission()) {
            acceptChoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            if (isPermissionGranted(grantResults)) {
                acceptChoice();
            } else {
                deferChoice();
            }
        }
    }

    private boolean isPermissionGranted(int[] grantResults) {
        // An empty result array, which occurs when the request is interrupted, counts as a denial
        // and so defers the choice.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private void acceptChoice() {
        ApplicationPrefs prefs = new ApplicationPrefs(this);
        prefs.setPlayerNotificationsAccepted();
        prefs.setNotificationChoiceCompleted();
        finishOverlay();
    }

    private void deferChoice() {
        new ApplicationPrefs(this).deferNotificationChoice();
        finishOverlay();
    }

    private void finishOverlay() {
        // Several paths can arrive here, such as the button, the cancel listener, the back handler
        // and the permission result. This guard makes only the first of them dismiss and finish.
        if (navigating || isFinishing() || isDestroyed()) return;
        navigating = true;
        if (notificationSheet != null) {
            notificationSheet.dismiss();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (notificationSheet != null) {
            // The listeners are cleared before dismissing, so the dialog keeps no lambdas that
            // point back to this activity.
            notificationSheet.setOnCancelListener(null);
            notificationSheet.setOnShowListener(null);
            notificationSheet.dismiss();
        }
        super.onDestroy();
    }
}
