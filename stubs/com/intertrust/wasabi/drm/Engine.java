// Stand-in for the Intertrust Wasabi DRM SDK engine com.intertrust.wasabi.drm.Engine. There is no
// licence service here: personalisation is local and succeeds, but every service token is refused
// (the licence transaction ends with a negative result and the call throws).
package com.intertrust.wasabi.drm;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    /** Result code of a refused licence transaction. */
    public static final int ERROR_LICENSE_REFUSED = -100001;

    private static boolean personalized;
    private final List<TransactionListener> listeners = new ArrayList<TransactionListener>();

    public Engine() throws ErrorCodeException {
    }

    public void addTransactionListener(TransactionListener listener) {
        listeners.add(listener);
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void personalize(String token) throws ErrorCodeException {
        personalized = true;
    }

    public void processServiceToken(String token) throws ErrorCodeException {
        for (TransactionListener l : listeners) {
            l.onTransactionBegin(TransactionType.LICENSE_ACQUISITION);
        }
        throw new ErrorCodeException(ERROR_LICENSE_REFUSED, "licence refused");
    }

    public void destroy() {
        listeners.clear();
    }
}
