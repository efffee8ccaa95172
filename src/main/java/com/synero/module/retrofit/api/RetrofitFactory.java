/*
 * Builds a Retrofit service for a base address, chosen by HostType code or given as a string, with
 * a fresh OkHttp client per call. Each client adds User-Agent and X-Getui-Guid headers, passes the
 * request through RetrofitSignUtil according to the signature and access-token flags, logs traffic
 * when the RetrofitLog tag is loggable, and shares one disk cache. getRetrofitProxy variants sign
 * and wrap the service in a ProxyHandler dynamic proxy; getRetrofitNormal variants turn signing
 * and token off and return the plain Retrofit service.
 */
package com.synero.module.retrofit.api;

import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.network.utils.UserAgentUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.retrofit.converter.GsonConverterFactory;
import com.synero.module.retrofit.proxy.ProxyHandler;
import com.synero.module.retrofit.util.RetrofitSignUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @Description Retrofit管理
 */
public class RetrofitFactory {

    /**
     * Reassigned by every constructor, so it holds the client of the most recently built service,
     * not one shared by all.
     */
    public static OkHttpClient okHttpClient;
    /**
     * The instance's only output; getRetrofit reads it right after construction.
     */
    public Retrofit retrofit;
    /**
     * Guarded by cache()'s class lock; one Cache shared by all clients built here.
     */
    private static Cache sharedCache;

    /**
     * The one cache of a directory, 1024 * 1024 * 100 = 104,857,600 bytes: two caches on one
     * directory spoil each other's entries.
     */
    private static synchronized Cache cache(File dir) {
        // Kept while the directory is the same path, as with both constructors here; a call with
        // another directory replaces it and the old instance is no longer referenced from this
        // class.
        if (sharedCache == null || !sharedCache.directory().equals(dir)) sharedCache = new Cache(dir, 1024 * 1024 * 100); //100Mb
        return sharedCache;
    }

    //连接超时时间
    public static final int CONNECT_TIME_OUT = 20 * 1000;
    /**
     * Both timeouts are in milliseconds: 20 * 1000 = 20000 ms, i.e. 20 seconds, applied via
     * TimeUnit.MILLISECONDS.
     */
    public static final int READ_TIME_OUT = 20 * 1000;

    /**
     * 私有的构造方法
     */
    private RetrofitFactory(int hostType, final boolean needSignature, final boolean needAccessToken) {
        //增加日志拦截
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger(){
            @Override
            public void log(String message) {
                // Every line from HttpLoggingInterceptor, once BODY level is on, goes to Logcat at
                // INFO with this prefix.
                Log.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
        // Headers and full bodies go to Logcat under RetrofitLog only when that tag is loggable
        // at DEBUG; otherwise nothing is logged.
        logInterceptor.setLevel(Log.isLoggable("RetrofitLog", Log.DEBUG) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //设置 请求的缓存的大小跟位置
        File cacheFile = new File(PalauApplication.getContext().getCacheDir(), "cache");
        // Every client built here uses the one cache of that directory.
        Cache cache = cache(cacheFile);

        //配置公共参数
        Interceptor MySignInterceptor = new Interceptor() {
            // Runs for each call of the client, so the user agent and the stored X-Getui-Guid
            // value are read afresh per request, not once at build time.
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends rather than replaces, so a service method that already sets
                // User-Agent ends up sending both values.
                request = request.newBuilder()
                    .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                    .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                    .build();
                // Method names match exactly: GET and DELETE go through addGetDeleteParams, POST
                // and PUT through addPostPutParams, and any other method, such as PATCH or HEAD,
                // is sent with only the two headers added.
                if (request.method().equals("GET")) {
                    // needSignature and needAccessToken are the constructor's final arguments
                    // captured by this anonymous class, fixed for the client's life.
                    request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("POST")) {
                    request = RetrofitSignUtil.addPostPutParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("PUT")) {
                    request = RetrofitSignUtil.addPostPutParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("DELETE")) {
                    request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, needAccessToken);
                }
                // Application interceptors run in the order added, so the logging interceptor
                // registered after this one sees and logs the request with these headers and
                // parameters.
                return chain.proceed(request);
            }
        };

        //创建okHttpClient对象
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(MySignInterceptor)
                .addInterceptor(logInterceptor)
                .cache(cache)
                .build();

        //获取retrofit的实例
        retrofit = new Retrofit
                .Builder()
                .client(okHttpClient)   //设置OkHttp
                .addConverterFactory(GsonConverterFactory.create())   //设置Gson的解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //Rxjava2, 事件驱动
                .baseUrl(ApiConstants.getHost(hostType))
                .build();
    }

    /**
     * No reuse of instances: each call builds a new RetrofitFactory, OkHttp client and Retrofit,
     * which share only the disk cache.
     */
    private static Retrofit getRetrofit(int hostType, boolean needSignature, boolean needAccessToken) {
        RetrofitFactory retrofitManager = new RetrofitFactory(hostType, needSignature, needAccessToken);
        return retrofitManager.retrofit;
    }

    /**
     * 根据请求类型获取接口地址
     */
    public static <T> T getRetrofitProxy(int hostType, Class<T> tClass) {
        // create needs tClass to be an interface; the dynamic proxy then routes each call on the
        // returned object through ProxyHandler, which is given the real Retrofit service, with
        // signature and access token both on.
        T result = getRetrofit(hostType, true, true).create(tClass);
        InvocationHandler handler = new ProxyHandler(result);
        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class[]{tClass}, handler);
    }

