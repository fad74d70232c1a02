// Stand-in for the uLiveWallpaper plug-in's facade to the Unity engine, which is not available here:
// the events proxy logs what the engine would get.
package com.lostpolygon.unity.livewallpaper;

import android.util.Log;

public final class LiveWallpaperUnityFacade {
    private static final EventsProxy eventsProxy = new EventsProxy();

    private LiveWallpaperUnityFacade() {
    }

    public static EventsProxy getEventsProxy() {
        return eventsProxy;
    }

    public static final class EventsProxy {
        private static final String TAG = "LiveWallpaperUnityFacade";

        public void preferenceChanged(String key) {
            Log.i(TAG, "preferenceChanged " + key);
        }

        public void preferencesActivityTriggered() {
            Log.i(TAG, "preferencesActivityTriggered");
        }
    }
}
