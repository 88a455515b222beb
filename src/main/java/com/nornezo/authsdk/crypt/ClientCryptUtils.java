package com.nornezo.authsdk.crypt;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (X.509 encoded, as sent by login): requests are encrypted with
 * it, answers (encrypted by the server with its private key) are opened with it. Data longer than
 * one RSA block goes block by block.
 */
public class ClientCryptUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static RSAPublicKey publicKey(byte[] key) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {
        RSAPublicKey pub = publicKey(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, pub);
        // PKCS#1 v1.5 padding takes 11 bytes of each block
        return doBlocks(cipher, content, pub.getModulus().bitLength() / 8 - 11);
    }

    public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
        RSAPublicKey pub = publicKey(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, pub);
        return doBlocks(cipher, content, pub.getModulus().bitLength() / 8);
    }

    private static byte[] doBlocks(Cipher cipher, byte[] content, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] block : CryptUtils.splitArray(content, blockSize)) {
            out.write(cipher.doFinal(block));
        }
        return out.toByteArray();
    }
}
