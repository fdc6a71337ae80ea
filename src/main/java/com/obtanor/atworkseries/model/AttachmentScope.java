package com.obtanor.atworkseries.model;

/**
 * Which attachments go with a visit email: all of them, none, or only those shared with the
 * customer (pub=1).
 */
public enum AttachmentScope {
    ALL, NONE, SHAREDONLY
}
