// Part of the Facebook SDK stand-in: the one account every stand-in login signs in as.
package com.facebook;

final class StandInAccount {
    static final String USER_ID = "100000000000001";
    static final String NAME = "Stand-in Facebook User";
    static final String TOKEN = "stand-in-facebook-token";

    private StandInAccount() {
    }
}
