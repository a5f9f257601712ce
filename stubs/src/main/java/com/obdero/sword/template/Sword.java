package com.obdero.sword.template;

import android.app.Activity;

/**
 * Stands in for the game engine's activity (not available here): the scheduled notification
 * opens it. An empty Activity.
 */
public class Sword extends Activity {
}
