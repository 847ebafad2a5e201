package com.pelvavik.android.wallpaper.paris.lite;

/* Wrapper class that holds all custom permission defintions for this package.
 * GENERATED CODE
 */
public final class Manifest
{
    /**
     * The constant equals the platform permission string needed to bind a wallpaper service.
     */
    public static final class permission 
    {
        public static final java.lang.String BIND_WALLPAPER="android.permission.BIND_WALLPAPER";
    }
}
