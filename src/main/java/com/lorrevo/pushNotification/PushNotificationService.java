/*
 * Extends the React Native push listener so that each incoming message, after the base class
 * handles it, may report an "IMPRESSION" status for its msgId to an inbox-update endpoint. Whether
 * to report depends on values stored with Hawk (a tracking flag, inbox type, device id and domain)
 * and on whether the app is in the foreground. Hawk must be built before any of these reads, so
 * each entry point builds it first. The report is sent asynchronously through RetrofitClient as an
 * encrypted body, and both its response and any failure are ignored.
 */
package com.lorrevo.pushNotification;

import android.app.ActivityManager;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationListenerService;
import com.google.firebase.messaging.RemoteMessage;
import com.orhanobut.hawk.Hawk;
import com.lorrevo.MainActivity;
import com.lorrevo.api.EncryptedObject;
import com.lorrevo.api.EncryptedResponse;
import com.lorrevo.api.RetrofitClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationService extends RNPushNotificationListenerService {

    /**
     * Builds Hawk only when it is not built yet, and just prints an exception so that creating the
     * service never fails on storage setup.
     */
    public PushNotificationService() {
        try {
            if (!Hawk.isBuilt()){
                Hawk.init(this).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Hawk.init(this).build();

        // Only messages that pass every check in isEnablePushTracking produce a network call.
        if(isEnablePushTracking()) {
            postInboxUpdate(remoteMessage);
        }
    }

    /**
     * A missing key reads as its default (false or ""), so a setting that was never stored
     * disables tracking rather than causing an error.
     */
    private boolean isEnablePushTracking() {
        try {
            if (!Hawk.isBuilt()){
                Hawk.init(this).build();
            }
            if(!Hawk.get("isEnablePushTracking",false))
                return false;

            // Two separate foreground checks run here, the app's own active flag and the process
            // importance, and either one alone suppresses tracking.
            if(MainActivity.isAppActive()) {
                return false;
            }

            if(applicationInForeground())
                return false;

            if(Hawk.get("inboxType","").equals(""))
                return false;

            if(Hawk.get("x-device-id","").equals(""))
                return false;

            if(Hawk.get("domain","").equals(""))
                return false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Tracking is assumed enabled when the stored settings cannot be read
            return true;
        }
    }

    private void postInboxUpdate(RemoteMessage remoteMessage){
        EncryptedObject obj = new EncryptedObject();
        try {
            if (!Hawk.isBuilt()){
                Hawk.init(this).build();
            }

            obj.addParam("inboxType",Hawk.get("inboxType",""));

            // The endpoint takes a list, so the single msgId is wrapped in a one-element list.
            List<String> msgIds = new ArrayList<>();
            if(remoteMessage != null) {
                if (remoteMessage.getData() != null) {
                    // A message with no msgId, or with an empty one, sends nothing at all.
                    if(remoteMessage.getData().get("msgId") != null && !remoteMessage.getData().get("msgId").isEmpty()) {
                        msgIds.add(remoteMessage.getData().get("msgId"));
                        obj.addParam("msgIds", msgIds);
                        obj.addParam("status", "IMPRESSION");

                        // The IV and the body come from the same object and must be read after all
                        // parameters are added. enqueue returns at once, and the empty callbacks
                        // discard the result.
                        RetrofitClient.INSTANCE.getMtelApiService().postInboxUpdate(obj.getEncryptedIV(), obj.getEncryptedRequestBody()).enqueue(new Callback<EncryptedResponse>() {
                            @Override
                            public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<EncryptedResponse> call, Throwable t) {

                            }
                        });
                    }
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the first process named after the package has any importance other than
     * foreground. It returns false when the list is null or holds no such process.
     */
    private boolean isAppInBackground() {
        boolean isInBackground = false;
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Only the first process with this app's name is checked
                if (processInfo.processName.equals(getPackageName())) {
                    if(processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                    break;
                }
            }
        }
        return isInBackground;
    }

    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();

        // Only the first entry of the running-process list is examined. The app counts as
        // foreground only if that entry is this package with foreground importance, and a null
        // list gives false.
        if (services != null && services.get(0).processName
                .equalsIgnoreCase(getPackageName()) && services.get(0).importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){

            return true;
        }
        else
            return false;
    }
}
