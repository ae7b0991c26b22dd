/*
 * R8 outline of the signing-certificate check that PeerVerifier makes on API 28 and later.
 */
package app.camera;

import android.content.pm.PackageManager;

public final class SignatureChecker {
    private SignatureChecker() {
    }

    /**
     * Whether packageName is signed with the certificate whose SHA-256 digest is sha256 (32
     * bytes). A package that is not installed gives false.
     */
    public static boolean hasSigningCertificate(PackageManager packageManager, String packageName, byte[] sha256) {
        return packageManager.hasSigningCertificate(packageName, sha256, PackageManager.CERT_INPUT_SHA256);
    }
}
