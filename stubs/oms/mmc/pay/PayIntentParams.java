package oms.mmc.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maker's pay SDK (old flow): the order handed to {@link MMCPayActivity}. The
 * field names are the SDK's: a/b user ids, d product id, e order id, f content, j service id,
 * k_3 contact id, the flags l..F (F = Google Play payment), m extra data (not sent on).
 */
public class PayIntentParams implements Parcelable {
    public String a, b, d, e, j, k_3;
    public MMCPayController.ServiceContent f;
    public boolean l, r, s, t, u, z, F;
    public Object m;

    public PayIntentParams() {
    }

    protected PayIntentParams(Parcel in) {
        a = in.readString();
        b = in.readString();
        d = in.readString();
        e = in.readString();
        j = in.readString();
        k_3 = in.readString();
        f = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        boolean[] flags = new boolean[7];
        in.readBooleanArray(flags);
        l = flags[0];
        r = flags[1];
        s = flags[2];
        t = flags[3];
        u = flags[4];
        z = flags[5];
        F = flags[6];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeString(j);
        dest.writeString(k_3);
        dest.writeParcelable(f, flags);
        dest.writeBooleanArray(new boolean[]{l, r, s, t, u, z, F});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayIntentParams> CREATOR = new Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel in) {
            return new PayIntentParams(in);
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };
}
