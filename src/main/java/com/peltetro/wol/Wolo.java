package com.peltetro.wol;

import android.content.Intent;
import android.os.Bundle;

import com.peltetro.sdk.SDKDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the chat bridge and the SDK bridge, and hands its life cycle on
 * to the SDK bridge.
 */
public class Wolo extends Cocos2dxActivity {
    private SDKDelegate sdkDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Rongyun.init(this);
        sdkDelegate = new SDKDelegate();
        sdkDelegate.initDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkDelegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkDelegate.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        sdkDelegate.onDestroy();
        super.onDestroy();
    }
}
