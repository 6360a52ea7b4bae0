// Stand-in for android.net.http.AndroidHttpClient, which today's SDK (android-all) no longer holds:
// only the members the app calls; the work is handed on to httpclient 4.0.3's DefaultHttpClient.
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public final class AndroidHttpClient {

	private final DefaultHttpClient client = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
