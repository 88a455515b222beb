// Stand-in for the YunOS AdoPlayer service AIDL type of the same name (com.yunos.adoplayer.aidl); the
// AdoPlayer service itself does not exist here, so nothing ever binds to it.
package com.yunos.adoplayer.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

public interface RemoteAdoPlayer extends IInterface {
    void setDataSource1(String path, String[] keys, String[] values) throws RemoteException;

    void setDataSource2(ParcelFileDescriptor fd, long offset, long length) throws RemoteException;

    void setNextDataSource(String path, String[] keys, String[] values) throws RemoteException;

    void setSurface(Surface surface) throws RemoteException;

    void setAudioStreamType(int streamType) throws RemoteException;

    void prepare() throws RemoteException;

    void prepareAsync() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void reset() throws RemoteException;

    void release() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    int getVideoWidth() throws RemoteException;

    int getVideoHeight() throws RemoteException;

    void setLooping(boolean looping) throws RemoteException;

    void setBundleParameter(int event, Bundle bundle) throws RemoteException;

    Bundle getBundleParameter(int event) throws RemoteException;

    boolean setParameter4Parcel(int event, InputParameterParcel parcel) throws RemoteException;

    OutputParameterParcel getParcelParameter(int event) throws RemoteException;

    MediaTrackInfo[] getTrackInfo() throws RemoteException;

    void selectTrack(int index) throws RemoteException;

    void deselectTrack(int index) throws RemoteException;

    void addSubtitleSource(String path, String mimeType) throws RemoteException;

    boolean capturePicture(String path) throws RemoteException;

    void setNetworkBufferPolicy(int policy) throws RemoteException;

    void printDumpInfo() throws RemoteException;

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) throws RemoteException;

    void setOnTimedTextListener(OnTimedTextListener listener) throws RemoteException;

    void setOnSubtitleDataListener(OnSubtitleDataListener listener) throws RemoteException;

    void setOnInfoExtendListener(OnInfoExtendListener listener) throws RemoteException;

    void setOnInfoListener(OnInfoListener listener) throws RemoteException;

    void setOnErrorListener(OnErrorListener listener) throws RemoteException;

    void setOnAdoBundleInfoListener(OnAdoBundleInfoListener listener) throws RemoteException;

    void setOnSeekCompleteListener(OnSeekCompleteListener listener) throws RemoteException;

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) throws RemoteException;

    void setOnCompletionListener(OnCompletionListener listener) throws RemoteException;

    void setOnPreparedListener(OnPreparedListener listener) throws RemoteException;
}