    public static <T> T getRetrofitProxy(int hostType, Class<T> tClass, boolean needAccessToken) {
        // Same as above but the caller decides whether the access token is added; signing stays
        // on.
        T result = getRetrofit(hostType, true, needAccessToken).create(tClass);
        InvocationHandler handler = new ProxyHandler(result);
        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class[]{tClass}, handler);
    }

    public static <T> T getRetrofitNormal(int hostType, Class<T> tClass) {
        // Skips both signing and access token and returns the Retrofit service without the
        // ProxyHandler wrapper.
        T result = getRetrofit(hostType, false, false).create(tClass);
        return result;
    }


    /**
     * 私有的构造方法
     */
    private RetrofitFactory(String host, final boolean needSignature, final boolean needAccessToken) {
        //增加日志拦截
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger(){
            @Override
            public void log(String message) {
                Log.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
        logInterceptor.setLevel(Log.isLoggable("RetrofitLog", Log.DEBUG) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //设置 请求的缓存的大小跟位置
        File cacheFile = new File(PalauApplication.getContext().getCacheDir(), "cache");
        // Same directory as the host-type constructor, so clients of both kinds use the same
        // shared cache instance.
        Cache cache = cache(cacheFile);

        //配置公共参数
        Interceptor MySignInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // Same header and RetrofitSignUtil rewrite as the host-type constructor; only the
                // base address differs.
                Request request = chain.request();
                request = request.newBuilder()
                    .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                    .addHeader("X-Getui-Guid", PreferenceUtil.getString(PalauApplication.getContext(), "X-Getui-Guid"))
                    .build();
                if (request.method().equals("GET")) {
                    request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("POST")) {
                    request = RetrofitSignUtil.addPostPutParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("PUT")) {
                    request = RetrofitSignUtil.addPostPutParams(request, needSignature, needAccessToken);
                } else if (request.method().equals("DELETE")) {
                    request = RetrofitSignUtil.addGetDeleteParams(request, needSignature, needAccessToken);
                }
                return chain.proceed(request);
            }
        };

        //创建okHttpClient对象
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(MySignInterceptor)
                .addInterceptor(logInterceptor)
                .cache(cache)
                .build();

        //获取retrofit的实例
        retrofit = new Retrofit
                .Builder()
                .client(okHttpClient)   //设置OkHttp
                .addConverterFactory(GsonConverterFactory.create())   //设置Gson的解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //Rxjava2, 事件驱动
                .baseUrl(host)
                .build();
    }

    /**
     * host is used directly as the Retrofit base URL, which Retrofit rejects with
     * IllegalArgumentException unless its path ends in a slash.
     */
    private static Retrofit getRetrofit(String host, boolean needSignature, boolean needAccessToken) {
        RetrofitFactory retrofitManager = new RetrofitFactory(host, needSignature, needAccessToken);
        return retrofitManager.retrofit;
    }

    /**
     * 根据请求类型获取接口地址
     */
    public static <T> T getRetrofitProxy(String host, Class<T> tClass) {
        // String-host twin of getRetrofitProxy(int, Class): signature and access token on, result
        // wrapped in ProxyHandler.
        T result = getRetrofit(host, true, true).create(tClass);
        InvocationHandler handler = new ProxyHandler(result);
        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class[]{tClass}, handler);
    }

    public static <T> T getRetrofitProxy(String host, Class<T> tClass, boolean needAccessToken) {
        // Signing stays on; needAccessToken alone is the caller's choice.
        T result = getRetrofit(host, true, needAccessToken).create(tClass);
        InvocationHandler handler = new ProxyHandler(result);
        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class[]{tClass}, handler);
    }

    public static <T> T getRetrofitNormal(String host, Class<T> tClass) {
        // No signature, no access token and no proxy wrapper, against the given host.
        T result = getRetrofit(host, false, false).create(tClass);
        return result;
    }

}
