/*
 * Fetches one of several XML feeds over HTTP GET in the background, parses it into the matching
 * model class and hands it to a listener on the UI thread. The integer type from the constructor
 * drives both the parse target and whether a progress dialog is shown. onPreExecute creates the
 * dialog and onPostExecute dismisses it. onPostExecute then calls onTaskComplete or onError,
 * depending on whether doInBackground recorded an error message. Each parsed object is tagged with
 * its type so a listener that serves several feeds can tell them apart.
 */
package hu.welnovik.tv2player.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import hu.welnovik.tv2player.xml.Banners;
import hu.welnovik.tv2player.xml.Mainpage;
import hu.welnovik.tv2player.xml.Musorok;
import hu.welnovik.tv2player.xml.Programs;
import hu.welnovik.tv2player.xml.Videos;
import hu.welnovik.tv2player.xml.XMLBase;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLDownloadTask extends AsyncTask<String, Integer, XMLBase> {
	
	
    private ProgressDialog mProgress = null;
    private Context context = null;
    private DownloadCompleteListener mListener = null;
    private String error = null;
    /**
     * Type code: parseXML handles 0, 1, 3, 4, 5, 6, 7 and 19, and type 1 also suppresses the
     * progress dialog.
     */
    private int xmlType;
   
    
    public XMLDownloadTask(DownloadCompleteListener listener, Context ctx, int type) {

    	context = ctx;
    	this.mListener = listener;
    	xmlType = type;
    }

    

    @Override
    protected void onPostExecute(XMLBase result) {
    	// the show list (type 1) is loaded without a visible progress dialog
    	if(xmlType!=1)
    		mProgress.dismiss();
        // Clearing the reference after dismissal drops the dialog, which holds the context, once
        // the task is done.
        mProgress = null;
        if (error != null) {
            mListener.onError(error);
        } else {
            mListener.onTaskComplete(result);

        }
    }
    
    @Override
    protected void onPreExecute() {
        // Created even for type 1, so mProgress is never null in onPostExecute; onPreExecute runs
        // on the UI thread before doInBackground starts.
        mProgress = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        mProgress.setMessage("Kérem várjon, töltődik...");
        if(xmlType!=1)
        	mProgress.show();
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
    
    private XMLBase parseXML(InputStream is, int type) throws Exception {
    	Serializer serializer = new Persister();
    	XMLBase returnMusor = null;
    	
		// Example: type 6 reads a Programs document and tags it 6, so a listener can tell it apart
		// from types 5 and 7, which parse the same class.
		switch (type) {
		
		
		case 1:
			// Strict reads throw on elements the class does not map; doInBackground catches that
			// and reports the generic failure message.
			returnMusor = serializer.read(Musorok.class, is);
    	
			returnMusor.setType(1);
			 break;
		case 0:
			returnMusor = serializer.read(Mainpage.class, is);
			returnMusor.setType(0);
			 break;
		case 5:
			returnMusor = serializer.read(Programs.class, is);
			returnMusor.setType(5);
			 break;
		case 6:
			returnMusor = serializer.read(Programs.class, is);
			returnMusor.setType(6);
			 break;
		case 7:
			returnMusor = serializer.read(Programs.class, is);
			returnMusor.setType(7);
			 break;
		case 3:
			returnMusor = serializer.read(Videos.class, is);
			returnMusor.setType(3);	 
			break;
		case 4:
			// search results are parsed non-strictly
			returnMusor = serializer.read(Videos.class, is, false);
			returnMusor.setType(4);	 
			break;
		case 19:
			returnMusor = serializer.read(Banners.class, is);
			returnMusor.setType(19);	 
			break;
		default:
			// An unknown type yields null with no error, so the listener's onTaskComplete receives
			// null.
			returnMusor = null;
		}
		
		return returnMusor;
    	
    }
    
    /**
     * This should be only called from the worker thread
     * (and not from the UI thread).
     */
    @Override
    protected XMLBase doInBackground(String... params) {
    	AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet httpget = new HttpGet(params[0]);
		InputStream is = null;
		XMLBase mResult = null;
		try {

			HttpResponse response = client.execute(httpget);
			// Any status other than 200 sets the error without reading the body.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();

				if (entity != null) {

					is = entity.getContent();
					mResult = parseXML(is, xmlType);

				} else {

					/* Nem kaptunk semmilyen várt val...?!*/
					error = "Nem töltődött le tartalom!!";

				}
			} else {

				/* Ide akkor juthatunk, ha a szerver hibával térne vissza */
				error = "Nem sikerült a művelet. Kérjük próbálja újra!";

			}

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
			if (client != null) {
				// The client is a new instance for each task, and closing it here releases its
				// connections.
				client.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        return mResult;
    	
    }

    
    public interface DownloadCompleteListener {

        public abstract void onTaskComplete(XMLBase result);
        public abstract void onError(final String error);

    }

}
