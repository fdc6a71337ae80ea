package com.obtanor.atworkseries.billing;

/**
 * Thrown by Base64.decode when the input is not valid Base64.
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
