package com.garlevel.sdk.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class SignUtilsTest {

    @Test
    public void signatureVerifiesWithTheMatchingPublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String content = "out_trade_no=\"1001\"&subject=\"500钻石\"&total_fee=\"50\"";

        String signed = SignUtils.sign(content, Base64.encode(pair.getPrivate().getEncoded()));

        assertFalse(signed.contains("\n"));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(content.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(signed)));
    }

    @Test
    public void keyThatDoesNotDecodeGivesNull() {
        assertNull(SignUtils.sign("content", "bm90IGEga2V5"));
    }
}
