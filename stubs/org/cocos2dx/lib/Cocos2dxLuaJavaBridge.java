/*
 * Stand-in for the Cocos2d-x Lua bridge (no Lua runtime here): it logs, under the tag
 * "Cocos2dxLuaJavaBridge", each Lua handle and the string it would hand to Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int retainLuaFunction(int luaFunctionId) {
        Log.d(TAG, "retain " + luaFunctionId);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "release " + luaFunctionId);
        return 0;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + " " + value);
        return 0;
    }
}
