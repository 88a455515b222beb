package com.nornezo.module.datafetch;

import java.io.Serializable;

/**
 * A model that DataFetchModule fills from a response body. Subclasses need a no-argument
 * constructor and parse the body in createFromResponse.
 */
public class ObjectBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public void createFromResponse(String response) throws DataFetchException {
    }
}
