/*
 * Stores and checks the X.509 certificates used for transport trust, and also holds small helpers
 * for settings, order queries and time formatting. verifyCert parses a hex-encoded certificate,
 * checks that it is within its validity period now and checks that it is signed by the key of a
 * certificate embedded in the code. saveCert writes the decoded bytes to an internal file and
 * records the CA id in shared preferences. loadPublicKey prefers that saved file and falls back to
 * a second embedded certificate when the file is missing or unreadable. All file and preference
 * access goes through the global UmfContext, which must be set before any method here runs.
 */
package com.evrera.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrera.pay.code.AppConstants;
import com.evrera.pay.code.UmfContext;
import com.evrera.pay.http.UmfHttpCallback;
import com.evrera.pay.http.UmfHttpManager;
import com.evrera.pay.model.UmfOrder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * CA 证书校验功能 帮助类；
 * 
 */
public class CaHelper {
	/**
	 * File name under the SDK's internal files subdirectory where saveCert writes and
	 * loadPublicKey reads the certificate.
	 */
	private final static String FILENAME_TX_CERT_CRT = "tx.cert.crt";
	/**
	 * Preference key under which saveCert stores the CA id of the saved certificate.
	 */
	private static final String KEY_TX_CA_ID = "txcaid";

	/**
	 * Neither constructor keeps state; the Context argument is ignored and every method reads
	 * UmfContext itself.
	 */
	public CaHelper() {
		this(UmfContext.getInstance());
	}

	public CaHelper(Context context) {
	}

