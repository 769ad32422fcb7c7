/*
 * Stand-in for the ReYun ad-tracking SDK's constants (the SDK and its server can't be had here).
 */
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
