package com.torsadex.countrypicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the picker: its name, dial code (with "+") and flag emoji. A new
 * CountryData() is the app's default country, Ghana (+233), where the app's prices are in cedi.
 */
public class CountryData implements Parcelable {

    public String name;
    public String dialCode;
    public String emoji;

    /**
     * The arguments are name, ISO code, dial code; the code only builds the flag and is not kept.
     */
    public CountryData() {
        this("Ghana", "GH", "+233");
    }

    public CountryData(String name, String code, String dialCode) {
        this.name = name;
        this.dialCode = dialCode;
        this.emoji = flagEmoji(code);
    }

    /**
     * The flag is the two regional indicator symbols of the ISO code, e.g. "GH".
     */
    private static String flagEmoji(String code) {
        StringBuilder flag = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // Each letter maps to a regional indicator, e.g. "G" gives 0x1F1E6 + 6 = 0x1F1EC and
            // "H" gives 0x1F1ED. Only A–Z fall within the 26 symbols.
            flag.appendCodePoint(0x1F1E6 + Character.toUpperCase(code.charAt(i)) - 'A');
        }
        return flag.toString();
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected CountryData(Parcel in) {
        name = in.readString();
        dialCode = in.readString();
        emoji = in.readString();
    }

    public static final Creator<CountryData> CREATOR = new Creator<CountryData>() {
        @Override
        public CountryData createFromParcel(Parcel in) {
            return new CountryData(in);
        }

        @Override
        public CountryData[] newArray(int size) {
            return new CountryData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order; emoji is stored, so the ISO code is not
        // needed to rebuild it.
        dest.writeString(name);
        dest.writeString(dialCode);
        dest.writeString(emoji);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
