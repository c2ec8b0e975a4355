/*
 * Computes the signing certificate's fingerprint from the package manager. It reads the first
 * signature, hashes it with SHA-1 and writes each digest byte as two upper-case hex digits joined
 * by colons. A missing package or missing algorithm is printed and returned as null.
 */
package com.ralvotec.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyConstants {

    /**
     * SHA-1 of the app's first signing certificate as colon-separated upper-case hex, e.g.
     * "0A:1B:...". Null when the package carries no certificate.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The colon goes before every byte but the first, so a 20-byte SHA-1 digest yields
                // 20 hex pairs and 19 colons.
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
