/*
 * Background download of an install package from the URL given as the first parameter into the
 * ApkPathManager save location. onTaskStart runs on the worker thread, and onPostExecute reports
 * success or failure on the UI thread. The result is true only after HTTP 200, when either a
 * matching ".apk" file already exists or the body has been copied. Any other status or any
 * exception gives false.
 */
package basic.update.task;

import android.content.Context;
import android.os.AsyncTask;

import basic.update.ApkPathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 安装文件下载
 */
public class RemindTask extends AsyncTask<String,Void,Boolean>{

	/**
	 * Used without a null check, so it must be non-null.
	 */
	IUpdateTaskListener listener = null;
    private Context context;
    private String downloadUrl ; 
    
    public RemindTask(Context context, IUpdateTaskListener listener){
        this.context=context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	
		   /**
			* onTaskStart
			* */ 
        	listener.onTaskStart();
            // Only the first parameter is used. An empty array throws here, before the try block.
            downloadUrl=params[0];
            File myTempFile = new File(ApkPathManager.getsInstance().getSavePath(),
					ApkPathManager.getsInstance().getSaveName());
            HttpClient client=new DefaultHttpClient();
            HttpGet get = new HttpGet(downloadUrl);

        try {
            HttpResponse response = client.execute(get);
            
            if (response.getStatusLine().getStatusCode()==200){
            	
                HttpEntity entity=response.getEntity();
                long contentLength = entity.getContentLength();
                File tempFile = new File(ApkPathManager.getsInstance().getSavePath(),
    					ApkPathManager.getsInstance().getSaveName()+".apk");
				// An existing file whose length equals the content length counts as done. For
				// example, with 5,000,000 bytes on both sides, the method returns true without
				// downloading; otherwise the file is deleted.
				if (tempFile.exists()) {
					if (contentLength == tempFile.length()) {
						return true;
					} else {
						tempFile.delete();
					}
				} 
				
                InputStream is = entity.getContent();
                FileOutputStream fos = null;
                if (is!=null){
                    fos = new FileOutputStream(myTempFile);
                    try {
					// Copies the body in 1024-byte chunks until read returns -1.
					byte[] buf = new byte[1024];
					int ch = -1;

				    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }
                    } finally {
                        fos.close();
                    }
                }
                if (fos!=null){
                    fos.flush();
                    fos.close();
                }
                if (is!=null){
                    is.close();
                }
                
                /**
                * onTaskSuccess
                * */
            	return true;
               
            }
        }catch (Exception e){
            e.printStackTrace();
          
        }finally{
            // Runs on every path, including the early return for an existing file.
            client.getConnectionManager().shutdown();
        }
        
        /**
  		* onTaskFailed
  		* */
         return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

		// doInBackground returns only true or false, so this never unboxes null.
		if(aBoolean){
			listener.onTaskSuccess();
        }else{
			listener.onTaskFailed();
        }

    }

}
