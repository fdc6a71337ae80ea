package com.obtanor.atworkseries.fragment.backup;

/**
 * Holds the key material DropboxSetupFragment.decryptValue hands it. It decodes nothing: decrypt
 * always refuses with DropboxAuthException, so decryptValue returns null.
 */
public class AesCipher {

    private final byte[] key;
    private final String salt;
    private final byte[] iv;

    public AesCipher(byte[] key, String salt, byte[] iv) {
        this.key = key;
        this.salt = salt;
        this.iv = iv;
    }

    public String decrypt(String encrypted) throws DropboxAuthException {
        throw new DropboxAuthException("Decryption is not available.");
    }
}
