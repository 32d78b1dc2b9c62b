package com.kass.commons.utils;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Error log of the pages and models. */
public class KLog {

    private static final Logger LOG = Logger.getLogger("kass");

    public static void error(Throwable t, Object... context) {
        try {
            LOG.log(Level.SEVERE, "KASS error " + (context == null ? "" : Arrays.toString(context)), t);
        } catch (Throwable ignored) {
            // logging never breaks a page
        }
    }
}
