/*
 * Produces an RSA signature with SHA-1 over a string's UTF-8 bytes, using a PKCS#8 private key
 * supplied as Base64 text, and returns the signature Base64-encoded.
 */
package com.garlevel.sdk.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    public static String sign(String content, String privateKey) {
        String result = null;
        PrivateKey priKey = null;
        Signature signature = null;

        try {
            // privateKey is decoded with this package's Base64 class before being parsed as
            // PKCS#8.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            priKey = keyf.generatePrivate(priPKCS8);

            signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));

            result = Base64.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


}
