/*
 * SharedPreferences of the app: the developer and contact fields and native-ad settings that the
 * remote configuration delivers, and the state of the player-notification choice.
 */
package com.mivorio.dev540689.app521846.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivorio.dev540689.app521846.Config;

/**
 * Every instance reads and writes the same preferences file, so values set through one instance
 * are seen by the others.
 */
public class ApplicationPrefs {

    /**
     * Renaming this file name would leave earlier stored values behind in the old file.
     */
    private static final String PREFS_NAME = "application_prefs";
    private static final String KEY_DEVELOPER_NAME = "developer_name";
    private static final String KEY_CONTACT_EMAIL = "contact_email";
    private static final String KEY_NATIVE_TIMER = "native_timer";
    private static final String KEY_NATIVE_MAX_COUNT = "native_max_count";
    private static final String KEY_CHOICE_COMPLETED = "notification_choice_completed";
    private static final String KEY_CHOICE_DEFERRED = "notification_choice_deferred";
    private static final String KEY_PLAYER_NOTIFICATIONS = "player_notifications_accepted";
    private static final String KEY_PERMISSION_REQUESTED = "notification_permission_requested";

    private final SharedPreferences preferences;

    public ApplicationPrefs(Context context) {
        // Uses the application context, so an instance keeps no reference to the caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDeveloperName() {
        // Returns the Config default until a remote configuration has stored a value.
        return preferences.getString(KEY_DEVELOPER_NAME, Config.DEFAULT_DEVELOPER_NAME);
    }

    public void setDeveloperName(String developerName) {
        // apply() writes to disk in the background, but the new value is visible to getters in
        // this process at once.
        preferences.edit().putString(KEY_DEVELOPER_NAME, developerName).apply();
    }

    public String getContactEmail() {
        return preferences.getString(KEY_CONTACT_EMAIL, Config.DEFAULT_CONTACT_EMAIL);
    }

    public void setContactEmail(String contactEmail) {
        preferences.edit().putString(KEY_CONTACT_EMAIL, contactEmail).apply();
    }

    public int getNativeTimer() {
        // This is 0 until a configuration is stored; RemoteConfig also stores 0 when the field is
        // missing.
        return preferences.getInt(KEY_NATIVE_TIMER, 0);
    }

    public void setNativeTimer(int nativeTimer) {
        preferences.edit().putInt(KEY_NATIVE_TIMER, nativeTimer).apply();
    }

    public int getNativeMaxCount() {
        return preferences.getInt(KEY_NATIVE_MAX_COUNT, 0);
    }

    public void setNativeMaxCount(int nativeMaxCount) {
        preferences.edit().putInt(KEY_NATIVE_MAX_COUNT, nativeMaxCount).apply();
    }

    public boolean hasCompletedNotificationChoice() {
        return preferences.getBoolean(KEY_CHOICE_COMPLETED, false);
    }

    public void setNotificationChoiceCompleted() {
        // One edit sets completed and clears deferred, so completing after a deferral leaves only
        // the completed flag set.
        preferences.edit().putBoolean(KEY_CHOICE_COMPLETED, true).putBoolean(KEY_CHOICE_DEFERRED, false).apply();
    }

    public boolean isNotificationChoiceDeferred() {
        return preferences.getBoolean(KEY_CHOICE_DEFERRED, false);
    }

    public void deferNotificationChoice() {
        // This leaves the completed flag as it is.
        preferences.edit().putBoolean(KEY_CHOICE_DEFERRED, true).apply();
    }

    public boolean hasAcceptedPlayerNotifications() {
        return preferences.getBoolean(KEY_PLAYER_NOTIFICATIONS, false);
    }

    public void setPlayerNotificationsAccepted() {
        // One-way: nothing here clears this flag once it is set.
        preferences.edit().putBoolean(KEY_PLAYER_NOTIFICATIONS, true).apply();
    }

    public boolean wasNotificationPermissionRequested() {
        return preferences.getBoolean(KEY_PERMISSION_REQUESTED, false);
    }

    public void setNotificationPermissionRequested() {
        // One-way, like the acceptance flag: no method here resets it.
        preferences.edit().putBoolean(KEY_PERMISSION_REQUESTED, true).apply();
    }
}
