/*
 * Wraps the platform Base64 decoder with DEFAULT flags and turns its IllegalArgumentException into
 * the checked Base64DecoderException.
 */
package com.obtanor.atworkseries.billing;

/**
 * Base64 decoding for keys and purchase signatures.
 */
public class Base64 {

    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
