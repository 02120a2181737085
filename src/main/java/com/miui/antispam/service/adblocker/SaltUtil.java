package com.miui.antispam.service.adblocker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Signs a request: the MD5 hex of its parameters in list order, each written as name=value and
 * followed by '&', then the key.
 */
public class SaltUtil {

    public static String getSignFromParams(List<NameValuePair> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair param : params) {
            sb.append(param.getName()).append('=').append(param.getValue()).append('&');
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
