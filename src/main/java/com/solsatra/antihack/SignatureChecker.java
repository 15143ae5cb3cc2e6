/*
 * Reads the app's signing-certificate fingerprint or its installing package name as strings.
 * getCertificate stores the given context in contextRef and chooses by type: 2 gives the SHA-256
 * fingerprint of the first signing certificate, 4 gives the installer package name, and any other
 * value gives an empty string. Both public readers use contextRef, so getCertificate must have run
 * first with a live context. A missing package, a bad certificate, an unknown digest or a null
 * installer each yield the literal string "null" rather than a null reference.
 */
package com.solsatra.antihack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {

    private static WeakReference<Context> contextRef = null;

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString sign-extends negative bytes, so byte -1 gives ffffffff and only its last
            // two digits, FF, are kept; a single digit is padded to two.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if(i < (arr.length - 1)) str.append(':');
        }
        // The colons added in the loop are stripped here, so the result is plain uppercase hex
        // with two characters per byte.
        return str.toString().replaceAll(":", "");
    }

    public static String getCertificate(Context context, int type) {
        contextRef = new WeakReference<>(context);

        String checkType = "";
        switch (type) {
            case 2:
                checkType = getCertificateFingerprint("SHA256");
                break;
            case 4:
                checkType = getInstallerPackage();
                break;
            default:
                break;
        }
        return checkType;
    }

    public static String getCertificateFingerprint(String type) {
        String digestString = null;
        try {
            Signature[] certificates = getSigningCertificates(contextRef.get());

            // Only the first certificate is hashed; an empty array throws
            // ArrayIndexOutOfBoundsException, which the catch below does not handle.
            Signature sig = certificates[0];
            byte[] signatureBytes = sig.toByteArray();

            ByteArrayInputStream is = new ByteArrayInputStream(signatureBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(is);

            MessageDigest md = MessageDigest.getInstance(type);
            // The digest covers the whole encoded certificate, not just its public key.
            byte[] publicKey = md.digest(c.getEncoded());
            digestString = byte2HexFormatted(publicKey);
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {

        }

        if (digestString == null) {
            digestString = "null";
        }
        return digestString;
    }

    public static String getInstallerPackage() {
        String installPackage = null;

        // Android 11 and later read InstallSourceInfo; earlier versions use
        // getInstallerPackageName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installPackage = contextRef.get().getPackageManager().getInstallSourceInfo(contextRef.get().getPackageName()).getInstallingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            installPackage = contextRef.get().getPackageManager().getInstallerPackageName(contextRef.get().getPackageName());
        }
        if (installPackage == null) {
            installPackage = "null";
        }
        return installPackage;
    }

    private static Signature[] getSigningCertificates(Context context)
            throws PackageManager.NameNotFoundException {
        // Android 9 and later read SigningInfo; older versions fall back to the GET_SIGNATURES
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = pkgInfo.signingInfo;
            // With several signers, the current APK signers are returned; with one, the
            // signing-certificate history is returned, so the first entry comes from that history.
            return signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners()
                    : signingInfo.getSigningCertificateHistory();
        }
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_SIGNATURES);
        return pkgInfo.signatures;
    }
}
