/*
 * Callback with separate success and failure notifications, each taking no arguments.
 */
package com.zenbedor.yiya.adapter;

public interface downloadCallback {
    public abstract void success();

    public abstract void failure();
}
