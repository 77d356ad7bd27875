/*
 * Keeps one process-wide client that holds the host Context, the config pair, the token provider,
 * the debug flag and the callbacks, plus the dependency component built from them. initialize must
 * run before getComponent, getConfig or getContext return anything but null. It stores the inputs,
 * builds the component from a ParserModule and an AltairModule, and then injects eventBus into
 * this client. reInitialize clears the context guard so that a new component replaces the old one.
 */
package altair.client;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.loader.AuthTokenProvider;
import com.dratetia.altair.sdk.parse.ContentSource;
import com.dratetia.altair.sdk.parse.ParserModule;
import com.dratetia.altair.sdk.util.StringPair;

import timber.log.Timber;

/**
 * Singleton holding the Altair configuration, session and injection component.
 */
public class AltairClient {
    private boolean debuggable;
    private StringPair config;
    private Context context;
    private AuthTokenProvider session;
    private AltairComponent component;

    /**
     * Set by injectClient during initialize from the component's cached ContentSource, and null
     * before that.
     */
    ContentSource eventBus;

    public CiteBookCallbacks getSessionCallback() {
        return sessionCallback;
    }

    private CiteBookCallbacks sessionCallback;

    public static AltairClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AltairComponent getComponent() {
        return component;
    }

    /**
     * Returns an empty string instead of null when there is no session or the session has no
     * token, so header code always gets a value.
     */
    public String getAuthToken() {
        String authToken = session != null ? session.getAuthToken() : null;
        return authToken == null ? "" : authToken;
    }

    public Context getContext() {
        return context;
    }

    public StringPair getConfig() {
        return config;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public AltairClient initialize(Context context, StringPair config, AuthTokenProvider session, boolean debuggable,
                                   CiteBookCallbacks callback) {
        // A non-null context marks a completed initialize, and reInitialize nulls it first so that
        // it can pass this check.
        if (this.context != null) {
            throw new ExceptionInInitializerError("Already initialized.");
        }
        Timber.d("initalizing Altair...");
        // The config is stored before AltairModule is built because that constructor reads it back
        // through getInstance(), which only sees it when this object is the singleton.
        this.config = config;
        this.context = context;
        this.session = session;
        this.debuggable = debuggable;
        this.sessionCallback = callback;

        // Build Component
        DaggerAltairComponent.Builder builder = DaggerAltairComponent.builder();
        builder.setSdkModule(new ParserModule());
        builder.setAltairModule(new AltairModule(context));
        this.component = builder.build();

        // Inject the client's members
        component.injectClient(this);

        return this;
    }

    public void reInitialize(Context context, StringPair config, AuthTokenProvider session) {
        Timber.d("reInitializing Altair...");
        this.context = null;
        // The debug flag and callbacks from the earlier initialize are carried over unchanged.
        initialize(context, config, session, this.debuggable, this.sessionCallback);
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, so the single
     * instance is created lazily and only once.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AltairClient INSTANCE = new AltairClient();
    }
}
