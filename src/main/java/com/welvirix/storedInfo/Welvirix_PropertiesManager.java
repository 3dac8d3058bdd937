/*
 * Fills the SDK credentials and server address in Welvirix_Constants from one of three sources. A
 * properties file saved earlier in the app's files directory wins. Without it, a call with no
 * arguments reads a bundled asset, and a call with exactly three arguments stores them as client
 * id, consumer key and consumer secret in that file. A service context must already be set in
 * Welvirix_Constants.
 */
package com.welvirix.storedInfo;

import com.welvirix.error.Welvirix_ConfigurationErrorException;
import com.welvirix.utils.Welvirix_Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class Welvirix_PropertiesManager {
	static Properties mainProperties;

	static String propertiesFilename = "sdk.properties";

	static InputStream file;

	/**
	 * Loads and closes the stream, then copies four keys; an absent key gives null, which clears
	 * that credential but leaves the server address unchanged.
	 */
	private static void init(InputStream propertiesStream) throws IOException {
		file = propertiesStream;
		mainProperties = new Properties();
		mainProperties.load(file);
		file.close();

		Welvirix_Constants.setClientId(mainProperties
				.getProperty(Welvirix_Constants.clientIdTag));
		Welvirix_Constants.setConsumerKey(mainProperties
				.getProperty(Welvirix_Constants.consumerKeyTag));
		Welvirix_Constants
				.setConsumerSecret(mainProperties
						.getProperty(Welvirix_Constants.consumerSecretTag));
		Welvirix_Constants.setServerUrl(mainProperties
				.getProperty(Welvirix_Constants.serverUrlTag));

	}

	public static void getConfigurationValues(String ... values) throws Welvirix_ConfigurationErrorException {
		try{
			String path = Welvirix_Constants.getServiceContext().getFilesDir().getPath() + "/" + propertiesFilename;
			File newFile = new File (path);
			// Once saved, the file takes precedence: a later call with three new values reads the
			// old file and ignores them.
			if (newFile.exists()){
				init(new FileInputStream(newFile));
			} else if (values.length == 0){
				init (Welvirix_Constants.getServiceContext().getAssets()
						.open(Welvirix_Constants.propertiesPath));
			} else if (values.length == 3){
				// Reuses the loaded Properties when there is one, so keys it already holds, such
				// as serverUrl, are written back with the new credentials.
				if (mainProperties == null){
					mainProperties = new Properties();
				}
				mainProperties.setProperty(Welvirix_Constants.clientIdTag, values[0]);
				mainProperties.setProperty(Welvirix_Constants.consumerKeyTag, values[1]);
				mainProperties.setProperty(Welvirix_Constants.consumerSecretTag, values[2]);
				try {
					String pathToSave = Welvirix_Constants.getServiceContext().getFilesDir().getPath() + "/" + propertiesFilename;
					newFile = new File (pathToSave);
					newFile.createNewFile();
					FileOutputStream out = new FileOutputStream(newFile);
					mainProperties.store(out, null);
					out.close();
				} catch (FileNotFoundException e) {
					if (Welvirix_Constants.isDEBUG()){
						e.printStackTrace();
					}
				} catch (IOException e) {
					if (Welvirix_Constants.isDEBUG()){
						e.printStackTrace();
					}
				}
				
				Welvirix_Constants.setClientId(values[0]);
				Welvirix_Constants.setConsumerKey(values[1]);
				Welvirix_Constants.setConsumerSecret(values[2]);
			}
		} catch (IOException e){
			// Read failures from the file or the asset surface as a configuration error carrying
			// the original message and stack.
			throw new Welvirix_ConfigurationErrorException(e.getMessage(), e.getStackTrace());
		}
		
	}
}
