package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, a host engine that isn't rebuilt: only the activity the game runs
 * in.
 */
public class UnityPlayer {

	public static Activity currentActivity;
}
