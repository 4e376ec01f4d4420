package material.com.base.util;

import android.util.Patterns;

public class ValidatorUtils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
