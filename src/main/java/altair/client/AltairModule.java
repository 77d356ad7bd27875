/*
 * Builds the networking objects the component hands out. The constructor reads the API key and
 * base URL from the client's config pair, and createRetrofit wires Retrofit with an OkHttp client,
 * an RxJava2 call adapter and a Gson converter. Every request passes through an interceptor that
 * adds the API key and the session token current at send time.
 */
package altair.client;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.dratetia.altair.sdk.util.StringPair;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the context and the Retrofit instance to the Dagger component.
 */
public class AltairModule {

    private Context context;
    private String apiKey;
    private String baseUrl;

    public AltairModule(Context context) {
        this.context = context;
        // The pair's key is the API key and its value is the base URL; both stay null if
        // initialize has not stored a config yet.
        StringPair config = AltairClient.getInstance().getConfig();
        if(config != null) {
            this.apiKey = config.key;
            this.baseUrl = config.value;
        }
    }

    // HTTP client
    private OkHttpClient createHttpClient() {
        // Construct the logger.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // With level NONE this interceptor passes requests through without logging anything.
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Adds the API key and the session token to every request.
        Interceptor header = chain -> {
            AltairClient svc = AltairClient.getInstance();
            // The token is read on each request, so a new token from the session applies without
            // rebuilding the client; it is an empty string when there is no token.
            String auth = svc.getAuthToken();
            Request oldRequest = chain.request();
            Request.Builder requestBuilder = oldRequest.newBuilder();

            // header() replaces any existing value under the same name instead of adding a second
            // one.
            requestBuilder.header("x-apikey", apiKey);
            requestBuilder.header("X-PearsonSSOSession", auth);
            return chain.proceed(requestBuilder.build());
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so the logger sees each
        // request before these headers are set.
        builder.addInterceptor(logger);
        builder.addInterceptor(header);
        return builder.build();
    }

    // API service
    public Retrofit createRetrofit() {
        // The component calls this once through its cached RetrofitProvider, and baseUrl must be a
        // valid non-null URL or Retrofit throws here.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Context getContext() {
        return this.context;
    }
}
