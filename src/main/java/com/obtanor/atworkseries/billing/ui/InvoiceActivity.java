/*
 * Hosts the invoice editor. It reads the invoice id from the "tid" extra, hides the action bar and
 * adds an InvoiceFragment wired to an InvoiceFragmentListener for line events.
 */
package com.obtanor.atworkseries.billing.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obtanor.atworkseries.BaseActivity;
import com.obtanor.atworkseries.billing.invoice.InvoiceFragment;
import com.obtanor.atworkseries.doctor.R;

public class InvoiceActivity extends BaseActivity  {
   
    
    private long invoiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.screenName = "invoice";
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        // A missing "tid" extra yields 0.
        invoiceId = intent.getLongExtra("tid", 0L);
        getActionBar().hide();
        setContentView(R.layout.activity_invoice);
        // Added only on first creation; after recreation the fragment manager restores
        // "invoice_fragment" itself, and adding again would show a second copy.
        if (savedInstanceState == null) {
            InvoiceFragment invoiceFragment = InvoiceFragment.newInstance(getSupportFragmentManager(), invoiceId,
        			new InvoiceFragmentListener(this));           
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_invoice, invoiceFragment, "invoice_fragment").commit();
        }
    
    }

 
}
