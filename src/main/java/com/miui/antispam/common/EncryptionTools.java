package com.miui.antispam.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Makes the AES key for pending reports, and RSA-wraps a report with the public key that the
 * asset "rsapubkey" holds as Base64 of its X.509 encoding.
 */
public class EncryptionTools {
    private final RSAPublicKey mPublicKey;

    private EncryptionTools(RSAPublicKey publicKey) {
        mPublicKey = publicKey;
    }

    /**
     * A new random 128-bit AES key as Base64 text.
     */
    public static String getAESKeyPlaintext() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static EncryptionTools getInstance(InputStream publicKey) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = publicKey.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] der = Base64.decode(out.toByteArray(), Base64.DEFAULT);
            return new EncryptionTools((RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(der)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            publicKey.close();
        }
    }

    /**
     * RSA in blocks as long as PKCS#1 padding allows; the joined cipher blocks as Base64 text.
     */
    public String encode(String plain) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
            byte[] data = plain.getBytes("UTF-8");
            int block = mPublicKey.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
