// Stand-in, test class path only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36
// class, which android-all 15 lacks. Nothing in the app uses it.
package android.app.wallpaper;

public class WallpaperDescription {
}
