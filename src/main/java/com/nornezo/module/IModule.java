package com.nornezo.module;

import android.content.Context;

/**
 * Base of the SDK modules: holds the context a module was set up with and whether its init has
 * run.
 */
public class IModule {

    private Context context;
    private boolean inited = false;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void unInit() {
        inited = false;
    }
}
