package com.garnetix.utils;

/**
 * Marks a class whose names must survive code shrinking.
 */
public interface NotProguard {
}
