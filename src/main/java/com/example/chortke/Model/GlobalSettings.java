/*
 * Keeps one process-wide tax value in a public static field that setGlobalTax overwrites.
 */
package com.example.chortke.Model;

public class GlobalSettings {
    public static double globalTax;

    public static void setGlobalTax(double globalTax) {
        GlobalSettings.globalTax = globalTax;
    }
}
