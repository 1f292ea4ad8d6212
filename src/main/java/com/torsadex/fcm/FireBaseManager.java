package com.torsadex.fcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Checks and starts the default Firebase app, whose values come from the google_* string
 * resources.
 */
public class FireBaseManager {

    public boolean isFireBaseInitialized(Context context) {
        // True once any Firebase app has been initialized, not only the default one.
        return !FirebaseApp.getApps(context).isEmpty();
    }

    public void initializeFireBase(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
