package com.ixrovex.android.rennerix.billing;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    public static final String TAG = Security.class.getSimpleName();

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Verifies that the data was signed with the given signature.
     * Missing signed data or a missing or empty signature fails.
     * @param base64PublicKey the base64-encoded public key to use for verifying.
     * @param signedData the signed string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {

        // A null public key is not checked here; it goes on to the decoder.
        if (signedData == null || signature == null || signature.isEmpty()) {
            return false;
        }
        // A malformed key throws IllegalArgumentException instead of returning false.
        PublicKey key = generatePublicKey(base64PublicKey);
        boolean verified = verify(key, signedData, signature);

        return verified;
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     * @param encodedPublicKey Base64-encoded public key
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        // Base64.DEFAULT ignores line breaks, so a key wrapped over several lines decodes the
        // same.
        byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);

        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            // The key must be DER-encoded X.509 SubjectPublicKeyInfo, not a bare RSA modulus and
            // exponent.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException("Invalid algorithm exception", e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException("Invalid key specification.", e);
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data. Returns true if the data is correctly signed.
     *
     * @param publicKey public key used for verifying
     * @param signedData signed data
     * @param signature base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, so non-ASCII data verifies only if the
            // signer used the same encoding.
            sig.update(signedData.getBytes());
            // A signature that is not valid Base64 makes decode throw IllegalArgumentException
            // rather than return false.
            if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is guaranteed to be available.
            throw new RuntimeException("Invalid algorithm", e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("Invalid public key", e);
        } catch (SignatureException e) {
            // Thrown for a malformed signature value, so callers see an exception instead of
            // false.
            throw new IllegalStateException("Signature exception", e);
        }
    }
}
