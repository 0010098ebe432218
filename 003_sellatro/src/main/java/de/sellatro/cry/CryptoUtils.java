/*
 * Provides static helpers for seeded index selection, SHA-512 hashing with hex output,
 * password-based key derivation and encryption, plain AES and RSA ciphers, character-shift string
 * encoding and PEM key pair reading. Several helpers chain: the hash methods feed bytesToHex, the
 * derivation methods turn seed bytes into a hex password, and vigenereEncode and vigenereDecode
 * hash their key to hex before shifting. deriveStrongAesKey first calls
 * isUnlimitedCryptoAvailable, which tries once per success to lift a JCE restriction flag by
 * reflection and caches the result in checkPending. Most methods log failures through AppLogger
 * and return null; the PKCS#12 and PBE cipher methods and the PEM reader throw instead.
 */
package de.sellatro.cry;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.openssl.PEMReader;

import de.sellatro.pwm.AppLogger;

public class CryptoUtils {

	/**
	 * Stays true until the restriction check succeeds or is skipped; after a failed attempt it
	 * remains true, so the next call retries.
	 */
	private static boolean checkPending = true;

	/**
	 * Returns between 2 and size-1 distinct indices, reproducible for equal seeds; size must be at
	 * least 3, since nextInt throws for a bound of zero or less. Example: size 5 gives amount 2 +
	 * nextInt(3), so 2 to 4 indices. The result is a subList view backed by the shuffled list.
	 */
	public static List<Integer> pickRandomIndices(int size,byte[] seed){
		Random random = RandomUtil.createRandom(seed);
		// The count comes from one generator built from the seed, while shuffleIndices builds a
		// second generator from the same seed for the order.
		int amount = 2 + random.nextInt(size - 2);
		return shuffleIndices(size,seed).subList(0,amount);
	}

	/**
	 * Permutes 0..size-1 with a Random from createRandom(seed), so equal seeds give the same
	 * order; size 0 yields an empty list.
	 */
	public static List<Integer> shuffleIndices(int size, byte[] seed) {
		List shuffledIndices=new ArrayList();
		for(int i=0; i<size; i++){
			shuffledIndices.add(i);
		}
		Collections.shuffle(shuffledIndices,RandomUtil.createRandom(seed));
		return shuffledIndices;
	}

	/**
	 * Same selection as pickRandomIndices, but both the count and the shuffle use generators from
	 * createRandomAlt.
	 */
	public static List<Integer> pickRandomIndicesAlt(int size,byte[] seed){
		Random random = RandomUtil.createRandomAlt(seed);
		int amount = 2 + random.nextInt(size - 2);
		return shuffleIndicesAlt(size,seed).subList(0,amount);
	}

	public static List<Integer> shuffleIndicesAlt(int size, byte[] seed) {
		List shuffledIndices=new ArrayList();
		for(int i=0; i<size; i++){
			shuffledIndices.add(i);
		}
		Collections.shuffle(shuffledIndices,RandomUtil.createRandomAlt(seed));
		return shuffledIndices;
	}

	/**
	 * BigInteger reads the bytes as big-endian two's complement and longValue keeps only the low
	 * 64 bits. Example: {0x01,0x00} gives 256 and {(byte)0xFF} gives -1; an empty array throws
	 * NumberFormatException.
	 */
	public static long bytesToLong(byte[] bytes) {
		return new BigInteger(bytes).longValue();
	}

	/**
	 * Both arrays are added as signed values of any length first, and only the sum is cut to its
	 * low 64 bits.
	 */
	public static long sumBytesToLong(byte[] bytes1,byte[] bytes2){
		return new BigInteger(bytes1).add(new BigInteger(bytes2)).longValue();
	}

	/**
	 * Returns the 64-byte digest of the UTF-8 encoding of the characters without building a
	 * String, or null after logging on failure.
	 */
	public static byte[] sha512OfChars(char[] chars) {
		try{
			// getting instance of the MessageDigest class set to SHA-512 algorithm
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			sha512.reset();
			// wrapping the characters in a buffer
			CharBuffer charBuffer = CharBuffer.wrap(chars);
			// updating the digest with the UTF-8 encoded characters
			sha512.update(Charset.forName("UTF8").encode(charBuffer));
			return sha512.digest();
		}
		catch (Exception e) {
			AppLogger.error("Fehler beim Erstellen des Seeds.", e);
			return null;
		}
	}

