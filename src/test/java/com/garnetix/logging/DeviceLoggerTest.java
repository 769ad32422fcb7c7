/*
 * Checks that, with DeviceLogger.enabled set and external storage mounted, each writeLog call
 * appends one line to garnetix_device.log. It then decrypts the second line to confirm it holds
 * the second message. The decryption is rebuilt from DeviceLogger.desKey: DES in CBC mode with
 * PKCS5 padding, the key bytes also serving as the IV, and the result URL-decoded.
 */
package com.garnetix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoggerTest {

    @After
    public void tearDown() {
        // enabled is static, so it is reset to keep later tests from writing to the log.
        DeviceLogger.enabled = false;
    }

    @Test
    public void writesOneEncryptedLinePerCall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DeviceLogger.enabled = true;
        DeviceLogger logger = new DeviceLogger();
        logger.writeLog("first");
        logger.writeLog("second");

        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "garnetix_device.log").toPath());
        assertEquals(2, lines.size());
        byte[] key = DeviceLogger.desKey.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        String line = lines.get(1);
        // Each line is hex text with two characters per byte, so a 32-character line yields 16
        // bytes of ciphertext.
        byte[] encrypted = new byte[line.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(line.substring(2 * i, 2 * i + 2), 16);
        }
        String plain = URLDecoder.decode(new String(cipher.doFinal(encrypted), "UTF-8"), "UTF-8");
        // The decoded text starts with the message followed by a run of dashes. Whatever follows
        // the dashes is not checked.
        assertTrue(plain, plain.startsWith("second---------------"));
    }
}
