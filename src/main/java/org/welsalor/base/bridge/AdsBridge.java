package org.welsalor.base.bridge;

/**
 * Ad services; ActivityHelper keeps the bridge but this app shows no ads, so it calls nothing on it.
 */
public interface AdsBridge {
}
