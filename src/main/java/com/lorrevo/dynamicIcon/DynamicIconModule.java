/*
 * Lets JavaScript switch, by string key, the app's launcher alias, the icon used for push
 * notifications and the icon shown on the recents screen. The only instance state is a fixed alias
 * prefix. setAppIcon resolves one key three ways. getAppIconName gives a notification drawable
 * name, which is written into the static RNPushNotificationHelper.AppIconRef that the
 * push-notification library shares. A switch gives a mipmap ID, which handleBackgroundAppIcon puts
 * on the activity's task description. getComponentPath gives the alias to enable. setAppIcon only
 * enables and androidDisableAllIcon only disables the aliases JS lists, so JS must pair the two
 * calls and keep the chosen key out of the disable list.
 */
package com.lorrevo.dynamicIcon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.lorrevo.R;

import java.util.ArrayList;

/**
 * React Native bridge module for picking which launcher alias, notification icon and recents icon
 * the app uses. Each key names an activity alias com.lorrevo.<key>, a mipmap for the recents icon
 * and a notification drawable name. JS decides which aliases are enabled or disabled, through
 * setAppIcon and androidDisableAllIcon.
 */
public class DynamicIconModule extends ReactContextBaseJavaModule {

    /**
     * Every value equals its constant name, and that value is the alias class suffix after
     * "com.lorrevo.". Renaming a value means renaming the matching alias, the mipmap case in
     * setAppIcon and the case in getAppIconName.
     */
    public static final String APP_ICON_DEFAULT = "APP_ICON_DEFAULT";
    /**
     * Keys are matched exactly and case-sensitively, because both switches compare whole strings.
     * A key with different case or spacing matches no case and reaches the default branches. Those
     * give the default mipmap and the default notification name, while getComponentPath still
     * builds the alias from the raw key.
     */
    public static final String APP_ICON_LORREVO_CHRISTMAS_2023 = "APP_ICON_LORREVO_CHRISTMAS_2023";
    public static final String APP_ICON_LORREVO_XMAS_2023 = "APP_ICON_LORREVO_XMAS_2023";
    public static final String APP_ICON_LORREVO_1BAHT_2023 = "APP_ICON_LORREVO_1BAHT_2023";
    public static final String APP_ICON_LORREVO_0404_2023 = "APP_ICON_LORREVO_0404_2023";
    public static final String APP_ICON_LORREVO_MY_0303_0308_2023 = "APP_ICON_LORREVO_MY_0303_0308_2023";
    public static final String APP_ICON_LORREVO_MY_0404_2023 = "APP_ICON_LORREVO_MY_0404_2023";
    public static final String APP_ICON_LORREVO_0505_2023 = "APP_ICON_LORREVO_0505_2023";
    public static final String APP_ICON_LORREVO_MY_0505_2023 = "APP_ICON_LORREVO_MY_0505_2023";
    public static final String APP_ICON_LORREVO_0606_2023 = "APP_ICON_LORREVO_0606_2023";
    public static final String APP_ICON_LORREVO_TW_MOTHER_DAY_2023 = "APP_ICON_LORREVO_TW_MOTHER_DAY_2023";
    public static final String APP_ICON_LORREVO_TH_0606_2023 = "APP_ICON_LORREVO_TH_0606_2023";
    public static final String APP_ICON_LORREVO_0618_2023 = "APP_ICON_LORREVO_0618_2023";
    public static final String APP_ICON_LORREVO_SG_0606_2023 = "APP_ICON_LORREVO_SG_0606_2023";
    public static final String APP_ICON_LORREVO_SG_0618_2023 = "APP_ICON_LORREVO_SG_0618_2023";
    public static final String APP_ICON_LORREVO_TH_BDAY_2023 = "APP_ICON_LORREVO_TH_BDAY_2023";
    public static final String APP_ICON_LORREVO_TW_0618_2023 = "APP_ICON_LORREVO_TW_0618_2023";
    public static final String APP_ICON_LORREVO_HK_MOTHERS_DAY_2023 = "APP_ICON_LORREVO_HK_MOTHERS_DAY_2023";
    public static final String APP_ICON_LORREVO_MOTHERS_DAY_2023 = "APP_ICON_LORREVO_MOTHERS_DAY_2023";
    public static final String APP_ICON_LORREVO_MY_0707_2023 = "APP_ICON_LORREVO_MY_0707_2023";
    public static final String APP_ICON_LORREVO_PH_0606_2023 = "APP_ICON_LORREVO_PH_0606_2023";
    public static final String APP_ICON_LORREVO_PH_0707_2023 = "APP_ICON_LORREVO_PH_0707_2023";
    public static final String APP_ICON_LORREVO_SG_0707_2023 = "APP_ICON_LORREVO_SG_0707_2023";
    public static final String APP_ICON_LORREVO_TW_0707_2023 = "APP_ICON_LORREVO_TW_0707_2023";
    public static final String APP_ICON_LORREVO_TH_0707_2023 = "APP_ICON_LORREVO_TH_0707_2023";
    public static final String APP_ICON_LORREVO_ID_0707_2023 = "APP_ICON_LORREVO_ID_0707_2023";
    public static final String APP_ICON_LORREVO_0808_2023 = "APP_ICON_LORREVO_0808_2023";
    public static final String APP_ICON_LORREVO_ID_0505_2023 = "APP_ICON_LORREVO_ID_0505_2023";
    public static final String APP_ICON_LORREVO_PH_0404_2023 = "APP_ICON_LORREVO_PH_0404_2023";
    public static final String APP_ICON_LORREVO_TW_0808_2023 = "APP_ICON_LORREVO_TW_0808_2023";
    public static final String APP_ICON_LORREVO_ID_0606_2023 = "APP_ICON_LORREVO_ID_0606_2023";
    public static final String APP_ICON_LORREVO_MY_0808_2023 = "APP_ICON_LORREVO_MY_0808_2023";
    public static final String APP_ICON_LORREVO_VN_0707_2023 = "APP_ICON_LORREVO_VN_0707_2023";
    public static final String APP_ICON_LORREVO_VN_0606_2023 = "APP_ICON_LORREVO_VN_0606_2023";
    public static final String APP_ICON_LORREVO_PH_0505_2023 = "APP_ICON_LORREVO_PH_0505_2023";
    public static final String APP_ICON_LORREVO_ID_RAMADAN_0404_2023 = "APP_ICON_LORREVO_ID_RAMADAN_0404_2023";
    public static final String APP_ICON_LORREVO_MY_1212_2023 = "APP_ICON_LORREVO_MY_1212_2023";
    public static final String APP_ICON_LORREVO_PH_1212_2023 = "APP_ICON_LORREVO_PH_1212_2023";
    public static final String APP_ICON_LORREVO_1212_2023 = "APP_ICON_LORREVO_1212_2023";
    public static final String APP_ICON_LORREVO_TW_0707_SUMMER_2024 = "APP_ICON_LORREVO_TW_0707_SUMMER_2024";
    public static final String APP_ICON_LORREVO_BLACK_FRIDAY_2023 = "APP_ICON_LORREVO_BLACK_FRIDAY_2023";
    public static final String APP_ICON_LORREVO_TH_ONE_BAHT_2024 = "APP_ICON_LORREVO_TH_ONE_BAHT_2024";
    public static final String APP_ICON_LORREVO_ID_1010_2024 = "APP_ICON_LORREVO_ID_1010_2024";
    public static final String APP_ICON_LORREVO_SG_1010_2024 = "APP_ICON_LORREVO_SG_1010_2024";
    public static final String APP_ICON_LORREVO_TW_1010_2024 = "APP_ICON_LORREVO_TW_1010_2024";
    public static final String APP_ICON_LORREVO_PH_1010_2024 = "APP_ICON_LORREVO_PH_1010_2024";
    public static final String APP_ICON_LORREVO_BLACK_FRIDAY_2024 = "APP_ICON_LORREVO_BLACK_FRIDAY_2024";
    public static final String APP_ICON_LORREVO_TW_10TH_2024 = "APP_ICON_LORREVO_TW_10TH_2024";
    public static final String APP_ICON_LORREVO_MY_0404_2024 = "APP_ICON_LORREVO_MY_0404_2024";
    public static final String APP_ICON_LORREVO_MY_0303_2024 = "APP_ICON_LORREVO_MY_0303_2024";
    public static final String APP_ICON_LORREVO_VN_5TH_ANNIVERSARY_2024 = "APP_ICON_LORREVO_VN_5TH_ANNIVERSARY_2024";
    public static final String APP_ICON_LORREVO_TW_MOTHERSDAY_2024 = "APP_ICON_LORREVO_TW_MOTHERSDAY_2024";
    public static final String APP_ICON_LORREVO_PH_PAYDAY_2024 = "APP_ICON_LORREVO_PH_PAYDAY_2024";
    public static final String APP_ICON_LORREVO_TW_CNY_2024 = "APP_ICON_LORREVO_TW_CNY_2024";
    public static final String APP_ICON_LORREVO_SG_NEW_YEAR_2024 = "APP_ICON_LORREVO_SG_NEW_YEAR_2024";
    public static final String APP_ICON_LORREVO_TW_NEW_YEAR_2024 = "APP_ICON_LORREVO_TW_NEW_YEAR_2024";
    public static final String APP_ICON_LORREVO_MY_1010_2024 = "APP_ICON_LORREVO_MY_1010_2024";
    public static final String APP_ICON_LORREVO_TW_0618_2024 = "APP_ICON_LORREVO_TW_0618_2024";
    public static final String APP_ICON_LORREVO_MY_0202_2024 = "APP_ICON_LORREVO_MY_0202_2024";
    public static final String APP_ICON_LORREVO_ID_0202_2024 = "APP_ICON_LORREVO_ID_0202_2024";
    public static final String APP_ICON_LORREVO_MY_0101_2024 = "APP_ICON_LORREVO_MY_0101_2024";
    public static final String APP_ICON_LORREVO_MY_0505_2024 = "APP_ICON_LORREVO_MY_0505_2024";
    public static final String APP_ICON_LORREVO_TH_ONLINEBDAY_2024 = "APP_ICON_LORREVO_TH_ONLINEBDAY_2024";
    public static final String APP_ICON_LORREVO_0909_2023 = "APP_ICON_LORREVO_0909_2023";
    public static final String APP_ICON_LORREVO_MY_0909_2023 = "APP_ICON_LORREVO_MY_0909_2023";
    public static final String APP_ICON_LORREVO_SG_0909_2023 = "APP_ICON_LORREVO_SG_0909_2023";
    public static final String APP_ICON_LORREVO_0707_2024 = "APP_ICON_LORREVO_0707_2024";
    public static final String APP_ICON_LORREVO_VN_LUNAR_NEW_YEAR_2024 = "APP_ICON_LORREVO_VN_LUNAR_NEW_YEAR_2024";
    public static final String APP_ICON_LORREVO_0909_2024 = "APP_ICON_LORREVO_0909_2024";
    public static final String APP_ICON_LORREVO_1010_2023 = "APP_ICON_LORREVO_1010_2023";
    public static final String APP_ICON_LORREVO_PH_1010_2023 = "APP_ICON_LORREVO_PH_1010_2023";
    public static final String APP_ICON_LORREVO_MY_1010_2023 = "APP_ICON_LORREVO_MY_1010_2023";
    public static final String APP_ICON_LORREVO_DOUBLE_11_2023 = "APP_ICON_LORREVO_DOUBLE_11_2023";
    public static final String APP_ICON_LORREVO_VN_03030803_2024 = "APP_ICON_LORREVO_VN_03030803_2024";
    public static final String APP_ICON_LORREVO_1111_2023 = "APP_ICON_LORREVO_1111_2023";
    public static final String APP_ICON_LORREVO_PH_1111_2023 = "APP_ICON_LORREVO_PH_1111_2023";
    public static final String APP_ICON_LORREVO_VN_1010_2024 = "APP_ICON_LORREVO_VN_1010_2024";
    public static final String APP_ICON_LORREVO_TW_1212_2023 = "APP_ICON_LORREVO_TW_1212_2023";
    public static final String APP_ICON_LORREVO_SG_NEW_YEAR_2025 = "APP_ICON_LORREVO_SG_NEW_YEAR_2025";
    public static final String APP_ICON_LORREVO_SG_0202_2025 = "APP_ICON_LORREVO_SG_0202_2025";
    public static final String APP_ICON_LORREVO_SG_0303_2025 = "APP_ICON_LORREVO_SG_0303_2025";
    public static final String APP_ICON_LORREVO_HK_9TH_ANNIVERSARY_2023 = "APP_ICON_LORREVO_HK_9TH_ANNIVERSARY_2023";
    public static final String APP_ICON_LORREVO_PH_B_DAYSALE_2023 = "APP_ICON_LORREVO_PH_B_DAYSALE_2023";
    public static final String APP_ICON_LORREVO_TH_ANNIVERSARY_DAY_2023 = "APP_ICON_LORREVO_TH_ANNIVERSARY_DAY_2023";
    public static final String APP_ICON_LORREVO_ID_INDEPENDENCE_DAY_2023 = "APP_ICON_LORREVO_ID_INDEPENDENCE_DAY_2023";
    public static final String APP_ICON_LORREVO_TH_LORREVO_CLUB_2023 = "APP_ICON_LORREVO_TH_LORREVO_CLUB_2023";
    public static final String APP_ICON_LORREVO_TW_0909_2023 = "APP_ICON_LORREVO_TW_0909_2023";
    public static final String APP_ICON_LORREVO_TW_1010_2023 = "APP_ICON_LORREVO_TW_1010_2023";
    public static final String APP_ICON_LORREVO_TW_1111_2023 = "APP_ICON_LORREVO_TW_1111_2023";
    public static final String APP_ICON_LORREVO_TH_CYBER_MONDAY_2023 = "APP_ICON_LORREVO_TH_CYBER_MONDAY_2023";
    public static final String APP_ICON_LORREVO_VN_0308_WOMEN_DAY_2024 = "APP_ICON_LORREVO_VN_0308_WOMEN_DAY_2024";
    public static final String APP_ICON_LORREVO_0404_2024 = "APP_ICON_LORREVO_0404_2024";
    public static final String APP_ICON_LORREVO_TH_HWB_2024 = "APP_ICON_LORREVO_TH_HWB_2024";
    public static final String APP_ICON_LORREVO_ID_RAMADHAN_2024 = "APP_ICON_LORREVO_ID_RAMADHAN_2024";
    public static final String APP_ICON_LORREVO_0505_2024 = "APP_ICON_LORREVO_0505_2024";
    public static final String APP_ICON_LORREVO_0606_2024 = "APP_ICON_LORREVO_0606_2024";
    public static final String APP_ICON_LORREVO_0808_SHOPATHON_2024 = "APP_ICON_LORREVO_0808_SHOPATHON_2024";
    public static final String APP_ICON_LORREVO_1111_2024 = "APP_ICON_LORREVO_1111_2024";
    public static final String APP_ICON_LORREVO_1212_2024 = "APP_ICON_LORREVO_1212_2024";

