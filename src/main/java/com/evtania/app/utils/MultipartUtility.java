package com.evtania.app.utils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;

public class MultipartUtility {

	private HttpURLConnection connection;	// for URL connection
	private DataOutputStream outputStream;

	public interface ContentProcessor {
		/** 
		 * Called when an HTTP response is recv.
		 * 
		 *  @param mediaType the media type of response.
		 * 
		 *  @param is input stream.
		 */
		public void process(MediaType mediaType, InputStream is);
		
		/**
		 * Test whether accepting a media type.
		 * @param mediaType the media type of response
		 * @return true to have the response processed
		 */
		public boolean accept(MediaType mediaType);
		
		
		/** Call on networking errors.  */
		public void onNetworkingError(int errorCode);
	}
	
	/**
	 * Creates a new instance of MultipartUtility
	 * 
	 *  @param requestURL
	 *            target URL.
	 * 
	 */
	public MultipartUtility(String requestURL) throws IOException {
		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Cache-Control", "no-cache");
		connection.setRequestProperty(
				"Content-Type",
				"multipart/form-data;boundary=*****");
		outputStream = new DataOutputStream(connection.getOutputStream());
	}

	/**
	 * Adds a upload file section to the request
	 * 
	 * @param fieldName
	 *            name attribute in <input type="file" name="..." />
	 * @param uploadFile
	 *            a File to be uploaded
	 * @throws IOException
	 */
	public void addFilePart(String fieldName, File uploadFile)
			throws IOException {
		String fileName = uploadFile.getName();

		outputStream.writeBytes("\r\n--*****\r\n");
		outputStream.writeBytes("Content-Disposition: form-data; name=\""
				+ fieldName + "\";filename=\"" + fileName + "\"\r\n");
		outputStream.writeBytes("\r\n");

		IOUtils.copy(new FileInputStream(uploadFile), outputStream, false);
	}

	/**
	 * Adds a form field to the request
	 * 
	 * @param name
	 *            field name
	 * @param value
	 *            field value
	 */
	public void addFormField(String name, String value) throws IOException {
		outputStream.writeBytes("\r\n--*****\r\n");
		outputStream.writeBytes("Content-Disposition: form-data; name=\""
				+ name + "\"\r\n");
		outputStream.writeBytes("Content-Type: text/plain; charset=UTF-8\r\n");
		outputStream.writeBytes("\r\n");
		outputStream.write(value.getBytes("UTF-8"));
		outputStream.flush();
	}

	/**
	 * Completes the request and hands the response to the processor, if any.
	 */
	public void finish(ContentProcessor contentProcessor) throws IOException {
		outputStream.writeBytes("\r\n");
		outputStream.writeBytes("--*****--\r\n");
		
		outputStream.flush();
		outputStream.close();
		
		if(contentProcessor == null) {

			connection.disconnect();
		
		} else {
	
			try {
				int status = connection.getResponseCode();
				
				if(status == HttpURLConnection.HTTP_OK) {
					String contentType = connection.getContentType();
					MediaType mediaType = MediaType.parse(contentType);
		
					if(contentProcessor.accept(mediaType)) {
						InputStream content = new BufferedInputStream(connection.getInputStream()); 
						try {
							contentProcessor.process(mediaType, content);
						} finally {
							content.close();
						}
					}
				} else {
					contentProcessor.onNetworkingError(status);
				}
			} finally {
				connection.disconnect();
			}
		}
	}
}