	/**
	 * Signum 1 makes the bytes read as unsigned, and toString(16) drops leading zeros, so the loop
	 * pads to two lowercase hex chars per byte. Example: {0x00,0x0A} first gives "a" and is padded
	 * to "000a". A null array fails inside the try and returns null.
	 */
	public static String bytesToHex(byte[] data){
		try{
			String hex16 = new BigInteger(1, data).toString(16);
			while(hex16.length() < data.length*2)
				hex16 = "0"+hex16;
			return hex16;
		}
		catch (Exception e) {
			AppLogger.error("Fehler beim Erstellen des Hashstrings.", e);
			return null;
		}
	}
	/**
	 * Result is 128 lowercase hex characters, or null after logging.
	 */
	public static String sha512HexOfString(String text) {
		try{
			// getting instance of the MessageDigest class set to SHA-512 algorithm
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			sha512.reset();
			// wrapping the string in a buffer
			CharBuffer charBuffer = CharBuffer.wrap(text);
			// updating the digest with the UTF-8 encoded string
			sha512.update(Charset.forName("UTF8").encode(charBuffer));
			return bytesToHex(sha512.digest());
		}
		catch (Exception e) {
			AppLogger.error("Fehler beim Erstellen des Hashstrings.", e);
			return null;
		}
	}

	public static String sha512HexOfBytes(byte[] bytes) {
		try{
			// getting instance of the MessageDigest class set to SHA-512 algorithm
			MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
			sha512.reset();
			sha512.update(bytes);
			return bytesToHex(sha512.digest());
		}
		catch (Exception e) {
			AppLogger.error("Fehler beim Erstellen des Hashstrings.", e);
			return null;
		}
	}

