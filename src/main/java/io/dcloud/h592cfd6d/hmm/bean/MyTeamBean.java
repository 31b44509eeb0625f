/*
 * Classmate record that Android can pass between screens. writeToParcel and the Parcel constructor
 * are a pair whose field order must match exactly: one int, then nine strings. CREATOR is what
 * Android calls to rebuild single instances and arrays when the Bundle is read back.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One classmate from API_MY_CLASSMATE. Parcelable so that a chosen list can travel in a Bundle
 * between the team list and the invite screen.
 */
public class MyTeamBean implements Parcelable {

    private int userId;
    private String realname;
    private String nickname;
    private String avatar;
    private String email;
    private String position;
    private String sector;
    private String sector_f;
    private String personal_signature;
    private String resume;

    /**
     * Leaves userId at 0 and every string null; it has to be written out because declaring the
     * Parcel constructor removes the implicit one.
     */
    public MyTeamBean() {
    }

    protected MyTeamBean(Parcel in) {
        // The int comes first here and in writeToParcel. A new field must go at the same position
        // in both, or every later string is read into the wrong field.
        userId = in.readInt();
        realname = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        email = in.readString();
        position = in.readString();
        sector = in.readString();
        sector_f = in.readString();
        personal_signature = in.readString();
        resume = in.readString();
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(realname);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(email);
        dest.writeString(position);
        dest.writeString(sector);
        dest.writeString(sector_f);
        dest.writeString(personal_signature);
        dest.writeString(resume);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public, static and named
     * exactly this.
     */
    public static final Creator<MyTeamBean> CREATOR = new Creator<MyTeamBean>() {
        @Override
        public MyTeamBean createFromParcel(Parcel in) {
            return new MyTeamBean(in);
        }

        @Override
        public MyTeamBean[] newArray(int size) {
            // Only allocates the array; every slot is null until it is filled.
            return new MyTeamBean[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPosition() {
        return position;
    }

    public String getSector() {
        return sector;
    }

    public String getSector_f() {
        return sector_f;
    }

    public String getPersonal_signature() {
        return personal_signature;
    }

    public String getResume() {
        return resume;
    }
}
