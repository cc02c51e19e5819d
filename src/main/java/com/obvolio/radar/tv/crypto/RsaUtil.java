/*
 * Decrypts Base64-encoded RSA ciphertext with a private key held in a static PKCS#8 string.
 * decryptWithKey parses that key on every call, Base64-decodes the input, then runs one RSA
 * decryption and turns the bytes into text.
 */
package com.obvolio.radar.tv.crypto;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {


    public static String privateKeyPem = "YOUR_PKCS8_PRIVATE_KEY_BASE64";

    /**
     * 用Private Key对加密数据进行解密
     * 
     * @param key Private Key
     * @param raw 待解密二进制数据
     * @return 解密后string
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public static String decryptRsa(PrivateKey key, byte[] raw) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // PKCS#1 v1.5 padding is applied in a single doFinal over one block, so input longer than
        // the modulus length, 256 bytes for a 2048-bit key, throws instead of decrypting.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] cipherText = cipher.doFinal(raw);
        // The plaintext bytes are decoded with the platform default charset, not an explicit one.
        return new String(cipherText);
    }



    public static byte[] base64Decode(String str) {
        // Encodes the string as UTF-8 before decoding it with Android's DEFAULT Base64 flags.
        byte[] bt = str.getBytes(Charset.forName("UTF-8"));
        return Base64.decode(bt, Base64.DEFAULT);
    }



    /**
     * 解析PEM/PKCS#8格式的Private Key
     * 
     * @param data PEM/PKCS#8内容
     * @return PrivateKey对象
     * @throws java.io.IOException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.spec.InvalidKeySpecException
     */
    public static PrivateKey parsePrivateKey(byte[] data) throws IOException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        String dataString = new String(data);
        // The pattern allows only one word before PRIVATE KEY, so it removes -----BEGIN PRIVATE
        // KEY----- and -----END PRIVATE KEY----- but not a two-word marker such as BEGIN RSA
        // PRIVATE KEY.
        dataString = dataString.replaceAll("-----\\w+ PRIVATE KEY-----", "");
        dataString = dataString.replace("\n", "");

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(dataString.getBytes(),Base64.DEFAULT));
        KeyFactory keyFact = KeyFactory.getInstance("RSA");
        return keyFact.generatePrivate(pkcs8KeySpec);
    }
    // 用内置私钥解密Base64编码的数据
    public static String decryptWithKey(Context context, String dataByte) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The key is rebuilt from the static field on each call, so a change to privateKeyPem
        // takes effect on the next decryption.
        PrivateKey privateKey = parsePrivateKey(privateKeyPem.getBytes());
        byte []pubData = base64Decode(dataByte);
        return decryptRsa(privateKey, pubData);
    }

}
