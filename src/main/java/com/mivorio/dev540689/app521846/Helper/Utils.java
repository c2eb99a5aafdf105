package com.mivorio.dev540689.app521846.Helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mivorio.dev540689.app521846.R;

import java.util.Locale;

public final class Utils {
    /**
     * Play Store targets get the package name appended directly, e.g. this prefix plus the app's
     * own package name for the share link and the web fallback.
     */
    private static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_APP_URI = "market://details?id=";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static final String PLAY_STORE_DEVELOPER_URL =
            "https://play.google.com/store/apps/developer?id=";

    private static final String NOT_AVAILABLE_MESSAGE = "There is no app available";
    /**
     * Delay in milliseconds before animateTapFeedback restores the view's scale.
     */
    private static final int TAP_FEEDBACK_DURATION_MS = 50;

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private Utils() {
    }

    // -------------------------------------------------------------------------
    // Text Generation
    // -------------------------------------------------------------------------

    /**
     * Generates the share message text.
     */
    private static String getShareText(Context context) {
        // Produces "<share_text> : <app_name>", a blank line, then "<share_text1> : " and another
        // blank line, so shareApplication can append the store URL right after it.
        return context.getString(R.string.share_text) + " : " +
                context.getString(R.string.app_name) + "\n\n" +
                context.getString(R.string.share_text1) + " : \n\n";
    }

    // -------------------------------------------------------------------------
    // Public Actions
    // -------------------------------------------------------------------------

    /**
     * Opens developer page on Play Store.
     */
    public static void openMoreApps(Context context) {
        ApplicationPrefs preferences = new ApplicationPrefs(context);
        String developerName = preferences.getDeveloperName();

        // The second argument to Uri.encode keeps '+' unescaped while other reserved characters
        // and spaces are percent-encoded, so a stored name like "My Dev" becomes "My%20Dev".
        String url = PLAY_STORE_DEVELOPER_URL + Uri.encode(developerName, "+");

        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens app in Play Store, falls back to web browser.
     */
    public static void rateApplication(Context context) {
        // Try market:// scheme first
        Intent intent = createMarketIntent(context.getPackageName());

        // The market intent is tied to the Play Store package, so it fails with no handler when
        // that app is missing; only then is the https page opened, and that second attempt shows a
        // toast if it also fails.
        if (!tryStartIntent(context, intent)) {

            // Fallback to web browser
            startIntent(context, createWebStoreIntent(context.getPackageName()));
        }
    }

    /**
     * Opens share dialog for the app.
     */
    public static void shareApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The full text ends with the https store link for this app's package.
        String shareText = getShareText(context) +
                PLAY_STORE_APP_URL + context.getPackageName();

        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        startIntent(context, intent);
    }

    /**
     * Opens privacy policy page.
     */
    public static void openPrivacyPolicy(Context context, String url) {
        openWebLink(context, url);
    }

    /**
     * Same two-step order as rateApplication, but for any given package name.
     */
    public static void installApp(Context context, String packageName) {
        // Try market:// scheme first
        Intent intent = createMarketIntent(packageName);

        if (!tryStartIntent(context, intent)) {

            // Fallback to web browser
            startIntent(context, createWebStoreIntent(packageName));
        }
    }

    /**
     * Opens web link in browser.
     */
    public static void openWebLink(Context context, String url) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void reportBugs(Context context) {
        ApplicationPrefs prefs = new ApplicationPrefs(context);
        String email = prefs.getContactEmail();
        try {
            String subject = "Bug Report: " + getAppName(context);
            String body = createBugReportBody(context);
            Intent intent = createEmailIntent(email, subject, body);
            // A false result means no app handled the mailto intent, so the ACTION_SEND route is
            // tried with the same subject and body.
            if (!tryStartIntent(context, intent)) {
                // Fallback to simple intent if no email app is found
                openEmailFallback(context, email, subject, body);
            }
        } catch (Exception e) {
            // Any exception while building the name, body or intent lands here, and the fallback
            // then uses a fixed subject and placeholder body in place of the generated ones.
            openEmailFallback(context, email, "Bug Report", "Please describe the bug...");
        }
    }

