// Stand-in for the browser behind an Android WebView, which Robolectric does not run: it fetches
// the page last loaded into the view and hands the link that the page leads to to the view's
// WebViewClient, as a browser would when the page moves on. A page that can't be loaded is
// reported to the client as a load error.
package stubs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Browser {

    private static final Pattern LINK = Pattern.compile("href=\"([^\"]*)\"");

    private Browser() {
    }

    /** Loads the view's page and follows its link; returns the page's text, or null on a load error. */
    public static String open(WebView view) {
        ShadowWebView shadow = Shadows.shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        String url = shadow.getLastLoadedUrl();
        client.onPageStarted(view, url, null);
        String page;
        try {
            page = fetch(url);
        } catch (IOException e) {
            // Every failure, a status other than 200 included, arrives as onReceivedError with
            // ERROR_CONNECT; Android's WebView sends HTTP error statuses to onReceivedHttpError.
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
            return null;
        }
        client.onPageFinished(view, url);
        Matcher link = LINK.matcher(page);
        // The first link is followed at once, where a browser waits for a click.
        if (link.find() && !client.shouldOverrideUrlLoading(view, link.group(1))) {
            view.loadUrl(link.group(1));
        }
        return page;
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
