package com.kass.bus;

import com.kass.commons.utils.KXmlTools;

/** Global parameters of _CONFIG/KASS.xml. */
public class KGlobalParam {

    public static String KBus_GetParameter(String xpath) throws Exception {
        return KXmlTools.getFileElement(KBus.getAppPath() + "/_CONFIG/KASS.xml", xpath);
    }

    /** This build is the program itself, not an OEM build. */
    public static boolean OEM_IsOEMProduct() {
        return false;
    }

    public static String OEM_GetContextPath() {
        return "";
    }
}
