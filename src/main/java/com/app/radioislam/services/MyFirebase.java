/*
 * Firebase Cloud Messaging service that receives new device tokens and incoming messages, and
 * passes both straight to the base class without storing or showing anything.
 */
package com.app.radioislam.services;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebase extends FirebaseMessagingService{

    @Override
    public void onNewToken(@NonNull String s) {
        /*
        * Received Device Token
        * */
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {

      super.onMessageReceived(message);


    }

}
