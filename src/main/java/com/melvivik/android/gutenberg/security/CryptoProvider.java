/*
 * Encrypts and decrypts strings with the AES key held by KeyStoreProvider, and separately decrypts
 * an epub unlock value with a key made from an identifier string. The singleton reads the key
 * once, when it is first created. encrypt and decrypt exchange Base64 text through the "BC"
 * provider. clear drops both singletons, so the next instance call reads the key again. Every
 * method returns null when a caught exception occurs.
 */
package com.melvivik.android.gutenberg.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoProvider {
    private static final String TAG = "CryptoProvider";

    /**
     * May be null if the keystore could not be loaded; encrypt and decrypt then fail in init and
     * return null.
     */
    private Key key;

    private static CryptoProvider instance;

    private CryptoProvider(Context context){
        KeyStoreProvider ksProvider = KeyStoreProvider.instance(context);
        key = ksProvider.getKey();
    }

    /**
     * The check-and-create is not synchronized. Only the first caller's context is used; later
     * context arguments are ignored until clear.
     */
    public static CryptoProvider instance(Context context){
        if (instance == null){
            instance = new CryptoProvider(context);
        }

        return instance;
    }

    public void clear(Context context){
        instance = null;

        KeyStoreProvider ksProvider = KeyStoreProvider.instance(context);
        ksProvider.clear();
    }

    public String decrypt(String encrypted) {

        String decrypted = null;
        try {

            // "AES" with no mode or padding uses the provider's default transformation. If the
            // "BC" provider is absent, getInstance throws and the method returns null.
            Cipher rsa = Cipher.getInstance("AES", "BC");

            rsa.init(Cipher.DECRYPT_MODE, key);
            // The input is Base64 (DEFAULT flags), and the plaintext bytes are read as UTF-8.
            byte[] utf8 = rsa.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

            decrypted = new String(utf8, "UTF8");

            Log.d(TAG, "Decrypted string, encrypted: " + encrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    public String encrypt(String raw) {

        String encrypted = null;
        try {
            Cipher rsa = Cipher.getInstance("AES", "BC");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            byte[] enc = rsa.doFinal(raw.getBytes("UTF8"));

            // Base64.DEFAULT inserts line breaks into the output; decrypt's DEFAULT decoding
            // accepts them.
            encrypted = Base64.encodeToString(enc, Base64.DEFAULT);

            Log.d(TAG, "Encrypted string, encrypted: " + encrypted);

        }catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    public String getUnlockEpubKey(String identifier, String psnKey){
        try {
            byte[] encryptedDummyData = Base64.decode(psnKey, Base64.DEFAULT);
            // The key is the identifier's UTF-8 bytes, so AES accepts only 16, 24 or 32 bytes; a
            // 16-character ASCII identifier gives AES-128. Other lengths raise
            // InvalidKeyException, which is logged, and the method returns null. A null identifier
            // throws a NullPointerException, which is not caught here and reaches the caller.
            byte[] keyData = identifier.getBytes("UTF-8");

            SecretKeySpec key = new SecretKeySpec(keyData, "AES");

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // The IV is a zero-filled array one cipher block long.
            byte[] initialvector = new byte[c.getBlockSize()];
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initialvector));

            byte[] decrypted = c.doFinal(encryptedDummyData);

            // Uses the platform default charset, not an explicit UTF-8.
            return new String(decrypted);
        }
        catch(InvalidKeyException e){
            Log.e(TAG,"InvalidKeyException",e);
        }
        catch(BadPaddingException e){
            Log.e(TAG,"BadPaddingException",e);
        }
        catch(IllegalBlockSizeException e){
            Log.e(TAG,"IllegalBlockSizeException",e);
        }
        catch(NoSuchAlgorithmException e){
            Log.e(TAG,"NoSuchAlgorithmException",e);
        }
        catch(NoSuchPaddingException e){
            Log.e(TAG,"NoSuchPaddingException",e);
        }
        catch(InvalidAlgorithmParameterException e){
            Log.e(TAG,"InvalidAlgorithmParameterException",e);
        }
        catch (UnsupportedEncodingException e) {
            Log.e(TAG,"UnsupportedEncodingException",e);
        }

        return null;
    }
}
