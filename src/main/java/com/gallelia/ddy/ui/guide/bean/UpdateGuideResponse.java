/*
 * Parcelable carrier for the update guide's image URLs and video URLs, so the whole response can
 * travel as one Intent extra to the guide activity.
 */
package com.gallelia.ddy.ui.guide.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UpdateGuideResponse implements Parcelable {

    public ArrayList<String> Img;
    public String UpdateVideo;
    public String InstallVideo;

    /**
     * Fields are read in the same order writeToParcel writes them: image list, update video,
     * install video. Changing one side without the other shifts every value.
     */
    protected UpdateGuideResponse(Parcel in) {
        Img = in.createStringArrayList();
        UpdateVideo = in.readString();
        InstallVideo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(Img);
        dest.writeString(UpdateVideo);
        dest.writeString(InstallVideo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateGuideResponse> CREATOR = new Creator<UpdateGuideResponse>() {
        @Override
        public UpdateGuideResponse createFromParcel(Parcel in) {
            return new UpdateGuideResponse(in);
        }

        @Override
        public UpdateGuideResponse[] newArray(int size) {
            return new UpdateGuideResponse[size];
        }
    };
}
