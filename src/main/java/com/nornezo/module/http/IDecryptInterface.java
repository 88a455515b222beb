package com.nornezo.module.http;

import java.util.Map;

/**
 * Encrypts request bodies and decrypts response bodies of a request.
 */
public interface IDecryptInterface {

    byte[] encrypt(byte[] content);

    String decrypt(Map<String, String> headers, byte[] content);
}
