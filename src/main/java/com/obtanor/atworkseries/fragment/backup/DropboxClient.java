package com.obtanor.atworkseries.fragment.backup;

public class DropboxClient {

    private static com.dropbox.core.v2.DbxClientV2 client;

    /**
     * Throws until initClient has run; one static client is shared by all callers.
     */
    public static com.dropbox.core.v2.DbxClientV2 getClient() {
        if (client == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return client;
    }

    public static void initClient(String accessToken, String clientIdentifier) {
        com.dropbox.core.DbxRequestConfig requestConfig =
                com.dropbox.core.DbxRequestConfig.newBuilder(clientIdentifier)
                        .withHttpRequestor(new com.dropbox.core.http.OkHttp3Requestor(com.dropbox.core.localserver.LocalDropboxHost.httpClient()))
                        .build();
        // Each call replaces any previous client. The host is the local replacement server
        // (stubs/com/dropbox/core/localserver), whose port is the "dropbox.local.port" setting.
        client = new com.dropbox.core.v2.DbxClientV2(requestConfig, accessToken, com.dropbox.core.localserver.LocalDropboxHost.host());
    }
}
