package com.obtanor.atworkseries.billing.filter;

import java.util.ArrayList;

/**
 * A where clause together with its bound arguments.
 */
public class WhereClause {
    /**
     * Text with ? placeholders. args holds their values in the same order.
     */
    public String whereClause;
    public ArrayList<String> args;

    WhereClause(String query, ArrayList<String> args) {
        this.whereClause = query;
        this.args = args;
    }
}
