/*
 * Encrypts strings with AES in CBC mode without padding, and writes the bytes as Base64 whose
 * characters are swapped through a substitution table. The static block builds two tables that
 * pair each position of the standard Base64 alphabet (including '=') with the same position of the
 * custom alphabet, one table for each direction. encrypt fills the plaintext with zeros up to a
 * block multiple, puts a random 16-character IV in front and maps the Base64 text through
 * encodeMap. decrypt reverses these steps and trims the zero fill. Both return an empty string
 * when any step throws.
 */
package com.melnovio.speedwifilibrary.util;

import android.util.Base64;

import com.melnovio.speedwifilibrary.constants.ConstantKeys;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密算法实现类
 */
public class AesCodec {
    public static String STANDARD_ALPHABET      = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
    public static String customAlphabet = ConstantKeys.getCustomAlphabet();

    public static Hashtable<Character,Character> decodeMap = new Hashtable<>();
    public static Hashtable<Character,Character> encodeMap = new Hashtable<>();


    
    static {
        // The loop length comes from the custom alphabet, so it must be no longer than the
        // 65-character standard alphabet or charAt throws during class initialisation.
        for(int i=0;i<customAlphabet.length();i++){
            decodeMap.put(customAlphabet.charAt(i),STANDARD_ALPHABET.charAt(i));
            encodeMap.put(STANDARD_ALPHABET.charAt(i),customAlphabet.charAt(i));
        }

    }

    /**
     * Each character is drawn with SecureRandom from the 65 standard characters. encrypt uses this
     * for the IV: 16 ASCII characters give 16 bytes, the AES block size that CBC needs for its IV.
     */
    public static String randomString(int len)
    {
        Random random = new SecureRandom();
        StringBuffer buffer = new StringBuffer();
        //循环将随机产生的字符添加到StringBuffer对象中
        for (int i = 0; i < len; i++)
        {
            int range = random.nextInt(STANDARD_ALPHABET.length());
            buffer.append(STANDARD_ALPHABET.charAt(range));
        }
        return buffer.toString();
    }


    public static String encrypt(String content) {
        String encrypted = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            // IV
            String ivstr = randomString(16);
            byte[] ivbyte = ivstr.getBytes();
            IvParameterSpec ivspec = new IvParameterSpec(ivbyte);
            SecretKeySpec key = new SecretKeySpec(getKey(), "AES");

            // 加密数据
            cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
            byte[] dataBytes = content.getBytes();
            int plainTextLength = dataBytes.length;
            // NoPadding rejects input that is not a multiple of the block size (16). For example,
            // 20 bytes becomes 20 + (16 - 4) = 32, and the new array leaves the last 12 bytes
            // zero. A length of 32 stays 32.
            if (plainTextLength % blockSize != 0) {
                plainTextLength = plainTextLength + (blockSize - (plainTextLength % blockSize));
            }
            byte[] plainText = new byte[plainTextLength];
            System.arraycopy(dataBytes, 0, plainText, 0, dataBytes.length);
            byte[] encodeValue = cipher.doFinal(plainText);

            // IV + 加密数据
            byte[] retStrBytes = new byte[encodeValue.length + ivbyte.length];
            // The output is the IV followed by the ciphertext. decrypt depends on this layout when
            // it takes bytes 0–15 as the IV.
            System.arraycopy(ivbyte, 0, retStrBytes, 0, ivbyte.length);
            System.arraycopy(encodeValue, 0, retStrBytes, ivbyte.length, encodeValue.length);

            encrypted = toCustomBase64(retStrBytes);
            encrypted = encrypted.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;

    }

    /**
     * NO_WRAP keeps line breaks out of the Base64 text. Each standard character at index i is then
     * replaced by the custom character at index i.
     */
    public static String toCustomBase64(byte[] enBytes){
        char[] enChars = Base64.encodeToString(enBytes, Base64.NO_WRAP).toCharArray();
        String enString = "";
        for(int i=0;i<enChars.length;i++){
            enString += encodeMap.get(enChars[i]);
        }
        return enString;
    }

    /**
     * SecretKeySpec accepts any length, but AES cipher init needs 16, 24 or 32 bytes. Any other
     * length throws there, and both callers then return "".
     */
    public static byte[] getKey(){
        return ConstantKeys.getKeyBytes();

    }

    public static String decrypt(String encrypted){
        String decrypted = "";
        try {
            byte[] enBytes = fromCustomBase64(encrypted);
            // IV
            byte[] ivbyte = Arrays.copyOfRange(enBytes, 0, 16);

            // Encoded Data
            byte[] entext = Arrays.copyOfRange(enBytes, 16, enBytes.length);

            // SecretKey
            byte[] deRawkey = getKey();
            SecretKeySpec key = new SecretKeySpec(deRawkey, "AES");

            // decode
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec ivspec = new IvParameterSpec(ivbyte);
            cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
            // With NoPadding, doFinal needs the part after the IV to be a whole number of 16-byte
            // blocks. Otherwise it throws and "" is returned.
            byte[] origBytes = cipher.doFinal(entext);

            // clean extra spaces
            decrypted = new String(origBytes);
            // The zero bytes that encrypt added decode to U+0000. trim strips those, together with
            // any other characters up to U+0020 at either end.
            decrypted = decrypted.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
    /**
     * The text is mapped back through decodeMap to standard Base64 and then decoded with the same
     * NO_WRAP flag used for encoding.
     */
    public static byte[] fromCustomBase64(String enString){

        char[] enChars = enString.toCharArray();
        String stdEnString = "";
        for(int i=0;i<enChars.length;i++){
            stdEnString += decodeMap.get(enChars[i]);
        }
        byte [] enBytes = Base64.decode(stdEnString, Base64.NO_WRAP);
        return enBytes;

    }
}