	/**
	 * Uses the seed's hex text as PBE password with 1024 iterations, then cuts a 16-byte AES key
	 * from the derived secret at an offset drawn from a Random seeded by seed and salt, so the
	 * same inputs always give the same key. Example: a 32-byte secret gives offset nextInt(16), 0
	 * to 15, and the key is bytes offset..offset+15.
	 */
	public static Key deriveAesKey(byte[] seed,byte[] salt){
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY","BC");
			char password[] = bytesToHex(seed).toCharArray();
			PBEKeySpec keySpec = new PBEKeySpec(password, salt, 1024, 256);
			SecretKey tmpKey = factory.generateSecret(keySpec);
			// The bound must be positive, so the derived secret must be longer than 16 bytes,
			// otherwise the exception leads to null.
			int offset = RandomUtil.createRandomFromSeeds(seed,salt).nextInt(tmpKey.getEncoded().length-16);

			return new SecretKeySpec(tmpKey.getEncoded(),offset,16,"AES");
		} catch (Exception ex) {
			AppLogger.error("Fehler beim Generieren des Schlüssels",ex);
			return null;
		}
	}

	/**
	 * Returns null without deriving when the restriction check fails; uses 2048 iterations and the
	 * whole derived secret as key, so its length sets the AES key size.
	 */
	public static Key deriveStrongAesKey(byte[] seed,byte[] salt){
		if(!isUnlimitedCryptoAvailable())
			return null;

		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY","BC");
			char password[] = bytesToHex(seed).toCharArray();
			PBEKeySpec keySpec = new PBEKeySpec(password, salt, 2048, 256);
			SecretKey tmpKey = factory.generateSecret(keySpec);

			return new SecretKeySpec(tmpKey.getEncoded(),"AES");
		} catch (Exception ex) {
			AppLogger.error("Fehler beim Generieren des Schlüssels",ex);
			return null;
		}
	}

	/**
	 * keyMaterial is hex-encoded into the password, so decryptWithPassword needs the same
	 * keyMaterial and salt to recover the data.
	 */
	public static byte[] encryptWithPassword(byte[] data,byte[] keyMaterial,byte[] salt) throws InvalidCipherTextException {
		return pkcs12AesCbcCrypt(true,data,keyMaterial,salt);
	}

	/**
	 * The salt and 2048 iterations go only into the parameter spec, not the key spec.
	 * data.getBytes() uses the platform default charset, so decoding the result elsewhere needs
	 * that same charset.
	 */
	public static byte[] encryptStringWithPbe(String data,char[] keyMaterial,byte[] salt)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, 2048);
		PBEKeySpec pbeKeySpec = new PBEKeySpec(keyMaterial);
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY","BC");
		SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
		// Create PBE Cipher
		Cipher pbeCipher = Cipher.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY","BC");

		// Initialize PBE Cipher with key and parameters
		pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

		// Our cleartext
		byte[] cleartext = data.getBytes();

		// Encrypt the cleartext
		return pbeCipher.doFinal(cleartext);
	}

	public static byte[] decryptWithPassword(byte[] data,byte[] keyMaterial, byte[] salt) throws InvalidCipherTextException {
		return pkcs12AesCbcCrypt(false,data,keyMaterial,salt);
	}

	/**
	 * PKCS#12 derivation with SHA-256 and 2048 iterations yields a 256-bit key and a 128-bit IV,
	 * so the IV is fixed for each keyMaterial and salt pair; the data then runs through AES in CBC
	 * mode with PKCS7 padding. With a wrong key, decryption usually fails at doFinal with
	 * InvalidCipherTextException from bad padding.
	 */
	private static byte[] pkcs12AesCbcCrypt(boolean encrypt,byte[] data, byte[] keyMaterial, byte[] salt) throws InvalidCipherTextException {
		PBEParametersGenerator generator = new PKCS12ParametersGenerator(new SHA256Digest());
		generator.init(PKCS12ParametersGenerator.PKCS12PasswordToBytes(bytesToHex(keyMaterial).toCharArray()), salt, 2048);
		CipherParameters params = generator.generateDerivedParameters(256, 128);

		BufferedBlockCipher bbc = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()),new PKCS7Padding());
		bbc.init(encrypt, params);

		// getOutputSize is an upper bound; doFinal adds padding when encrypting and strips it when
		// decrypting. Example: encrypting 20 bytes yields 32; decrypting those 32 fills the buffer
		// with 20 bytes, which the copy below trims.
		byte temp[] = new byte[bbc.getOutputSize(data.length)];
		int len = bbc.processBytes(data,0, data.length, temp, 0);
		len += bbc.doFinal(temp,len);

		// trim to the actual output length
		byte[] result = new byte[len];
		System.arraycopy(temp, 0, result, 0, len);
		return result;
	}

	/**
	 * Same derivation and cipher as pkcs12AesCbcCrypt in decrypt mode, but the chars are the
	 * password directly, not the hex of bytes, so it only opens data made from those same chars.
	 */
	public static byte[] decryptWithPbeChars(byte[] data,char[] keyMaterial, byte[] salt) throws InvalidCipherTextException {
		PBEParametersGenerator generator = new PKCS12ParametersGenerator(new SHA256Digest());
		generator.init(PKCS12ParametersGenerator.PKCS12PasswordToBytes(keyMaterial), salt, 2048);
		CipherParameters params = generator.generateDerivedParameters(256, 128);

		BufferedBlockCipher bbc = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()),new PKCS7Padding());
		bbc.init(false, params);

		byte temp[] = new byte[bbc.getOutputSize(data.length)];
		int len = bbc.processBytes(data,0, data.length, temp, 0);
		len += bbc.doFinal(temp,len);

		// trim to the actual output length
		byte[] result = new byte[len];
		System.arraycopy(temp, 0, result, 0, len);
		return result;
	}

	/**
	 * "AES" with the BC provider uses that provider's default mode and padding; decryptAesBc uses
	 * the same provider and transformation to reverse it.
	 */
	public static byte[] encryptAesBc(byte[] data,Key aesKeySpec){
		try{
			Cipher aesCipher = Cipher.getInstance("AES","BC");
			aesCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec);
			return aesCipher.doFinal(data);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Verschlüsseln.", ex);
		}
		return null;
	}

	public static byte[] decryptAesBc(byte[] data,Key aesKeySpec){
		try{
			Cipher aesCipher = Cipher.getInstance("AES","BC");
			aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec);
			return aesCipher.doFinal(data);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Entschlüsseln",ex);
		}
		return null;
	}

	/**
	 * Uses the default installed provider for "AES", whose defaults set mode and padding;
	 * decryptAes reverses it with the same lookup.
	 */
	public static byte[] encryptAes(byte[] data,Key aesKeySpec){
		try{
			Cipher aesCipher = Cipher.getInstance("AES");
			aesCipher.init(Cipher.ENCRYPT_MODE, aesKeySpec);
			return aesCipher.doFinal(data);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Verschlüsseln.", ex);
		}
		return null;
	}

	public static byte[] decryptAes(byte[] data,Key aesKeySpec){
		try{
			Cipher aesCipher = Cipher.getInstance("AES");
			aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec);
			return aesCipher.doFinal(data);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Entschlüsseln",ex);
		}
		return null;
	}

	/**
	 * The key is the seed's decimal text, for example -42 becomes "-42".
	 */
	public static String vigenereEncodeLong(String password, long seed) {
		return vigenereEncode(password,String.valueOf(seed));
	}

	public static String vigenereDecodeLong(String password, long seed) {
		return vigenereDecode(password,String.valueOf(seed));
	}

	/**
	 * Replaces the key by its SHA-512 hex (128 chars) and adds each key char code to the matching
	 * plaintext char, cycling the key. The char cast wraps modulo 65536, so vigenereDecode with
	 * the same key restores the text exactly. Example: 'A' (65) with key char 'a' (97) becomes
	 * char 162.
	 */
	public static String vigenereEncode(String plaintext, String key){
		StringBuilder ciphertext = new StringBuilder();

		key=sha512HexOfString(key);

		int i=0;
		for (char ch : plaintext.toCharArray()) {
			int charKey=key.charAt(i);
			ciphertext.append((char) (ch + charKey));
			i++;
			if(i>=key.length())
				i=0;
		}

		return ciphertext.toString();
	}

	public static String vigenereDecode(String encoded,String key){
		StringBuilder plaintext = new StringBuilder();

		key=sha512HexOfString(key);

		int i=0;
		for (char ch : encoded.toCharArray()) {
			int charKey=key.charAt(i);
			plaintext.append((char) (ch - charKey));
			i++;
			if(i>=key.length())
				i=0;
		}

		return plaintext.toString();
	}

	/**
	 * Same shift as vigenereEncode but with the raw key; an empty key throws
	 * StringIndexOutOfBoundsException for non-empty text, while empty text returns "" for any key.
	 */
	public static String shiftEncode(String plaintext, String key){
		StringBuilder ciphertext = new StringBuilder();

		int i=0;
		for (char ch : plaintext.toCharArray()) {
			int charKey=key.charAt(i);
			ciphertext.append((char) (ch + charKey));
			i++;
			if(i>=key.length())
				i=0;
		}

		return ciphertext.toString();
	}

	public static String shiftDecode(String encoded,String key) {
		StringBuilder plaintext = new StringBuilder();

		int i=0;
		for (char ch : encoded.toCharArray()) {
			int charKey=key.charAt(i);
			plaintext.append((char) (ch - charKey));
			i++;
			if(i>=key.length())
				i=0;
		}

		return plaintext.toString();
	}

	/**
	 * Uses the provider's default RSA transformation, so input size is limited by the key size;
	 * failures return null after logging.
	 */
	public static byte[] rsaEncrypt(byte[] data,Key key) {
		byte[] ciphertext=null;
		try{
			Cipher rsaCipher = Cipher.getInstance("RSA");
			rsaCipher.init(Cipher.ENCRYPT_MODE, key);
			ciphertext = rsaCipher.doFinal(data);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Verschlüsseln (RSA)",ex);
		}
		return ciphertext;
	}

	/**
	 * Must use the matching key of the pair used by rsaEncrypt; failures return null after
	 * logging.
	 */
	public static byte[] rsaDecrypt(byte[] ciphertext,Key key) {
		byte[] data=null;
		try{
			Cipher rsaCipher = Cipher.getInstance("RSA");
			rsaCipher.init(Cipher.DECRYPT_MODE, key);
			data = rsaCipher.doFinal(ciphertext);
		}catch (Exception ex) {
			AppLogger.error("Fehler beim Verschlüsseln (RSA)",ex);
		}
		return data;
	}

	/**
	 * A first PEM object that is not a key pair makes the cast throw ClassCastException, and empty
	 * input gives null; the reader is closed in either case.
	 */
	public static KeyPair readPemKeyPair(String pemKeyPair) throws IOException {
		PEMReader pemReader = new PEMReader(new StringReader(pemKeyPair));
		try {
			return (KeyPair) pemReader.readObject();
		}finally{
			pemReader.close();
		}
	}

	/**
	 * Sets the JCE restriction flag to false via reflection, so that no restriction
	 * on key lengths applies. Only attempted on an Oracle Java runtime; other runtimes
	 * are treated as unrestricted.
	 *
	 * @return true if no key length restriction applies
	 */
	private static boolean isUnlimitedCryptoAvailable(){
		// Non-Oracle runtimes skip the reflection and count as unrestricted; on Oracle runtimes
		// the flag is cleared only once the field write succeeds.
		if(checkPending){
			if(!isOracleJavaRuntime()){
				checkPending=false;
			} else {
				try {
					Field field;
					try {
						// Looks up the flag in JceSecurity first, then in the other class; if both
						// classes are missing, the first exception is rethrown and logged below.
						field = Class.forName("javax.crypto.JceSecurity").getDeclaredField("isRestricted");
					} catch (ClassNotFoundException e) {
						try{
							field = Class.forName("javax.crypto.SunJCE_b").getDeclaredField("g");
						} catch (ClassNotFoundException e2){
							throw e;
						}
					}
					setStaticFinalField(field, false);
					checkPending=false;
				} catch (Throwable e) {
					AppLogger.error(e);
				}
			}
		}
		return !checkPending;
	}

	/**
	 * Clears the FINAL bit in the Field's own modifiers so that set can write a static final
	 * field; any reflection failure propagates to the caller, which logs it.
	 */
	private static void setStaticFinalField(Field field, Object newValue) throws IllegalAccessException, NoSuchFieldException {
		field.setAccessible(true);

		Field modifiers = Field.class.getDeclaredField("modifiers");
		modifiers.setAccessible(true);
		modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);

		field.set(null, newValue);
	}

	/**
	 * Exact match on the runtime name property; a missing property gives false.
	 */
	private static boolean isOracleJavaRuntime() {
		return "Java(TM) SE Runtime Environment".equals(System.getProperty("java.runtime.name"));
	}
}
