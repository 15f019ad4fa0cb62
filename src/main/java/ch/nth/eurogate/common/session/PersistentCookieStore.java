package ch.nth.eurogate.common.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ch.nth.eurogate.common.utils.Prefs;

import com.google.gson.Gson;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Internal implementation of CookieStore interface. Endure persistence of Session cookie
 */
public class PersistentCookieStore implements CookieStore {
    /**
     * The in-memory store is the only one consulted by get(); preferences hold just the
     * JSESSIONIDSSO cookie, so every other cookie is lost when the object is recreated.
     */
    private static final String TAG = "PersistentCookieStore";

    private Gson mGson;
    private CookieStore mStore;
    private Context mContext;

    /**
     * Constructs a persistent cookie store.
     */
    public PersistentCookieStore(Context context) {
        // Get the context
        mContext = context.getApplicationContext();

        mGson = new Gson();

        // Get the in-memory cookie store
        mStore = new java.net.CookieManager().getCookieStore();

        // Load the serialized cookie string from settings
        final String savedCookie = Prefs.getSessionCookie();
        // With no saved value the store starts empty.
        if (!TextUtils.isEmpty(savedCookie)) {
            Log.d(TAG, "found session cookie in preferences");

            // A parse or URI failure is only logged; cookies added before the failure stay in the
            // store.
            try {
                List<HttpCookie> cookies = HttpCookie.parse(savedCookie);
                for (HttpCookie cookie : cookies) {
                    // Path and domain of each restored cookie are overwritten, whatever the saved
                    // string held, and it is stored under a URI built from that fixed domain.
                    cookie.setPath("/");
                    cookie.setDomain("www.harbor-portal.example");
                    mStore.add(URI.create(cookie.getDomain()), cookie);
                }
            } catch (Exception e) {
                Log.e(TAG, "PersistentCookieStore: exception", e);
            }
        }
    }

    /**
     * Add a cookie to the cookie store memory and persist it if it is the session cookie
     * @param uri The URI of the cookie.
     * @param cookie The cookie to add to the store.
     */
    @Override
    public void add(URI uri, HttpCookie cookie) {
        Log.d(TAG, "add() called with: uri = [" + uri + "], cookie = [" + cookie.getName() + "]");

        // Only the cookie with exactly this name is persisted.
        if (cookie.getName().equals("JSESSIONIDSSO")) {
            Log.d(TAG, "adding " + cookieToString(cookie));

            // first remove all the cookies
            cookie.setPath("/");
            // Clearing has to happen before the add below, or the new session cookie would be
            // removed with the rest; afterwards memory holds only this cookie until others are
            // added.
            mStore.removeAll();

            // then persist the session cookie
            Prefs.setSessionCookie(cookie.toString());
        }

        // Every cookie reaches memory, whether or not it was persisted.
        mStore.add(uri, cookie);
        Log.d(TAG, "add: " + uri.toString());
        Log.d(TAG, "add: " + mStore.getClass().getName());
    }

    /**
     * Get all cookies, which are associated with the given URI, from the in-memory store
     * @param uri The URI to return cookies for.
     */
    @Override
    public List<HttpCookie> get(URI uri) {
        Log.d(TAG, "get() called with: uri = [" + uri + "]");
        Log.d(TAG, "get() returned: " + mStore.get(uri).size() + " cookies");
        return mStore.get(uri);
    }

    /**
     * Gets all cookies, for all URIs, stored in in-memory store
     */
    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = mStore.getCookies();
        Log.d(TAG, "getCookies() returned: " + cookies.size() + " cookies");
        return cookies;
    }

    /**
     * Gets all URIs from the cookie store
     */
    @Override
    public List<URI> getURIs() {
        return mStore.getURIs();
    }

    /**
     * Removes given {@code cookie},from in-memory store, stored in the cookie store for {@code uri}.
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        return mStore.remove(uri, cookie);
    }

    /**
     * Clears memory only; the saved session cookie in preferences is kept and restored by the next
     * constructor. remove() behaves the same way.
     */
    @Override
    public boolean removeAll() {
        return mStore.removeAll();
    }

    /**
     * Builds a log line only; the value is always masked as ***.
     */
    private String cookieToString(HttpCookie cookie) {
        StringBuilder sb = new StringBuilder();
        sb.append("set-cookie2").append(":");
        appendCookieAttributes(sb, cookie);
        return sb.toString();
    }

    // the cookie value is masked, the result is only used for logging
    private void appendCookieAttributes(StringBuilder sb, HttpCookie cookie) {
        sb.append("[").append(cookie.getName());
        sb.append("=").append("\"").append("***").append("\"");
        appendAttribute(sb, "Path", "/");
        appendAttribute(sb, "Domain", cookie.getDomain());
        // getPortlist() is often null, and appendAttribute then leaves the attribute out.
        appendAttribute(sb, "Port", cookie.getPortlist());
        appendAttribute(sb, "Version", String.valueOf(cookie.getVersion()));
        appendAttribute(sb, "MaxAge", String.valueOf(cookie.getMaxAge()));
        sb.append("]");
    }

    /**
     * A null value or builder leaves the builder unchanged.
     */
    private void appendAttribute(StringBuilder sb, String name, String value) {
        if (value == null || sb == null)
            return;
        sb.append(";").append(name).append("=\"").append(value).append("\"");
    }

}
