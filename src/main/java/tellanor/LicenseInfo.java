/*
 * Reads the clientkey.dat asset, hex-decodes it into a key and a ciphertext, AES-decrypts the
 * ciphertext into a JSON string and checks an RSA signature over it. Getters then read fields from
 * that JSON. getInstance creates the single instance and runs loadClientKey once under a class
 * lock. All load state is in static fields, so every getter sees whatever the last load left.
 * Getters re-parse licenseJson on each call and return an empty string, or 0 for the expiry time,
 * when the load did not verify.
 */
package tellanor;

import android.content.Context;
import android.content.res.AssetManager;

import com.sk.protobufutil.util.ProtoBufHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LicenseInfo {
	/**
	 * Becomes true only when the signature check passes and gates every getter, so a missing
	 * asset, a failed decryption or a bad signature all leave the getters returning defaults.
	 */
	public static boolean loaded = false;
	public static String licenseText;
	public static String licenseJson;
	public static long loadTime;
	
	public String getApiKey() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("apikey");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getApiUrl() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("apiUrl");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getAppName() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("appname");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getCompany() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("company");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getCreateTime() {
		if (loaded) {
			try {
				// createTime is read as epoch milliseconds and formatted in the device's default
				// time zone.
				long time = new JSONObject(licenseJson).getLong("createTime");
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getCustomer() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("customer");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public long getExpireTime() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getLong("expireTime");
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public String getExpireDate() {
		if (loaded) {
			try {
				// A missing expireTime makes getExpireTime return 0, so this formats the epoch
				// start instead of returning an empty string.
				long time = getExpireTime();
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}
	public String getModules() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("modules");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getSerial() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("serial");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public String getVersion() {
		if (loaded) {
			try {
				return new JSONObject(licenseJson).getString("version");
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	public static LicenseInfo lic;

	/**
	 * The load runs only in the call that creates the instance, so a failed load is not retried by
	 * later getInstance calls.
	 */
	public static LicenseInfo getInstance(Context context) {
		if (lic == null) {
			synchronized (LicenseInfo.class) {
				if (lic == null) {
					lic = new LicenseInfo();
					loadClientKey(context);
				}
			}
		}
		return lic;
	}

	public static void loadClientKey(Context context) {
		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream inputStream = assetManager.open("clientkey.dat");
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			String content = new String(buffer);

			// first 256 hex chars: signature (also used as AES key), rest: encrypted license
			StringBuilder sb1 = new StringBuilder();
			StringBuilder sb2 = new StringBuilder();
			// Characters 0 to 255 go to sb1 and the rest to sb2. For example, 288 characters give
			// 256 key characters and 32 data characters.
			for (int i = 0; i < content.length(); i++) {
				if (i < 256)
					sb1.append(content.charAt(i));
				else
					sb2.append(content.charAt(i));
			}

			String s1 = sb1.toString();
			String s2 = sb2.toString();
			// 256 hex characters give 128 key bytes, and each pair of characters becomes one byte.
			byte[] strKey = new byte[128];
			byte[] strSrc = new byte[s2.length() / 2];
			// The loop acts on even i and parses characters i-2 and i-1. For i=2, "0a" sets
			// strKey[0] to 10. In s2, an odd trailing character is dropped because strSrc has
			// length/2 bytes.
			for (int i = 1; i <= s1.length(); i++) {
				if (i % 2 == 0) {
					String hex = String.valueOf(s1.charAt(i - 2)) + s1.charAt(i - 1);
					strKey[i / 2 - 1] = (byte) Integer.parseInt(hex, 16);
				}
			}
			for (int i = 1; i <= s2.length(); i++) {
				if (i % 2 == 0) {
					String hex = String.valueOf(s2.charAt(i - 2)) + s2.charAt(i - 1);
					strSrc[i / 2 - 1] = (byte) Integer.parseInt(hex, 16);
				}
			}
			// Decryption uses only the first 16 of the 128 key bytes, while all 128 bytes are
			// passed as the signature below.
			licenseJson = AesCipher.decryptAesToString(strSrc, strKey);
			ProtoBufHelper.logger.trace("解析clientkey成功");
			loaded = RsaSignatureVerifier.verifySha1WithRsa(licenseJson.getBytes(),
					KeyStringDecoder.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYGlETnBu5bZ40puh8PnuLZDzU4PDbbyHbWsxoeWXIG62WDIrHEtWDQwhWZUdK+dtX8zc8WQPVNYKc+y4MHwXWd9I1hrRMTc4BdA9Tyz08mqSfjFzQ6rXxG11YNcil16YzLm0H/rahYCFNK7n+KZDHLL/9W6bnsQS8OkYBQFFoeQIDAQAB"), strKey);
			if (!loaded) {
				ProtoBufHelper.logger.error("clientkey验证不通过，");
			}
		} catch (Exception e) {
			ProtoBufHelper.logger.error("解析clientkey失败，", e);
		}
	}

}
