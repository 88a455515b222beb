package com.nornezo.frescoimagefetchermodule;

/**
 * Module base of the Fresco image module: the same context / init state as the other SDK modules.
 */
public class IModule extends com.nornezo.module.IModule {
}
