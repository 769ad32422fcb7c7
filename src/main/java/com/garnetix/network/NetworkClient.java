/*
 * Runs a request's send cycle in a fixed order: prepare, the request's onConnectStart, perform,
 * the request's onConnectStop, then finish. In async mode, the default, the cycle runs on a new
 * thread, and a second watchdog thread sleeps 21000 ms and then interrupts the worker if it is
 * still alive; with setAsync(false) the cycle runs on the calling thread and blocks it. Subclasses
 * supply prepare, perform and finish.
 */
package com.garnetix.network;

import android.util.Log;

import com.garnetix.logging.DeviceLogger;
import com.garnetix.utils.Logger;

public abstract class NetworkClient {

    protected DeviceLogger logger;

    protected NetworkClient() {
    }

    protected abstract void perform(NetworkRequest request);

    protected abstract void prepare(NetworkRequest request);

    protected abstract void finish(NetworkRequest request);

    protected boolean async = true;

    public void connect(final NetworkRequest request) {
        Log.e("NetworkClient", "NetworkClient  connect");
        // The logger field is replaced on every connect, so overlapping connects on one client
        // write through whichever instance was created last.
        logger = new DeviceLogger();
        logger.writeLog("NetworkClient--NetworkClient  connect---"+async);
        if(async) {
            final Thread thread = new Thread() {
                @Override
                public void run() {

                    logger.writeLog("NetworkClient--onConnectStart---"+async);
                    prepare(request);
                    // onConnectStart runs after prepare and before perform, so a request can
                    // rewrite its parameters just before they are sent, as BaseRequest does when
                    // signing.
                    request.onConnectStart();
                    perform(request);
                    logger.writeLog("NetworkClient--_connect---"+async);
                    request.onConnectStop();
                    finish(request);
                }
            };

            // Watchdog that interrupts the connect thread if it runs too long
            new Thread(){

                @Override
                public void run() {
                    try {
                        sleep(21000);
                    } catch (InterruptedException e) {
                        Logger.warn("NetworkClient", "Network Daemon Thread has been interrupted.");
                        logger.writeLog("NetworkClient--Network Daemon Thread has been interrupted-"+async);

                    }
                    if (thread.isAlive()) {
                        Logger.info("NetworkClient", "Connect Thread run 10s , try interrupt it.");
                        // Interrupting only sets the thread's interrupt flag; what happens next
                        // depends on how perform reacts to it.
                        thread.interrupt();
                        logger.writeLog("NetworkClient--Connect Thread run 10s , try interrupt it-"+async);
                    }
                }

            }.start();

            thread.start();
        }
        else {
            logger.writeLog("NetworkClient--onConnectStart---"+async);
            prepare(request);
            request.onConnectStart();
            logger.writeLog("NetworkClient--_connect---"+async);
            perform(request);
            logger.writeLog("NetworkClient--onConnectStop---"+async);
            request.onConnectStop();
            finish(request);
        }

    }

    public void setAsync(boolean b) {
        async = b;
    }
}
