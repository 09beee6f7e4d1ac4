/*
 * Callback that takes a clicked soundmark string and returns a string.
 */
package com.zenbedor.yiya.adapter;

public interface SoundmarkClickCallback {

    public abstract String clicked(String soundmark);
}
