/*
 * Serves as the InvocationHandler of a dynamic proxy over a service whose methods return
 * Observables, and retries a call once its tokens have been refreshed. The real method runs only
 * on subscription, and runs again each time a retry is signalled. On TokenInvalidException,
 * refreshTokenWhenTokenInvalid fetches new tokens through RefreshTokenService and stores them in
 * the app config. Every other error ends the stream. The static tokenChangedTime, guarded by the
 * class lock, is shared by all handlers. Failures that arrive within 50 seconds of a refresh
 * therefore retry with the stored tokens and do not refresh again.
 */
package com.synero.module.retrofit.proxy;

import android.util.Log;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.exception.MyErrorException;
import com.synero.module.retrofit.exception.TokenInvalidException;
import com.synero.module.retrofit.exception.TokenNotExistException;
import com.synero.module.retrofit.util.RefreshTokenService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * token自动刷新
 */
public class ProxyHandler implements InvocationHandler {

    private static final String TAG = "Token_Proxy";
    private static final String TOKEN = "token";
    /**
     * 50 * 1000 = 50000 ms is the window after a refresh in which another invalid-token error only
     * retries.
     */
    private static final int REFRESH_TOKEN_VALID_TIME = 50 * 1000;

    private Object mProxyObject;
    /**
     * Starts at 0, so the first invalid token always refreshes, because now minus 0 exceeds the
     * window.
     */
    private static long tokenChangedTime = 0;
    /**
     * Error from the refresh call, read after subscribe returns to choose between retrying and
     * failing.
     */
    private Throwable mRefreshTokenError = null;

    public ProxyHandler(Object proxyObject) {
        this.mProxyObject = proxyObject;
    }

    @Override
    public Object invoke(Object proxy, Method method, final Object[] args) throws Throwable {

        // The call is made inside flatMap on just(proxy), so it happens per subscription, and each
        // resubscription by retryWhen calls the service method again.
        return Observable.just(proxy)

                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        try {
                            // args is null for a method without parameters; the cast requires the
                            // service method to return an Observable.
                            return args == null
                                    ? (Observable) method.invoke(mProxyObject)
                                    : (Observable) method.invoke(mProxyObject, args);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })

                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
                        // Each upstream error maps to an Observable. If it emits, retryWhen
                        // resubscribes and the call repeats; if it errors, the request ends with
                        // that error.
                        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                if (throwable instanceof TokenInvalidException) {

                                    return refreshTokenWhenTokenInvalid();

                                } else if (throwable instanceof TokenNotExistException) {

                                    // Cancels every queued and running call of the shared OkHttp
                                    // client before passing the error on.
                                    RetrofitFactory.okHttpClient.dispatcher().cancelAll();
                                    return Observable.error(throwable);

                                } else if (throwable instanceof MyErrorException) {

                                    // Server errors and all other errors pass through unchanged,
                                    // so they are never retried.
                                    return Observable.error(throwable);

                                } else {

                                    return Observable.error(throwable);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 刷新token
     */
    private Observable<?> refreshTokenWhenTokenInvalid() {
        // Locks the class rather than the instance because tokenChangedTime is static. Concurrent
        // failures wait here, and after the first refresh they fall inside the window.
        synchronized (ProxyHandler.class) {
            // Example: a refresh 30 s ago gives 30000 < 50000, so the call retries with the
            // current tokens and sends no refresh request.
            if ((System.currentTimeMillis() - tokenChangedTime) < REFRESH_TOKEN_VALID_TIME) {
                return Observable.just(true);
            }

            // Clears the error left by an earlier refresh on this handler, so it cannot fail this
            // request.
            mRefreshTokenError = null;
            // Sends the stored refresh token and subscribes immediately, while still holding the
            // lock.
            RetrofitFactory.getRetrofitProxy(1,RefreshTokenService.class,false)
                    .refreshToken(AppCenter.INSTANCE.appConfig().getRefreshToken())
                    .subscribe(new Observer<DataResult<HashMap>>() {

                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            this.disposable = d;
                        }
                        @Override
                        public void onNext(DataResult<HashMap> result) {
                            if (result != null) {
                                tokenChangedTime = System.currentTimeMillis();

                                // On code 0, each of the three tokens is stored only if its key is
                                // present. ""+value turns any value into text, and an absent key
                                // keeps the old token.
                                if (result.getCode() == 0) {

                                    if (result.getData().containsKey("access_token")){
                                        AppCenter.INSTANCE.appConfig().setAccessToken(""+result.getData().get("access_token"));
                                    }
                                    if (result.getData().containsKey("access_token_secret")){
                                        AppCenter.INSTANCE.appConfig().setAccessTokenSecret(""+result.getData().get("access_token_secret"));
                                    }
                                    if (result.getData().containsKey("refresh_token")){
                                        AppCenter.INSTANCE.appConfig().setRefreshToken(""+result.getData().get("refresh_token"));
                                    }

                                } else if (result.getCode() == 21020) {
                                    // Both refused branches clear the user info, open the login
                                    // route and keep the server result as the error that fails the
                                    // request.
                                    UserUtils.INSTANCE.clearInfo();
                                    Dispatcher.dispatch("native://login/?act=index", PalauApplication.getContext());
                                    mRefreshTokenError = new MyErrorException(result);

                                } else {
                                    UserUtils.INSTANCE.clearInfo();
                                    Dispatcher.dispatch("native://login/?act=index", PalauApplication.getContext());
                                    mRefreshTokenError = new MyErrorException(result);

                                }
                                // A refused refresh fails the request and gives no new token to retry with.
                                tokenChangedTime = mRefreshTokenError == null ? System.currentTimeMillis() : 0;
                                Log.d(TAG, "Refresh token success, time = " + tokenChangedTime);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Any other failure becomes the request's error; only
                            // TokenNotExistException also logs the user out.
                            mRefreshTokenError = e;
                            if (e instanceof TokenNotExistException) {
                                UserUtils.INSTANCE.clearInfo();
                                Dispatcher.dispatch("native://login/?act=index", PalauApplication.getContext());
                            }
                        }
                        @Override
                        public void onComplete() {
                            disposable.dispose();
                        }
                    });

            // A recorded error ends the original request with it; otherwise true makes retryWhen
            // call the service method again.
            if (mRefreshTokenError != null) {
                return Observable.error(mRefreshTokenError);
            }
            return Observable.just(true);
        }
    }

}
