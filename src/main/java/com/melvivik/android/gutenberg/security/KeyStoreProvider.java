/*
 * Holds a singleton KeyStore stored in a file in the app's private files directory, with its
 * passwords taken from EpubExtractorService. On first construction it creates the file and
 * generates one AES secret key under a fixed alias. Later constructions reopen the existing file.
 * getKey reads that entry back; CryptoProvider calls it once when it is built.
 */
package com.melvivik.android.gutenberg.security;

import android.content.Context;
import android.util.Log;

import com.melvivik.android.gutenberg.epub.EpubExtractorService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyStoreProvider {
    private static final String TAG = "KeyStoreProvider";

    private static KeyStoreProvider instance;

    private KeyStore keyStore;

    private final String filename = "readerplus.keystore";
    private final String alias = "epub_key";
    private String store_password;
    private String key_password;

    /**
     * All failures are caught and printed, which can leave keyStore unloaded; getKey then returns
     * null.
     */
    private KeyStoreProvider(Context context){
        try {
            File keyStoreFile = new File(context.getFilesDir(), filename);

            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            store_password = EpubExtractorService.getSDKEpubStorePassword(context);
            key_password = EpubExtractorService.getSDKEpubKeyPassword(context);

            // If we already have a Keystore, open it and use it, o/w create a new one
            if(keyStoreFile.exists()){
                FileInputStream fis = new FileInputStream(keyStoreFile);
                keyStore.load(fis, store_password.toCharArray());

            }
            else{
                // Loading with a null stream creates an empty keystore, which is saved at once so
                // the file exists before the key is added.
                keyStore.load(null, null);
                FileOutputStream fos = new FileOutputStream(keyStoreFile);
                keyStore.store(fos, store_password.toCharArray());

                // Generate Key
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // The key size is the provider default for AES.
                SecretKey key = keyGenerator.generateKey();
                KeyStore.SecretKeyEntry secretKeyEntry = new KeyStore.SecretKeyEntry(key);

                // Put the key into the keystore.
                KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection (key_password.toCharArray());
                // The entry is guarded by key_password, which is separate from store_password, the
                // password for the file as a whole.
                keyStore.setEntry(alias, secretKeyEntry, protectionParameter);

                // Save to disk
                fos = new FileOutputStream(keyStoreFile);
                // The store is written a second time so the file on disk now includes the key
                // entry.
                keyStore.store(fos, store_password.toCharArray());

                Log.d(TAG, "Stored encryption key in keystore: " + secretKeyEntry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static KeyStoreProvider instance(Context context){
        if (instance == null){
            instance = new KeyStoreProvider(context);
        }

        return instance;
    }

    /**
     * Only the static reference is dropped. The file and its key stay, so the next instance call
     * reopens the same key.
     */
    public void clear(){
        instance = null;
    }

    public Key getKey() {
        try {
            KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection(key_password.toCharArray());
            KeyStore.Entry entry = keyStore.getEntry(alias, protectionParameter);

            // If no entry exists under the alias, entry is null. The cast then throws, the
            // exception is caught, and the method returns null.
            Key secretKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();

            Log.d(TAG, "Retrieved ecnryption key from store: " + secretKey);

            return secretKey;

        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
