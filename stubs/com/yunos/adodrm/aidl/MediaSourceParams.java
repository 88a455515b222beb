// Stand-in for the YunOS AdoDrm service parcelable com.yunos.adodrm.aidl.MediaSourceParams: the
// media source parameters handed to the DRM service's MakeUrl. It carries no values of its own.
package com.yunos.adodrm.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaSourceParams implements Parcelable {

    public static final Creator<MediaSourceParams> CREATOR = new Creator<MediaSourceParams>() {
        @Override
        public MediaSourceParams createFromParcel(Parcel in) {
            MediaSourceParams params = new MediaSourceParams();
            params.readFromParcel(in);
            return params;
        }

        @Override
        public MediaSourceParams[] newArray(int size) {
            return new MediaSourceParams[size];
        }
    };

    public void readFromParcel(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
