/*
 * Holds process-wide state that onCreate sets up once: the AppDatabase singleton, the image
 * loader, a Dropbox client built from a saved token, the Startup service, and the tag mappings and
 * public key read from assets. One try wraps all the steps, so an exception escaping one of them
 * skips the rest. Fields can therefore stay null, and the getters return them as they are. The
 * static getters supply the preference keys and values that BaseActivity's licence and renewal
 * checks read.
 */
package com.obtanor.atworkseries;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obtanor.atworkseries.database.AppDatabase;
import com.obtanor.atworkseries.database.DatabaseHelper;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.fragment.backup.DropboxClient;
import com.obtanor.atworkseries.fragment.backup.DropboxSetupFragment;
import com.obtanor.atworkseries.model.TagMapper;
import com.obtanor.atworkseries.util.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
    private TagMapper tagMappings;
    private com.dropbox.core.v2.DbxClientV2 dropboxSession;
    private String publicKey;
    
    /**
     * The memory cache keeps one size per image, disk cache files are named by the MD5 hash of the
     * image URI, and the LIFO queue loads the most recently requested images first.
     */
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
    
    /**
     * Preference keys read by BaseActivity's isRegistered, isLicensed and isRenewalDue, followed
     * by the value those checks accept and the fallback used for a missing key.
     */
    public static String getKeyRegistered() { return "2367446E9598B8E3725FB8A470ADC769"; }
    public static String getKeyLicense() { return "5F921D76B7AAD163AB3ED03B11171AE7"; }
    public static String getKeyLastCheckDate() { return "926875D36932040F711FB3F412D6A9EB"; }
    public static String getExpectedHash() { return "222FFC5CF90F4948AAC6CFFCAC83D5CE"; }
    public static String getDefaultHash() { return "D6DEF069DE414D9981C6AF156DD9C53C"; }

    /**
     * Key and value of the usage milestone that AppDatabase's checkProjectMilestone and
     * checkTransactionMilestone store once 5 rows exist. It is not a licence value, and nothing
     * reads it back.
     */
    public static String getMilestonePrefKey() { return "milestone_reached"; }
    public static String getMilestonePrefValue() { return "1"; }

    /**
     * Returns null when no token is stored; otherwise initialises the shared DropboxClient with
     * the token and the app name and returns its client.
     */
    private com.dropbox.core.v2.DbxClientV2 loadDropboxSession() {
        String token = DropboxSetupFragment.readToken(PreferenceManager.getDefaultSharedPreferences(this));
        com.dropbox.core.v2.DbxClientV2 client = null;
        if(token != null) {
        	DropboxClient.initClient(token, this.getString(R.string.app_name));    
        	client = DropboxClient.getClient();
        
        }
        return client;
    }
    
    /**
     * On IOException publicKey stays null, and Startup then passes null to PsbClient.
     */
    private void loadPublicKey() {
        try {
            this.publicKey = AppUtils.decodeValue(AppUtils.readStream(getAssets().open("core/pks.txt")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the asset as one JSON object; on a read or parse error tagMappings stays null.
     */
    private void loadTagMappings() {
        try {
            String content = AppUtils.readStream(getAssets().open("tags/tag_mappings.txt"));
            JSONObject data = new JSONObject(content);
            this.tagMappings = new TagMapper(data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void reloadDropboxSession() {
        this.dropboxSession = loadDropboxSession();
    }

    /**
     * Revoking the token is best effort: any error is logged and the field still ends as null.
     * Does nothing when no session is loaded.
     */
    public void clearDropboxSession() {
        if (this.dropboxSession != null) {
            try {
            	this.dropboxSession.auth().tokenRevoke();
            } catch (Exception e) {
                e.printStackTrace();
            }
            reloadDropboxSession();
            this.dropboxSession = null;
        }
    }

    protected void startStartupService() {
        startService(new Intent(this, Startup.class));
    }

    public String getPublicKey() {
        return this.publicKey;
    }
    
    public com.dropbox.core.v2.DbxClientV2 getDropboxSession() {
        return this.dropboxSession;
    }

    public TagMapper getTagMappings() {
        return this.tagMappings;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The database comes first because activities fetch it with AppDatabase.getInstance in
            // their onCreate.
            AppDatabase.initializeInstance(new DatabaseHelper(getApplicationContext()));
            initImageLoader(getApplicationContext());
            reloadDropboxSession();
            startStartupService();
            loadTagMappings();
            loadPublicKey();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
