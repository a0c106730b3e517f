/*
 * Checks SignUtils.sign against the JDK. A signature made from a freshly generated RSA private
 * key, passed as Base64 of its encoded bytes, must verify as SHA1withRSA with the matching public
 * key. An empty key must give null instead of a signature.
 */
package com.jaldevex.leqingshenghuo.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

	@Test
	public void signatureVerifiesWithTheMatchingPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// The non-ASCII subject makes the test depend on the content being signed as UTF-8, as the
		// verifier reads it.
		String content = "partner=\"2088\"&subject=\"荔枝\"&total_fee=\"0.01\"";

		String sign = SignUtils.sign(content, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update(content.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
	}

	@Test
	public void anUnusableKeySignsNothing() {
		assertNull(SignUtils.sign("partner=\"2088\"", ""));
	}
}
