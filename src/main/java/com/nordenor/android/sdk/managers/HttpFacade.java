/*
 * Runs HTTP requests and returns each response body as a string, keeping cookies across requests
 * and app restarts. Each thread gets its own client, all sharing one cookie store and the timeout
 * in force when that thread's client is first created. Before the first request, saved cookies are
 * read from a private file into the store. After every request, whether it succeeds or throws, a
 * single background thread drops expired cookies and rewrites the file.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;

import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFacade {
  /**
   * Used for both the connect and the socket-read timeout, in milliseconds; a change reaches only
   * threads whose client has not been created yet.
   */
  private static int timeoutMillis = 2500;

  /**
   * One worker thread runs cookie saves one at a time in submission order, so two writes to the
   * file never overlap.
   */
  private static final ExecutorService cleanupExecutor = Executors
      .newSingleThreadExecutor();
  private static final CookieStore cookieStore = new BasicCookieStore();
  /**
   * Holding one client per thread matters because DefaultHttpClient built without a connection
   * manager uses a single-connection manager that is not thread-safe.
   */
  private static final ThreadLocal<DefaultHttpClient> clientHolder = new ThreadLocal<DefaultHttpClient>() {

    @Override
    protected final DefaultHttpClient initialValue() {
      return createClient();
    }

    protected final DefaultHttpClient createClient() {
      final HttpParams params = new BasicHttpParams();
      HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
      HttpConnectionParams.setSoTimeout(params, timeoutMillis);
      final DefaultHttpClient client = new DefaultHttpClient(params);
      client.setCookieStore(cookieStore);
      // The user agent is read once, when the thread's client is built, and is not refreshed
      // afterwards.
      client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
          AbstractAdClientView.getUserAgent());
      return client;
    }
  };

  /**
   * Read and set only inside the synchronized ensureCookiesLoaded.
   */
  private static boolean cookiesLoaded = false;

  public static int getDefaultHttpTimeout() {
    return timeoutMillis;
  }

  public static void setDefaultHttpTimeout(int timeoutMillis) {
    HttpFacade.timeoutMillis = timeoutMillis;
  }

  /**
   * The body is returned whatever the status code; a response without an entity gives an empty
   * string, and network failures surface as IOException.
   */
  public static String execute(final Context context, HttpUriRequest request)
      throws IOException {
    ensureCookiesLoaded(context);
    try {
      return clientHolder.get().execute(request,
          new ResponseHandler<String>() {
            @Override
            public final String handleResponse(final HttpResponse response)
                throws ClientProtocolException, IOException {
              return readBody(response);
            }

            public final String readBody(final HttpResponse response)
                throws IOException {
              if (response.getEntity() == null) {
                return "";
              }
              final InputStream content = response.getEntity().getContent();
              try {
                return Util.inputStreamToString(content);
              } finally {
                // Closing the content stream releases the connection so the same thread's client
                // can send its next request.
                content.close();
              }
            }
          });
    } finally {
      // Scheduled in finally so expired cookies are purged and the file is rewritten even when the
      // request throws.
      cleanupExecutor.execute(new Runnable() {
        @Override
        public final void run() {
          cookieStore.clearExpired(new Date());
          saveCookies(context);
        }
      });
    }
  }

  /**
   * Synchronized so threads sending their first requests at once load the file only once; the flag
   * is set even if loading failed, so a failed load is not retried.
   */
  private static synchronized void ensureCookiesLoaded(Context context) {
    if (!cookiesLoaded) {
      loadCookies(context);
      cookiesLoaded = true;
    }
  }

  private static void loadCookies(Context context) {
    try {
      FileInputStream fis = context.openFileInput("cookies.storage");
      try {
        ObjectInputStream ois = new ObjectInputStream(fis);
        CookieStorage cookies = (CookieStorage) ois.readObject();
        restoreCookies(cookies);
      } finally {
        fis.close();
      }
    } catch (FileNotFoundException e) {
      // A missing file is the normal state before any cookies have been saved, so it is logged at
      // debug level only.
      AdClientLog.debug("AdClientSDK", "No cookies storage", e);
    } catch (Exception e) {
      // Any other failure, such as a corrupt file, is logged and leaves the store as it was.
      AdClientLog.warn("AdClientSDK", "Error loading cookies", e);
    }
  }

  private static void saveCookies(Context context) {
    try {
      // MODE_PRIVATE truncates the file, so each save replaces the whole stored set.
      FileOutputStream fos = context.openFileOutput("cookies.storage",
          Context.MODE_PRIVATE);
      try {
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        try {
          CookieStorage cookies = snapshotCookies();
          oos.writeObject(cookies);
        } finally {
          oos.close();
        }
      } finally {
        fos.close();
      }

    } catch (Exception e) {
      AdClientLog.warn("AdClientSDK", "Error saving cookies", e);
    }
  }

  private static CookieStorage snapshotCookies() {
    CookieStorage cookieStorage = new CookieStorage();
    // Holding the store's lock stops other threads from adding or clearing cookies while they are
    // copied.
    synchronized (cookieStore) {
      List<Cookie> cookies = cookieStore.getCookies();
      for (Cookie cookie : cookies) {
        cookieStorage.addCookie(cookie);
      }
    }
    return cookieStorage;
  }

  /**
   * A null storage or cookie list is skipped; adding a cookie replaces one already in the store
   * with the same name, domain and path.
   */
  private static void restoreCookies(CookieStorage cookieStorage) {
    if (cookieStorage != null) {
      List<SerializableCookie> serializableCookies = cookieStorage.getCookies();
      if (serializableCookies != null) {
        for (SerializableCookie serializableCookie : serializableCookies) {
          cookieStore.addCookie(serializableCookie.toCookie());
        }
      }
    }
  }

}
