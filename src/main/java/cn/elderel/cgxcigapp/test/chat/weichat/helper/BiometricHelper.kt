/*
 * Stores and recovers a login password behind biometric prompts shown over the given activity.
 * Saving runs an encrypt-purpose prompt, encrypts the UTF-8 password with the authentication
 * results, and writes the Base64 ciphertext and IV to one private SharedPreferences file under a
 * key built from prefix and account. Loading reads both values back and runs a decrypt-purpose
 * prompt with that IV before passing the plaintext to the caller. Every prompt goes through
 * startBioAuth, which first checks for an enrolled and unlocked biometric and reports each failure
 * with a toast.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import cn.elderel.cgxcigapp.test.R
import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginData
import cn.elderel.cgxcigapp.test.chat.weichat.util.Base64
import cn.elderel.cgxcigapp.test.chat.weichat.util.Callback
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame
import dev.tornelor.biometric.compat.AuthenticationFailureReason
import dev.tornelor.biometric.compat.AuthenticationResult
import dev.tornelor.biometric.compat.BiometricApi
import dev.tornelor.biometric.compat.BiometricAuthRequest
import dev.tornelor.biometric.compat.BiometricCryptographyPurpose
import dev.tornelor.biometric.compat.BiometricManagerCompat
import dev.tornelor.biometric.compat.BiometricPromptCompat
import dev.tornelor.biometric.compat.BiometricType
import dev.tornelor.biometric.compat.crypto.CryptographyManager
import kotlin.text.Charsets
import org.slf4j.LoggerFactory

class BiometricHelper(private val activity: FragmentActivity) {
    companion object {
        private val logger = LoggerFactory.getLogger("BiometricHelper")

        /**
         * Runs once, when the class is first initialized. It uses reflection to call the static
         * install method of the keystore2 provider, skips silently when that class is absent, and
         * only logs any other reflection failure.
         */
        init {
            try {
                val clazz = Class.forName("android.security.keystore2.AndroidKeyStoreProvider")
                val method = clazz.getMethod("install")
                method.invoke(null)
            } catch (_: ClassNotFoundException) {
                // 系统中没有该类时忽略
            } catch (e: Exception) {
                logger.error("初始化AndroidKeyStoreProvider失败", e)
            }
        }
    }

    /**
     * The same object as activity; dialogs, strings, toasts and preferences all use it.
     */
    internal val context: FragmentActivity get() = activity

    /**
     * True when getCurrentBiometric finds detected hardware with an enrolled biometric; lockout is
     * not checked here, only in startBioAuth.
     */
    fun isAvailable() = getCurrentBiometric() != null

    /**
     * A prompt with no cryptography purpose; the failure reason is dropped and both outcomes reach
     * the caller as Runnables.
     */
    fun startVerify(onFailure: Runnable, onSuccess: Runnable) {
        startBioAuth(null, { onFailure.run() }, { onSuccess.run() })
    }

    /**
     * Returns with a toast, never calling onSuccess, when biometrics are unavailable or no
     * ciphertext is stored for this account. onSuccess receives the password only after a
     * successful decrypt prompt.
     */
    fun startLoadLogin(loginData: LoginData, onSuccess: Callback<String>) {
        if (!isAvailable()) {
            showToast(R.string.biometric_not_available)
            return
        }
        val sp = getSp()
        val key = getKey(loginData)
        val encryptedString = sp.getString(key, null)
        if (encryptedString == null) {
            showToast(R.string.biometric_no_data)
            return
        }
        // A missing IV entry gives a null iv, which is still passed into the purpose.
        val ivString = sp.getString(getKey(loginData) + "_iv", null)
        val encrypted = Base64.decode(encryptedString)
        val iv = ivString?.let { Base64.decode(it) }
        // The failure lambda is empty because startBioAuth already shows a toast on every failure
        // path.
        startBioAuth(
            // 1001: 解密
            BiometricCryptographyPurpose(
                1001, iv
            ), {}) {
            // it is the whole set of authentication results from the prompt. A null return means
            // decryption failed, so only a toast follows.
            val decryptedData = CryptographyManager.decryptData(encrypted, it)
            if (decryptedData == null) {
                showToast(R.string.biometric_decrypt_failed)
                return@startBioAuth
            }
            // Reverses the UTF-8 encoding applied in saveLogin.
            val password = decryptedData.data.toString(Charsets.UTF_8)
            onSuccess.call(password)
        }
    }

    /**
     * onFinish runs on every path: unavailable, cancel, and both outcomes of saveLogin, because
     * onFinish is also passed to it as the failure callback.
     */
    fun startSaveLogin(loginData: LoginData, onFinish: Runnable) {
        if (!isAvailable()) {
            onFinish.run()
            return
        }
        val selectionFrame = SelectionFrame(context)
        selectionFrame.setSomething(
            null,
            selectionFrame.context.getString(R.string.biometric_ask_save),
            object : SelectionFrame.OnSelectionFrameClickListener {
                override fun cancelClick() {
                    onFinish.run()
                }

                override fun confirmClick() {
                    saveLogin(loginData, onFinish) {
                        showToast(R.string.save_success)
                        onFinish.run()
                    }
                }
            })
        selectionFrame.show()
    }

    /**
     * Checks only that a ciphertext entry exists for this prefix and account, not that it can
     * still be decrypted.
     */
    fun isEnabled(loginData: LoginData): Boolean {
        return getSp().getString(getKey(loginData), null) != null
    }

    /**
     * After removal, isEnabled returns false and startLoadLogin shows the no-data toast.
     */
    fun disable(loginData: LoginData) {
        val sp = getSp()
        sp.edit()
            .remove(getKey(loginData))
            .apply()
    }

    /**
     * Saves directly, without the confirmation dialog that startSaveLogin shows.
     */
    fun startEnableLogin(loginData: LoginData, onFailed: Runnable, onSuccess: Runnable) {
        saveLogin(loginData, onFailed, onSuccess)
    }

    /**
     * Authenticates with the encrypt purpose, encrypts with the result set, and calls onSuccess
     * only after both preference entries are queued with apply.
     */
    internal fun saveLogin(loginData: LoginData, onFailed: Runnable, onSuccess: Runnable) {
        // 1000: 加密
        startBioAuth(BiometricCryptographyPurpose(1000), { onFailed.run() }) {
            val encryptedData = loginData.password.toByteArray(charset("UTF-8"))
                .let { rawData -> CryptographyManager.encryptData(rawData, it) }
            if (encryptedData == null) {
                showToast(R.string.biometric_encrypt_failed)
                onFailed.run()
                return@startBioAuth
            }
            val sp = getSp()
            // Ciphertext and IV are written in one edit so they stay paired. A null IV is passed
            // to putString, and SharedPreferences treats that as removing the _iv entry, so
            // startLoadLogin later reads a null iv.
            sp.edit()
                .putString(getKey(loginData), Base64.encode(encryptedData.data))
                .putString(
                    getKey(loginData) + "_iv",
                    encryptedData.initializationVector?.let { Base64.encode(it) }
                )
                .apply()
            onSuccess.run()
        }
    }

    /**
     * The parts are joined with no separator; for example, prefix 86 and account "13800001111"
     * give "8613800001111".
     */
    internal fun getKey(loginData: LoginData): String {
        return loginData.mobilePrefix.toString() + loginData.account
    }

    /**
     * One private preferences file, named BiometricHelper, holds the entries for every account.
     */
    internal fun getSp(): SharedPreferences {
        return context.getSharedPreferences("BiometricHelper", Context.MODE_PRIVATE)
    }

    fun showToast(message: String) {
        ToastUtil.showToast(context, message)
    }

    fun showToast(res: Int) {
        ToastUtil.showToast(context, res)
    }

    /**
     * The shared entry point for all prompts. It checks for an enrolled biometric, then for a
     * permanent sensor lock, then for a temporary lockout. Each failed check shows a toast and
     * calls onFailure(null) before any prompt is built. The purpose is set on the builder only
     * when it is non-null.
     */
    private fun startBioAuth(
        purpose: BiometricCryptographyPurpose?,
        onFailure: (AuthenticationFailureReason?) -> Unit,
        onSuccess: (MutableSet<AuthenticationResult>) -> Unit
    ) {
        val biometric = getCurrentBiometric()
        if (biometric == null) {
            showToast(R.string.biometric_not_available)
            onFailure(null)
            return
        }
        if (BiometricManagerCompat.isBiometricSensorPermanentlyLocked(biometric)) {
            showToast(R.string.biometric_locked)
            onFailure(null)
            return
        }
        if (BiometricManagerCompat.isLockOut(biometric)) {
            showToast(R.string.biometric_locked)
            onFailure(null)
            return
        }
        val builder = BiometricPromptCompat.Builder(activity)
        builder.setEnabledNotification(false)
        builder.setEnabledBackgroundBiometricIcons(false)
        if (purpose != null) {
            builder.setCryptographyPurpose(purpose)
        }
        val biometricPrompt = builder.build()
        biometricPrompt.authenticate(object : BiometricPromptCompat.AuthenticationCallback() {
            override fun onSucceeded(confirmed: MutableSet<AuthenticationResult>) {
                super.onSucceeded(confirmed)
                onSuccess(confirmed)
            }

            override fun onUIOpened() {

            }

            override fun onUIClosed() {

            }

            // Cancellation also passes a null reason, so callers cannot tell it apart from the
            // precondition failures above.
            override fun onCanceled() {
                showToast(R.string.biometric_canceled)
                onFailure(null)
            }

            override fun onFailed(
                authenticationFailureReason: AuthenticationFailureReason?,
                dialogDescription: CharSequence?
            ) {
                // The reason is a format argument, so a null reason still produces a message.
                val message = context.getString(
                    R.string.biometric_auth_failed,
                    authenticationFailureReason
                )
                showToast(message)
                onFailure(authenticationFailureReason)
            }
        })
    }

    /**
     * Builds one request per listed type, here only BIOMETRIC_ANY with API AUTO. Returns the first
     * request whose hardware is detected and has an enrolled biometric, or null when none
     * qualifies.
     */
    private fun getCurrentBiometric(): BiometricAuthRequest? {
        Iterable {
            arrayOf(BiometricType.BIOMETRIC_ANY).map {
                BiometricAuthRequest(BiometricApi.AUTO, it)
            }.iterator()
        }.forEach {
            if (BiometricManagerCompat.isHardwareDetected(it)
                && BiometricManagerCompat.hasEnrolled(it)
            ) {
                return it
            }
        }
        return null
    }
}
