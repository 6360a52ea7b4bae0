/*
 * Downloads an ad creative XML document over HTTP GET in the background, parses it with Simple XML
 * and passes the result to a listener on the UI thread. The type given at construction selects the
 * parse target, and only type 22, a VAST document, is handled. Any failure on the worker thread is
 * recorded in the error field. onPostExecute checks that field to choose between the two listener
 * callbacks.
 */
package hu.welnovik.tv2player.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import hu.welnovik.tv2player.xml.Vast;
import hu.welnovik.tv2player.xml.XMLBase;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLCreativeTask extends AsyncTask<String, Integer, XMLBase> {
	
	
    private ProgressDialog mProgress = null;
    private Context context = null;
    private DownloadCreativeCompleteListener mListener = null;
    /**
     * Written by doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * value set in the background is seen on the UI thread.
     */
    private String error = null;
    private int xmlType;
   
    
    public XMLCreativeTask(DownloadCreativeCompleteListener listener, Context ctx, int type) {

    	context = ctx;
    	this.mListener = listener;
    	xmlType = type;
    }

    

    @Override
    protected void onPostExecute(XMLBase result) {
    	
    	if (error != null) {
    		mListener.onCreativeError(error);
    	} else {
    		mListener.onCreativeTaskComplete(result);

    	}
    }
    
    @Override
    protected void onPreExecute() { }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Returns null for any type other than 22 without throwing, so doInBackground leaves error
     * null and the listener gets onCreativeTaskComplete(null).
     */
    private XMLBase parseXML(InputStream is, int type) throws Exception {
    	Serializer serializer = new Persister();
    	Vast returncreative = null;
    	
		switch (type) {
		
		
		case 22: // VAST creative
			// The false argument turns off strict parsing, so elements or attributes that Vast
			// does not map are skipped instead of failing the read.
			returncreative = serializer.read(Vast.class, is, false);
			returncreative.setType(22);	 
			break;
		}
		
		return returncreative;
    	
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
			// Only status 200 is parsed; any other, for example 302 or 500, sets the error and the
			// task returns null.
			if (response.getStatusLine().getStatusCode() == 200) {

				HttpEntity entity = response.getEntity();

				if (entity != null) {

					is = entity.getContent();
					mResult = parseXML(is, xmlType);

				} else {

					/* Nem kaptunk semmilyen várt val...?!*/
					error = "Nem t\ufffdlt\ufffdd\ufffdtt le tartalom!!";

				}
			} else {

				/* Ide akkor juthatunk, ha a szerver hibával térne vissza */
				error = "Nem siker\ufffdlt a m\ufffdvelet. K\ufffdrj\ufffdk pr\ufffdb\ufffdlja \ufffdjra!";

			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			error = "Nem siker\ufffdlt a m\ufffdvelet. K\ufffdrj\ufffdk pr\ufffdb\ufffdlja \ufffdjra!";
		} catch (IOException e) {
			e.printStackTrace();
			error = "Nem siker\ufffdlt a m\ufffdvelet. K\ufffdrj\ufffdk pr\ufffdb\ufffdlja \ufffdjra!";
		} catch (Exception e) {
			// Lots of exceptions can be thrown in the process of a
			// network call...
			e.printStackTrace();
			error = "Nem siker\ufffdlt a m\ufffdvelet. K\ufffdrj\ufffdk pr\ufffdb\ufffdlja \ufffdjra!";
		} finally {
			// NOTE: always close that InputStream in a finally block!
			if (client != null) {
				// The client is closed before the content stream, and by then parseXML has already
				// consumed the stream.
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

    
    public interface DownloadCreativeCompleteListener {

        public abstract void onCreativeTaskComplete(XMLBase result);
        public abstract void onCreativeError(final String error);
        
    }

}
