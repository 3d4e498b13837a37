/*
 * Hashes a file's contents with MD5 by reading the file in chunks, then formats the digest as hex.
 */
package tv.focal.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class Md5Util {

    /**
     * Digest of the file's bytes, or null when the path is null or the file can't be read.
     */
    public static String generateMd5FromFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading 8 KB at a time keeps memory flat for large files, and only the bytes
            // actually read go into the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255, so each byte formats as exactly
            // two digits: -1 gives "ff", not a sign-extended int.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
