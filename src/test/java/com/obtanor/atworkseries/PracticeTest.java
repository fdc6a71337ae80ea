/*
 * Covers the practice profile editor, the about screen and its contact mail, the Up activity's
 * price and purchase button, the Startup service's purchase check and the signature verifier.
 * Screens are opened by calling the side menu adapter's child-click handler at a fixed group and
 * child index. Paid state lives in the default preferences: registered compares the value stored
 * under the registration key with the expected hash. clearStore empties StoreBillingService's
 * static purchase list after each test, because startupSync adds to that list.
 */
package com.obtanor.atworkseries;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obtanor.atworkseries.billing.StoreBillingService;
import com.obtanor.atworkseries.billing.SignatureVerifier;
import com.obtanor.atworkseries.billing.Up;
import com.obtanor.atworkseries.doctor.R;
import com.obtanor.atworkseries.model.CompanyInfo;
import com.obtanor.atworkseries.sidemenu.ExpandableMenuAdapter;
import com.obtanor.atworkseries.ui.AboutApp;
import com.obtanor.atworkseries.ui.HomeActivity;
import com.obtanor.atworkseries.util.ActivityLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A3 and H1-H3: practice profile, about and contact, the upgrade purchase, the Startup sync. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @After
    public void clearStore() {
        StoreBillingService.purchases.clear();
    }

    /**
     * Calls the adapter's child-click handler for the given indexes. Group 2, child 0 opens
     * AboutApp, as aboutShowsTabsAndContactSendsDeviceDetails checks.
     */
    static Activity openMenuEntry(HomeActivity home, int group, int child) {
        ExpandableListView list = home.findViewById(R.id.list);
        ((ExpandableMenuAdapter) list.getExpandableListAdapter()).onChildClick(list, null, group, child, 0);
        return Jobs.follow(home);
    }

    static boolean registered() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Passing null as the default means an unset key compares false against the expected hash
        // instead of throwing.
        return BaseApplication.getExpectedHash().equals(prefs.getString(BaseApplication.getKeyRegistered(), null));
    }

    @Test
    public void editPracticeProfileStoresAndShowsIt() {
        HomeActivity home = Jobs.home();
        Activity edit = openMenuEntry(home, 1, 0);
        ((TextView) edit.findViewById(R.id.company_name1)).setText("North Clinic");
        ((TextView) edit.findViewById(R.id.company_phones)).setText("555-0199");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // The save is made through the menu item, and the looper run completes it before the
        // database is read.
        ShadowLooper.idleMainLooper();

        // The company is loaded from the database by the id in home's appSettings, not read from
        // the editor's fields.
        CompanyInfo company = Jobs.db().loadCompanyWithPreferences(home.appSettings.getId());
        assertEquals("North Clinic", company.getName());
        assertEquals("555-0199", company.getPhone());
        // Home shows the new name in its title on resume.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("North Clinic", again.getActionBar().getTitle().toString());
    }

    @Test
    public void aboutShowsTabsAndContactSendsDeviceDetails() {
        Activity about = openMenuEntry(Jobs.home(), 2, 0);
        assertTrue(about instanceof AboutApp);
        assertEquals("Version 1.0", about.getActionBar().getSubtitle().toString());
        assertEquals(3, ((android.support.v4.view.ViewPager) about.findViewById(R.id.pager)).getAdapter().getCount());
        shadowOf(about).clickMenuItem(R.id.menu_contact);
        // The started intent is a chooser that wraps the actual SENDTO mail in EXTRA_INTENT.
        Intent chooser = Jobs.nextStarted(about);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail's data carries the support address as its scheme-specific part, and its text
        // includes device details such as the API level line.
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("OS API Level"));
    }

    @Test
    public void upgradeShowsPriceButPurchaseIsRefused() {
        HomeActivity home = Jobs.home();
        ActivityLauncher.showUpgradePrompt(home, 2);
        Intent intent = Jobs.nextStarted(home);
        // Reason 2, passed to showUpgradePrompt, must arrive unchanged as the reason extra.
        assertEquals(2, intent.getIntExtra("reason", 0));
        Up up = Robolectric.buildActivity(Up.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) up.findViewById(R.id.upgrade_price)).getText().toString().contains(StoreBillingService.PRICE));

        // Clicking the purchase button must leave the stored registration value unequal to the
        // expected hash.
        up.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(registered());
    }

    @Test
    public void startupSyncLeavesUnpaidAppUnregistered() throws Exception {
        // A purchase signed with a key that is not the app's is not verified.
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The JSON names the upgrade SKU with purchaseState 0, so the signature is the part
        // expected to fail.
        String json = "{\"productId\":\"" + Up.UPGRADE_SKU + "\",\"purchaseState\":0}";
        StoreBillingService.purchases.add(new String[]{json, sign(other, json)});
        // The service is created and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(Startup.class).create().startCommand(0, 1);
        // A short wait, then the main looper's pending work runs, before the registration is read.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(registered());
    }

    @Test
    public void signatureCheckAcceptsOnlyTheMatchingKey() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = android.util.Base64.encodeToString(key.getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        String json = "{\"productId\":\"" + Up.UPGRADE_SKU + "\"}";
        // The public key is passed as Base64 of its encoded form. A signature from the matching
        // private key passes, one from another key fails, and a null key returns false rather than
        // throwing.
        assertTrue(SignatureVerifier.verifyPurchase(publicKey, json, sign(key, json)));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, json, sign(other, json)));
        assertFalse(SignatureVerifier.verifyPurchase(null, json, sign(key, json)));
    }

    @Test
    public void paidStateSetByTestUnlocksStandardInfoAndRenewalCountsDays() {
        HomeActivity home = Jobs.home();
        // The about screen's upgrade button is visible until the expected hash is stored, and gone
        // when the screen is opened again after that.
        assertEquals(android.view.View.VISIBLE, openMenuEntry(home, 2, 0).findViewById(R.id.btn_upgrade).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString(BaseApplication.getKeyRegistered(), BaseApplication.getExpectedHash()).commit();
        assertEquals(android.view.View.GONE, openMenuEntry(home, 2, 0).findViewById(R.id.btn_upgrade).getVisibility());

        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        long day = 86400000L;
        home.prefs.edit().putLong(BaseApplication.getKeyLastCheckDate(), new Date().getTime() - 4 * day).commit();
        // A last check 4 days ago is not due under a 5-day limit, while 5 days and one second ago
        // is, so the boundary lies between the two.
        assertFalse(home.isRenewalDue(home, 5));
        home.prefs.edit().putLong(BaseApplication.getKeyLastCheckDate(), new Date().getTime() - 5 * day - 1000).commit();
        assertTrue(home.isRenewalDue(home, 5));
    }

    /**
     * Signs the string's bytes with SHA1withRSA and returns the signature as Base64 without line
     * breaks, the form verifyPurchase is given in these tests.
     */
    static String sign(KeyPair key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes());
        return android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP);
    }
}
