// Stand-in for Google Play services' GooglePlayServicesRepairableException (checked).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
