/*
 * Holds the credits display label in a public static string that is not final.
 */
package com.synero.module.personal.constant;

public class PersonalConstant {
    public static String CreditName = "积分";
}
