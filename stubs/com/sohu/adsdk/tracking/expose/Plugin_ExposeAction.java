// Stand-in for the Sohu ad SDK's tracking constants (com.sohu.adsdk.tracking.expose): the report actions.
package com.sohu.adsdk.tracking.expose;

public enum Plugin_ExposeAction {
    EXPOSE_SHOW
}