	/** save Cert to internal file */
	public void saveCert(String certInfo, String caId) {
		// The file is overwritten on each call, and saveCert performs no validation of its own, so
		// any check with verifyCert has to happen before it.
		File certFile = getCertFile(FILENAME_TX_CERT_CRT);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(certFile);
			fout.write(CryptoUtil.hexToBytes(certInfo));
			// The CA id is stored only after the bytes are written, so a failed write leaves the
			// previous id in place; errors are logged and swallowed, and the caller gets no
			// failure signal.
			saveSetting(KEY_TX_CA_ID, caId);
			UmfLog.i("CaHelper", "保存敏感信息CA的id：" + caId);
			UmfLog.i("CaHelper", "CA证书保存成功 : " + certFile.getPath());
		} catch (Exception e) {
			UmfLog.e("CaHelper", e.getMessage(), e);
			UmfLog.i("CaHelper", "CA证书保存失败 : " + certFile.getPath());
		} finally {
			if (fout != null) {
				// StreamCloser runs in every path, including when hexToBytes or write throws.
				StreamCloser.close(fout);
				fout = null;
			}
		}
	}

	/** verify Cert */
	public static boolean verifyCert(String certInfo) {
		X509Certificate cert;
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(CryptoUtil.hexToBytes(certInfo)));
			Date nowTime = new Date();
			try {
				// Validity is checked against the device clock, so a certificate outside its
				// notBefore/notAfter window fails here before its signature is examined.
				cert.checkValidity(nowTime);
				UmfLog.i("CaHelper", "CA证书OK");
			} catch (CertificateExpiredException e) {
				UmfLog.i("CaHelper", "CA证书Expired");
				UmfLog.e("CaHelper", e.getMessage(), e);
				return false;
			} catch (CertificateNotYetValidException e) {
				UmfLog.i("CaHelper", "CA证书Too early");
				UmfLog.e("CaHelper", e.getMessage(), e);
				return false;
			}
			// The embedded hex string is parsed as the trust certificate, and only its public key
			// is used, to check that certInfo was signed by it.
			PublicKey trustPublicKey = readPublicKey(certToStream("3082027D308201E6020900C4C5D43E819F394D300D06092A864886F70D0101050500308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D706179301E170D3135303932313131313031305A170D3235303931383131313031305A308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D70617930819F300D06092A864886F70D010101050003818D0030818902818100D64FA9C2AB32FA3E168E4C84BFB4F04D8EB3B209836AEF18113A945539597546EAC32B220EED8B7968921ECDA093D82403CF435B64E86AC016CB6237BC9074E3AF90297C14DE6415AAF551D91BAE2FF80AC0A2C98A3C988E3EFA7BB03E661CC848CA6952F8F3ADBFCEF73330CB067A0CBFCBC786897380BCA8108CE8FC0DD6950203010001300D06092A864886F70D01010505000381810021EB208ADBCF38E378F6BC153DD55A6801407D26B11346090915B7CC899B2AA8C12EEB831E51A754B5BFD07AEEF07D9D2D9FFEE620B9A5D0F8B786419169812694B64524481410037B740885537E9A9C5E547FCA18637425EF18FAFB744033A475B24DE2839CCCB48F1010C54D4CB394FC29738AB72FCB7CBD4E18AE4D01D574"));
			try {
				// verify throws on a bad signature or an unusable trust key, and every such
				// failure maps to false instead of propagating.
				cert.verify(trustPublicKey);
				return true;
			} catch (Exception e) {
				UmfLog.e("CaHelper", e.getMessage(), e);
				return false;
			}

		} catch (CertificateException e) {
			UmfLog.e("CaHelper", e.getMessage(), e);
			return false;
		} catch (Exception e) {
			UmfLog.e("CaHelper", e.getMessage(), e);
			return false;
		}
	}

	/** load public key from the cached Cert, or from the built-in CA */
	public static PublicKey loadPublicKey() {
		PublicKey publicKey = null;
		File file = getCertFile(FILENAME_TX_CERT_CRT);
		// The saved file takes priority, so after a successful saveCert its key replaces the
		// built-in one on later calls.
		if (file.exists()) {
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);

				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				// The cached certificate is only parsed here, with no validity or signature check;
				// only a parse error triggers the fallback.
				X509Certificate oCert = (X509Certificate) cf.generateCertificate(fin);
				publicKey = oCert.getPublicKey();
				UmfLog.debug("CaHelper", "CA证书从内部文件读取成功 : " + file.getPath());

			} catch (Exception e) {
				UmfLog.e("CaHelper", "CA证书从内部文件读取失败 : " + file.getPath(), e);
			} finally {
				StreamCloser.close(fin);
			}
		}
		// Reached when no file exists or parsing it failed; the key then comes from the embedded
		// certificate below and is still null if that parse fails.
		if (publicKey == null) {
			UmfLog.debug("CaHelper", "如果缓存中没有证书 使用程序预制的通讯CA");
			publicKey = readPublicKey(certToStream("3082025A308201C302020CCE300D06092A864886F70D0101050500308182310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D504159311530130603550403130C554D504159204D65722043413114301206092A864886F70D0109011605756D706179301E170D3135303932313131313033385A170D3230303931393131313033385A3067310B300906035504061302434E3110300E060355040813074265696A696E673110300E060355040713074265696A696E6731123010060355040A1309554D504159204C7464310E300C060355040B1305554D5041593110300E06035504031307636F6E6E65637430819F300D06092A864886F70D010101050003818D0030818902818100B353A86104A929FC235E8CCD2492ABA045001394716EBFA055E30D24EDD4F29A5109BC90C27C71BF4F9D04432E92CB936D5F48149F96EC9FB0D5D778B0462B4054AE5CC9B7AF352C28D1499877102172A5B79CCAD2230C71A9AE7232D86ECB21CAD3A55A202B79A5EC020932F832DF65FEB16A556F67F6A614861330B686CF010203010001300D06092A864886F70D0101050500038181003FD76DB2101C50C4B06C4494F48B2CD7B9B9F1982DF5EB118F030D0C624C31D47F6EB5E310E4B19553691CEF34FCD8B697E191DD76093F8C3542DC82941654B6498E47326CABEB6CAAF2BC9717C1E3A53B86D35134FF6CB9794833B1E8B211CD75C4FD44E1BEA97EEA9B86396D60D2811C3AE4288775F490090A785D45BB1F78"));
		}
		return publicKey;

	}

	/** read public key */
	private static PublicKey readPublicKey(InputStream in) {
		// Returns null on any parse error instead of throwing, so callers must handle a null key.
		PublicKey publicKey = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate oCert = (X509Certificate) cf.generateCertificate(in);
			publicKey = oCert.getPublicKey();
		} catch (Exception e) {
			UmfLog.e("CaHelper", e.getMessage(), e);
		}
		return publicKey;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and returns the byte count; neither stream
	 * is closed, which stays the caller's job.
	 */
	public static long copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int n = 0;
		long total = 0;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
			total += n;
		}
		return total;
	}

	/**
	 * Decodes a hex certificate into an in-memory stream for CertificateFactory.
	 */
	public static ByteArrayInputStream certToStream(String certHex) {

		return new ByteArrayInputStream(CryptoUtil.hexToBytes(certHex));

	}

	@SuppressWarnings("unchecked")
	public static void requestOrderStatus(UmfOrder order, String productId, UmfHttpCallback resultCallback) {
		Map orderParams = new HashMap();
		orderParams.put("appid", ConfigCache.getWxApiId());
		orderParams.put("merIds", order.merId);
		orderParams.put("merCustId", order.merCustId);
		orderParams.put("tradeNo", order.tradeNo);
		orderParams.put("orderAmount", order.orderAmount);
		orderParams.put("sign", order.sign);
		orderParams.put("productId", productId);
		UmfHttpManager.request("500003", orderParams, resultCallback);
	}

	@SuppressWarnings("unchecked")
	public static void requestAgreementQuery(UmfOrder order, String agreementId,
			UmfHttpCallback resultCallback, String protocol) {

		Map orderParams = new HashMap();
		orderParams.put("tradeNo", order.tradeNo);
		orderParams.put("merCustId", order.merCustId);
		orderParams.put("pAgreementId", agreementId);
		UmfHttpManager.request("500005", orderParams, resultCallback, protocol);

	}

	/**
	 * A new SimpleDateFormat with the default locale is built per call, so the output follows
	 * strFormat, for example "yyyyMMdd".
	 */
	public static String formatNow(String strFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		return sdf.format(new Date());
	}

	/**
	 * Writes to the private "UmfSdk" preference file; commit blocks until the value is persisted.
	 */
	public static void saveSetting(String key, String value) {
		Context context = UmfContext.getInstance();
		SharedPreferences settings = context.getSharedPreferences("UmfSdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String readSetting(String key) {
		Context context = UmfContext.getInstance();
		SharedPreferences settings = context.getSharedPreferences("UmfSdk", Context.MODE_PRIVATE);
		// A missing key yields the empty string.
		if (settings.contains(key)) {
			return settings.getString(key, "");
		} else {
			return "";
		}
	}

	/**
	 * Builds filesDir/FILES_SUB_DIR/fileName; the subdirectory is not created here, so a write
	 * fails if it does not exist yet.
	 */
	public static File getCertFile(String fileName) {
		Context context = UmfContext.getInstance();
		return new File(context.getFilesDir() + File.separator + AppConstants.FILES_SUB_DIR + File.separator + fileName);
	}

}
