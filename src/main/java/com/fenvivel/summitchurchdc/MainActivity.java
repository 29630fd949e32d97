package com.fenvivel.summitchurchdc;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run first: it reads config.xml, which sets launchUrl.
        super.onCreate(savedInstanceState);
        // config.xml's <content src>, index.html when it names none
        loadUrl(launchUrl);
    }
}
