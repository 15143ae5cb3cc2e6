/*
 * Reports facts about the app's first signing certificate, or its installer, as strings.
 * getCertificate() stores the context in a static field, which getInstallerPackage() needs, so it
 * should be called first. It picks the result by type code: 0 to 2 give the MD5, SHA1 or SHA256
 * fingerprint, 3 gives the Base64 of the certificate bytes, and 4 gives the installer package. An
 * unknown code returns "", and most failures return the text "null".
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.Base64Coder;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {
	private static Context appContext;
	
	/**
	 * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept, and a
	 * single digit is zero-padded. For example, {0x0A, (byte) 0x80} gives "0A:80", and the final
	 * replace strips the colons to give "0A80".
	 */
	private static String byte2HexFormatted(byte[] arr) {
		StringBuilder str = new StringBuilder(arr.length * 2);
		for (int i = 0; i < arr.length; i++) {
			
			String h = Integer.toHexString(arr[i]);
			int l = h.length();
			if (l == 1)
				h = "0" + h;
			if (l > 2)
				h = h.substring(l - 2, l);
			
			str.append(h.toUpperCase());
			
			if (i < (arr.length - 1))
				str.append(':');
		}
		return str.toString().replaceAll(":", "");
	}
	
	public static String getCertificate(Context iContext, int type) {
		appContext = iContext;
		String cert = "";
		
		switch (type)
		{
			case 0:
				cert = getCertificateFingerprint("MD5");
				break;
			case 1:
				cert = getCertificateFingerprint("SHA1");
				break;
			case 2:
				cert = getCertificateFingerprint("SHA256");
				break;
			case 3:
				cert = getPemCertificate();
				break;
			case 4:
				cert = getInstallerPackage();
				break;
		}
		
		return cert;
	}

    /**
     * The first signature is parsed as X.509, and the chosen digest runs over its encoded form. An
     * algorithm MessageDigest does not support leaves the result as "null".
     */
    public static String getCertificateFingerprint(String algorithm) {
        String signature = null;
		
		try {
			byte[] data = SUtils.GetSignatures()[0].toByteArray();
			InputStream stream = new ByteArrayInputStream(data);
			
			X509Certificate cert = null;
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X509");
				cert = (X509Certificate) factory.generateCertificate(stream);
			} catch (CertificateException exception) { }
			
			byte[] digest = null;
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				digest = md.digest(cert.getEncoded());
				signature = byte2HexFormatted(digest);
			} catch (NoSuchAlgorithmException e) {
			} catch (CertificateEncodingException e) { }
			
        } catch (PackageManager.NameNotFoundException e) { }

        return signature == null ? "null" : signature;
    }
	
	public static String getInstallerPackage() {
		String installer = null;
		
		// API 30 and later read the installer from getInstallSourceInfo; older versions use
		// getInstallerPackageName.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			try {
				installer = appContext.getPackageManager()
					.getInstallSourceInfo(SUtils.getApplicationContext()
					.getPackageName())
					.getInstallingPackageName();
			} catch (PackageManager.NameNotFoundException e) { }
		} else {
			installer = appContext.getPackageManager()
					.getInstallerPackageName(SUtils.getApplicationContext()
					.getPackageName());
		}
		
		return installer == null ? "null" : installer;
	}
	
	/**
	 * Returns only the Base64 text of the first signature's bytes, with no header or footer lines.
	 */
	public static String getPemCertificate() {
		String certificate = null;
			
        try { certificate = new String(
			Base64Coder.encode(SUtils.GetSignatures()[0].toByteArray())
			); } catch (PackageManager.NameNotFoundException e) { }

        return certificate == null ? "null" : certificate;
	}
}