    private static String createBugReportBody(Context context) {
        String appName = getAppName(context);
        String packageName = context.getPackageName();
        String versionName = getAppVersion(context);

        // Starts with two blank lines so the user types above the info block, e.g. "App: <label>",
        // "Package: <package>", "Version: 1.2 (12)".
        return "\n\n" +
                "--- App Info ---\n" +
                "App: " + appName + "\n" +
                "Package: " + packageName + "\n" +
                "Version: " + versionName + "\n\n" +
                "Please describe the bug below:\n";
    }

    private static Intent createEmailIntent(String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        // Use proper URI encoding
        String encodedEmail = Uri.encode(email, "@");
        String encodedSubject = Uri.encode(subject);
        String encodedBody = Uri.encode(body);

        intent.setData(Uri.parse("mailto:" + encodedEmail +
                "?subject=" + encodedSubject +
                "&body=" + encodedBody));

        // Add flags for proper handling
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    private static String getAppName(Context context) {
        try {
            // Tries the label from the PackageManager first, then the label resource from
            // ApplicationInfo, and finally the literal "App" if both throw.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            return context.getPackageManager()
                    .getApplicationLabel(appInfo)
                    .toString();
        } catch (Exception e) {
            try {
                return context.getString(context.getApplicationInfo().labelRes);
            } catch (Exception ex) {
                return "App";
            }
        }
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Combines the display version and the numeric code, e.g. versionName "1.2" and
            // versionCode 12 give "1.2 (12)".
            return pInfo.versionName + " (" + pInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    private static void openEmailFallback(Context context, String email, String subject, String body) {
        try {
            // Try a more generic approach
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The rfc822 type narrows the ACTION_SEND targets to apps that declare email handling,
            // and the chooser always lets the user pick one.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser itself always opens, even when no app takes the intent, so that case
            // goes to the toast and clipboard fallback first.
            if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                showNoEmailAppMessage(context, email);
                return;
            }

            Intent chooser = Intent.createChooser(intent, "Send email via:");
            // The chooser is a new intent, so it needs its own NEW_TASK flag when started outside
            // an Activity.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any exception here is caught and turned into the toast and clipboard fallback.
            context.startActivity(chooser);
        } catch (Exception e) {
            // Last fallback - show a message
            showNoEmailAppMessage(context, email);
        }
    }

    private static void showNoEmailAppMessage(Context context, String email) {
        Toast.makeText(context,
                "No email app found. Please install an email app or contact: " + email,
                Toast.LENGTH_LONG).show();

        // Copy email to clipboard as last resort
        copyEmailToClipboard(context, email);
    }

    /**
     * Failures, such as a null clipboard service, are only logged, so this last fallback never
     * throws to the caller.
     */
    private static void copyEmailToClipboard(Context context, String email) {
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Support Email", email);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,
                    "Email copied to clipboard",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Utils", "Error copying to clipboard", e);
        }
    }

    // -------------------------------------------------------------------------
    // Intent Creation
    // -------------------------------------------------------------------------

