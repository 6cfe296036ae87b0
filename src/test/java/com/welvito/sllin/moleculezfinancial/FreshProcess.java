package com.welvito.sllin.moleculezfinancial;

import java.lang.reflect.Field;

import APILoader.DataHolder;

import InfocastLoader.InfocastDataHolder;

/**
 * Test support: puts back the process-wide state a fresh start of the second program has (Robolectric keeps
 * static fields from one test to the next): no main screen alive, no session data, no stock names.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Field main = AppMain.class.getDeclaredField("appMain");
        main.setAccessible(true);
        main.set(null, null);
        DataHolder.logoutDataClear();
        InfocastDataHolder.clearList();
    }
}
