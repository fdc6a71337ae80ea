package com.obtanor.atworkseries.billing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.doctor.R;

/**
 * Upgrade screen. The "reason" extra says why it opened: 1 the user asked, 2 a free limit was
 * reached, 3 a standard feature (backup, restore) was tried. It shows the upgrade's price from an
 * inventory query and starts the purchase; a setup failure closes it.
 */
public class Up extends BaseActivity {
    public static final String UPGRADE_SKU = "upgrade_standard";

    PsbClient billingClient;
    final OnInventoryFinishedListener purchaseListener = new InventoryListener(this);
    private final OnPurchaseFinishedListener upgradeListener = new UpgradePurchaseListener(this);
    private TextView priceView;
    private Button upgradeButton;
    private View progressView;

    public static String getUpgradeSku() {
        return UPGRADE_SKU;
    }

    /**
     * A purchase counts only when its signature matched the app's public key.
     */
    public static boolean isPurchaseValid(PsbItem purchase) {
        return purchase != null && purchase.isVerified();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        setTitle(R.string.title_upgrade);

        int reason = getIntent().getIntExtra("reason", 1);
        int message = reason == 2 ? R.string.msg_upgrade_reason_limit
                : reason == 3 ? R.string.msg_upgrade_reason_backup : R.string.msg_upgrade_reason_info;
        ((TextView) findViewById(R.id.upgrade_reason)).setText(message);

        priceView = (TextView) findViewById(R.id.upgrade_price);
        progressView = findViewById(R.id.upgrade_progress);
        upgradeButton = (Button) findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));

        // The button stays disabled until the inventory has shown the price.
        setLoading(true);
        billingClient = new PsbClient(this, publicKey);
        billingClient.startSetup(new SetupFinishedListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.dispose();
            billingClient = null;
        }
    }

    final void handleInventory(Inventory inventory) {
        SkuDetails details = inventory.getDetails(UPGRADE_SKU);
        if (details != null) {
            priceView.setText(getString(R.string.lbl_upgrade_price, details.getPrice()));
        }
    }

    final void setLoading(boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        upgradeButton.setEnabled(!loading);
    }

    final void startUpgrade() {
        setLoading(true);
        billingClient.launchPurchaseFlow(this, UPGRADE_SKU, upgradeListener, "");
    }

    /**
     * Shows message with an OK button; when finishOnClose is set, OK closes this screen.
     */
    final void showStatus(String message, boolean finishOnClose) {
        setLoading(false);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.title_ok, finishOnClose ? new DialogDismissListener(this) : null)
                .create()
                .show();
    }
}
