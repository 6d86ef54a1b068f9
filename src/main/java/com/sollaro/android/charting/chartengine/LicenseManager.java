/*
 * Keeps one process-wide license flag that the chart engines read once, in their constructors.
 * setLicence creates the single instance only on its first call and checks the license text. The
 * text is Base64-decoded and RSA-decrypted block by block with a key deserialized from an embedded
 * string. The result is read back as a serialized String and parsed as XML, whose product name,
 * expiry date and package prefix must all match. Any failure along this chain leaves the flag
 * false. isLicenseValid reports false until setLicence has run, so it must be called before any
 * engine is constructed.
 */
package com.sollaro.android.charting.chartengine;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.interfaces.RSAPrivateKey;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LicenseManager {

	private boolean licenseIsValid = false;
	
	private static LicenseManager licenceManager;

	private LicenseManager(){}

	/**
	 * sets the licence
	 * @param licence
	 */
	public static void setLicence(Context context, String licence){
		// Only the first call counts; later calls, even with another license after a failed check,
		// leave the first result unchanged.
		if(licenceManager == null){
			licenceManager = new LicenseManager();
			licenceManager.checkLicence(context, licence);
		}
	}

	/**
	 * gets a value indication if the licence is valid
	 */
	public static boolean isLicenseValid(){
		return licenceManager != null ? licenceManager.licenseIsValid : false;
	}

	/**
	 * checks if the licence is valid
	 * @param licence
	 */
	private void checkLicence(Context context, String licence){
		boolean valid = false;
		try{
			String decryptedLicence = this.getDecryptedLicense(licence);
			valid = this.validateLicense(context, decryptedLicence);    		     	  
		}
		catch(Exception e){}
		// Exceptions from decryption or parsing are swallowed, so a malformed license simply
		// yields false.
		this.licenseIsValid = valid;
	}

	/**
	 * validates the decrypted license
	 * @param decryptedLicense
	 */
	private boolean validateLicense(Context context, String decryptedLicense){
		try{			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// getBytes uses the platform default charset to turn the decrypted text back into
			// bytes for the parser.
			Document doc = db.parse(new ByteArrayInputStream( decryptedLicense.getBytes() ));
			doc.getDocumentElement().normalize();
			// Only the first product and first package elements are read; a missing one throws a
			// NullPointerException, which the catch below turns into false.
			Element product = (Element)doc.getElementsByTagName("product").item(0);
			String product_name = product.getAttribute("name");
			String validTo = product.getAttribute("validTo");
			Node packagesNode = doc.getElementsByTagName("package").item(0);
			Element packages = (Element)packagesNode;
			String package_name = packages.getAttribute("name");

			boolean isValid = product_name.equals("sollaro_android_charting");
			if(!isValid) return false;
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// validTo is parsed as yyyyMMdd to that day's midnight, which is already before the
			// current time, so a license stops being accepted at the start of its validTo day.
			isValid = !format.parse(validTo).before(new Date());
			if(!isValid) return false;		
			// A plain prefix match on the application's package name, so a package attribute "a.b"
			// accepts the application package "a.b.c".
			isValid = context.getPackageName().startsWith(package_name);
			if(!isValid) return false;							
		}
		catch(Exception e){
			return false;
		}
		return true;
	}

	/**
	 * gets the decrypted license
	 * @param encryptedLicense
	 * @throws Exception
	 */
	private String getDecryptedLicense(String encryptedLicense) throws Exception{    	
		// The private key is rebuilt by Base64-decoding the embedded text and deserializing it,
		// then cast to RSAPrivateKey; a different class there throws a ClassCastException.
		RSAPrivateKey priv = (RSAPrivateKey) this.byteArrayToObject(this.stringToBytes("rO0ABXNyABRqYXZhLnNlY3VyaXR5LktleVJlcL35T7OImqVDAgAETAAJYWxuu4EtqQkxvRVJFNnqqfZddZKiOe4QtDDzwzs7EwKDFC8pb2QdFZIOFuyORQBMMg0rbIP3fHJ+RDRCGVN2fHPzfXMxDTykksYyl2DwoKUorUzmL9G6ZsNcQLK6sER5sUO2WRNPI7W6vmGQQ7Zm7bq8WqzS7QRTUBkhUAADsMHUApECAWYdVSCSZmHSfloKOTCVYCDHvzSvMMXEYiLUEIDCnUOZCvnTPDsGTkLwka0XkNlqdxj8WXbVL9iTFJE79dZhEvlPOmnW4Bv/JuEaCNgbXOJDjnFlF6NGqKc4Eac39lEg0nZNXDe2bAfmxEu1F18CcukOlQ4fRTEtyRDqs7ZFbWR998cA1mkN7f/kCn4mw9++kVwGOdw9V/mK/3zQhZvDuGBTCOEIYdBYSjRmiiDTNvjB738lhN2UJqnVyXmJOcmqfYvkaZgSED42+GiV3lT+B4MBkoJ0QiDOdSEjEDPyqMPIaDjvnQ07foMrVEXW/m6731uEyHeQuGhVQ8jQ9xjfch8f0lFLWEzNgulfF0bWuMNxhBNp1Aspdy7jnXADwhHyxsk30cc+CFINGFTA6GtmwxuEXGxPCj4rxG4vkAQ8cbkshNhKg2Iy8FDz+N/AgfwTXaqvJWw33rHyyBMEyFi/NLRmPyLDBKRZi5I0JkOEa3er05g0ZUk3et8F7PU5c10NZ3QVOX1IFSROniaUWUyzFinVFt2aFxaIAdC1K86tt4oixc1uSphzs2Brlr+EIAPRnlwWhJ6MBMAIjZDQF9bzFfxf9BgaVvB3lMDQpQyZN7JbODB5J91D5ch5DLSeIFPYr8EjC+1GBQjT1ldFe6fq8APNMDrdP70z13eydXJwSQGOHY4Eao5fVHUPdCaIsNqMQ2o4UvYzXPUpMFW8NyG1AlY6NP0tAl3mVURS2MdMaXr4EJQEQMYCmczfZkyD1SxokqS4cvmlEE1V12KJIl4CfjI0JMcc/JoOJS9EbMzu7WeBGdZ8GacRs4jcDpL8wxs321omNkGSXaPEN2MiUV7qBIqzHPGhNmYkV5VonHN3UltcgFMemEOKgCDhTDUNHGUUAEJPRSX0siJEkbA0MB6bPN1aLdSxbW9CYQSIJUZGSIRBMZophRETYXNUPoJHUW=="));

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");    	
		byte[] dec = decrypt(cipher, priv, this.stringToBytes(encryptedLicense));
		String decryptedLicense = this.byteArrayToLicenseString(dec);
		return decryptedLicense;
	}

	/**
	 * reads the serialized license text, accepting no class other than String
	 * @param arr
	 * @throws Exception
	 */
	private String byteArrayToLicenseString(byte[] arr) throws Exception {
		// Any class descriptor other than String makes resolveClass throw InvalidClassException,
		// so the decrypted bytes can only yield a String.
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(arr)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!String.class.getName().equals(desc.getName()))
					throw new InvalidClassException(desc.getName(), "unexpected class in license data");
				return super.resolveClass(desc);
			}
		};
		try {
			return (String) ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * decrypts the data with the given private key
	 * @param cipher
	 * @param privateKey
	 * @param data
	 */
	private byte[] decrypt(Cipher cipher, RSAPrivateKey privateKey, byte[] data)
			throws Exception {
		// The cipher is initialized before each run because blockCipher calls doFinal on every
		// block and relies on this mode and key.
		cipher.init(Cipher.DECRYPT_MODE, privateKey);    			
		return this.blockCipher(data, Cipher.DECRYPT_MODE, cipher);
	}

	public byte[] stringToBytes(String s) throws Exception {
		return Base64.decode(s, Base64.DEFAULT);
	}

	public String bytesToString(byte[] b) {
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	public byte[] objectToByteArray(Object o) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);    			
		oos.writeObject(o);
		oos.flush();
		oos.close();
		byte[] arr = baos.toByteArray();
		baos.close();
		return arr;
	}

	public Object byteArrayToObject(byte[] arr) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(arr);
		ObjectInputStream ois = new ObjectInputStream(bais);
		Object o = ois.readObject();
		return o;
	}

	/**
	 * runs the cipher block by block over the data
	 * @param data
	 * @param opmode
	 * @param cipher
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public byte[] blockCipher(byte[] data, int opmode, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException {
		// Works in 128-byte chunks when decrypting and 100-byte chunks when encrypting,
		// concatenating each chunk's doFinal output. For example, 300 bytes of ciphertext are
		// decrypted as chunks of 128, 128 and 44 bytes.
		byte[] output = new byte[0];	//for return			
		int blockSize = opmode == Cipher.ENCRYPT_MODE ? 100 : 128;
		byte[] block = new byte[blockSize];
		for(int j = 0, i = 0; j < data.length; j++){
			// A chunk is flushed when the index reaches a multiple of the block size, before the
			// current byte is stored, so that byte starts the next chunk at i = 0.
			if(j > 0 && j % blockSize == 0){					
				block = cipher.doFinal(block);
				output = append(output, block);					
				// The last chunk is sized to the remaining bytes, so no trailing zeros are passed
				// to the cipher.
				int len = j + blockSize > data.length ? (data.length - j) : blockSize; 
				block = new byte[len];						
				i = 0;
			}					
			block[i++] = data[j];    					        		
		}
		block = cipher.doFinal(block);  
		output = append(output, block);
		return output;
	}

	/**
	 * concatenates two byte arrays
	 * @param b1
	 * @param b2
	 */
	private byte[] append(byte[] b1, byte[] b2){
		byte[] b = new byte[b1.length + b2.length];
		for(int i = 0; i < b1.length; i++)
			b[i] = b1[i];
		for(int i = 0; i < b2.length; i++)
			b[b1.length + i] = b2[i];
		return b;
	}

}
