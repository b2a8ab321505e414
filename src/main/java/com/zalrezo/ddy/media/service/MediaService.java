/*
 * Android service that owns one MediaWrap and forwards each IMediaWrap call to it unchanged.
 * Clients bind, take the LocalBinder, call getServerInstance, then use connect, send and release.
 * Destroying the service releases the wrapper.
 */
package com.zalrezo.ddy.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IMediaServiceListener;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.lang.ref.WeakReference;

public class MediaService extends Service implements IMediaWrap {

    private MediaWrap mediaWrap;

    public MediaService() {
        // The wrapper is created once, in the constructor, and the field is never reassigned, so
        // the delegating methods never see it null.
        this.mediaWrap = new MediaWrap();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The wrapper is released before the framework's own teardown runs.
        release();
        super.onDestroy();
    }

    @Override
    public void connect(String ip, int port, String auditName, IHwyMediaListener iHwyMediaListener, String path, IMediaServiceListener iMediaServiceListener, boolean debug) {
        mediaWrap.connect(ip, port, auditName, iHwyMediaListener, path, iMediaServiceListener, debug);
    }

    @Override
    public void send(ISendable sendable) {
        mediaWrap.send(sendable);
    }

    @Override
    public void release() {
        mediaWrap.release();
    }

    public static class LocalBinder extends Binder {
        /**
         * The reference is weak so a binder still held by clients does not keep the service
         * reachable; getServerInstance can then return null.
         */
        private WeakReference<MediaService> mediaServiceWeakReference;

        public LocalBinder(MediaService mediaService) {
            mediaServiceWeakReference = new WeakReference<>(mediaService);
        }

        public MediaService getServerInstance() {
            return mediaServiceWeakReference.get();
        }
    }

}
