package com.obtanor.atworkseries.fragment.backup;

public class DropboxClient {

    private static com.dropbox.core.e.a_2 client;

    /**
     * Throws until initClient has run; one static client is shared by all callers.
     */
    public static com.dropbox.core.e.a_2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static void initClient(String accessToken, String clientIdentifier) {
        com.dropbox.core.l requestConfig =
                com.dropbox.core.l.a(clientIdentifier)
                        .a(new com.dropbox.core.a.e(com.dropbox.core.a.e.a()))
                        .a();
        // Each call replaces any previous client.
        client = new com.dropbox.core.e.a_2(requestConfig, accessToken);
    }
}
