/*
 * Adapts the game's SDK interface to the Garnetix platform. Each request method calls a platform
 * manager and turns its outcome into a string sent back through a CallFunctionInterface.
 * initDelegate must run first, because it stores the activity that every request and toast uses
 * and starts platform init. Callbacks for login, logout, purchase and account switch are kept in
 * static fields so later platform events can reach them. Some results are posted through handler;
 * others are delivered directly on the thread the platform calls back on.
 */
package com.peltetro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.entity.User;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.AdditionalHandler;
import com.garnetix.event.handler.InviteHandler;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.event.handler.SwitchUserHandler;
import com.garnetix.event.handler.ThiredPlatFormHandler;
import com.garnetix.event.handler.UserLoginHandler;
import com.garnetix.event.handler.UserLogoutHandler;
import com.garnetix.event.handler.UserUpgradeHandler;
import com.garnetix.manager.InviteManager;
import com.garnetix.manager.PaymentManager;
import com.garnetix.manager.ShareManager;
import com.garnetix.manager.UserManager;
import com.peltetro.sdkInterface.CallFunctionInterface;
import com.peltetro.sdkInterface.GoodItemInfo;
import com.peltetro.sdkInterface.RoleInfo;
import com.peltetro.sdkInterface.SDKDelegateAbstract;

import java.util.ArrayList;

public class SDKDelegate extends SDKDelegateAbstract {
    /**
     * Set by doSdkLogin and also called by doSdkSwitchAccount to report the newly logged-in user,
     * so it carries over between the two flows.
     */
    private static CallFunctionInterface _luaLogInFuncObj;
    private static CallFunctionInterface _luaBindAccountFuncObj;
    /**
     * Static and set only in initDelegate. Every platform request and toast in this class uses it.
     */
    private static Activity mainActivity;
    /**
     * Created with the constructing thread's Looper, which the no-argument Handler constructor
     * requires to exist. initDelegate replaces it with a main-looper handler only after a
     * successful init, so posts made before then run on the constructing thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the latest buy callback. OnPayComplete reports to whatever is stored here when a
     * payment finishes.
     */
    private static CallFunctionInterface buyLuaCallBackFuncObj;
    /**
     * Written by both setLogoutCallBackFunc and doSdkLogout; the most recent call wins.
     */
    private static CallFunctionInterface _luaLogoutFuncObj;
    private static CallFunctionInterface sdkSwitchAccountLuaCallback;


