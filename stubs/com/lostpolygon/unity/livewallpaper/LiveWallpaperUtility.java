// Stand-in for the uLiveWallpaper plug-in's LiveWallpaperUtility, which is not available here.
package com.lostpolygon.unity.livewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

public final class LiveWallpaperUtility {
    private LiveWallpaperUtility() {
    }

    // Opens Android's live wallpaper preview for this package's wallpaper service.
    public static void openWallpaperPreview(Context context, boolean unused) {
        Intent query = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        ComponentName service = new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, service);
        context.startActivity(intent);
    }
}
