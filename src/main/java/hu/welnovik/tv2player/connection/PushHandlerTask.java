/*
 * Sends a push subscription or unsubscription request for this device to a server in the
 * background and reports the outcome to a listener on the UI thread. The mode given at
 * construction picks which form fields go into a URL-encoded POST, and the first execute argument
 * supplies the path suffix. The device id and channel come from shared BaseData fields. Success is
 * judged only by an HTTP 200 response code. onPostExecute hands the caller back its own mode,
 * view, show title and time so it can update that view.
 */
package hu.welnovik.tv2player.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;

public class PushHandlerTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * Mode values select the POST fields in doInBackground: 0 and 2 send the show title with its
	 * time, 1 and 3 send the title without a time, and 4 sends only the OS and device id.
	 */
	public static final int PUSH_MODE_SUB_PROGRAM = 0;
	public static final int PUSH_MODE_SUB_SHOW = 1;
	public static final int PUSH_MODE_UNSUB_PROGRAM = 2;
	public static final int PUSH_MODE_UNSUB_SHOW = 3;
	public static final int PUSH_MODE_UNSUB = 4;
	
    private ProgressDialog mProgress = null;
    private Context context = null;
    private PushCompleteListener mListener = null;
    /**
     * Set on the worker thread when the request fails; if it is non-null at onPostExecute, the
     * task calls onError instead of onTaskComplete.
     */
    private String error = null;
    private String musor;
    private String time;
    private ImageView mIview;
    private int mode;
    
    /**
     * Leaves time and the image view null, so it suits modes 1, 3 and 4. Modes 0 and 2 encode
     * time, and encoding null throws, which the catch-all turns into an error.
     */
    public PushHandlerTask(PushCompleteListener listener, Context ctx, String musor, int mode) {
        
        context = ctx;
        this.mListener = listener;
        this.musor = musor;
        this.mode = mode;
    }
    
    
    public PushHandlerTask(PushCompleteListener listener, Context ctx, String musor, String time, ImageView iview, int mode) {
        
        context = ctx;
        this.mListener = listener;
        this.musor = musor;
        this.time = time;
        this.mode = mode;
        mIview = iview;
    }

    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null) {
            mListener.onError(error);
        } else {
            mListener.onTaskComplete(result, mode, mIview, musor, time);
        }
    }
    @Override
    protected String doInBackground(String... params) {
    	HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;

		try {
			// params[0] is appended to the endpoint path without encoding, so the caller passes a
			// ready path segment.
			URL url = new URL("http://tvcompany.example/interfaces/push/tv2player/"+params[0]);
			
			String charset = "UTF-8";
			String os = "android";
			String id = BaseData.regID;
			String pushmusorcim = musor;
			String musordate = time;
			String csatorna = BaseData.ACTUAL_CHANNEL;
			// Stays empty for a mode outside 0-4, in which case an empty body is posted.
			String query = "";
			 switch (mode) {
			 case PUSH_MODE_SUB_PROGRAM:
				 query = String.format("os=%s&id=%s&musorcim=%s&musoridopont=%s&csatorna=%s", 
			    		 URLEncoder.encode(os, charset), 
			    		 URLEncoder.encode(id, charset),
			    		 URLEncoder.encode(pushmusorcim, charset),
			    		 URLEncoder.encode(musordate, charset),
			    		 URLEncoder.encode(csatorna, charset));
			    	break;
			 case PUSH_MODE_SUB_SHOW:
				 query = String.format("os=%s&id=%s&musorcim=%s&csatorna=%s", 
						 URLEncoder.encode(os, charset), 
						 URLEncoder.encode(id, charset),
						 URLEncoder.encode(pushmusorcim, charset),
						 URLEncoder.encode(csatorna, charset));
				  break;
			 case PUSH_MODE_UNSUB_PROGRAM:
				 query = String.format("os=%s&id=%s&musorcim=%s&musoridopont=%s&csatorna=%s", 
			    		 URLEncoder.encode(os, charset), 
			    		 URLEncoder.encode(id, charset),
			    		 URLEncoder.encode(pushmusorcim, charset),
			    		 URLEncoder.encode(musordate, charset),
			    		 URLEncoder.encode(csatorna, charset));
			    	break;
			 case PUSH_MODE_UNSUB_SHOW:
				 query = String.format("os=%s&id=%s&musorcim=%s&csatorna=%s", 
						 URLEncoder.encode(os, charset), 
						 URLEncoder.encode(id, charset),
						 URLEncoder.encode(pushmusorcim, charset),
						 URLEncoder.encode(csatorna, charset));
				  break;
			 case PUSH_MODE_UNSUB:
				 query = String.format("os=%s&id=%s", 
						 URLEncoder.encode(os, charset), 
						 URLEncoder.encode(id, charset));
				  break;
			 }
		    
		   
		   
		    // The connection opens only after the body is built, so an encoding failure above
		    // never reaches the network.
		    conn = (HttpURLConnection) url.openConnection();
		    conn.setRequestMethod("POST");
		    conn.setDoOutput(true); 
		    conn.setRequestProperty("Accept-Charset", charset);
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
		   
			out = conn.getOutputStream();
			out.write(query.getBytes(charset));
			
			// Reading the response code completes the request; any code but 200, for example 201
			// or 404, counts as failure.
			int rescode = conn.getResponseCode();
            if(rescode!=200)
            	error = "Nem sikerült a művelet. Kérjük próbálja újra!";
            
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    		error = "Nem sikerült a művelet. Kérjük próbálja újra!";
    	} catch (IOException e) {
    		e.printStackTrace();
    		error = "Nem sikerült a művelet. Kérjük próbálja újra!";
    	} catch (Exception e) {
    		// Lots of exceptions can be thrown in the process of a
    		// network call...
    		e.printStackTrace();
    		error = "Nem sikerült a művelet. Kérjük próbálja újra!";
    	} finally {
    		// NOTE: always close that InputStream in a finally block!
    		if (out != null) {
    			// Flushing before close pushes out any buffered bytes; a failure here is only
    			// logged and does not set error.
    			try {
    				out.flush();
    				out.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		if (in != null) {
    			try {
    				in.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
        return "OK";
    	
    }

	
    /**
     * Implemented by the caller; both methods run on the UI thread from onPostExecute.
     */
    public interface PushCompleteListener {
        public abstract void onTaskComplete(String push, int mode, ImageView iview, String musor, String time);
        public abstract void onError(final String error);
    }
	
}
