/*
 * Abstract contract between the game's Lua side and an SDK bridge. Results go back to Lua through
 * CallFunctionInterface callbacks rather than return values, with getSDKName the one method
 * returning a value. The lifecycle methods mirror the Activity's, so the host activity can forward
 * its own callbacks to the delegate.
 */
package com.peltetro.sdkInterface;

import android.app.Activity;
import android.content.Intent;

/**
 * What the game's Lua side calls on an SDK bridge.
 */
public abstract class SDKDelegateAbstract {
    /**
     * Protected and left for subclasses to set and read; it starts false.
     */
    protected boolean isDelegateInited;

    public abstract void initDelegate(Activity pActivity);

    public abstract void setLogoutCallBackFunc(CallFunctionInterface logoutCallbackFunc);

    public abstract void bindLoginCallback(CallFunctionInterface callbackFunc);

    public abstract void setNewUserGuideFinished();

    public abstract void gameExit(CallFunctionInterface luaCallbackFuncObj);

    public abstract void realgameExit(CallFunctionInterface realExit);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void sdkDestroy();

    public abstract void handleIntent(Intent intent);

    public abstract void showFloatingBar(int isTop);

    /**
     * x and y are floats passed straight from the caller; the contract gives them no unit.
     */
    public abstract void doSdkLogin(CallFunctionInterface luaCallbackFuncObj, float x, float y);

    public abstract void doSdkLogout(CallFunctionInterface luaCallbackFuncObj);

    /**
     * productIds is a single string, unlike the list taken by PaymentManager.getPriceByProductId.
     */
    public abstract void getSdkPriceByProductIds(CallFunctionInterface luaCallbackFuncObj, String productIds);

    public abstract void setRoleData(RoleInfo roleData);

    /**
     * Ten string arguments in a fixed order; every value, including levels and balance, is text,
     * so callers must keep the positions aligned.
     */
    public abstract void setUserInfo(String userId, String userName, String roleId, String roleName, String roleLevel,
                                     String serverId, String serverName, String vipLevel, String balance, String eventType);

    public abstract void getLocalAndCurrency(CallFunctionInterface luaCallbackFuncObj);

    public abstract void buy(GoodItemInfo goodInfo, CallFunctionInterface buyLuaCallBackFuncObj);

    public abstract void doSdkBindAccount(CallFunctionInterface luaCallbackFuncObj, String serverid, String playername, String playerId,
                                          String bindAccountEx);

    public abstract void showUserCenter(CallFunctionInterface callBackFuncObj);

    public abstract void doSdkUserUpgrade(CallFunctionInterface lua);

    public abstract void doSdkSwitchAccount(CallFunctionInterface sdkSwitchAccountCallback);

    public abstract void onDestroy();

    public abstract String getSDKName();

    /**
     * Mirrors Activity.onActivityResult so results of screens opened by the SDK can be passed back
     * in.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The share and invite methods take plain strings rather than the ShareManager or
     * InviteManager request objects.
     */
    public abstract void shareToFacebook(String link, String caption, String message, String pictureUrl, CallFunctionInterface lua);

    public abstract void inviteToFacebook(String message, String actionTitle, String actionName, CallFunctionInterface lua);

    public abstract void inviteToWechat(String content, String actionTitle, CallFunctionInterface cfi);

    public abstract void shareToWechat(String title, String text, String actionTitle, String actionName, CallFunctionInterface cfi);
}