    /**
     * Creates Play Store intent.
     */
    private static Intent createMarketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_STORE_APP_URI + packageName));
        intent.setPackage(PLAY_STORE_PACKAGE);
        return intent;
    }

    /**
     * Creates web intent for app store page.
     */
    private static Intent createWebStoreIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(PLAY_STORE_APP_URL + packageName));
    }

    // -------------------------------------------------------------------------
    // Intent Helpers
    // -------------------------------------------------------------------------

    /**
     * Starts the intent, showing a toast if no app can handle it.
     */
    private static void startIntent(Context context, Intent intent) {
        if (!tryStartIntent(context, intent)) {
            Toast.makeText(context, NOT_AVAILABLE_MESSAGE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *
     * @return true if intent was started successfully
     */
    private static boolean tryStartIntent(Context context, Intent intent) {

        // Starting an activity from a non-Activity context such as a Service or Application
        // requires NEW_TASK; the flag is added to the caller's intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is mapped to false; other exceptions from
            // startActivity reach the caller.
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Time Formatting
    // -------------------------------------------------------------------------

    /**
     * Formats seconds to HH:MM:SS format.
     */
    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives hours 1, minutes 125 / 60 = 2, secs 5, formatted "01:02:05";
        // hours above 99 simply print with more digits.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        // Locale.ROOT keeps the digits ASCII regardless of the device language.
        return String.format(Locale.ROOT,
                "%02d:%02d:%02d", hours, minutes, secs);
    }

    // -------------------------------------------------------------------------
    // Animation Helper - The simple tap feedback
    // -------------------------------------------------------------------------

    /**
     * Creates a very simple scale down and back up effect.
     */
    public static void animateTapFeedback(View view) {

        // A null view is ignored so callers can pass a view lookup result unchecked.
        if (view == null) {
            return;
        }
        // Scale down
        view.setScaleX(0.96f);
        view.setScaleY(0.96f);

        // The restore runs on the main looper, so the view is touched on the UI thread even if
        // this is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // Scale back up
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }, TAP_FEEDBACK_DURATION_MS);
    }

    /**
     * Lets the activity's content draw under a fully transparent status bar.
     */
    public static void useTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();

        // Clear translucent flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Allow drawing behind system bars
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Layout-fullscreen lets the content extend behind the status bar while the bar itself
        // stays visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Transparent status bar
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean requiresNotificationPermission() {
        // True on Android 13 (API 33) and later, where POST_NOTIFICATIONS is a runtime permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean hasNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // Before API 33 notifications need no runtime grant, so they are treated as allowed.
        return true;
    }

    /**
     * Returns false once the user has finished or deferred the choice; true if they have not
     * accepted player notifications; otherwise true only on API 33+ when the permission is still
     * not granted.
     */
    public static boolean shouldShowNotificationChoice(Context context) {
        ApplicationPrefs prefs = new ApplicationPrefs(context);

        if (prefs.hasCompletedNotificationChoice() || prefs.isNotificationChoiceDeferred()) {
            return false;
        }

        if (!prefs.hasAcceptedPlayerNotifications()) {
            return true;
        }

        return requiresNotificationPermission()
                && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rotation that can freeze mid-turn and continue from the same angle without restarting.
     */
    public static class PausableRotateAnimation extends RotateAnimation {

        /**
         * Milliseconds that had already run when the pause was first seen in a frame; 0 means not
         * yet captured.
         */
        private long elapsedAtPause = 0;
        private boolean paused = false;

        public PausableRotateAnimation(float fromDegrees,
                                       float toDegrees,
                                       int pivotXType,
                                       float pivotXValue,
                                       int pivotYType,
                                       float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue,
                    pivotYType, pivotYValue);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // On the first paused frame the elapsed time is captured; on every paused frame the
            // start time is moved forward so currentTime minus start stays fixed, e.g. paused 1200
            // ms in, start is kept at currentTime - 1200 and the angle does not change.
            if (paused && elapsedAtPause == 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            if (paused) {
                setStartTime(currentTime - elapsedAtPause);
            }
            return super.getTransformation(currentTime, outTransformation);
        }

        public void pause() {
            // Resetting to 0 makes the next frame capture a fresh elapsed time; a repeat call
            // while already paused keeps the captured value.
            if (!paused) {
                elapsedAtPause = 0;
                paused = true;
            }
        }

        public void resume() {
            // The start time was already shifted during the pause, so clearing the flag lets the
            // rotation continue from the frozen angle.
            paused = false;
        }
    }

}