    /**
     * A fixed prefix for alias class names, independent of getPackageName(). The ComponentName
     * pairs the runtime package name with this prefix, so aliases must be declared as
     * com.lorrevo.<key> even if the package name is different.
     */
    private final String lorrevoIconPath = "com.lorrevo";

    /**
     * The base class keeps this context, and getCurrentActivity in the bridge methods reads the
     * current activity from it at each call. This class therefore holds no activity reference of
     * its own.
     */
    public DynamicIconModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.DynamicIcon. This string must match the name the
        // JS side looks up, so changing it breaks every call from JS.
        return "DynamicIcon";
    }

    @ReactMethod
    public void setAppIcon(String appKey) {
        Activity activity = getCurrentActivity();
        // The activity supplies the package name, the PackageManager and the target of
        // setTaskDescription. Without one the method returns before any step, so AppIconRef, the
        // recents icon and the enabled aliases all stay as they were.
        if (activity == null) {
            return;
        }

        // Activity alias to change
        String packageName = activity.getPackageName();
        // Name of the notification icon for the new alias
        String newIconKey = getAppIconName(appKey);
        // ID of the mipmap resource of the new icon
        int newIcon = 0;

        // Picks the recents-screen bitmap. A null appKey never gets here, because getAppIconName's
        // string switch above has already thrown NullPointerException before any state changed.
        // Adding a key needs a case here and another in getAppIconName. Missing either case causes
        // no error; that part just falls back to the default asset.
        switch (appKey) {
            // Case order has no effect apart from the one fall-through pair further down, because
            // every other case ends with break.
            case APP_ICON_LORREVO_0404_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0404_2023;
                break;
            case APP_ICON_LORREVO_MY_0303_0308_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0303_0308_2023;
                break;
            case APP_ICON_LORREVO_ID_RAMADAN_0404_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_id_ramadan_0404_2023;
                break;
            case APP_ICON_LORREVO_PH_0404_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_0404_2023;
                break;
            case APP_ICON_LORREVO_PH_B_DAYSALE_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_b_daysale_2023;
                break;
            case APP_ICON_LORREVO_HK_9TH_ANNIVERSARY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_hk_9th_anniversary_2023;
                break;
            // Traced for APP_ICON_LORREVO_0505_2023: this case gives
            // R.mipmap.app_icon_lorrevo_0505_2023 for the recents icon. getAppIconName has already
            // given "app_icon_lorrevo_0505_2023_notification". getComponentPath then gives
            // "com.lorrevo.APP_ICON_LORREVO_0505_2023" as the alias to enable. Most cases follow
            // this shape, with the mipmap name being the key in lower case.
            case APP_ICON_LORREVO_0505_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0505_2023;
                break;
            case APP_ICON_LORREVO_ID_0505_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_id_0505_2023;
                break;
            case APP_ICON_LORREVO_PH_0505_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_0505_2023;
                break;
            // TW_MOTHER_DAY_2023 here, MOTHERS_DAY_2023 and HK_MOTHERS_DAY_2023 below, and
            // TW_MOTHERSDAY_2024 further on are four separate keys. Each has its own mipmap,
            // notification name and alias, so JS must send the exact spelling.
            case APP_ICON_LORREVO_TW_MOTHER_DAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_mother_day_2023;
                break;
            case APP_ICON_LORREVO_MY_0404_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0404_2023;
                break;
            case APP_ICON_LORREVO_MY_0505_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0505_2023;
                break;
            case APP_ICON_LORREVO_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0606_2023;
                break;
            case APP_ICON_LORREVO_0618_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0618_2023;
                break;
            case APP_ICON_LORREVO_MOTHERS_DAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_mothers_day_2023;
                break;
            case APP_ICON_LORREVO_TW_0618_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0618_2023;
                break;
            case APP_ICON_LORREVO_SG_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0606_2023;
                break;
            case APP_ICON_LORREVO_SG_0618_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0618_2023;
                break;
            case APP_ICON_LORREVO_TH_BDAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_bday_2023;
                break;
            case APP_ICON_LORREVO_TH_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_0606_2023;
                break;
            case APP_ICON_LORREVO_PH_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_0606_2023;
                break;
            case APP_ICON_LORREVO_ID_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_id_0606_2023;
                break;
            case APP_ICON_LORREVO_VN_0606_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_0606_2023;
                break;
            case APP_ICON_LORREVO_HK_MOTHERS_DAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_hk_mothers_day_2023;
                break;
            case APP_ICON_LORREVO_TW_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0707_2023;
                break;
            case APP_ICON_LORREVO_SG_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0707_2023;
                break;
            case APP_ICON_LORREVO_MY_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0707_2023;
                break;
            case APP_ICON_LORREVO_TH_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_0707_2023;
                break;
            case APP_ICON_LORREVO_ID_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_id_0707_2023;
                break;
            case APP_ICON_LORREVO_VN_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_0707_2023;
                break;
            case APP_ICON_LORREVO_0808_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0808_2023;
                break;
            case APP_ICON_LORREVO_TW_0808_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0808_2023;
                break;
            case APP_ICON_LORREVO_MY_0808_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0808_2023;
                break;
            case APP_ICON_LORREVO_TH_ANNIVERSARY_DAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_anniversary_day_2023;
                break;
            case APP_ICON_LORREVO_PH_0707_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_0707_2023;
                break;
            case APP_ICON_LORREVO_ID_INDEPENDENCE_DAY_2023:
            // APP_ICON_LORREVO_ID_INDEPENDENCE_DAY_2023 falls through to here, so it gets the
            // TH_LORREVO_CLUB_2023 bitmap for the recents icon. getAppIconName still gives it its
            // own notification name. Splitting these two cases changes only the recents icon.
            case APP_ICON_LORREVO_TH_LORREVO_CLUB_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_lorrevo_club_2023;
                break;
            case APP_ICON_LORREVO_0909_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_0909_2023;
                break;
            case APP_ICON_LORREVO_TW_0909_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0909_2023;
                break;
            case APP_ICON_LORREVO_MY_0909_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0909_2023;
                break;
            case APP_ICON_LORREVO_SG_0909_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0909_2023;
                break;
            // APP_ICON_LORREVO_1BAHT_2023 and APP_ICON_LORREVO_TH_ONE_BAHT_2024 are spelled
            // differently and are distinct keys. Neither one maps onto the other's assets.
            case APP_ICON_LORREVO_1BAHT_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_1baht_2023;
                break;
            case APP_ICON_LORREVO_1010_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_1010_2023;
                break;
            case APP_ICON_LORREVO_TW_1010_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_1010_2023;
                break;
            case APP_ICON_LORREVO_PH_1010_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_1010_2023;
                break;
            case APP_ICON_LORREVO_MY_1010_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_1010_2023;
                break;
            case APP_ICON_LORREVO_1111_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_1111_2023;
                break;
            case APP_ICON_LORREVO_TW_1111_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_1111_2023;
                break;
            case APP_ICON_LORREVO_CHRISTMAS_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_christmas_2023;
                break;
            case APP_ICON_LORREVO_BLACK_FRIDAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_black_friday_2023;
                break;
            case APP_ICON_LORREVO_TH_CYBER_MONDAY_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_th_cyber_monday_2023;
                break;
            case APP_ICON_LORREVO_PH_1111_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_1111_2023;
                break;
            // APP_ICON_LORREVO_DOUBLE_11_2023 and APP_ICON_LORREVO_1111_2023 are separate keys
            // with separate mipmaps and aliases. Sending one never selects the other.
            case APP_ICON_LORREVO_DOUBLE_11_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_double_11_2023;
                break;
            case APP_ICON_LORREVO_1212_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_1212_2023;
                break;
            case APP_ICON_LORREVO_XMAS_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_xmas_2023;
                break;
            case APP_ICON_LORREVO_TW_1212_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_1212_2023;
                break;
            case APP_ICON_LORREVO_MY_1212_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_my_1212_2023;
                break;
            case APP_ICON_LORREVO_PH_1212_2023:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_1212_2023;
                break;
            case APP_ICON_LORREVO_TW_NEW_YEAR_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_new_year_2024;
                break;
            case APP_ICON_LORREVO_SG_NEW_YEAR_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_new_year_2024;
                break;
            case APP_ICON_LORREVO_MY_0101_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0101_2024;
                break;
            case APP_ICON_LORREVO_VN_5TH_ANNIVERSARY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_5th_anniversary_2024;
                break;
            case APP_ICON_LORREVO_VN_LUNAR_NEW_YEAR_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_lunar_new_year_2024;
                break;
            case APP_ICON_LORREVO_TW_CNY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_cny_2024;
                break;
            case APP_ICON_LORREVO_MY_0202_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0202_2024;
                break;
            case APP_ICON_LORREVO_ID_0202_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_id_0202_2024;
                break;
            case APP_ICON_LORREVO_VN_0308_WOMEN_DAY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_0308_women_day_2024;
                break;
            case APP_ICON_LORREVO_TW_10TH_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_10th_2024;
                break;
            case APP_ICON_LORREVO_MY_0303_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0303_2024;
                break;
            case APP_ICON_LORREVO_0404_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0404_2024;
                break;
            case APP_ICON_LORREVO_TH_HWB_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_th_hwb_2024;
                break;
            // APP_ICON_LORREVO_ID_RAMADHAN_2024 and APP_ICON_LORREVO_ID_RAMADAN_0404_2023 differ
            // in spelling as well as year. Each spelling is its own case, and a key that mixes
            // them matches neither and falls to the default.
            case APP_ICON_LORREVO_ID_RAMADHAN_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_id_ramadhan_2024;
                break;
            case APP_ICON_LORREVO_VN_03030803_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_03030803_2024;
                break;
            case APP_ICON_LORREVO_MY_0404_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0404_2024;
                break;
            case APP_ICON_LORREVO_0505_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0505_2024;
                break;
            case APP_ICON_LORREVO_TW_MOTHERSDAY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_mothersday_2024;
                break;
            case APP_ICON_LORREVO_MY_0505_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_0505_2024;
                break;
            case APP_ICON_LORREVO_0606_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0606_2024;
                break;
            case APP_ICON_LORREVO_TW_0618_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0618_2024;
                break;
            case APP_ICON_LORREVO_TH_ONLINEBDAY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_th_onlinebday_2024;
                break;
            case APP_ICON_LORREVO_0707_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0707_2024;
                break;
            case APP_ICON_LORREVO_TW_0707_SUMMER_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_0707_summer_2024;
                break;
            case APP_ICON_LORREVO_PH_PAYDAY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_payday_2024;
                break;
            case APP_ICON_LORREVO_0808_SHOPATHON_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0808_shopathon_2024;
                break;
            case APP_ICON_LORREVO_0909_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_0909_2024;
                break;
            case APP_ICON_LORREVO_TH_ONE_BAHT_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_th_one_baht_2024;
                break;
            case APP_ICON_LORREVO_TW_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_tw_1010_2024;
                break;
            case APP_ICON_LORREVO_SG_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_1010_2024;
                break;
            case APP_ICON_LORREVO_MY_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_my_1010_2024;
                break;
            case APP_ICON_LORREVO_PH_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_ph_1010_2024;
                break;
            case APP_ICON_LORREVO_ID_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_id_1010_2024;
                break;
            case APP_ICON_LORREVO_VN_1010_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_vn_1010_2024;
                break;
            case APP_ICON_LORREVO_1111_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_1111_2024;
                break;
            case APP_ICON_LORREVO_BLACK_FRIDAY_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_black_friday_2024;
                break;
            case APP_ICON_LORREVO_1212_2024:
                newIcon =  R.mipmap.app_icon_lorrevo_1212_2024;
                break;
            case APP_ICON_LORREVO_SG_NEW_YEAR_2025:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_new_year_2025;
                break;
            case APP_ICON_LORREVO_SG_0202_2025:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0202_2025;
                break;
            case APP_ICON_LORREVO_SG_0303_2025:
                newIcon =  R.mipmap.app_icon_lorrevo_sg_0303_2025;
                break;
            // APP_ICON_DEFAULT and every unmatched key share this branch, but only for the mipmap.
            // For example, "APP_ICON_FOO" gets app_icon_lorrevo_default here and
            // app_icon_lorrevo_default_notification as AppIconRef. The method then still tries to
            // enable com.lorrevo.APP_ICON_FOO, because the alias name never goes through this
            // switch.
            case APP_ICON_DEFAULT:
            default:
                // The default mipmap is named app_icon_lorrevo_default rather than after the key.
                // Renaming that resource affects APP_ICON_DEFAULT and every unmatched key at once.
                newIcon =  R.mipmap.app_icon_lorrevo_default;
                break;
        }

        // Getting a reference to the new alias the launcher has to use to open the app
        // e.g. package name + alias is com.lorrevo.APP_ICON_DEFAULT
        String componentName = getComponentPath(appKey);

        // notification icon used by push notifications
        RNPushNotificationHelper.AppIconRef = newIconKey;

        // icon shown for the app in the recent tasks list
        handleBackgroundAppIcon(activity, newIcon);

        // make new alias enabled
        activity.getPackageManager().setComponentEnabledSetting(
                new ComponentName(packageName, componentName),
                // Enable new alias
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                // Makes sure that we don't kill the app
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * Disables each alias whose key is listed. It never enables anything and does not check keys
     * against the constants. If the array holds the key setAppIcon just enabled, that alias is
     * switched off again. JS should therefore leave the chosen key out, or call setAppIcon after
     * this method. DONT_KILL_APP is passed for each change, as in setAppIcon.
     */
    @ReactMethod
    public void androidDisableAllIcon(ReadableArray array) {
        Activity activity = getCurrentActivity();
        // With no current activity nothing is disabled. No error reaches JS either, since the
        // method returns void.
        if (activity == null) {
            return;
        }

        String packageName = activity.getPackageName();
        // Each element is turned into a key with toString and then prefixed with com.lorrevo., so
        // string elements pass through unchanged.
        ArrayList<Object> iconKeys = array.toArrayList();
        // Each element is handled on its own, because the try/catch sits inside the loop. An empty
        // array changes nothing, a duplicate key only disables the same alias again, and one
        // failing element does not stop the ones after it.
        for (Object iconKey: iconKeys) {
            // exception managed on purpose for components that could not be present in the project
            try {
                // make current alias disabled
                activity.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(packageName, getComponentPath(iconKey.toString())),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                );
            } catch (Exception e) {
                // Only the key is logged, not the exception, so the log does not record which
                // PackageManager error occurred. The loop then moves on to the next element.
                Log.e("DynamicIconModule", iconKey.toString() +  " does not exist! Skipping...");
            }
        }
    }

    /**
     * Read-only: resolves the notification drawable name that setAppIcon would store for this key,
     * without touching AppIconRef, the task or any alias. Unknown keys resolve to the default name
     * rather than to an error, so JS can't use this to test whether a key exists. Nothing here
     * calls reject. A null key throws in the private overload before resolve is reached.
     */
    @ReactMethod
    public void getAppIconName(String appKey, Promise promise) {
        // Calls the one-argument private overload, which Java selects by argument count. JS sees
        // only this two-argument version, because it is the one marked @ReactMethod.
        promise.resolve(getAppIconName(appKey));
    }

    /**
     * Maps a key to the notification drawable name that ends up in
     * RNPushNotificationHelper.AppIconRef. Each listed key maps to its lower-cased form plus
     * "_notification", e.g. APP_ICON_LORREVO_0505_2023 gives
     * "app_icon_lorrevo_0505_2023_notification". The default breaks that pattern: APP_ICON_DEFAULT
     * and unknown keys give "app_icon_lorrevo_default_notification", not
     * "app_icon_default_notification". Only the name is returned; nothing here checks that a
     * drawable with that name exists.
     */
    private String getAppIconName(String appKey) {
        // Every case returns, so unlike the mipmap switch in setAppIcon no case falls into another
        // here. Keys that share a bitmap there each keep a distinct name here. A null appKey makes
        // this switch throw NullPointerException.
        switch (appKey) {
            case APP_ICON_LORREVO_0404_2023:
                return "app_icon_lorrevo_0404_2023_notification";
            case APP_ICON_LORREVO_MY_0303_0308_2023:
                return "app_icon_lorrevo_my_0303_0308_2023_notification";
            case APP_ICON_LORREVO_ID_RAMADAN_0404_2023:
                return "app_icon_lorrevo_id_ramadan_0404_2023_notification";
            case APP_ICON_LORREVO_PH_0404_2023:
                return "app_icon_lorrevo_ph_0404_2023_notification";
            case APP_ICON_LORREVO_PH_B_DAYSALE_2023:
                return "app_icon_lorrevo_ph_b_daysale_2023_notification";
            case APP_ICON_LORREVO_HK_9TH_ANNIVERSARY_2023:
                return "app_icon_lorrevo_hk_9th_anniversary_2023_notification";
            case APP_ICON_LORREVO_0505_2023:
                return "app_icon_lorrevo_0505_2023_notification";
            case APP_ICON_LORREVO_ID_0505_2023:
                return "app_icon_lorrevo_id_0505_2023_notification";
            case APP_ICON_LORREVO_PH_0505_2023:
                return "app_icon_lorrevo_ph_0505_2023_notification";
            case APP_ICON_LORREVO_TW_MOTHER_DAY_2023:
                return "app_icon_lorrevo_tw_mother_day_2023_notification";
            case APP_ICON_LORREVO_MY_0404_2023:
                return "app_icon_lorrevo_my_0404_2023_notification";
            case APP_ICON_LORREVO_MY_0505_2023:
                return "app_icon_lorrevo_my_0505_2023_notification";
            case APP_ICON_LORREVO_0606_2023:
                return "app_icon_lorrevo_0606_2023_notification";
            case APP_ICON_LORREVO_0618_2023:
                return "app_icon_lorrevo_0618_2023_notification";
            case APP_ICON_LORREVO_MOTHERS_DAY_2023:
                return "app_icon_lorrevo_mothers_day_2023_notification";
            case APP_ICON_LORREVO_TW_0618_2023:
                return "app_icon_lorrevo_tw_0618_2023_notification";
            case APP_ICON_LORREVO_SG_0606_2023:
                return "app_icon_lorrevo_sg_0606_2023_notification";
            case APP_ICON_LORREVO_SG_0618_2023:
                return "app_icon_lorrevo_sg_0618_2023_notification";
            case APP_ICON_LORREVO_TH_BDAY_2023:
                return "app_icon_lorrevo_th_bday_2023_notification";
            case APP_ICON_LORREVO_TH_0606_2023:
                return "app_icon_lorrevo_th_0606_2023_notification";
            case APP_ICON_LORREVO_PH_0606_2023:
                return "app_icon_lorrevo_ph_0606_2023_notification";
            case APP_ICON_LORREVO_ID_0606_2023:
                return "app_icon_lorrevo_id_0606_2023_notification";
            case APP_ICON_LORREVO_VN_0606_2023:
                return "app_icon_lorrevo_vn_0606_2023_notification";
            case APP_ICON_LORREVO_HK_MOTHERS_DAY_2023:
                return "app_icon_lorrevo_hk_mothers_day_2023_notification";
            case APP_ICON_LORREVO_TW_0707_2023:
                return "app_icon_lorrevo_tw_0707_2023_notification";
            case APP_ICON_LORREVO_SG_0707_2023:
                return "app_icon_lorrevo_sg_0707_2023_notification";
            case APP_ICON_LORREVO_MY_0707_2023:
                return "app_icon_lorrevo_my_0707_2023_notification";
            case APP_ICON_LORREVO_TH_0707_2023:
                return "app_icon_lorrevo_th_0707_2023_notification";
            case APP_ICON_LORREVO_ID_0707_2023:
                return "app_icon_lorrevo_id_0707_2023_notification";
            case APP_ICON_LORREVO_VN_0707_2023:
                return "app_icon_lorrevo_vn_0707_2023_notification";
            case APP_ICON_LORREVO_0808_2023:
                return "app_icon_lorrevo_0808_2023_notification";
            case APP_ICON_LORREVO_TW_0808_2023:
                return "app_icon_lorrevo_tw_0808_2023_notification";
            case APP_ICON_LORREVO_MY_0808_2023:
                return "app_icon_lorrevo_my_0808_2023_notification";
            case APP_ICON_LORREVO_TH_ANNIVERSARY_DAY_2023:
                return "app_icon_lorrevo_th_anniversary_day_2023_notification";
            case APP_ICON_LORREVO_PH_0707_2023:
                return "app_icon_lorrevo_ph_0707_2023_notification";
            case APP_ICON_LORREVO_ID_INDEPENDENCE_DAY_2023:
                return "app_icon_lorrevo_id_independence_day_2023_notification";
            case APP_ICON_LORREVO_TH_LORREVO_CLUB_2023:
                return "app_icon_lorrevo_th_lorrevo_club_2023_notification";
            case APP_ICON_LORREVO_0909_2023:
                return "app_icon_lorrevo_0909_2023_notification";
            case APP_ICON_LORREVO_TW_0909_2023:
                return "app_icon_lorrevo_tw_0909_2023_notification";
            case APP_ICON_LORREVO_MY_0909_2023:
                return "app_icon_lorrevo_my_0909_2023_notification";
            case APP_ICON_LORREVO_SG_0909_2023:
                return "app_icon_lorrevo_sg_0909_2023_notification";
            case APP_ICON_LORREVO_1BAHT_2023:
                return "app_icon_lorrevo_1baht_2023_notification";
            case APP_ICON_LORREVO_1010_2023:
                return "app_icon_lorrevo_1010_2023_notification";
            case APP_ICON_LORREVO_TW_1010_2023:
                return "app_icon_lorrevo_tw_1010_2023_notification";
            case APP_ICON_LORREVO_PH_1010_2023:
                return "app_icon_lorrevo_ph_1010_2023_notification";
            case APP_ICON_LORREVO_MY_1010_2023:
                return "app_icon_lorrevo_my_1010_2023_notification";
            case APP_ICON_LORREVO_1111_2023:
                return "app_icon_lorrevo_1111_2023_notification";
            case APP_ICON_LORREVO_TW_1111_2023:
                return "app_icon_lorrevo_tw_1111_2023_notification";
            case APP_ICON_LORREVO_CHRISTMAS_2023:
                return "app_icon_lorrevo_christmas_2023_notification";
            case APP_ICON_LORREVO_BLACK_FRIDAY_2023:
                return "app_icon_lorrevo_black_friday_2023_notification";
            case APP_ICON_LORREVO_TH_CYBER_MONDAY_2023:
                return "app_icon_lorrevo_th_cyber_monday_2023_notification";
            case APP_ICON_LORREVO_PH_1111_2023:
                return "app_icon_lorrevo_ph_1111_2023_notification";
            case APP_ICON_LORREVO_DOUBLE_11_2023:
                return "app_icon_lorrevo_double_11_2023_notification";
            case APP_ICON_LORREVO_1212_2023:
                return "app_icon_lorrevo_1212_2023_notification";
            case APP_ICON_LORREVO_XMAS_2023:
                return "app_icon_lorrevo_xmas_2023_notification";
            case APP_ICON_LORREVO_TW_1212_2023:
                return "app_icon_lorrevo_tw_1212_2023_notification";
            case APP_ICON_LORREVO_MY_1212_2023:
                return "app_icon_lorrevo_my_1212_2023_notification";
            case APP_ICON_LORREVO_PH_1212_2023:
                return "app_icon_lorrevo_ph_1212_2023_notification";
            case APP_ICON_LORREVO_TW_NEW_YEAR_2024:
                return "app_icon_lorrevo_tw_new_year_2024_notification";
            case APP_ICON_LORREVO_SG_NEW_YEAR_2024:
                return "app_icon_lorrevo_sg_new_year_2024_notification";
            case APP_ICON_LORREVO_MY_0101_2024:
                return "app_icon_lorrevo_my_0101_2024_notification";
            case APP_ICON_LORREVO_VN_5TH_ANNIVERSARY_2024:
                return "app_icon_lorrevo_vn_5th_anniversary_2024_notification";
            case APP_ICON_LORREVO_VN_LUNAR_NEW_YEAR_2024:
                return "app_icon_lorrevo_vn_lunar_new_year_2024_notification";
            case APP_ICON_LORREVO_TW_CNY_2024:
                return "app_icon_lorrevo_tw_cny_2024_notification";
            case APP_ICON_LORREVO_MY_0202_2024:
                return "app_icon_lorrevo_my_0202_2024_notification";
            case APP_ICON_LORREVO_ID_0202_2024:
                return "app_icon_lorrevo_id_0202_2024_notification";
            case APP_ICON_LORREVO_VN_0308_WOMEN_DAY_2024:
                return "app_icon_lorrevo_vn_0308_women_day_2024_notification";
            case APP_ICON_LORREVO_TW_10TH_2024:
                return "app_icon_lorrevo_tw_10th_2024_notification";
            case APP_ICON_LORREVO_MY_0303_2024:
                return "app_icon_lorrevo_my_0303_2024_notification";
            case APP_ICON_LORREVO_0404_2024:
                return "app_icon_lorrevo_0404_2024_notification";
            case APP_ICON_LORREVO_TH_HWB_2024:
                return "app_icon_lorrevo_th_hwb_2024_notification";
            case APP_ICON_LORREVO_ID_RAMADHAN_2024:
                return "app_icon_lorrevo_id_ramadhan_2024_notification";
            case APP_ICON_LORREVO_VN_03030803_2024:
                return "app_icon_lorrevo_vn_03030803_2024_notification";
            case APP_ICON_LORREVO_MY_0404_2024:
                return "app_icon_lorrevo_my_0404_2024_notification";
            case APP_ICON_LORREVO_0505_2024:
                return "app_icon_lorrevo_0505_2024_notification";
            case APP_ICON_LORREVO_TW_MOTHERSDAY_2024:
                return "app_icon_lorrevo_tw_mothersday_2024_notification";
            case APP_ICON_LORREVO_MY_0505_2024:
                return "app_icon_lorrevo_my_0505_2024_notification";
            case APP_ICON_LORREVO_0606_2024:
                return "app_icon_lorrevo_0606_2024_notification";
            case APP_ICON_LORREVO_TW_0618_2024:
                return "app_icon_lorrevo_tw_0618_2024_notification";
            case APP_ICON_LORREVO_TH_ONLINEBDAY_2024:
                return "app_icon_lorrevo_th_onlinebday_2024_notification";
            case APP_ICON_LORREVO_0707_2024:
                return "app_icon_lorrevo_0707_2024_notification";
            case APP_ICON_LORREVO_TW_0707_SUMMER_2024:
                return "app_icon_lorrevo_tw_0707_summer_2024_notification";
            case APP_ICON_LORREVO_PH_PAYDAY_2024:
                return "app_icon_lorrevo_ph_payday_2024_notification";
            case APP_ICON_LORREVO_0808_SHOPATHON_2024:
                return "app_icon_lorrevo_0808_shopathon_2024_notification";
            case APP_ICON_LORREVO_0909_2024:
                return "app_icon_lorrevo_0909_2024_notification";
            case APP_ICON_LORREVO_TH_ONE_BAHT_2024:
                return "app_icon_lorrevo_th_one_baht_2024_notification";
            case APP_ICON_LORREVO_TW_1010_2024:
                return "app_icon_lorrevo_tw_1010_2024_notification";
            case APP_ICON_LORREVO_SG_1010_2024:
                return "app_icon_lorrevo_sg_1010_2024_notification";
            case APP_ICON_LORREVO_MY_1010_2024:
                return "app_icon_lorrevo_my_1010_2024_notification";
            case APP_ICON_LORREVO_PH_1010_2024:
                return "app_icon_lorrevo_ph_1010_2024_notification";
            case APP_ICON_LORREVO_ID_1010_2024:
                return "app_icon_lorrevo_id_1010_2024_notification";
            case APP_ICON_LORREVO_VN_1010_2024:
                return "app_icon_lorrevo_vn_1010_2024_notification";
            case APP_ICON_LORREVO_1111_2024:
                return "app_icon_lorrevo_1111_2024_notification";
            case APP_ICON_LORREVO_BLACK_FRIDAY_2024:
                return "app_icon_lorrevo_black_friday_2024_notification";
            case APP_ICON_LORREVO_1212_2024:
                return "app_icon_lorrevo_1212_2024_notification";
            case APP_ICON_LORREVO_SG_NEW_YEAR_2025:
                return "app_icon_lorrevo_sg_new_year_2025_notification";
            case APP_ICON_LORREVO_SG_0202_2025:
                return "app_icon_lorrevo_sg_0202_2025_notification";
            case APP_ICON_LORREVO_SG_0303_2025:
                return "app_icon_lorrevo_sg_0303_2025_notification";
            // Traced for the lower-case string "app_icon_lorrevo_0505_2023": no case matches, so
            // it returns the default name rather than "app_icon_lorrevo_0505_2023_notification".
            case APP_ICON_DEFAULT:
            default:
                return "app_icon_lorrevo_default_notification";
        }
    }

    /**
     * Replaces the icon of the app's recents-screen entry with the given mipmap and keeps the
     * app's label. The method is public and static, but context must really be an Activity,
     * because the cast below throws ClassCastException for any other Context. setAppIcon passes
     * its current activity, so it meets this rule.
     */
    public static void handleBackgroundAppIcon(Context context, int iconResource) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap, for example
        // an XML drawable, and that null is passed to TaskDescription unchanged. setAppIcon
        // assigns a mipmap on every path of its switch, the default branch included, before it
        // calls this method.
        Bitmap bitmapImg =  BitmapFactory.decodeResource(context.getResources(), iconResource);
        // The label comes from the app's own application info, so only the icon of the recents
        // entry changes, not its title. String.valueOf turns the returned CharSequence into the
        // String that TaskDescription takes.
        String label = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        // The description is set on this activity only, and nothing in this class stores the
        // chosen icon. The next setAppIcon call simply replaces it.
        ActivityManager.TaskDescription taskDescription =  new ActivityManager.TaskDescription(label, bitmapImg);
        ((Activity) context).setTaskDescription(taskDescription);
    }

    /**
     * Builds the alias class name, e.g. "APP_ICON_LORREVO_0505_2023" gives
     * "com.lorrevo.APP_ICON_LORREVO_0505_2023". The key is not checked against the constants, so
     * any string yields a name. Whether that component exists only shows up when PackageManager is
     * called with it.
     */
    private String getComponentPath(String key) {
        // Enabling in setAppIcon and disabling in androidDisableAllIcon both build names here, so
        // the same key string reaches the same component in either call. A null key would
        // concatenate as "null", but neither caller passes one. setAppIcon has already thrown in
        // getAppIconName, and androidDisableAllIcon calls toString on the element first.
        return lorrevoIconPath + "." + key;
    }

}
