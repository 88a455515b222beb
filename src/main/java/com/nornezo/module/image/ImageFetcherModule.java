package com.nornezo.module.image;

import android.content.Context;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.IModule;

/**
 * The SDK's image module; images are loaded through Fresco, set up by FrescoImageFetcherModule.
 */
public class ImageFetcherModule extends IModule {

    private static ImageFetcherModule instance;

    private ImageFetcherModule() {
    }

    public static ImageFetcherModule getInstance() {
        synchronized (ImageFetcherModule.class) {
            if (instance == null) {
                instance = new ImageFetcherModule();
            }
            return instance;
        }
    }

    public void init(Context context) {
        if (isInited()) {
            return;
        }
        setContext(context);
        FrescoImageFetcherModule.getInstance().init(context);
        setInited(true);
    }
}
