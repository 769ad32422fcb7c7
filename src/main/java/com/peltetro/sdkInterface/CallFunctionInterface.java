package com.peltetro.sdkInterface;

/**
 * A Lua callback handed in by the game's Lua side.
 */
public interface CallFunctionInterface {
    void callBack(String result);
}
