/*
 * Static helpers that pull DRM data out of HLS playlists and tokens, save remote playlists
 * locally, and classify source paths by URL prefix. The remote readers connect with
 * HttpURLConnection, scan the playlist line by line for a marker ("cid:marlin" or "CID="), cut the
 * value out of the first matching line, and return null on any failure. The local readers do the
 * same over a file on disk or in the app's private files directory. The two save methods copy a
 * remote playlist byte for byte, to private storage or to an external-storage folder. No state is
 * shared; each call opens and closes its own streams and connection.
 */
package yunos.media.drm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import yunos.media.drm.DrmLog;

/**
 * Internal util functions for DRM,which aims to make other class cleaner
 * 
 */
public class DrmManagerUtils {
	
	/**
	 * Get DRM action token from assets
	 */
	public static String getActionTokenFromAssets(String tag, Context context, String path) {
		// The asset is read 1024 bytes at a time into a growable buffer and decoded once at the
		// end; any IOException from opening or reading returns null.
		InputStream inputStream;
		
		// A null or empty path returns null before the asset manager is touched.
		if(null == path || path.length() == 0 ) {
			DrmLog.e(tag, "getActionTokenFromAssets,input parameter path == null" );
			return null;
		}
		
		DrmLog.d(tag, "Token file name is:" + path);
		byte[] tmpBuffer = new byte[1024];
		int len = 0;
		
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		
		try {
			inputStream = context.getAssets().open(path, Context.MODE_PRIVATE);				
			
			// read returns -1 only at end of stream; writing just len bytes keeps a short final
			// read, e.g. 300 bytes, from appending stale bytes left over from the 1024-byte
			// buffer.
			while((len = inputStream.read(tmpBuffer)) != -1) {
				byteOutput.write(tmpBuffer, 0, len);
			}
			byteOutput.close();
			inputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		byte[] byteArray = byteOutput.toByteArray();
		// Decoding uses the platform default charset, and the whole asset, including any trailing
		// newline, becomes the token.
		String Token = new String(byteArray);

		return Token;
	}
	
	
	/**
	 * Get DRM token for HLS video from the marlin cid line of the m3u8 playlist
	 */
	public static String getVCDrmToken(String tag, String path) {
		if(null == path || path.length() == 0 ) {
			DrmLog.e(tag, "getVCDrmToken,input parameter path == null" );
			return null;
		}
		// read the m3u8 playlist
		int count = 0;
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		InputStream is = null;
		
		// Any failure while parsing the URL or connecting, such as a malformed address, returns
		// null before any line is read.
		try {
            url = new URL(path);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            is = urlConn.getInputStream();
        } catch (Exception e) {
        	DrmLog.e(tag, "isDrmURL:connect " + e.getMessage());
            return null;
        }
		
		if (is != null) {
			in = new InputStreamReader(is);
			BufferedReader buffer = new BufferedReader(in);
    		String inputtmp = null;
    		try {
    			while ((inputtmp = buffer.readLine()) != null) {
    				if (count++ > 50) {
    					DrmLog.d(tag,"The m3u8 file does not contain DRM information! ");
    					return null;
    				}
    				int j = inputtmp.indexOf("cid:marlin");
    				if (j != -1) {
    					String str1 = inputtmp;
    					DrmLog.d(tag,"Is DRM URL");
    					
    					try {
    						String[] DrmUrlStr1 = null;
    						// For a matching line "A,KEY=\"x=y\",B" the comma split gives field 1
    						// as KEY="x=y", the limit-2 split keeps the '=' inside the value, and
    						// stripping quotes yields x=y. A line with no comma, or no '=' in
    						// field 1, throws an index exception that the inner catch turns into
    						// null.
    						DrmUrlStr1 = str1.split(",");
    						DrmLog.d(tag," Split DRM URL Success 1");
    							
    						String[] DrmUrlStr2 = null;
    						DrmUrlStr2 = DrmUrlStr1[1].split("=", 2);
    						DrmLog.d(tag," Split DRM URL Success 2");
    							
    						String TokenStr = DrmUrlStr2[1];
    						if(TokenStr != null) {
    							TokenStr = TokenStr.replaceAll("\"", "");
    						}					
    						return TokenStr;
    					} catch (Exception e) {
    						DrmLog.d(tag," Split DRM URL Fail" + e.getMessage());
    						return null;
    					} 					
    				}
    			}
    		} catch (Exception e) {
    			DrmLog.e(tag, "isDrmURL:readLine " + e.getMessage());
    			return null;
    		} finally {
    			// This cleanup runs on every exit from the read loop, including the early returns;
    			// close failures are ignored.
    			try {
    				if (is != null)
    					is.close();
    				in.close();
    				buffer.close();
    	
    			} catch (Exception e2) {
    			}
    		}
		}				
		// Reached when the stream ends within 51 lines without a marker line.
		return null;
	}

	/**
	 * read specific data from a local m3u8 file
	 */
	public static String readSpecificLineData(String tag, String inPutFilePath,String specificKeyword) {	
		InputStreamReader in = null;
		InputStream is = null;
		String readData = null;
		File fileDate = null;
		
		// An empty or null path, or one naming no existing file, returns null without opening
		// anything.
		if(null == inPutFilePath || inPutFilePath.length() == 0 ) {
			DrmLog.e(tag, "readSpecificLineData,input parameter path == null" );
			return null;
		}
		
		try {			
			fileDate = new File(inPutFilePath);
			if(fileDate.exists())
				is = new FileInputStream(fileDate);
			else{
				DrmLog.e(tag, "The file does'nt exists!" );
				return null;
			}
			
		} catch (Exception e) {
			DrmLog.e(tag, "readSpecificLineData:connect " + e.getMessage());
			return null;
		}

		in = new InputStreamReader(is);
		BufferedReader buffer = new BufferedReader(in);
		String inputtmp = null;
		try {
			
			// The whole first line containing the keyword is returned, not just the matched part,
			// and the file is not limited to 51 lines. If no line matches, the result is null. A
			// null keyword makes indexOf throw, which the catch turns into null.
			while ((inputtmp = buffer.readLine()) != null) {	
				int j = inputtmp.indexOf(specificKeyword);
				if (j != -1) {
					readData = inputtmp;
					DrmLog.d(tag,"specific line data: " + readData);								
					break;
				}
			}
		} catch (Exception e) {
			DrmLog.e(tag, "readSpecificLineData:readLine " + e.getMessage());
			return null;
		} finally {
			try {				
				if (is != null)
					is.close();
				in.close();
				buffer.close();
			} catch (Exception e2) {
			}
		}
		
		return readData;
	}
	
	
	/**
	 * Save proxy m3u8 file information to /data/data/.../files/
	 */
	public static boolean saveProxyM3u8ToDataFile(String tag, Context Ctx, String url_addr,String outPutFilePath) {
		String localFile = outPutFilePath;
		
		// Both the URL and the output name are required; either one null or empty returns false
		// without connecting.
		if(null == url_addr || null == localFile || url_addr.length() == 0 || localFile.length() == 0 ) {
			DrmLog.e(tag, "saveProxyM3u8ToDataFile,input parameter path == null" );
			return false;
		}
		
		URL url = null;
        HttpURLConnection urlConn = null;
        InputStream is = null;
        BufferedOutputStream bufferout = null;
        try {
            url = new URL(url_addr);
            DrmLog.i(tag,"Connect url address: " + url_addr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            is = urlConn.getInputStream();
        } catch (IOException e) {
        	DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return false;
        } catch (Exception e) {
        	DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
            return false;
        }
        
        if (null != is) {
        	
        	try {
        		// openFileOutput with MODE_PRIVATE writes into the app's private files directory
        		// and replaces any earlier file of that name, so localFile must be a plain name,
        		// not a path.
        		bufferout = new BufferedOutputStream(Ctx.openFileOutput(localFile, Context.MODE_PRIVATE));
        		byte[] buffer = new byte[1024];
        	
        		int count = 0;
        		// The stream is copied in 1024-byte chunks until read returns -1; an open or write
        		// failure returns false, and the finally block still closes both streams.
        		while ((count = is.read(buffer)) != -1) {
        			bufferout.write(buffer, 0, count);   			
        		}
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        		return false;
        	} catch (IOException e) {
        		e.printStackTrace();
        		return false;
        	} finally {        		
        		try {   			
        			if (is != null )
        				is.close();
        			if (bufferout != null)
        				bufferout.close();         					        				   				
        		} catch (Exception e2) {
        			// a failed close counts as a failed save
        			return false;
        		}
        	}
        }
        // Reached after a complete copy and clean close, or when no input stream was obtained.
        return true;
	}
	
	/**
	 * Save proxy m3u8 file to the AdoLog directory on external storage, return the local file path
	 */
	public static String saveProxyM3u8File(String tag, String url_addr,String outputFile) {
		// Returns the absolute path of the saved copy under external storage. It returns null for
		// empty input, a failed connection, unmounted storage, or a failed open, write or close.
		if(null == url_addr || null == outputFile || url_addr.length() == 0 || outputFile.length() == 0 ) {
			DrmLog.e(tag, "saveProxyM3u8File,input parameter path == null" );
			return null;
		}
		
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStream is = null;
		BufferedOutputStream bufferout = null;
		String localFile = null;

		try {
			url = new URL(url_addr);
			DrmLog.i(tag,"Connect url address: " + url_addr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			is = urlConn.getInputStream();
		} catch (IOException e) {
			DrmLog.e(tag,
					"saveProxyM3u8File:connect " + e.getMessage());
			return null;
		} catch (Exception e) {
			DrmLog.e(tag, "saveProxyM3u8File:connect " + e.getMessage());
			return null;
		}

		// Storage is checked only after the connection is open, which is why the unmounted branch
		// below must close the stream and disconnect.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String tmpPath = Environment.getExternalStorageDirectory()
					.getPath();
			// The file goes into a folder named AdoLog directly under the external storage root.
			tmpPath += "/AdoLog";
				
			DrmLog.i(tag,"saveProxyM3u8File:path is " + tmpPath);
			File tmpDir = new File(tmpPath);
			if (!tmpDir.exists()) {
				try {					
					// mkdir creates only this last level and its result is not checked; if the
					// folder still doesn't exist, the FileOutputStream below throws
					// FileNotFoundException and null is returned.
					tmpDir.mkdir();
				} catch (Exception e) {
				}
			}
			
			if (is != null) {
				try {
					// localFile is set before the file is opened and cleared again when opening,
					// writing or closing fails.
					localFile = tmpPath + "/" + outputFile;
					// FileOutputStream truncates any existing file of this name, so a repeated
					// save replaces the old copy.
					bufferout = new BufferedOutputStream(new FileOutputStream(localFile));
					
					byte[] buffer = new byte[1024];

					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						bufferout.write(buffer, 0, count);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					localFile = null;
				} catch (Exception e) {
					// a failed write leaves a partial file: no path is returned
					localFile = null;
				} finally {
					try {
						if (is != null)
							is.close();
						if (bufferout != null)
							bufferout.close();

						// The connection is released only after both streams are closed.
						if (urlConn != null)
							urlConn.disconnect();

					} catch (Exception e2) {
						localFile = null;
					}
				}
			}
		} else {
			DrmLog.d(tag, "No external storage directory!");
			try {
				if (is != null)
					is.close();
			} catch (Exception e2) {
			}
			if (urlConn != null)
				urlConn.disconnect();
			return null;
		}
		// Stays null when no input stream was obtained.
		return localFile;
	}
	
	
	/**
	 * Get video content ID from a remote m3u8 file. 
	 */
	public static String getContentIdFromUrl(String tag, String path) {
		if(null == path || path.length() == 0 ) {
			DrmLog.e(tag, "getContentIdFromUrl,input parameter path == null" );
			return null;
		}
		
		// read the m3u8 playlist
		int count = 0;
		URL url = null;
		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		InputStream is = null;
		
		try {
            url = new URL(path);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoInput(true);
            urlConn.connect();
            is = urlConn.getInputStream();
        } catch (Exception e) {
        	DrmLog.e(tag, "isDrmURL:connect " + e.getMessage());
            return null;
        }
		
		if (is != null) {
			in = new InputStreamReader(is);
			BufferedReader buffer = new BufferedReader(in);
    		String inputtmp = null;
    		
    		try {
    			while ((inputtmp = buffer.readLine()) != null) {
    				// The same 51-line limit as getVCDrmToken applies: a 52nd line read without a
    				// match returns null.
    				if (count++ > 50) {
    					DrmLog.d(tag,"The m3u8 file does not contain DRM information! ");
    					return null;
    				}
    				int j = inputtmp.indexOf("CID=");
    				if (j != -1) {
    					String ContentIDStr = inputtmp;
    					DrmLog.d(tag,"Is DRM URL: " + ContentIDStr);
    					
    					try {
    						// skip "CID=" and the character that follows it
    						int start_index = j + "CID=".length() + 1;
							// Dropping the last character removes a closing quote: for
							// "#X:CID=\"abc123\"" the start skips the opening quote and the result
							// is abc123. A line ending right at "CID=" gives a start past the end,
							// which throws and is caught as null.
							ContentIDStr = ContentIDStr.substring(start_index, ContentIDStr.length()-1);
							DrmLog.d(tag,"The video content id is:" + ContentIDStr);
    						return ContentIDStr;
    					} catch (Exception e) {
    						DrmLog.d(tag," SubString DRM URL Fail" + e.getMessage());
    						
    						return null;
    					} 					
    				}
    			}
    		} catch (Exception e) {
    			DrmLog.e(tag, "isDrmURL:readLine " + e.getMessage());				
    			return null;
    		} finally {
    			try {
    				if (is != null)
    					is.close();
    				in.close();
    				buffer.close();
    	
    			} catch (Exception e2) {
    			}
    		}
		}				
		// Reached when the stream ends within 51 lines without a "CID=" line.
		return null;
	}
	
	
	/**
	 * Get video content ID from a local m3u8 file, which is saved in local data dir. 
	 */
	public static String getM3u8FromDataDir(String tag, Context context,String inputFilePath) {
		if(null == inputFilePath || inputFilePath.length() == 0 ) {
			DrmLog.e(tag, "getM3u8FromDataDir,input parameter path == null" );
			return null;
		}
		String ContentIDStr = null;
		DrmLog.d(tag,"The local m3u8 file name is:" + inputFilePath);
					
		InputStreamReader in = null;
		BufferedReader buffer = null;
		FileInputStream inputStream = null;
	
		try {
			// openFileInput reads from the same private files directory that
			// saveProxyM3u8ToDataFile writes to; a missing file raises FileNotFoundException, is
			// caught as an IOException, and the method returns null.
			inputStream = context.openFileInput(inputFilePath);
			in = new InputStreamReader(inputStream);
			buffer = new BufferedReader(in);
    		
		    String inputtmp = null;
    		
    		// Unlike getContentIdFromUrl, there is no line limit, so the whole local file is
    		// scanned for the first "CID=" line.
    		while ((inputtmp = buffer.readLine()) != null) {
    			
    				int j = inputtmp.indexOf("CID=");
    				if (j != -1) {
    					ContentIDStr = inputtmp;
    					DrmLog.d(tag,"Is DRM URL: " + ContentIDStr);
    					
    					try {
    						// skip "CID=" and the character that follows it
    						int start_index = j + "CID=".length() + 1;
							// Same extraction as the remote version: the character after "CID="
							// and the last character of the line are removed.
							ContentIDStr = ContentIDStr.substring(start_index, ContentIDStr.length()-1);
							DrmLog.d(tag,"The video content id is:" + ContentIDStr);
							return ContentIDStr;
    					} catch (Exception e) {
    						DrmLog.d(tag," SubString DRM URL Fail" + e.getMessage());
    						return null;
    					} 					
    				}
    		}
		} catch (IOException e) {
			e.printStackTrace();			
		} finally {
			// Any exception while closing is ignored, including the case where opening failed and
			// some readers were never created.
			try {
				buffer.close();
				in.close();
				inputStream.close();
			} catch (Exception e) {
			}
		}
	
		return null;
	}
	
	/**
	 * judge whether is Shuyu DRM url. 
	 */
	public static boolean isALIShuyuDrmUrl(String path) {
        // Matches a fixed plain-http host and port prefix; startsWith is case-sensitive, so an
        // https form or another port gives false.
        if (path != null && path.startsWith("http://10.235.166.106:8080")) {
            return true;
        }
        return false;
    }
	
	/**
	 * judge whether is InterTrust DRM url,            
	 */
	public static boolean isInterTrustDrmUrl(String path) {
        // Plain prefix test; a null path gives false.
        if (path != null && path.startsWith("http://content.intertrust.com")) {
            return true;
        }
        return false;
    }
	
	/**
	 * judge whether is VC DRM url,            
	 */
	public static boolean isVCDrmUrl(String path) {
        // Plain prefix test on a fixed http test path; a null path gives false.
        if (path != null && path.startsWith("http://cdn.partner-video.example/test")) {
            return true;
        }
        return false;
    }
	
	/**
	 * Test video source is DRM or not, DRM is certain http network streaming. 
	 * @return true while it is certain special DRM network streaming 
	 */
	public static boolean isContainDrmURL(String tag,String path) {
        DrmLog.i(tag, "To judge whether or not is drm url");

        if(null == path || path.length() == 0 ) {
            return false;
        }

        // A path that names an existing local file returns false before the URL prefix checks run.
        File stagefrightRecognizedFile = new File(path);
        if (stagefrightRecognizedFile.exists()) {
            // Local file, most likely not DRM
            DrmLog.d(tag,"Is local file  ,not need to judge drm information!");
            return false;
        }

        // True when any one of the three prefix checks matches; every other remote URL is treated
        // as not DRM.
        if (isInterTrustDrmUrl(path) || isVCDrmUrl(path) || isALIShuyuDrmUrl(path)) {
            return true;
        }

        return false;
	}
}
