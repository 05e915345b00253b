package com.sina.weibo.account.quickauth;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.storage.StorageManager;

/**
 * Helpers of the login pages: keyboard and scrolling, phone and area code text, saving the
 * signed-in user. Area codes travel as "0086"/"00852" and are shown as "+86"/"+852".
 */
public class QuickAuthUtils {

    /**
     * A touch on the page outside the inputs puts the keyboard away.
     */
    public static void onInputTouched(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // No HIDE_ flag is set, so the keyboard is hidden even if it was shown explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Once a touch on the page ends, the focused input is scrolled into view.
     */
    public static void ensureEditVisible(Activity activity, EditText editText) {
        Rect rect = new Rect();
        // The view's whole drawing rect, in its own coordinates, is what gets requested on screen.
        editText.getDrawingRect(rect);
        editText.requestRectangleOnScreen(rect);
    }

    public static int getNavBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the platform's own dimen by name; the id is 0 and the result is 0 when the
        // device defines none.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The keyboard height that the login page saved last (DeviceUtils.saveKeyboardHeight).
     */
    public static int getKeyboardOffset(Context context) {
        // 0 until a height has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("keyboard_height", 0);
    }

    /**
     * True for a number of digits (an optional leading "+") that is no mainland mobile number.
     */
    public static boolean isOverseasNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Spaces are dropped first, so "138 1234 5678" is judged as plain digits.
        String digits = phone.replace(" ", "");
        // Dashes, letters or a "+" anywhere but first make the text count as not overseas.
        if (!digits.matches("\\+?\\d+")) {
            return false;
        }
        // "+8613812345678" and "008613812345678" are mainland; "+85291234567" is overseas, and so
        // is a 10-digit number starting with 1.
        return !digits.matches("(\\+86|0086)?1\\d{10}");
    }

    /**
     * A number that is no mainland mobile number is foreign (see isOverseasNumber).
     */
    public static boolean isForeignPhone(String phone) {
        return isOverseasNumber(phone);
    }

    /**
     * "+852" as shown becomes "00852" as sent.
     */
    public static String parseAreaCode(String label) {
        String code = label.trim();
        // Only a leading "+" is rewritten, so "852" comes back as is. A null label throws.
        return code.startsWith("+") ? "00" + code.substring(1) : code;
    }

    /**
     * "00852" as sent becomes "+852" as shown.
     */
    public static String normalizeAreaCode(String code) {
        if (TextUtils.isEmpty(code)) {
            // null and "" come back unchanged.
            return code;
        }
        // A code without a leading "00", such as "+86", is returned as is.
        return code.startsWith("00") ? "+" + code.substring(2) : code;
    }

    /**
     * The area code as shown in front of a number ("0086" becomes "+86").
     */
    public static String formatCode(String code) {
        return normalizeAreaCode(code);
    }

    /**
     * Groups a mainland number 3-4-4 ("138 1234 5678"); other numbers stay as they are.
     */
    public static String formatPhone(String phone) {
        // Only an 11-digit number starting with 1, with no spaces or prefix, is grouped;
        // "+8613812345678" stays unchanged.
        if (phone == null || !phone.matches("1\\d{10}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * Hides all but the first three and the last four digits.
     */
    public static String maskPhone(String phone) {
        // Seven characters or fewer are returned unmasked, since nothing lies between the kept
        // parts.
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        // Inserts length minus seven stars: "13812345678" becomes "138****5678".
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }

    /**
     * Makes the user the current one, which also stores it.
     */
    public static void saveUser(Context context, User user) {
        ApolloApplication.getSysCore().getAppService(AccountManager.class).setCurrentUser(user);
    }

    /**
     * Stores the user among the saved accounts without changing the current one.
     */
    public static void saveUserAccount(Activity activity, User user) {
        ApolloApplication.getSysCore().getAppService(AccountManager.class).saveUser(user);
    }

    /**
     * The user signed in by SMS code is kept among the saved accounts too.
     */
    public static void saveQuickAuthUser(Activity activity, User user) {
        saveUserAccount(activity, user);
    }

    /**
     * Once the user has signed in, the quick-login offer stored by the splash is used up.
     */
    public static void clearPendingLogin(Activity activity) {
        // Clears every key in "quick_login", not a single entry; apply writes asynchronously.
        ApolloApplication.getSysCore().getAppService(StorageManager.class)
                .getPreferences("quick_login").edit().clear().apply();
    }

    /**
     * The login page's own name for clearPendingLogin.
     */
    public static void clearState(Activity activity) {
        clearPendingLogin(activity);
    }
}
