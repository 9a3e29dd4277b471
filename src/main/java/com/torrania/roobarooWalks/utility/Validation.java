package com.torrania.roobarooWalks.utility;

import android.util.Patterns;

public class Validation {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters with spaces, dots, apostrophes and hyphens between them, e.g. "Anna-Marie O'Neil".
     */
    public static boolean isValidName(String name) {
        return name.matches("\\p{L}+([ .'-]+\\p{L}+)*\\.?");
    }
}
