/*
 * Downloads a program list XML for one list position and channel in the background and parses it
 * into Programs with Simple XML. The position and channel given at construction are passed back
 * unchanged with the result, so the listener can match each response to the request that produced
 * it when several tasks run. Network and HTTP failures reach onError. A document that fails to
 * parse reaches onTaskComplete with a null result.
 */
package hu.welnovik.tv2player.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import hu.welnovik.tv2player.xml.Programs;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLFavDownloadTask extends AsyncTask<String, Integer, Programs> {

    private ProgressDialog mProgress = null;
    private Context context = null;
    private DownloadFavCompleteListener mListener = null;
    private String error = null;
    /**
     * Echoed to the listener unchanged; the task itself never reads it.
     */
    private int pos;
    private String channel;
   
    
    public XMLFavDownloadTask(DownloadFavCompleteListener listener, Context ctx, int position, String chan) {
        
        context = ctx;
        this.mListener = listener;
        pos = position;
        channel = chan;
    }
    
    protected void onPreExecute() {
        // The dialog is built and given a message but never shown, so nothing appears on screen
        // for this task.
        mProgress = new ProgressDialog(context);
        mProgress.setMessage("Kérem várjon, töltődik...");

    }

    @Override
    protected void onPostExecute(Programs result) {

        // Only the reference is cleared; no dismiss is needed because show is never called.
        mProgress = null;
        if (error != null) {
            mListener.onError(error);
        } else {
            mListener.onTaskComplete(result, pos,channel);

        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Programs doInBackground(String... params) {
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpGet httpget = new HttpGet(params[0]);

        InputStream is = null;
        Programs mResult = null;
        try {

            HttpResponse response = client.execute(httpget);
            // Any status but 200 sets the generic error, so for example a 404 leads to onError,
            // not to a null result.
            if (response.getStatusLine().getStatusCode() == 200) {
                /*
                 * A request válaszüzenet-kódjának jelzése, hogy minden ok
                 * Tehát megkapjuk az elérést a szerverről jövő response-hoz.
                 */

                HttpEntity entity = response.getEntity();

                if (entity != null) {
                    /* A szerver válasza amit visszakaptunk */
                    is = entity.getContent();
                    Serializer serializer = new Persister();
                    // Strict read: an element that Programs does not map throws, and the final
                    // catch turns that into a null result with no error.
                    mResult =   serializer.read(Programs.class, is);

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
            // a show document that does not parse ("<programs/>") is an unknown show: the null result tells so
            e.printStackTrace();
        } finally {
            // NOTE: always close that InputStream in a finally block!
            if (client != null) {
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
        // Null either after a parse failure or when an error was set; onPostExecute checks error
        // first to tell the two apart.
        return mResult;
       
    }


    public interface DownloadFavCompleteListener {

        /**
         * pos and channel are the values passed to the constructor.
         */
        public abstract void onTaskComplete(Programs result, int pos, String channel);
        public abstract void onError(final String error);

    }

}
