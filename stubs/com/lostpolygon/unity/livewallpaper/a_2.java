// Stand-in for the uLiveWallpaper plug-in's wallpaper service base (Unity engine side), which is not
// available here. No renderer: it only reports the service's life through i(String), as the engine does.
package com.lostpolygon.unity.livewallpaper;

import android.service.wallpaper.WallpaperService;

public abstract class a_2 extends WallpaperService {
    @Override
    public void onCreate() {
        super.onCreate();
        i("created");
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                i(visible ? "engine shown" : "engine hidden");
            }
        };
    }

    @Override
    public void onDestroy() {
        i("destroyed");
        super.onDestroy();
    }

    // Status messages of the engine.
    protected void i(String message) {
    }
}
