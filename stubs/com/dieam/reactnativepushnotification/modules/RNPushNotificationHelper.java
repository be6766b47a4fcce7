// Stand-in for the react-native-push-notification library's helper (not served as a Java package):
// the name of the drawable its notifications use as small icon.
package com.dieam.reactnativepushnotification.modules;

public class RNPushNotificationHelper {
    public static String AppIconRef = "app_icon_lorrevo_default_notification";
}
