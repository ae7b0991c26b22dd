package example;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The package manager's hasSigningCertificate on the example's device: whether an installed package
 * is signed with the given certificate (its SHA-256 digest, or its raw X.509 bytes), checked against
 * the certificates that the package was installed with. Robolectric's own package manager can't
 * answer it.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class SigningCertificates extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type) {
        PackageInfo info;
        try {
            info = getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info.signingInfo == null || info.signingInfo.getApkContentsSigners() == null) return false;
        try {
            for (Signature signer : info.signingInfo.getApkContentsSigners()) {
                byte[] bytes = signer.toByteArray();
                if (type == PackageManager.CERT_INPUT_SHA256) bytes = MessageDigest.getInstance("SHA-256").digest(bytes);
                if (Arrays.equals(bytes, certificate)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
