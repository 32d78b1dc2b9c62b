/*
 * Two fixed int codes, 1 and 2, tell login entries from logout entries.
 */
package com.kass.publics;

/** Type codes of the login log. */
public class AuthlogConstants {
    public static final int Type_Login = 1;
    public static final int Type_Logout = 2;
}
