// Stand-in for Unity's player (the host engine, not shipped with this project): it only holds the
// activity that Unity runs in, which the host sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
