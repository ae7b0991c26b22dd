/*
 * Decides whether another installed app counts as an accepted peer by matching its package name
 * against fixed ModelGroup tables and then checking its signing certificates against SHA-256
 * fingerprints allowed for that group. findInstalledPeer walks the packages sharing a uid and
 * calls isTrustedPeer on each; that method picks the group, builds the fingerprint list with
 * loadPeerFingerprints and tests it with hasTrustedSignature. Fingerprints come from the group's
 * built-in list, an optional ".peers_extra.json" file in PeerFiles.dir, and the debug list when
 * the running app is debuggable. The parsed file contents are shared through peersCache, keyed by
 * the file's modification time.
 */
package app.peers;

import app.camera.SignatureChecker;

import app.camera.util.ListUtils;
import app.camera.util.Clamp;

import chars.MoveCommand;

import tuples.Pair2;

import collections.ArrayIterables;
import collections.CollectionExt;
import collections.CapacityUtils;
import collections.MutableCollectionUtils;
import collections.EmptyItemList;

import runtime.RuntimeChecks;

import text.StringUtils;
import text.StringMatcher;

import ranges.IntSpan;
import ranges.IntSpanIterator;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PeerVerifier {
    /**
     * Holds the file's lastModified value (a Long, 0 when the file is absent) paired with a map
     * from group name to fingerprint strings. It is volatile so a newly built pair is seen by
     * other threads, but two threads can still rebuild it at once, and the last write wins.
     */
    public static volatile Pair2 peersCache;
    /**
     * Test groups carry an empty built-in fingerprint list, so they can match only through the
     * extra JSON file or the debug fingerprints.
     */
    public static final List testApps;
    /**
     * Each ModelGroup holds a group name, a package name and colon-separated hex fingerprints.
     * appNameFor and isTrustedPeer take the first group whose package matches, so list order
     * decides ties.
     */
    public static final List trustedApps = ListUtils.listOf(new ModelGroup[]{new ModelGroup("travel", "kz.appoffice.byfly_travel",
            ListUtils.listOf(new String[]{"89:59:63:EC:32:83:0C:A2:1A:9D:A5:3D:D8:3D:87:C0:69:16:AB:BE:ED:58:6B:CF:52:DA:07:13:53:AC:AB:26",
            "41:0F:A4:34:A9:2F:8C:B5:03:D8:1B:8F:3B:8C:1C:6F:90:D1:E6:CA:42:1A:29:D6:42:70:5C:76:95:6F:DC:AD"})),
            new ModelGroup("chats", "kz.byfly.chats",
            ListUtils.listOf(new String[]{"EF:42:AD:52:4F:09:E8:94:15:20:64:5E:D0:77:B4:46:D6:96:1C:C2:D1:F0:A9:7F:F5:DC:D2:85:64:2C:7F:59",
            "9C:69:22:BD:51:40:02:4D:6A:A6:2C:EB:76:76:51:DC:1B:D1:74:3A:17:4F:1F:DC:4B:C2:C7:F3:1E:D7:5D:4A"})),
            new ModelGroup("taxi", "kz.byfly.taxi",
            ListUtils.listOf(new String[]{"E7:4F:D7:19:C1:AB:8D:E7:AF:23:22:50:2B:F7:7C:72:E4:31:9D:06:0A:61:48:49:56:B7:CF:E7:88:4E:ED:FC",
            "A4:11:92:77:74:B9:D1:4B:30:46:31:94:9F:8D:25:DA:E8:5E:B7:D7:B3:15:9B:AF:3B:3D:D0:D2:90:50:A2:6F"})),
            new ModelGroup("driver", "kz.byfly.taxi.driver",
            ListUtils.listOf(new String[]{"84:72:2C:F9:5E:3D:3A:9A:E6:A8:CC:AF:6A:C3:62:3F:37:45:EE:79:8F:31:1B:E8:56:59:C7:A4:E2:AC:CD:E9",
            "7E:1A:E7:4D:59:A4:05:1D:5B:F0:CF:4B:15:9E:DB:EE:41:C2:1B:05:65:31:08:2B:28:35:EF:2E:07:A1:98:F6"})),
            new ModelGroup("kids", "kz.byfly.byfly_kids",
            ListUtils.listOf(new String[]{"48:5B:59:29:FB:59:85:0D:F2:4D:29:78:B3:54:C1:14:13:34:44:6F:63:3A:FE:D2:5E:C3:13:0B:72:A6:09:28",
            "DB:DB:86:F1:4C:EB:C9:46:16:9F:6F:4A:BF:78:C8:02:D8:00:92:45:70:18:3D:85:0E:03:B2:FF:CA:34:0C:3F"}))});
    /**
     * Added to every group's fingerprints, but only when the running app has the debuggable flag.
     */
    public static final List debugFingerprints;

    static {
        EmptyItemList noFingerprints;
        testApps = ListUtils.listOf(new ModelGroup[]{new ModelGroup("test_a", "kz.byfly.modelstore.a", noFingerprints = EmptyItemList.INSTANCE),
                new ModelGroup("test_b", "kz.byfly.modelstore.b", noFingerprints), new ModelGroup("test_c", "kz.byfly.modelstore.c", noFingerprints)});
        debugFingerprints = ListUtils.listOf(new String[]{"99:BA:4F:6D:A0:1B:C8:E8:C2:87:57:FC:6B:B2:B9:81:2E:53:25:95:E0:C6:37:59:13:F9:01:97:23:74:EA:9D",
                "85:CC:E4:03:A7:8D:0B:44:F3:10:D0:6B:91:F2:85:B7:D0:11:EC:72:5D:F7:23:16:D7:8B:C4:75:1E:3C:8B:09",
                "96:4F:4D:C9:79:0D:3F:3D:96:36:B5:F2:C0:E4:43:21:DA:F3:45:87:59:2E:DA:FF:5E:CD:F9:08:85:F7:77:80"});
        // The resulting list is not kept
        ListUtils.listOf(new String[]{"travel", "chats", "taxi", "driver", "kids", "test_a", "test_b", "test_c"});
    }

    /**
     * Searches trustedApps and then testApps linearly for a matching packageName and returns that
     * group's name. The input is returned unchanged when no group matches or the name is null, so
     * an unknown package "x.y" maps to "x.y".
     */
    public static String appNameFor(String str) {
        Object obj;
        Iterator it = CollectionExt.plus(trustedApps, testApps).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (RuntimeChecks.areEqual(((ModelGroup) obj).packageName, str)) {
                break;
            }
        }
        ModelGroup modelGroup = (ModelGroup) obj;
        if (modelGroup == null) {
            return str;
        }
        String name = modelGroup.name;
        return name == null ? str : name;
    }

    /**
     * Returns the group name of the first package under the uid that isTrustedPeer accepts, or
     * null if none does. The caller's own uid returns its own group name at once, with no
     * signature check.
     */
    public static String findInstalledPeer(int uid, Context context, String preferredPackage) {
        // Stays empty when getPackagesForUid returns null or throws, and in that case the method
        // returns null.
        List packages = EmptyItemList.INSTANCE;
        if (uid == android.os.Process.myUid()) {
            return getOwnAppName(context);
        }
        try {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            List list;
            if (packagesForUid != null) {
                list = ArrayIterables.toList(packagesForUid);
            } else {
                list = null;
            }
            if (list != null) {
                packages = list;
            }
        } catch (Exception e) {
            // keep the empty package list
        }
        // The preferred package, when present, is checked first
        Iterator iterator = (preferredPackage != null && packages.contains(preferredPackage)
                ? CollectionExt.plus(ListUtils.listOfOne(preferredPackage), CollectionExt.minus(packages, preferredPackage))
                : packages).iterator();
        Object obj;
        // Stops at the first accepted package; exhausting the iterator leaves obj null. For
        // packages [a, b, c] with preferred b, the order checked is [b, a, c].
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
        } while (!isTrustedPeer(context, (String) obj));
        String peerPackage = (String) obj;
        return peerPackage != null ? appNameFor(peerPackage) : null;
    }

    /**
     * Merges built-in, extra-file and debug fingerprint strings into a LinkedHashSet, which keeps
     * first-insertion order and drops identical strings. Strings that differ only in case or
     * colons are not merged. Each string is then parsed to 32 bytes, and any string that fails to
     * parse is silently dropped.
     */
    public static ArrayList loadPeerFingerprints(Context context, ModelGroup modelGroup) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        MutableCollectionUtils.addAll(modelGroup.fingerprints, linkedHashSet);
        File file = new File(ModelStoreFiles.modelsDir(context), ".peers_extra.json");
        // A missing file gives 0, and the cache then stores an empty map under timestamp 0.
        long lastModified = file.isFile() ? file.lastModified() : 0L;
        Pair2 pair2 = peersCache;
        // The cached map is reused only when its stored timestamp equals the current one, so
        // editing or deleting the file forces a rebuild.
        Map map = (pair2 == null || ((Number) pair2.first).longValue() != lastModified) ? null : (Map) pair2.second;
        if (map == null) {
            HashMap hashMap = new HashMap();
            if (lastModified > 0L) {
                JSONObject extraPeers = ModelStoreFiles.readJsonFile(file);
                ArrayList allApps = CollectionExt.plus(trustedApps, testApps);
                ArrayList arrayList = new ArrayList(CapacityUtils.collectionSizeOrDefault(allApps, 10));
                Iterator it = allApps.iterator();
                while (it.hasNext()) {
                    arrayList.add(((ModelGroup) it.next()).name);
                }
                // Only keys naming a declared group are read; any other key in the file is
                // ignored.
                Set knownNames = CollectionExt.toSet(arrayList);
                if (extraPeers != null) {
                    Iterator<String> keys = extraPeers.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!knownNames.contains(key)) {
                                continue;
                            }
                            // optJSONArray returns null for keys whose value is not an array, and
                            // those keys are left out of the map entirely.
                            JSONArray fingerprintArray = extraPeers.optJSONArray(key);
                            if (fingerprintArray == null) {
                                continue;
                            }
                            // The span runs from 0 up to the array length, exclusive.
                            IntSpan indices = Clamp.until(0, fingerprintArray.length());
                            ArrayList arrayList2 = new ArrayList();
                            Iterator indexIterator = indices.iterator();
                            while (((IntSpanIterator) indexIterator).hasMore) {
                                String optString = fingerprintArray.optString(((IntSpanIterator) indexIterator).nextInt());
                                String validFingerprint = null;
                                // An entry is kept only if parseFingerprint accepts it. It is
                                // stored as the original string and parsed a second time when the
                                // result list is built.
                                if (parseFingerprint(optString) != null) {
                                    validFingerprint = optString;
                                }
                                if (validFingerprint != null) {
                                    arrayList2.add(validFingerprint);
                                }
                            }
                            hashMap.put(key, arrayList2);
                        }
                    }
                }
            }
            map = hashMap;
            // The cache is replaced even when the file is absent, so later calls skip the file
            // check until its timestamp changes.
            peersCache = new Pair2(Long.valueOf(lastModified), map);
        }
        List list = (List) map.get(modelGroup.name);
        if (list != null) {
            MutableCollectionUtils.addAll(list, linkedHashSet);
        }
        // ApplicationInfo.FLAG_DEBUGGABLE
        if ((context.getApplicationInfo().flags & 2) != 0) {
            MutableCollectionUtils.addAll(debugFingerprints, linkedHashSet);
        }
        // Holds 32-byte arrays in the same order as the merged set.
        ArrayList result = new ArrayList();
        Iterator it2 = linkedHashSet.iterator();
        while (it2.hasNext()) {
            byte[] fingerprintBytes = parseFingerprint((String) it2.next());
            if (fingerprintBytes != null) {
                result.add(fingerprintBytes);
            }
        }
        return result;
    }

    /**
     * Removes every colon, then trims, and requires exactly 64 hex digits in either case. Any
     * other input returns null. For example, 32 colon-joined pairs such as "AB:CD:…" give 64
     * characters and 32 bytes.
     */
    public static byte[] parseFingerprint(String str) {
        CharSequence trimmed = StringUtils.trim(StringMatcher.replace(str, ":", ""));
        String string = trimmed.toString();
        // The length is checked before the characters, so stray inner spaces fail the later hex
        // test rather than this one.
        if (string.length() != 64) {
            return null;
        }
        int length = string.length();
        for (int i = 0; i < length; i++) {
            char charAt = string.charAt(i);
            if (!Character.isDigit(charAt)) {
                if ('a' <= charAt && charAt < 'g') {
                    continue;
                } else if ('A' <= charAt && charAt < 'G') {
                    continue;
                } else {
                    return null;
                }
            }
        }
        byte[] bytes = new byte[32];
        for (int index = 0; index < 32; index++) {
            int offset = index * 2;
            String substring = string.substring(offset, offset + 2);
            MoveCommand.checkRadix(16);
            // Casting to byte wraps values from 128 to 255 into negatives, so "AB" (171) becomes
            // -85, which matches the signed bytes a MessageDigest produces.
            bytes[index] = (byte) Integer.parseInt(substring, 16);
        }
        return bytes;
    }

    public static String getOwnAppName(Context context) {
        String packageName = context.getPackageName();
        return appNameFor(packageName);
    }

    /**
     * An empty fingerprint list returns false without querying the package manager. On API 28 and
     * later, each fingerprint is passed to SignatureChecker.hasSigningCertificate. Earlier
     * versions read the legacy signatures and compare the SHA-256 of each certificate with every
     * fingerprint. Any exception, such as a package that is not installed, gives false.
     */
    public static boolean hasTrustedSignature(Context context, String str, ArrayList list) {
        if (list.isEmpty()) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                for (Object fingerprint : list) {
                    if (SignatureChecker.hasSigningCertificate(packageManager, str, (byte[]) fingerprint)) {
                        return true;
                    }
                }
                return false;
            }
            // PackageManager.GET_SIGNATURES
            PackageInfo packageInfo = packageManager.getPackageInfo(str, 64);
            Signature[] signatureArr = packageInfo.signatures;
            if (signatureArr == null) {
                // Null signatures are treated as none, which leads to false.
                signatureArr = new Signature[0];
            }
            // One digest instance is reused, because digest() resets it after each signature.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatureArr) {
                byte[] signatureDigest = digest.digest(signature.toByteArray());
                for (Object fingerprint : list) {
                    if (Arrays.equals((byte[]) fingerprint, signatureDigest)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires the package name to belong to a known group. Debuggable builds also search
     * testApps. An unknown package returns false before the extra file is read or signatures are
     * checked.
     */
    public static boolean isTrustedPeer(Context context, String str) {
        Object obj;
        // Debuggable builds also accept the test apps
        Iterator it = ((context.getApplicationInfo().flags & 2) != 0 ? CollectionExt.plus(trustedApps, testApps) : trustedApps).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (RuntimeChecks.areEqual(((ModelGroup) obj).packageName, str)) {
                break;
            }
        }
        ModelGroup modelGroup = (ModelGroup) obj;
        if (modelGroup == null) {
            return false;
        }
        return hasTrustedSignature(context, str, loadPeerFingerprints(context, modelGroup));
    }
}
