// Stand-in for the biometric-prompt compat library (renamed package, not served); the hardware
// behind it is BiometricDevice.
package dev.tornelor.biometric.compat;

import androidx.fragment.app.FragmentActivity;

import java.util.Set;

/** Asks for a finger; BiometricDevice answers (touch or cancel) the prompt that is open. */
public class BiometricPromptCompat {
    private final Builder builder;

    private BiometricPromptCompat(Builder builder) {
        this.builder = builder;
    }

    public void authenticate(AuthenticationCallback callback) {
        BiometricDevice.open(builder.purpose, callback);
        callback.onUIOpened();
    }

    public static class Builder {
        private final FragmentActivity activity;
        private BiometricCryptographyPurpose purpose;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setEnabledNotification(boolean enabled) {
            return this;
        }

        public Builder setEnabledBackgroundBiometricIcons(boolean enabled) {
            return this;
        }

        public Builder setCryptographyPurpose(BiometricCryptographyPurpose purpose) {
            this.purpose = purpose;
            return this;
        }

        public BiometricPromptCompat build() {
            return new BiometricPromptCompat(this);
        }
    }

    public abstract static class AuthenticationCallback {
        public void onSucceeded(Set<AuthenticationResult> confirmed) {
        }

        public void onCanceled() {
        }

        public void onFailed(AuthenticationFailureReason reason, CharSequence dialogDescription) {
        }

        public void onUIOpened() {
        }

        public void onUIClosed() {
        }
    }
}
