/*
 * Singleton that reads a theme type and package name from the "Theme" shared preferences and
 * resolves colors and drawables either from the app or from the theme, matching them by resource
 * entry name. Type 1 takes resources from another installed package through createPackageContext.
 * Type 2 keeps the app context but looks identifiers up under themePackage. Other types use app
 * resources. getThemeContext may fall back to type 0 when the package cannot be loaded. getColor
 * and getDrawable consult the theme only when isThemeEnabled returns true.
 */
package com.sina.weibo.account.sdk.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.weibo.saturn.core.util.AppUtils;

public class ThemeResources {
    /**
     * Loaded from the preference "type" (default 0); getThemeContext can rewrite it to 0 or 2 as
     * it resolves the context.
     */
    private int themeType;
    private String themePackage = "";
    private String showName;
    private Context themeContext;
    private String themeVersion = "";
    private int themeIndex = -1;
    private String skinState = "none";
    private Boolean themeLoaded = null;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls loadTheme.
     */
    protected Context appContext = AppUtils.getAppContext();

    private static ThemeResources instance;

    /**
     * Returns the shared instance.
     */
    public static synchronized ThemeResources getInstance(Context c) {
        if (instance == null) {
            instance = new ThemeResources(c);
        }
        return instance;
    }

    private ThemeResources() {
        loadTheme();
    }

    private ThemeResources(Context c) {
        loadTheme();
    }

    public int getColor(int id) {
        if (!isThemeEnabled())
            return appContext.getResources().getColor(id);
        Resources resources;
        switch (themeType) {
            case 1:
                String fullQualifiedName = appContext.getResources().getResourceName(id);
                int start = fullQualifiedName.lastIndexOf("/");
                String name = fullQualifiedName.substring(start + 1);
                if (themeContext != null) {
                    // getResourceId gives 0 when the theme has no resource with the same entry
                    // name, which sends the lookup back to the app's own color.
                    int themeId = getResourceId(id, "color");
                    return themeId != 0 ? themeContext.getResources().getColor(themeId) : appContext.getResources().getColor(id);
                }

                return appContext.getResources().getColor(id);

            case 2:
                resources = this.getThemeResources(appContext, themePackage);
                try {
                    if (resources != null) {
                        int themeId = getResourceId(id, "color");

                        // A themed id that exists by name but is not a usable color raises
                        // NotFoundException, which the catch below turns into the app color.
                        return themeId != 0 ? resources.getColor(themeId) : appContext.getResources().getColor(id);
                    } else {
                        return appContext.getResources().getColor(id);
                    }
                } catch (Resources.NotFoundException e) {
                    return appContext.getResources().getColor(id);
                }
            default:
                return appContext.getResources().getColor(id);
        }
    }

    private Resources getThemeResources(Context context, String themePackage) {
        Resources res;
        // Both arguments are ignored; each call runs getThemeContext again, so the type switch and
        // any package lookup repeat on every color or drawable request.
        res = getThemeContext().getResources();
        return res;
    }

    public Context getThemeContext() {
        switch (themeType) {
            case 1:
                // theme taken from another installed package
                if (TextUtils.isEmpty(themePackage)) {
                    themeContext = appContext;
                    themeType = 0;
                }
                try {
                    // getVersionName returns "" rather than null for a missing package, so the
                    // check below passes and createPackageContext then throws
                    // NameNotFoundException, which the catch maps back to the app context and type
                    // 0.
                    themeVersion = getVersionName(themePackage, appContext);
                    if (themeVersion != null) {
                        themeContext = appContext.createPackageContext(
                                themePackage, Context.CONTEXT_IGNORE_SECURITY);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    themeContext = appContext;
                    themeType = 0;
                }
                break;
            case 2:
                themeContext = appContext;
                themeType = 2;
                break;
            default:
                themeContext = appContext;
                themeType = 0;
                break;
        }
        return themeContext;
    }

    public static String getVersionName(String s, Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(s, 256);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get an empty string, never an exception, when the package is not installed.
            return "";
        }
    }

    public Drawable getDrawable(int id) {
        // Uses the same lookup order as getColor: the theme id by resource name first, then the
        // app's drawable with the same id.
        if (!isThemeEnabled()) return appContext.getResources().getDrawable(id);
        Drawable result;
        Resources resources;
        switch (themeType) {
            case 1:
                try {

                    if (themeContext != null && themeContext.getResources() != null) {
                        int themeId = getResourceId(id, "drawable");
                        result = themeId != 0 ? themeContext.getResources().getDrawable(themeId) : appContext.getResources().getDrawable(id);
                    } else {
                        result = appContext.getResources().getDrawable(id);
                    }
                } catch (Resources.NotFoundException e) {
                    result = appContext.getResources().getDrawable(id);
                }

                return result;
            case 2:
                resources = this.getThemeResources(appContext, themePackage);
                try {
                    if (resources != null) {
                        int themeId = getResourceId(id, "drawable");
                        result = themeId != 0 ? resources.getDrawable(themeId) : appContext.getResources().getDrawable(id);
                    } else {
                        result = appContext.getResources().getDrawable(id);
                    }
                } catch (Resources.NotFoundException e) {
                    result = appContext.getResources().getDrawable(id);
                }

                return result;

            default:
                return appContext.getResources().getDrawable(id);
        }
    }

    /**
     * Maps an app resource id to the resource of the same name and type in the theme,
     * or returns the given id if no theme applies.
     */
    public int getResourceId(int id, String type) {
        // Example for types 1 and 2: an app id named "pkg:color/main_text" is cut after the last
        // "/" to "main_text", and getIdentifier("main_text", type, package) returns the theme's
        // id, or 0 if the theme has none; any other type returns the id unchanged.
        switch (themeType) {
            case 1:
                if (themeContext != null) {
                    String fullQualifiedName = appContext.getResources().getResourceName(id);
                    String name = fullQualifiedName.substring(fullQualifiedName.lastIndexOf("/") + 1);
                    id = themeContext.getResources().getIdentifier(name, type, themeContext.getPackageName());
                }
                break;
            case 2: {
                Resources resources = this.getThemeResources(appContext, themePackage);
                if (resources != null) {
                    try {
                        String fullQualifiedName = appContext.getResources().getResourceName(id);
                        id = resources.getIdentifier(fullQualifiedName.substring(fullQualifiedName.lastIndexOf("/") + 1), type, themePackage);
                    } catch (Resources.NotFoundException e) {
                    }
                }
                break;
            }
            default:
                break;
        }
        return id;
    }

    public void loadTheme() {
        // MODE_MULTI_PROCESS makes the preferences reread from disk, so values written by another
        // process are picked up.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("Theme", Context.MODE_MULTI_PROCESS);
        themeType = sharedPreferences.getInt("type", 0);
        themePackage = sharedPreferences.getString("name", "");
        showName = sharedPreferences.getString("showname", "");
        // Must follow the three reads above, because getThemeContext depends on themeType and
        // themePackage and may reset themeType.
        themeContext = getThemeContext();
    }

    public boolean isThemeEnabled() {
        return false;
    }

}