    @Override
    public void initDelegate(Activity pActivity) {
        mainActivity = pActivity;
        isDelegateInited = true;

        // Init completes asynchronously, so requests made before onPlatformInitComplete still use
        // the original handler.
        GarnetixPlatform.init(mainActivity, new GarnetixPlatform.PlatformInitCompleteCallback() {
            @Override
            public void onPlatformInitComplete(int code) {
                if (code != SUCCESS) {
                    Log.e("MainActivity", "GarnetixSDK Init Failed.");
                } else {
                    Log.i("MainActivity", "GarnetixSDK Init Success.");
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        });

    }

    @Override
    public void setLogoutCallBackFunc(CallFunctionInterface logoutCallbackFunc) {
        this._luaLogoutFuncObj = logoutCallbackFunc;
    }

    @Override
    public void bindLoginCallback(CallFunctionInterface callbackFunc) {
        this._luaBindAccountFuncObj = callbackFunc;
    }

    @Override
    public void setNewUserGuideFinished() {
        return;
    }

    @Override
    public void gameExit(CallFunctionInterface luaCallbackFuncObj) {
		// Reports "success" at once without asking the platform; a null callback is skipped.
		if(luaCallbackFuncObj!=null){
			luaCallbackFuncObj.callBack("success");
		}

    }

    @Override
    public void realgameExit(CallFunctionInterface realExit) {
		if(realExit!=null){
				realExit.callBack("success");
		}
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }


    @Override
    public void onStart() {
        // Activity start and stop are forwarded to the platform. onPause, onResume and onRestart
        // do nothing.
        GarnetixPlatform.getInstance().onActivityStart();
    }

    @Override
    public void onStop() {
        GarnetixPlatform.getInstance().onActivityStop();
    }

    @Override
    public void sdkDestroy() {
    }

    @Override
    public void handleIntent(Intent intent) {
    }


    @Override
    public void showFloatingBar(int isTop) {
        return;
    }

    /**
     * The x and y coordinates are not used. A fast login is requested, and its outcome goes to the
     * stored login callback.
     */
    @Override
    public void doSdkLogin(final CallFunctionInterface luaCallbackFuncObj, float x, float y) {
        _luaLogInFuncObj = luaCallbackFuncObj;
        GarnetixPlatform.getInstance().getUserManager().requestFast(mainActivity, new UserLoginHandler() {
            @Override
            protected void onLoginSuccess(final User user) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // The success message is "userId|userType|token", for example "1001|guest|t0k". It
                // is sent directly on the platform's callback thread, not through handler.
                String msg = user.getUserId() + "|" + user.getUserType() + "|" + user.getToken();
                Log.d(TAG, "登录成功;msg===");
                _luaLogInFuncObj.callBack(msg);
            }

            @Override
            protected void onUserCancel() {
                // Cancel and failure both report the plain string "error".
                _luaLogInFuncObj.callBack("error");
            }

            @Override
            protected void onLoginFailed() {
                _luaLogInFuncObj.callBack("error");
            }
        });
    }

    @Override
    public void doSdkLogout(CallFunctionInterface luaCallbackFuncObj) {
        _luaLogoutFuncObj = luaCallbackFuncObj;
        GarnetixPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
            @Override
            protected void onLogoutSuccess(User user) {
                // Logout success is posted through handler, and skipped if no logout callback is
                // stored by then.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (_luaLogoutFuncObj != null) {
                            _luaLogoutFuncObj.callBack("logoutSuccess");
                        }
                    }
                });


            }

            @Override
            protected void onUserNotLogin() {
                // When no user is logged in, only a toast is shown and the logout callback is not
                // invoked.
                showToast("You haven't Loged in.");
            }
        });
    }

    @Override
    public void getSdkPriceByProductIds(CallFunctionInterface luaCallbackFuncObj,String productIds) {

        // Ids are separated by "|", so "gem1|gem2" gives [gem1, gem2], and an empty string yields
        // one empty id. The price data from getPriceByProductId goes back unchanged.
        String[] ids = productIds.split("\\|");
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
            arrayList.add(ids[i]);
        }
        
        luaCallbackFuncObj.callBack(GarnetixPlatform.getInstance().getPaymentManager().getPriceByProductId(arrayList));

    }

    @Override
    public void setRoleData(RoleInfo roleData) {
        // Binds only when the kingdom is set and is not "0"; a role without a server is ignored.
        if (roleData.getKingdom() != null && !"0".equals(roleData.getKingdom())) {
            GarnetixPlatform.getInstance().getUserManager().bindGameUserInfo(new UserManager.GameUserInfo()
                    .setServerId(roleData.getKingdom()).setUsername(roleData.getPlayerName()).setUserId(roleData.getPid()));
        }
    }

    @Override
    public void setUserInfo(String userId, String userName, String roleId, String roleName, String roleLevel,
                            String serverId, String serverName, String vipLevel, String balance, String eventType) {
        "createRole".equals(eventType);
    }

    @Override
    public void getLocalAndCurrency(final CallFunctionInterface luaCallbackFuncObj) {

        // Success is posted through handler, while failure and cancel answer "error" directly on
        // the platform's thread.
        GarnetixPlatform.getInstance().getAdditionalManager().requestAdditional(mainActivity, new AdditionalHandler() {
            @Override
            protected void getAdditionalSuccess(final String data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        luaCallbackFuncObj.callBack(data);
                    }
                });
            }

            @Override
            protected void getAdditionalFailed() {
                luaCallbackFuncObj.callBack("error");
            }

            @Override
            protected void onCancel() {
                luaCallbackFuncObj.callBack("error");
            }
        });
    }

    @Override
    public void buy(GoodItemInfo goodInfo, CallFunctionInterface buyLuaCallBackFuncObj) {

        this.buyLuaCallBackFuncObj = buyLuaCallBackFuncObj;
        String price = goodInfo.getMoneyAmount();
        String productId = goodInfo.getProductId();
        final String productName = goodInfo.getProductName();
        PaymentManager.PaymentRequest paymentRequest = new PaymentManager.PaymentRequest();
        paymentRequest.setGameExtra(goodInfo.getSign());
        paymentRequest.setProductId(productId);
        paymentRequest.setProductName(productName);
        // The price must parse as a float: "4.99" gives 4.99f, but non-numeric text throws
        // NumberFormatException before any request is made. Currency is fixed to USD and the game
        // coin amount to 1.0.
        paymentRequest.setAmount(Float.parseFloat(price));
        paymentRequest.setGameCoinAmount(1.0f);
        paymentRequest.setCurrency("USD");
        paymentRequest.setServerId(goodInfo.getKid());
        paymentRequest.setGameUsername(goodInfo.getGameUserName());
        paymentRequest.setGameUserId(goodInfo.getGamePid());

        GarnetixPlatform.getInstance().getPaymentManager().requestPay(mainActivity, paymentRequest, new PaymentHandler() {
            @Override
            protected void onPaymentSuccess(PaymentEvent paymentEvent) {
                // Status codes for the game: "0" means paid, "2" means cancelled by the user, and
                // "1" covers payment failure, an unusable token and a server error.
                OnPayComplete("0");
            }

            @Override
            protected void onUserCancel() {
                OnPayComplete("2");
            }

            @Override
            protected void onPaymentFailed() {
                OnPayComplete("1");
            }

            @Override
            protected void onUserTokenUnavailable() {
                OnPayComplete("1");
            }

            @Override
            protected void onServerError() {
                OnPayComplete("1");
            }
        });
    }

    public void OnPayComplete(String status) {

        // Nothing is reported if no buy callback has been stored.
        if (buyLuaCallBackFuncObj != null) {
            buyLuaCallBackFuncObj.callBack(status);
        }
    }

    @Override
    public void doSdkBindAccount(CallFunctionInterface luaCallbackFuncObj, String serverid, String playername, String playerId,
                                 String bindAccountEx) {
        // Only the server id, player name and player id are passed to the platform.
        GarnetixPlatform.getInstance().getUserManager().bindGameUserInfo(new UserManager.GameUserInfo().setServerId(serverid).setUsername(playername).setUserId(playerId));
    }

    @Override
    public void showUserCenter(CallFunctionInterface callBackFuncObj) {
        // Opens the same upgrade flow as doSdkUserUpgrade, but with empty outcome handlers, so its
        // result has no effect here.
        GarnetixPlatform.getInstance().getUserManager().requestUpgrade(mainActivity, new UserUpgradeHandler() {
            @Override
            protected void onUpgradeSuccess(User user) {

            }

            @Override
            protected void onUpgradeFailed() {

            }

            @Override
            protected void onUserCancel() {

            }
        });

    }


    @Override
    public void doSdkUserUpgrade(final CallFunctionInterface lua) {

        GarnetixPlatform.getInstance().getUserManager().requestUpgrade(mainActivity, new UserUpgradeHandler() {
            @Override
            protected void onUpgradeSuccess(final User user) {
                // Success is posted through handler. It sends the same "userId|userType|token"
                // string as login and shows a toast with the display name and extra data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lua.callBack(user.getUserId() + "|" + user.getUserType() + "|" + user.getToken());
                        Toast.makeText(mainActivity, user.getDisplayName() + "--" + user.getExtraData() + " Login Successed.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            protected void onUpgradeFailed() {
                // Failure and cancel answer "error" directly, without going through handler.
                lua.callBack("error");
            }

            @Override
            protected void onUserCancel() {
                lua.callBack("error");
            }
        });
    }

    @Override
    public void doSdkSwitchAccount(CallFunctionInterface sdkSwitchAccountCallback) {
        sdkSwitchAccountLuaCallback = sdkSwitchAccountCallback;
        // A new user is reported through the login callback, while the old user's logout goes to
        // the switch callback. Cancel and failure only show a toast.
        GarnetixPlatform.getInstance().getUserManager().requestSwitchUser(mainActivity, new SwitchUserHandler() {
            @Override
            protected void onNewUserLogin(final User user) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = user.getUserId() + "|" + user.getUserType() + "|" + user.getToken();
                        _luaLogInFuncObj.callBack(msg);
                        Toast.makeText(mainActivity, user.getDisplayName() + " Login Successed.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            protected void onOldUserLogout(User user) {
                // Called directly on the platform's thread, not posted through handler.
                sdkSwitchAccountLuaCallback.callBack("logoutSuccess");
            }

            @Override
            protected void onUserCancel() {
                showToast("User Canceled SwitchUser.");
            }

            @Override
            protected void onLoginFailed() {
                showToast("Switch User Failed.");
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        GarnetixPlatform.release();
    }

    @Override
    public String getSDKName() {
        return "garnetix";
    }

    private static final String TAG = "ContentValues";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on to the platform unchanged.
        GarnetixPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareToFacebook(String link, String caption, String message, String pictureUrl, final CallFunctionInterface lua) {
        // App name and data are fixed strings; link, caption, message and picture come from the
        // caller.
        ShareManager.ShareRequest request = new ShareManager.ShareRequest().setAppName("Game Of Biology").setCaption(caption).setData("data").setMessage(message).setPictureLink(pictureUrl).setTargetLink(link);
        // Each share outcome maps to one string: success, failed, disabled, notSupport or
        // canceled.
        GarnetixPlatform.getInstance().getShareManager().requestShare(mainActivity, "Facebook", request, new ThiredPlatFormHandler() {
            @Override
            protected void onSuccess(String data) {
                Log.e("", "分享成功");
                lua.callBack("success");
            }

            @Override
            protected void onFailed() {

                lua.callBack("failed");
            }

            @Override
            protected void onPlatformDisabled() {
                lua.callBack("disabled");
            }

            @Override
            protected void onPlatformNotSupport() {
                lua.callBack("notSupport");
            }

            @Override
            protected void onCancel() {

                lua.callBack("canceled");
            }
        });


    }

    @Override
    public void inviteToFacebook(String message, String actionTitle, String actionName, final CallFunctionInterface lua) {

        InviteManager.InviteRequest request = new InviteManager.InviteRequest();
        // Caption and message are fixed here, so the message and action parameters do not reach
        // the request.
        request.setCaption("Invite");
        request.setMessage("Play With Me!");
        GarnetixPlatform.getInstance().getInviteManager().requestInvite(mainActivity, "Facebook", request, new InviteHandler() {
            @Override
            protected void onUserCancel() {
                // Each invite outcome shows a toast and then reports canceled, success or failed.
                Toast.makeText(mainActivity, "User Canceled!", Toast.LENGTH_LONG).show();
                lua.callBack("canceled");
            }

            @Override
            protected void onInviteSuccess(String info) {
                Log.e("", "邀请成功");
                Toast.makeText(mainActivity, "Invite Success!", Toast.LENGTH_LONG).show();
                lua.callBack("success");
            }

            @Override
            protected void onInviteFailed() {
                Log.e("", "邀请失败");
                Toast.makeText(mainActivity, "Invite Failed!", Toast.LENGTH_LONG).show();
                lua.callBack("failed");
            }
        });
    }

    @Override
    public void inviteToWechat(final String content, String actionTitle, final CallFunctionInterface cfi) {
    }

    @Override
    public void shareToWechat(final String title, final String text, String actionTitle, String actionName, CallFunctionInterface cfi) {
    }

    protected void showToast(final String msg) {
        // Posting lets callers on any thread request a toast; it then runs on handler's Looper.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
