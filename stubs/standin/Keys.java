/*
 * Part of the backend stand-in (see BackendStandIn): the RSA key pair of the stand-in's sign-in session. Login hands
 * the public key to the client (X.509, Base64); the client encrypts its requests with it and opens the answers,
 * which the stand-in encrypts with the private key. Made fresh for each start, block by block as the client does.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

final class Keys {

    private static KeyPair pair;

    private Keys() {
    }

    static synchronized KeyPair pair() throws Exception {
        if (pair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            pair = generator.generateKeyPair();
        }
        return pair;
    }

    static String publicKey() throws Exception {
        return Base64.getEncoder().encodeToString(pair().getPublic().getEncoded());
    }

    /** Opens a request the client encrypted with the public key. */
    static byte[] open(byte[] content) throws Exception {
        return blocks(Cipher.DECRYPT_MODE, pair().getPrivate(), content, 128);
    }

    /** Seals an answer with the private key, for the client to open with the public one. */
    static byte[] seal(byte[] content) throws Exception {
        return blocks(Cipher.ENCRYPT_MODE, pair().getPrivate(), content, 117);
    }

    private static byte[] blocks(int mode, Key key, byte[] content, int size) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < content.length; i += size) {
            out.write(cipher.doFinal(Arrays.copyOfRange(content, i, Math.min(content.length, i + size))));
        }
        return out.toByteArray();
    }
}
