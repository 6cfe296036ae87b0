/*
 * Holds permission names as string constants, so code can refer to them by name.
 */
package com.welvito.co.stockflash;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.welvito.co.stockflash.permission.C2D_MESSAGE";
    public static final String stockflash = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.molecule.co.stockflash";
  }
}
