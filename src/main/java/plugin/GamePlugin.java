/*
 * Defines the hooks a plugin gets: one start call with the activity and a view group to draw into,
 * paired pre and post hooks around native pause and resume, and activity results answered with a
 * boolean.
 */
package plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A part of the game that the activity starts and hands its lifecycle and results to.
 */
public interface GamePlugin {
    void onPluginStart(Activity activity, ViewGroup group);

    void onPreNativePause();

    void onPostNativePause();

    void onPreNativeResume();

    void onPostNativeResume();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
