// Stand-in for the YouTube Android Player API (a player, not rebuilt here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, INVALID_APPLICATION_SIGNATURE
}
